// Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric SDK), which is not served here. It is the
// base of the kits the app hands to Fabric.with (Crashlytics, Answers).
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit<Result> {
    private Context context;

    void attach(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public abstract String getIdentifier();

    public abstract String getVersion();
}
