/*
 * A ProgressDialog subclass whose protected constructor only forwards the context.
 */
package com.lanvaren.app.util.showoff;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseProgressDialog extends ProgressDialog {

    protected BaseProgressDialog(Context context) {
        super(context);
    }

}
