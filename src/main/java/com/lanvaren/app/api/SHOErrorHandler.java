/*
 * Reacts to server error codes: codes 10 and 100 end the session through EmailValidator.logout
 * unless AuthenticationActivity is active, and other codes or a null response do nothing.
 */
package com.lanvaren.app.api;

import android.content.Context;

import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.util.showoff.EmailValidator;

public class SHOErrorHandler {
    /**
     * Public because SHOCallback treats this code as a success.
     */
    public static final int ERROR_CODE_FACEBOOK_USER_EXISTS = 1337;
    private static final int ERROR_CODE_NO_AUTHENTICATED_USER = 10;
    private static final int ERROR_CODE_AUTH_INVALID_CREDENTIALS = 100;

    public static void handleError(Context context, SHOBaseResponse response) {
        if (response == null) return;
        int errorCode = response.code;
        if (errorCode == ERROR_CODE_NO_AUTHENTICATED_USER
                || errorCode == ERROR_CODE_AUTH_INVALID_CREDENTIALS) {
            if (!AuthenticationActivity.isActive) {
                EmailValidator.logout(context);
            }
        }
    }
}
