/*
 * Handles the add-bookmark response for BottomPlayer. It stores the returned bookmark so it can be
 * shared, and briefly shows the bookmark row.
 */
package com.lanvaren.app.ui.player;

import android.content.Context;
import android.view.View;

import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.bookmark.add.AddBookmarkData;

import retrofit2.Response;

class BookmarkAddCallback extends SHOCallback<AddBookmarkData> {
    final BottomPlayer bottomPlayer;

    BookmarkAddCallback(BottomPlayer bottomPlayer, Context context, boolean showLoader, boolean showError) {
        super(context, showLoader, showError);
        this.bottomPlayer = bottomPlayer;
    }

    @Override
    public void onSuccess(Response<SHOBaseResponse<AddBookmarkData>> response) {
        this.bottomPlayer.bookmarkToShare = response.body().data.getBookmark();
        // A timer starts only when the row was hidden. Repeated bookmarks within five seconds
        // therefore keep the first timer, which hides the row 5000 ms after the first bookmark.
        if (this.bottomPlayer.rlBookmark.getVisibility() == View.GONE) {
            this.bottomPlayer.rlBookmark.setVisibility(View.VISIBLE);
            new HideBookmarkTimer(this, 5000, 1000).start();
        }
    }

    @Override
    public void onError(SHOBaseResponse error) {

    }
}
