// Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager); Facebook login
// needs Facebook's servers, which these machines can't reach. A login answers through the
// callback the caller registered, on the main thread: with the current token if one is set and
// not expired, otherwise with an error saying that login can't be reached.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setCallback(callback);
        this.callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (fragment == null) {
            throw new FacebookException("Cannot log in without a fragment");
        }
        logIn(permissions);
    }

    @SuppressWarnings("unchecked")
    private void logIn(Collection<String> permissions) {
        final CallbackManager manager = callbackManager;
        if (manager == null || manager.getCallback() == null) {
            return;
        }
        final FacebookCallback<LoginResult> callback = (FacebookCallback<LoginResult>) manager.getCallback();
        final AccessToken token = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null && token.getToken() != null && !token.isExpired()) {
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onError(new FacebookException("Facebook login for " + permissions
                        + " can't be reached on this device."));
            }
        });
    }
}
