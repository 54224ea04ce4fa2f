/*
 * Sends an accept or reject call for a conversation request through the API builder and enqueues
 * it. On success it broadcasts an update_chat_list intent through the application instance, then
 * runs the caller's callback. The two methods follow the same flow and differ only in the API call
 * they make.
 */
package com.lanvaren.app.util.lanvaren.chat;

import android.content.Context;
import android.content.Intent;

import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.base.SHOBaseData;

import retrofit2.Response;

public class ChatRequestHelper {
    public static void acceptRequest(Context context, Long conversationId,Callback callback) {
        SHOApiBuilder.getApiBuilder(true)
                .acceptConversationRequest(conversationId)
                .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                        // The broadcast goes out before callback.onSuccess runs, so
                        // update_chat_list receivers are notified first. A null callback would
                        // throw here, after the broadcast has already been sent.
                        SHOApplication.getInstance().sendBroadcast(new Intent("update_chat_list"));
                        callback.onSuccess();
                    }

                    // On failure neither the broadcast nor the callback runs, so the caller gets
                    // no signal.
                    @Override
                    public void onError(SHOBaseResponse errorResponse) {
                        // Errors are ignored
                    }
                });
    }

    public static void rejectRequest(Context context, Long conversationId, Callback callback) {
        SHOApiBuilder.getApiBuilder(true)
                .rejectConversationRequest(conversationId)
                .enqueue(new SHOCallback<SHOBaseData>(context, false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                        // Same order as in acceptRequest: broadcast first, then the callback.
                        SHOApplication.getInstance().sendBroadcast(new Intent("update_chat_list"));
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(SHOBaseResponse errorResponse) {
                        // Errors are ignored
                    }
                });
    }

    /**
     * Has only a success method, so callers of either helper are never told about a failed
     * request.
     */
    public interface Callback {
        void onSuccess();
    }
}
