// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, Fabric SDK), which is not served
// here and reports to a crash service these machines lack. Logs and the user id go to Logcat.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier;

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.d(TAG, "user identifier: " + identifier);
    }
}
