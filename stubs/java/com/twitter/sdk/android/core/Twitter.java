// Stand-in for the Twitter Kit entry point (com.twitter.sdk.android.core.Twitter), which is not
// served here and signs in against a service these machines lack. initialize() keeps the context
// for TwitterCore.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static volatile Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    static Context getContext() {
        return context;
    }
}
