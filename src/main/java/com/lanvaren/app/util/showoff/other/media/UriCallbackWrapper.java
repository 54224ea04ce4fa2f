package com.lanvaren.app.util.showoff.other.media;

import android.net.Uri;

/**
 * Boxes the int action id so the callback gets the (Integer, Uri) pair that FileSelectionHandler
 * unboxes.
 */
final class UriCallbackWrapper implements com.b.a.a.b_2 {
    private final kotlin.c.a.a_2 callback;

    @Override
    public final void a(int actionId, Uri uri) {
        this.callback.a(Integer.valueOf(actionId), uri);
    }

    UriCallbackWrapper(kotlin.c.a.a_2 callback) {
        this.callback = callback;
    }
}
