/*
 * btnResetPassword validates the e-mail field and sends its trimmed value to the reset endpoint.
 * On success it shows a confirmation whose OK button calls onBackPressed. etEmail is assigned by
 * PasswordResetFragment_, which newInstance builds.
 */
package com.lanvaren.app.ui.fragment.auth;

import android.widget.EditText;

import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.authentication.resetpassword.ResetPasswordData;
import com.lanvaren.app.model.authentication.resetpassword.ResetPasswordRequest;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;

import retrofit2.Response;

/**
 * Asks the server to mail a password reset, then returns to the login screen. The view field and
 * the click are bound by PasswordResetFragment_.
 */
public class PasswordResetFragment extends SHOBaseFragment {

    /**
     * Null until the subclass binds the view, and null again after its onDestroyView.
     */
    protected EditText etEmail;

    public static PasswordResetFragment newInstance() {
        return PasswordResetFragment_.builder().build();
    }

    protected void btnResetPassword() {
        EmailValidator.hideKeyboard(getActivity());
        // Invalid input stops here with a dialog, and no request is sent.
        if (!EmailValidator.isValid(etEmail)) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.invalid_email_prompt), null);
            return;
        }
        ResetPasswordRequest request = new ResetPasswordRequest(etEmail.getText().toString().trim());
        SHOApiBuilder.getApiBuilder(true).resetPassword(request).enqueue(new SHOCallback<ResetPasswordData>(getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<ResetPasswordData>> response) {
                // The dialog is shown only if the fragment is still available when the reply
                // arrives; pressing OK leaves this screen.
                if (isFragmentStillAvailable()) {
                    AlertDialogs.showMessage(getActivity(), getString(R.string.success), getString(R.string.auth_password_reset_sent),
                            (dialog, which) -> onBackPressed());
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
            }
        });
    }
}
