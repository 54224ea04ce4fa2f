/*
 * Drives the authentication screen through its own widgets and checks six paths: e-mail login, a
 * rejected password, sign-up, password reset and two Facebook logins. Each test ends by checking
 * which activity starts next, what alert text appears, or which username the server ties to the
 * stored token. Accounts are created with register() before the screen launches, so the form talks
 * to a server that already knows them. Screens inside AuthenticationActivity are fragments swapped
 * into authContainer, and shown() waits for the expected one before its fields are filled.
 */
package com.lanvaren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.authentication.facebook.TokenFBRequest;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.auth.LoginEmailFragment;
import com.lanvaren.app.ui.fragment.auth.PasswordResetFragment;
import com.lanvaren.app.ui.fragment.auth.SignUpFragment;
import com.lanvaren.app.util.showoff.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AuthTest extends AccountTestCase {

    @Test
    public void emailLoginStoresTheTokenAndOpensTheMainScreen() throws Exception {
        // The account has to exist on the server before launch, because the login form only sends
        // an e-mail and a password.
        register("ann", "ann@mail.example", "secret123");
        ActivityController<AuthenticationActivity> launcher = launcher();
        type(launcher.get(), R.id.etEmail, "ann@mail.example");
        type(launcher.get(), R.id.etPassword, "secret123");
        launcher.get().findViewById(R.id.btnLogin).performClick();

        // next() yields the activity started from the launcher, and MainActivity there means the
        // login completed.
        assertTrue(next(launcher) instanceof MainActivity);
        // Resolving the stored token back to "ann" proves the login saved the right token, not
        // just any token.
        assertEquals("ann", me());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheLoginScreen() throws Exception {
        register("ann", "ann@mail.example", "secret123");
        ActivityController<AuthenticationActivity> launcher = launcher();
        type(launcher.get(), R.id.etEmail, "ann@mail.example");
        type(launcher.get(), R.id.etPassword, "wrong-one");
        launcher.get().findViewById(R.id.btnLogin).performClick();

        // code 100: on the login screen it is a failed login, not an expired session
        assertEquals("Invalid email or password.", ok());
        // Three checks together show the failed login left nothing behind: no activity was
        // started, the screen is not finishing, and no token is stored.
        assertNull(shadowOf(SHOApplication.getInstance()).getNextStartedActivity());
        assertFalse(launcher.get().isFinishing());
        assertNull(SessionManager.getInstance().getToken(SHOApplication.getInstance()));
    }

    @Test
    public void signUpRegistersThenLogsIn() throws Exception {
        ActivityController<AuthenticationActivity> launcher = launcher();
        launcher.get().findViewById(R.id.tvSignUp).performClick();
        View form = shown(launcher.get(), SignUpFragment.class);
        type(form, R.id.etFirstName, "Cleo");
        type(form, R.id.etLastName, "Park");
        type(form, R.id.etUsername, "cleo");
        type(form, R.id.etEmail, "cleo@mail.example");
        type(form, R.id.etPassword, "secret123");
        form.findViewById(R.id.btnSignUp).performClick();

        assertTrue(next(launcher) instanceof MainActivity);
        assertEquals("cleo", me());
    }

    @Test
    public void passwordResetShowsTheServersAnswerAndReturnsToLogin() throws Exception {
        register("ann", "ann@mail.example", "secret123");
        ActivityController<AuthenticationActivity> launcher = launcher();
        launcher.get().findViewById(R.id.tvForgotPassword).performClick();
        View form = shown(launcher.get(), PasswordResetFragment.class);

        // An unknown address is tried first, so the alert carries the server's own reply text and
        // the form stays up for the second attempt.
        type(form, R.id.etEmail, "nobody@mail.example");
        form.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("No account uses nobody@mail.example.", ok());

        type(form, R.id.etEmail, "ann@mail.example");
        form.findViewById(R.id.btnResetPassword).performClick();
        // For a known address the alert uses the app's own string rather than server text, and the
        // screen then swaps back to the login fragment, which shown() waits for.
        assertEquals(launcher.get().getString(R.string.auth_password_reset_sent), ok());
        shown(launcher.get(), LoginEmailFragment.class);
    }

    @Test
    public void facebookLoginOfANewFacebookUserOpensTheMainScreen() throws Exception {
        // Setting the current Facebook token before the click lets the button use it at once; with
        // no register() call, the server sees a first-time Facebook user.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-of-dana", null));
        ActivityController<AuthenticationActivity> launcher = launcher();
        launcher.get().findViewById(R.id.btnFacebook).performClick();

        assertTrue(next(launcher) instanceof MainActivity);
    }

    @Test
    public void facebookLoginOnAnEmailAccountAsksToMergeWithItsPassword() throws Exception {
        register("ann", "ann@mail.example", "secret123");
        // the Facebook account's e-mail is ann's (the sign-in stand-in's token names it)
        AccessToken.setCurrentAccessToken(new AccessToken("ann@mail.example", null));
        ActivityController<AuthenticationActivity> launcher = launcher();
        // The e-mail typed here is the one the merge prompt must prefill, as asserted below.
        type(launcher.get(), R.id.etEmail, "ann@mail.example");
        launcher.get().findViewById(R.id.btnFacebook).performClick();

        // body code 1337 in a 2xx reply: the merge prompt, e-mail prefilled from the form
        AlertDialog prompt = alert();
        assertTrue(message(prompt).startsWith("An account with ann@mail.example already exists"));
        // The dialog's custom view holds one layout whose first child is the e-mail field and
        // whose second is the password field; the test relies on that order.
        ViewGroup fields = (ViewGroup) ((ViewGroup) prompt.findViewById(R.id.custom)).getChildAt(0);
        assertEquals("ann@mail.example", ((EditText) fields.getChildAt(0)).getText().toString());
        ((EditText) fields.getChildAt(1)).setText("secret123");
        // The positive button sends the merge with the typed password, and success must land on
        // MainActivity as ann.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(next(launcher) instanceof MainActivity);
        assertEquals("ann", me());
        // merged: the next Facebook login is ann's at once
        assertEquals(0, api().requestTokenFacebook(new TokenFBRequest("ann@mail.example")).execute().body().code);
    }

    /** The username the server sees behind the stored token. */
    private static String me() throws Exception {
        SessionManager.getInstance().getToken(SHOApplication.getInstance());
        // A reply with no body or data throws here, so a broken session fails the test instead of
        // returning null.
        return api().getUserInfo().execute().body().data.getUser().getUsername();
    }

    /**
     * Waits until authContainer holds a fragment of the given class, then returns that fragment's
     * root view so IDs are looked up inside the form. The activity passed in must be an
     * AuthenticationActivity, or the cast throws.
     */
    private static View shown(Activity activity, Class<?> screen) {
        AuthenticationActivity auth = (AuthenticationActivity) activity;
        waitFor(() -> screen.isInstance(auth.getSupportFragmentManager().findFragmentById(R.id.authContainer)));
        return auth.getSupportFragmentManager().findFragmentById(R.id.authContainer).getView();
    }
}
