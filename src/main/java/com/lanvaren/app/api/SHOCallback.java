/*
 * Handles Retrofit replies whose body is an SHOBaseResponse and routes each call to one of two
 * abstract hooks, onSuccess or onError. A progress dialog shown at construction is dismissed first
 * in both onResponse and onFailure. Non-success replies and transport failures are turned into an
 * SHOBaseResponse, optionally shown in an alert, then passed to onError. Tapping the alert for a
 * server error hands it to SHOErrorHandler.
 */
package com.lanvaren.app.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvaren.app.R;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.BaseProgressDialog;
import com.lanvaren.app.util.showoff.EmailValidator;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that unwraps {@link SHOBaseResponse}, optionally shows a progress dialog
 * and shows error alerts.
 */
public abstract class SHOCallback<T> implements Callback<SHOBaseResponse<T>> {
    private final String TAG = SHOCallback.class.getSimpleName();
    private final Context context;
    private ProgressDialog progressDialog;
    private boolean shouldShowErrorAlert;

    public SHOCallback(Context context, boolean block, boolean showErrorAlert) {
        this.context = context;
        this.shouldShowErrorAlert = showErrorAlert;
        // Being offline at construction time turns error alerts off for this call, whatever the
        // caller asked for.
        if (!EmailValidator.isOnline(context)) {
            this.shouldShowErrorAlert = false;
        }
        // With block set, a progress dialog shows at once. Any exception from showing it is
        // swallowed and progressDialog stays null, so dismissDialog later does nothing.
        if (block) {
            try {
                progressDialog = BaseProgressDialog.show(context, "", context.getString(R.string.progress_please_wait));
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    public abstract void onSuccess(Response<SHOBaseResponse<T>> response);

    public abstract void onError(SHOBaseResponse baseResponse);

    @Override
    public void onResponse(Call<SHOBaseResponse<T>> call, Response<SHOBaseResponse<T>> response) {
        //remove progressdialog
        dismissDialog();

        Log.d(TAG, "onResponse: " + response.code());

        // The offline toast shows even when the reply is then handled as a success.
        if (!EmailValidator.isOnline(this.context)) {
            Toast.makeText(this.context, R.string.offline_mode_toast, Toast.LENGTH_SHORT).show();
        }

        //success
        if ((response.body() != null && response.body().code == 0) ||
                (response.body() != null && response.body().code == SHOErrorHandler.ERROR_CODE_FACEBOOK_USER_EXISTS)) {
            // Body code 0 and the Facebook user-exists code both count as success.
            onSuccess(response);
        }
        //error: an error body, or a body with another code
        else if (response.errorBody() != null || response.body() != null) {
            // Reached for a reply that is not a success but has a body or an error body. A reply
            // with neither runs no hook at all.
            onServerErrorCode(response);
        }
    }

    @Override
    public void onFailure(Call<SHOBaseResponse<T>> call, Throwable t) {
        //remove progressdialog
        dismissDialog();

        t.printStackTrace();
        Log.d(TAG, "onFailure: " + t.getMessage());

        SHOBaseResponse errorResponse = new SHOBaseResponse();
        errorResponse.message = t.getLocalizedMessage();
        // A failure whose message begins with failed to gets no alert, but onError still runs with
        // its message. A null message always allows the alert.
        if (shouldShowErrorAlert && (t.getMessage() == null || !t.getMessage().startsWith("failed to"))) {
            AlertDialogs.showMessage(context, context.getString(R.string.alert_title_oops), errorResponse.message, null);
        }

        onError(errorResponse);
    }

    /**
     * Turns a non-2xx response, or a 2xx one whose body carries another code, into an
     * SHOBaseResponse. Any unreadable or unparsable body becomes the generic "something went
     * wrong" message with code -1.
     */
    private void onServerErrorCode(Response<SHOBaseResponse<T>> response) {
        SHOBaseResponse errorResponse;

        String errorMessage = "";
        try {
            // The error body is read once, here, as text; a read failure leaves an empty string.
            errorMessage = response.errorBody() != null ? response.errorBody().string() : "";
        } catch (IOException e) {
            e.printStackTrace();
        }

        errorResponse = new SHOBaseResponse();
        Gson gson = new Gson();

        // With no error body, the non-null body that failed the success check is passed on with
        // its code and message unchanged.
        if (response.errorBody() == null) {
            // a 2xx reply: its body carries the code and message
            errorResponse = response.body();
        } else {
            try {
                // Empty error text parses to null, and reading its message then throws into the
                // catch below. Like any unparsable text, it therefore ends as code -1 with the
                // generic message.
                errorResponse = gson.fromJson(errorMessage, SHOBaseResponse.class);

                if (errorResponse.message == null) {
                    errorResponse.message = context.getString(R.string.error_something_went_wrong);
                    errorResponse.code = -1;
                }
            } catch (Exception e) {
                errorResponse = new SHOBaseResponse();
                errorResponse.message = context.getString(R.string.error_something_went_wrong);
                errorResponse.code = -1;
            }
        }

        final SHOBaseResponse finalErrorResponse = errorResponse;
        if (shouldShowErrorAlert) {
            // SHOErrorHandler runs only from the alert button, so with alerts off a session-ending
            // code does not log the user out from here.
            AlertDialogs.showMessage(context, context.getString(R.string.alert_title_oops), errorResponse.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SHOErrorHandler.handleError(context, finalErrorResponse);
                }
            });
        }

        onError(errorResponse);
    }

    private void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
