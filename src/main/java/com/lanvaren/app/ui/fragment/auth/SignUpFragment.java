/*
 * Validates the sign-up form, registers the user and then requests a token with the same e-mail
 * and password, handing its access token to the hosting AuthenticationActivity. btnSignUp runs its
 * checks in order and stops at the first that fails, showing one alert. Only a form that passes
 * every check reaches registerUser. login is started only from that request's success callback, so
 * the two requests never overlap.
 */
package com.lanvaren.app.ui.fragment.auth;

import android.widget.EditText;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.authentication.login.TokenData;
import com.lanvaren.app.model.authentication.login.TokenRequest;
import com.lanvaren.app.model.authentication.register.RegisterUserRequest;
import com.lanvaren.app.model.authentication.register.UserResponseData;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;

import retrofit2.Response;

/**
 * Sign-up. Registration answers with the new user but no token, so a login with the same e-mail
 * and password follows. The view fields and the click are bound by SignUpFragment_.
 */
public class SignUpFragment extends SHOBaseFragment {

    /**
     * Bound and cleared by SignUpFragment_. They are null while no view exists, so btnSignUp must
     * only run from the bound click.
     */
    protected EditText etFirstName;
    protected EditText etLastName;
    protected EditText etUsername;
    protected EditText etEmail;
    protected EditText etPassword;

    public static SignUpFragment newInstance() {
        return SignUpFragment_.builder().build();
    }

    protected void btnSignUp() {
        EmailValidator.hideKeyboard(getActivity());
        // Names and username are trimmed before the empty check, so a field of only spaces counts
        // as empty. The password is not trimmed, so its spaces count toward it.
        if (etFirstName.getText().toString().trim().isEmpty() || etLastName.getText().toString().trim().isEmpty()
                || etUsername.getText().toString().trim().isEmpty() || etPassword.getText().toString().isEmpty()) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.empty_fields_prompt), null);
            return;
        }
        if (!EmailValidator.isValid(etEmail)) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.invalid_email_prompt), null);
            return;
        }
        // Counts raw characters: "abc12" (5) is refused and "abc123" (6) passes.
        if (etPassword.getText().toString().length() < 6) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.passwords_six_characters), null);
            return;
        }
        // Captured as finals so the registration callback sends the login exactly the e-mail and
        // password that were registered.
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString();
        RegisterUserRequest request = new RegisterUserRequest(etFirstName.getText().toString().trim(), etLastName.getText().toString().trim(),
                etUsername.getText().toString().trim(), email, password);
        SHOApiBuilder.getApiBuilder(true).registerUser(request).enqueue(new SHOCallback<UserResponseData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<UserResponseData>> response) {
                // The answer can arrive after the fragment has left the screen; in that case no
                // login is started.
                if (isFragmentStillAvailable()) {
                    login(email, password);
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
            }
        });
    }

    private void login(String email, String password) {
        SHOApiBuilder.getApiBuilder(true).requestToken(new TokenRequest(email, password)).enqueue(new SHOCallback<TokenData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<TokenData>> response) {
                // getActivity() is cast, so this fragment must be hosted by
                // AuthenticationActivity. The access token comes from the login answer, not from
                // registration.
                if (isFragmentStillAvailable()) {
                    ((AuthenticationActivity) getActivity()).onAuthenticated(response.body().data.getToken().getAccessToken(), AnalyticsTracker.AuthEvent.EMAIL_REGISTRATION);
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
            }
        });
    }
}
