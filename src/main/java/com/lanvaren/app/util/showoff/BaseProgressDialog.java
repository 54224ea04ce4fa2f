package com.lanvaren.app.util.showoff;

import android.app.ProgressDialog;

public class BaseProgressDialog extends ProgressDialog {

    /**
     * Protected, so only subclasses or this package can create instances.
     */
    protected BaseProgressDialog() {
        super(null);
    }

}
