/*
 * Fetches the Firebase instance token, stores it in the session and registers it with the server
 * as an Android device. onHandleIntent starts the token request and sends the local "reg_complete"
 * broadcast without waiting for the token, so receivers can run before saveToken does.
 */
package com.lanvaren.app.util.showoff.pushnotifications;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.user.device.AddDeviceRequest;
import com.lanvaren.app.model.user.device.UserDevice;
import com.lanvaren.app.util.showoff.session.SessionManager;

import retrofit2.Call;
import retrofit2.Response;

public class SHORegistrationIntentService extends IntentService {

    public SHORegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent registrationComplete = new Intent("reg_complete");
        // The listener runs only when a token is obtained; on failure nothing is saved or sent.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult ->
            saveToken(instanceIdResult));

        try {
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveToken(InstanceIdResult instanceIdResult) {
        String token = instanceIdResult.getToken();
        SessionManager.getInstance().savePushToken(getApplicationContext(), token);
        registerDevice(token);
    }

    private void registerDevice(String token) {
        AddDeviceRequest device = new AddDeviceRequest(
                new UserDevice(token, "android", token)
        );
        Call<SHOBaseResponse<SHOBaseData>> call =
                SHOApiBuilder.getApiBuilder(true).addDevice(device);

        // Both callbacks are empty, so the server's reply, success or error, has no effect here.
        call.enqueue(new SHOCallback<SHOBaseData>(getApplicationContext(), false, false) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {
            }
        });
    }
}
