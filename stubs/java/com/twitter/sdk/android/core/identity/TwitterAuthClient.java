// Stand-in for Twitter Kit's TwitterAuthClient
// (com.twitter.sdk.android.core.identity.TwitterAuthClient), which is not served here and signs
// in against Twitter's servers, which these machines can't reach. authorize() answers through the
// caller's own callback on the main thread: with the active session if one is set, otherwise with
// a failure saying that sign-in can't be reached.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private final TwitterCore twitterCore;

    public TwitterAuthClient() {
        twitterCore = TwitterCore.getInstance();
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        if (activity.isFinishing()) {
            return;
        }
        final TwitterSession session = twitterCore.getSessionManager().getActiveSession();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (session != null) {
                callback.success(new Result<>(session));
            } else {
                callback.failure(new TwitterException("Twitter sign-in can't be reached on this device."));
            }
        });
    }

    /** The stand-in starts no sign-in activity, so there is no result of its own to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
