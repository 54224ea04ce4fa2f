/*
 * Handles the login screen's actions. btnLogin validates the fields locally and requests a token.
 * btnFacebook starts the Facebook SDK login; its result comes back through onActivityResult into
 * the CallbackManager and then into loginWithFacebook. A reply with the user-exists code leads to
 * showMergePrompt and then mergeFacebookAccount, with the Facebook token carried along each step.
 * Every successful path ends in AuthenticationActivity.onAuthenticated with the returned access
 * token, guarded by isFragmentStillAvailable.
 */
package com.lanvaren.app.ui.fragment.auth;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.api.SHOErrorHandler;
import com.lanvaren.app.model.authentication.facebook.MergeFacebookAccountRequest;
import com.lanvaren.app.model.authentication.facebook.TokenFBRequest;
import com.lanvaren.app.model.authentication.login.TokenData;
import com.lanvaren.app.model.authentication.login.TokenRequest;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;

import java.util.Arrays;

import retrofit2.Response;

/**
 * Login by e-mail and password, or by Facebook. A Facebook account whose e-mail already has an
 * account answers with code 1337; the user then proves that account's password to merge them.
 * The view fields and clicks are bound by LoginEmailFragment_.
 */
public class LoginEmailFragment extends SHOBaseFragment {

    /**
     * These are null before the subclass binds the view and again after its onDestroyView, so only
     * code running while the view exists should read them.
     */
    protected EditText etEmail;
    protected EditText etPassword;

    /**
     * Null until the first Facebook click; onActivityResult skips forwarding while it is null.
     */
    private CallbackManager callbackManager;

    /**
     * Builds the subclass, since only the subclass binds views and clicks. Constructing this class
     * directly leaves etEmail and etPassword null and no button wired.
     */
    public static LoginEmailFragment newInstance() {
        return LoginEmailFragment_.builder().build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the Facebook login's activity result to the SDK, which then calls the
        // FacebookCallback registered in btnFacebook.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void btnLogin() {
        EmailValidator.hideKeyboard(getActivity());
        // The checks run in order and stop at the first failure, so a bad e-mail is reported
        // before an empty password is.
        if (!EmailValidator.isValid(etEmail)) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.invalid_email_prompt), null);
            return;
        }
        // The password is not trimmed, so one made only of spaces passes this check and is sent
        // exactly as typed.
        if (etPassword.getText().toString().isEmpty()) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.empty_fields_prompt), null);
            return;
        }
        // The e-mail is trimmed before sending; the password is not.
        TokenRequest request = new TokenRequest(etEmail.getText().toString().trim(), etPassword.getText().toString());
        SHOApiBuilder.getApiBuilder(true).requestToken(request).enqueue(new SHOCallback<TokenData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<TokenData>> response) {
                // The reply can arrive after the fragment has gone. The guard skips the activity
                // cast and the onAuthenticated call in that case.
                if (isFragmentStillAvailable()) {
                    ((AuthenticationActivity) getActivity()).onAuthenticated(response.body().data.getToken().getAccessToken(), AnalyticsTracker.AuthEvent.LOGIN_EMAIL);
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
            }
        });
    }

    /**
     * Creates a new CallbackManager on each click and registers the callback on the shared
     * LoginManager before login starts, so the result forwarded from onActivityResult reaches this
     * callback.
     */
    protected void btnFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Takes the token string from AccessToken.getCurrentAccessToken instead of from
                // loginResult and sends it to the API.
                loginWithFacebook(AccessToken.getCurrentAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), exception.getLocalizedMessage(), null);
            }
        });
        // Requests the email and public_profile read permissions. The login UI's result comes back
        // through this fragment's onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    protected void tvSignUp() {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.authContainer, SignUpFragment.newInstance(), true);
    }

    protected void tvForgotPassword() {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.authContainer, PasswordResetFragment.newInstance(), true);
    }

    private void loginWithFacebook(String facebookToken) {
        SHOApiBuilder.getApiBuilder(true).requestTokenFacebook(new TokenFBRequest(facebookToken)).enqueue(new SHOCallback<TokenData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<TokenData>> response) {
                if (!isFragmentStillAvailable()) {
                    return;
                }
                // The user-exists code arrives in a successful response, so it is tested before
                // data is read. The Facebook token is passed on because the merge request needs it
                // again.
                if (response.body().code == SHOErrorHandler.ERROR_CODE_FACEBOOK_USER_EXISTS) {
                    showMergePrompt(facebookToken, response.body().message);
                } else {
                    ((AuthenticationActivity) getActivity()).onAuthenticated(response.body().data.getToken().getAccessToken(), AnalyticsTracker.AuthEvent.LOGIN_FB);
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
            }
        });
    }

    /**
     * Asks for the existing account's e-mail (prefilled from the form) and password.
     */
    private void showMergePrompt(String facebookToken, String message) {
        // Two stacked input fields are built in code rather than from a layout file.
        LinearLayout fields = new LinearLayout(getActivity());
        fields.setOrientation(LinearLayout.VERTICAL);
        EditText mergeEmail = new EditText(getActivity());
        mergeEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mergeEmail.setHint(R.string.auth_email_hint);
        // Prefilled from etEmail, so an address already typed on this screen need not be typed
        // again.
        mergeEmail.setText(etEmail.getText());
        EditText mergePassword = new EditText(getActivity());
        mergePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mergePassword.setHint(R.string.auth_password_hint);
        fields.addView(mergeEmail);
        fields.addView(mergePassword);

        // Shows the server's message when it is non-empty, otherwise a fixed prompt. Merge builds
        // the request from the token and the field values at click time, trimming the e-mail but
        // not the password; Cancel only dismisses.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.auth_merge_facebook_title)
                .setMessage(message == null || message.isEmpty() ? getString(R.string.auth_merge_facebook_prompt) : message)
                .setView(fields)
                .setPositiveButton(R.string.auth_merge, (dialog, which) ->
                        mergeFacebookAccount(new MergeFacebookAccountRequest(facebookToken, mergeEmail.getText().toString().trim(), mergePassword.getText().toString())))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Success is recorded with the same LOGIN_FB event as a direct Facebook sign-in.
     */
    private void mergeFacebookAccount(MergeFacebookAccountRequest request) {
        SHOApiBuilder.getApiBuilder(true).mergeFacebookAccount(request).enqueue(new SHOCallback<TokenData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<TokenData>> response) {
                if (isFragmentStillAvailable()) {
                    ((AuthenticationActivity) getActivity()).onAuthenticated(response.body().data.getToken().getAccessToken(), AnalyticsTracker.AuthEvent.LOGIN_FB);
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
            }
        });
    }
}
