// Stand-in for Answers (com.crashlytics.android.answers.Answers, Fabric SDK), which is not served
// here and sends events to an analytics service these machines lack. Events go to Logcat.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit<Boolean> {
    static final String TAG = "Answers";
    private static Answers fallback;

    /** The kit given to Fabric.with; before that, one kept here so calls still log. */
    public static synchronized Answers getInstance() {
        Answers kit = Fabric.getKit(Answers.class);
        if (kit != null) {
            return kit;
        }
        if (fallback == null) {
            fallback = new Answers();
        }
        return fallback;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        Log.d(TAG, "logCustom " + event);
    }

    public void logLogin(LoginEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        Log.d(TAG, "logLogin " + event);
    }

    public void logSignUp(SignUpEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        Log.d(TAG, "logSignUp " + event);
    }
}
