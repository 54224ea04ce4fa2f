/*
 * Runs the change-password screen. The update button hides the keyboard and validates the three
 * fields; only if they pass are the current and new passwords sent to the API. On success the
 * returned access token is stored and the server's message is shown, and dismissing that message
 * leaves the screen through the back action.
 */
package com.lanvaren.app.ui.fragment.settings;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.authentication.login.TokenData;
import com.lanvaren.app.model.user.updatepassword.UpdatePasswordRequest;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.session.SessionManager;

import retrofit2.Response;

public class UpdatePasswordFragment extends SHOBaseFragment {

    protected EditText etPasswordCurrent;
    protected EditText etPasswordNew;
    protected EditText etPasswordNewConfirm;
    protected Button btnUpdate;

    /**
     * Returns the UpdatePasswordFragment_ subclass, which binds the fields and the button's click
     * handler.
     */
    public static UpdatePasswordFragment newInstance() {
        return new UpdatePasswordFragment_();
    }

    /**
     * This is the target of the button click; the request is sent only if isValidated returns
     * true.
     */
    public void btnUpdate() {
        EmailValidator.hideKeyboard(getActivity());
        if (isValidated()) {
            updatePassword();
        }
    }

    /**
     * Stops at the first failing check and shows its message. The checks are: any field empty, new
     * and confirmation differ, new password of fewer than 6 characters. For example "abcde" (5) is
     * rejected and "abcdef" (6) passes.
     */
    private boolean isValidated() {
        if (etPasswordCurrent.getText().toString().equals("") || etPasswordNew.getText().toString().equals("") || etPasswordNewConfirm.getText().toString().equals("")) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.empty_fields_prompt), null);
            return false;
        } else if (!etPasswordNew.getText().toString().equals(etPasswordNewConfirm.getText().toString())) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.passwords_dont_match), null);
            return false;
        } else if (etPasswordNew.getText().toString().length() < 6) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.passwords_six_characters), null);
            return false;
        }
        return true;
    }

    private void updatePassword() {
        // The confirmation field is used only for validation; the request carries just the current
        // and new values.
        SHOApiBuilder.getApiBuilder(true).updatePassword(new UpdatePasswordRequest(etPasswordCurrent.getText().toString(), etPasswordNew.getText().toString()))
                .enqueue(new SHOCallback<TokenData>(getActivity(), true, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<TokenData>> response) {
                        // Responses that arrive after the fragment is gone are dropped before any
                        // activity access.
                        if (!isFragmentStillAvailable())
                            return;

                        // The access token returned by the server replaces the stored one, so
                        // later requests use the token from this response.
                        SessionManager.getInstance().saveToken(getActivity(), response.body().data.getToken().getAccessToken());

                        AlertDialogs.showMessage(getActivity(), getString(R.string.password_update), response.body().message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping the dialog's button goes back, which closes this screen.
                                getActivity().onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onError(SHOBaseResponse body) {

                    }
                });
    }

}
