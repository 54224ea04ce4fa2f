/*
 * Static helpers shared by the screens: input and network checks, keyboard hiding, unit
 * conversion, version text, view intents for links and map points, fragment navigation, file
 * deletion and logout. The link and location openers share startView. It adds NEW_TASK for
 * contexts that are not an Activity and only logs when no app can handle the intent. Logout asks
 * the server to revoke the token through Retrofit's asynchronous enqueue, and both callbacks run
 * finishLogout, which clears UserSession and restarts at AuthenticationActivity. Several helpers
 * fall back to the SHOApplication instance when given no context.
 */
package com.lanvaren.app.util.showoff;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.authentication.login.RevokeTokenRequest;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * General helpers used across the app: e-mail check, network state, keyboard, units, version,
 * links, opening screens, file clean-up and logging out.
 */
public class EmailValidator {

    private static final String TAG = "EmailValidator";

    public static boolean isValid(EditText editText) {
        CharSequence email = editText.getText();
        // Null or empty text is rejected before the pattern runs. The whole text must match, so
        // leading or trailing spaces make it invalid.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True if the device has a connected network. A null context falls back to the application.
     */
    public static boolean isOnline(Context context) {
        Context c = context != null ? context : SHOApplication.getInstance();
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give false rather than throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        // When nothing has focus, the decor view's window token is used so the keyboard can still
        // be closed.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; for example, 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The installed version as "versionName (versionCode)", e.g. "1.4.2 (57)".
     */
    public static String getVersionInfo() {
        Context context = SHOApplication.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            // Any failure while reading package info yields an empty string, so callers never need
            // to handle an exception.
            return "";
        }
    }

    /**
     * Opens a web address in the browser; an address without a scheme is taken as http.
     */
    public static void openLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
        startView(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Shows the place in a maps app, labelled with the given address.
     */
    public static void openLocation(FragmentActivity activity, double latitude, double longitude, String label) {
        String point = latitude + "," + longitude;
        // The q part repeats the coordinates with the label in parentheses and is percent-encoded,
        // so spaces and commas in the label don't break the URI.
        Uri uri = Uri.parse("geo:" + point + "?q=" + Uri.encode(point + (label != null ? "(" + label + ")" : "")));
        startView(activity, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Pushes the fragment onto the main container, tagged with its screen name.
     */
    public static void openFragment(FragmentActivity activity, Fragment fragment) {
        FragmentNavigator.showFragmentAnimated(activity, R.id.mainContainer, fragment, true);
    }

    public static void deleteFiles(List<String> filePaths) {
        if (filePaths == null) return;
        for (String path : filePaths) {
            // Each path is parsed as a Uri, so a file-scheme prefix is dropped and a plain path
            // passes through unchanged. A failed delete, such as a file that is already gone, is
            // only logged.
            if (path != null && !new File(Uri.parse(path).getPath()).delete()) {
                Log.d(TAG, "not deleted: " + path);
            }
        }
    }

    /**
     * Revokes the token on the server, then clears the session and opens the sign-in screen on a
     * new task. The local logout happens whatever the server answers.
     */
    public static void logout(Context context) {
        // The application context is kept because the callback may run after the calling screen is
        // gone.
        final Context appContext = context != null ? context.getApplicationContext() : SHOApplication.getInstance();
        AnalyticsTracker.getInstance().trackAuth(AnalyticsTracker.AuthEvent.LOGOUT);
        String token = UserSession.getInstance().getAuthToken();
        // Without a token there is nothing to revoke, so the local logout runs at once.
        if (token == null) {
            finishLogout(appContext);
            return;
        }
        // The request is enqueued and runs in the background. Both onResponse, even for an error
        // status, and onFailure end in the same local logout.
        SHOApiBuilder.getApiBuilder(false).revokeToken(new RevokeTokenRequest(token)).enqueue(new Callback<SHOBaseResponse<SHOBaseData>>() {
            @Override
            public void onResponse(Call<SHOBaseResponse<SHOBaseData>> call, Response<SHOBaseResponse<SHOBaseData>> response) {
                finishLogout(appContext);
            }

            @Override
            public void onFailure(Call<SHOBaseResponse<SHOBaseData>> call, Throwable t) {
                finishLogout(appContext);
            }
        });
    }

    private static void finishLogout(Context context) {
        // The session is cleared before the sign-in screen starts, so that screen finds no stored
        // token.
        UserSession.getInstance().clear();
        Intent intent = new Intent(context, AuthenticationActivity.class);
        // NEW_TASK is required when starting from an application context. CLEAR_TASK removes the
        // existing back stack, so Back cannot return into signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static void startView(Context context, Intent intent) {
        // Only an Activity can start another activity without NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the intent, the failure is logged instead of crashing
            // the caller.
            Log.d(TAG, "no app for " + intent.getData());
        }
    }
}
