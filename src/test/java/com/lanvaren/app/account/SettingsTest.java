/*
 * Checks the settings screen end to end for a user who is logged in on a test server. Logout is
 * driven through both confirmation dialogs, and then the device and the server are checked: the
 * draft file and its database row are gone, the stored token is cleared, and the server rejects
 * the old token. Two switches are checked against the user record that the server returns. The
 * privacy and terms rows are checked for opening the expected web pages under their toolbar
 * titles. The helpers at the end read views and Robolectric shadows, so the tests do not depend on
 * how the screens are built.
 */
package com.lanvaren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.db.AppDataBase;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.settings.SettingsFragment;
import com.lanvaren.app.ui.fragment.webview.WebViewFragment;
import com.lanvaren.app.util.showoff.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestCase {

    @Test
    public void logOutAsksTwiceDeletesTheDraftsRevokesTheTokenAndReturnsToLogin() throws Exception {
        // The session token is kept before logout so that it can be replayed later. The draft is
        // created both as a real file and as a database row pointing at it, so the logout can be
        // checked for removing both.
        MainActivity main = startLoggedIn("ann");
        String token = UserSession.getInstance().getAuthToken();
        File draft = new File(main.getFilesDir(), "draft.m4a");
        assertTrue(draft.createNewFile());
        RecordingItem item = new RecordingItem();
        item.setFilePath(draft.getAbsolutePath());
        AppDataBase.getInstance(main).recordingDao().insert(item);

        // Logout asks twice. The text of the first dialog must be the logout advice and the text
        // of the second the warning about drafts, and each dialog is answered with its positive
        // button before the app moves on.
        openSettings(main).getView().findViewById(R.id.btnLogout).performClick();
        assertEquals(main.getString(R.string.confirm_logout_advice), answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals(main.getString(R.string.logout_message_drafts), answer(DialogInterface.BUTTON_POSITIVE));

        // After logout the login screen must be the next activity the application started.
        Intent login = startedActivity();
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(draft.exists());
        assertTrue(AppDataBase.getInstance(main).recordingDao().getAll().isEmpty());
        assertNull(SessionManager.getInstance().getToken(main));
        // Putting the old token back into the session lets the next API call present it. A 401
        // shows that the server revoked the token, not only that the app dropped its copy.
        UserSession.getInstance().setAuthToken(token);
        assertEquals(401, api().getUserInfo().execute().code());
    }

    @Test
    public void theSwitchesAreSavedOnTheServer() throws Exception {
        MainActivity main = startLoggedIn("bea");
        SettingsFragment settings = openSettings(main);

        settings.getView().findViewById(R.id.switchPushNotifications).performClick();
        // This wait reads the app's cached user, which changes once the app has the toggle's
        // result. The server's own copy is fetched separately below, so both sides are checked.
        waitFor(() -> !UserSession.getInstance().getUserInfo().getUser().isNotificationsEnabled());
        settings.getView().findViewById(R.id.switchPlayInList).performClick();
        waitFor(() -> !UserSession.getInstance().getUserInfo().getUser().isAutoPlay());

        User onServer = api().getUserInfo().execute().body().data.getUser();
        assertFalse(onServer.isNotificationsEnabled());
        assertFalse(onServer.isAutoPlay());
    }

    @Test
    public void privacyAndTermsOpenAsWebPagesUnderTheirTitleAndTheVersionIsShown() throws Exception {
        MainActivity main = startLoggedIn("cleo");
        SettingsFragment settings = openSettings(main);
        // The label is compared as one whole string, so any change to the version's name, number
        // or format fails here.
        assertEquals("2.2.6 (0)", text(settings, R.id.tvVersionInfo));

        settings.getView().findViewById(R.id.tvPrivacy).performClick();
        assertPage(main, "https://www.audioapp.example/privacy-policy", R.string.privacy_policy);
        // After going back, the settings fragment is looked up again and the new reference is
        // used, so the next click lands on the screen that is actually on top.
        main.onBackPressed();
        settings = waitForTop(main, SettingsFragment.class);
        settings.getView().findViewById(R.id.tvTerms).performClick();
        assertPage(main, "https://www.audioapp.example/terms-and-conditions-of-use", R.string.terms_amp_conditions);
    }

    /**
     * Checks the URL through the WebView shadow's last loaded URL, which Robolectric records
     * without fetching anything. The toolbar title is waited for rather than read at once, so a
     * title set after the page appears still passes.
     */
    private static void assertPage(MainActivity main, String url, int title) {
        WebViewFragment page = waitForTop(main, WebViewFragment.class);
        WebView webView = page.getView().findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        waitFor(() -> main.getString(title).equals(((TextView) main.findViewById(R.id.tvToolbarTitle)).getText().toString()));
    }

    private static String text(SettingsFragment settings, int id) {
        return ((TextView) settings.getView().findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns. Polling keeps the first intent that
     * appears, and the one-element array lets the lambda hand that intent out.
     */
    private static Intent startedActivity() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(SHOApplication.getInstance()).getNextStartedActivity()) != null);
        return started[0];
    }
}
