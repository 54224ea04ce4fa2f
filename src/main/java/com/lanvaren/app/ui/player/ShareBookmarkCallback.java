/*
 * Completes the bookmark share started from BottomPlayer's share dialog. On success it shows a
 * toast using the player's context and closes the dialog.
 */
package com.lanvaren.app.ui.player;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;

import retrofit2.Response;

class ShareBookmarkCallback extends SHOCallback<SHOBaseResponse> {
    final BottomPlayer bottomPlayer;
    final Dialog dialog;

    ShareBookmarkCallback(BottomPlayer bottomPlayer, Context context, boolean showLoader, boolean showError, Dialog dialog) {
        super(context, showLoader, showError);
        this.bottomPlayer = bottomPlayer;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Response<SHOBaseResponse<SHOBaseResponse>> response) {
        Toast.makeText(this.bottomPlayer.context, this.bottomPlayer.context.getText(R.string.success), Toast.LENGTH_SHORT).show();
        this.dialog.dismiss();
    }

    /**
     * Errors leave the dialog open with the typed text, so the user can send again.
     */
    @Override
    public void onError(SHOBaseResponse error) {

    }
}
