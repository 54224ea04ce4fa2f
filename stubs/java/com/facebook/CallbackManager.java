// Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager), a sign-in
// service these machines can't reach. It holds the callback registered through LoginManager.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    private FacebookCallback<?> callback;

    private CallbackManager() {
    }

    public void setCallback(FacebookCallback<?> callback) {
        this.callback = callback;
    }

    public FacebookCallback<?> getCallback() {
        return callback;
    }

    /** The stand-in starts no login activity, so there is no result of its own to take. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
