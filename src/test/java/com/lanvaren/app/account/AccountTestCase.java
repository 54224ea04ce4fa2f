package com.lanvaren.app.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.lanvaren.app.R;
import com.lanvaren.app.ServerTestCase;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.settings.SettingsFragment;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the account, settings, notification, push and web page tests share: a fresh process's
 * statics, the host's part when one screen hands on to the next, and the user's taps on dialogs.
 */
abstract class AccountTestCase extends ServerTestCase {

    /** A new process starts with no screen shown and no Facebook or Twitter sign-in. */
    @Before
    public void freshProcess() {
        AuthenticationActivity.isActive = false;
        AccessToken.setCurrentAccessToken(null);
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
    }

    /** The launcher as the host starts it, with no token stored: the login screen. */
    static ActivityController<AuthenticationActivity> launcher() {
        return Robolectric.buildActivity(AuthenticationActivity.class).setup();
    }

    /**
     * The host's part once SCREEN started another activity and finished: the new one is created
     * and shown, the finished one stopped and destroyed.
     */
    static Activity next(ActivityController<? extends Activity> screen) throws Exception {
        waitFor(() -> screen.get().isFinishing());
        Intent intent = shadowOf(SHOApplication.getInstance()).getNextStartedActivity();
        screen.pause().stop().destroy();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Waits for an alert to show and answers it. */
    static AlertDialog alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for an alert, taps its button WHICH and answers the alert's message. */
    static String answer(int which) {
        AlertDialog alert = alert();
        String message = message(alert);
        alert.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return message;
    }

    static String ok() {
        return answer(DialogInterface.BUTTON_POSITIVE);
    }

    static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Waits for a screen of TYPE on top of the main container. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T waitForTop(MainActivity main, Class<T> type) {
        waitFor(() -> type.isInstance(top(main)) && top(main).getView() != null);
        return (T) top(main);
    }

    /** The user's way to Settings: the Profile tab, then the settings button of the own profile. */
    static SettingsFragment openSettings(MainActivity main) {
        main.findViewById(R.id.tvTabProfile).performClick();
        waitFor(() -> main.findViewById(R.id.tvToolbarSettings).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tvToolbarSettings).performClick();
        return waitForTop(main, SettingsFragment.class);
    }
}
