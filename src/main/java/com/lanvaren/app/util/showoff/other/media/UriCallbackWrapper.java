/*
 * Adapts a two-argument function to ActionSheetItemListener, passing each selected action id,
 * boxed as an Integer, and its Uri straight through.
 */
package com.lanvaren.app.util.showoff.other.media;

import android.net.Uri;

final class UriCallbackWrapper implements ActionSheetItemListener {
    private final kotlin.jvm.functions.Function2 callback;

    @Override
    public final void onItemSelected(int actionId, Uri uri) {
        this.callback.invoke(Integer.valueOf(actionId), uri);
    }

    UriCallbackWrapper(kotlin.jvm.functions.Function2 callback) {
        this.callback = callback;
    }
}
