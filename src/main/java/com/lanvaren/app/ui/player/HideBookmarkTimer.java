/*
 * Counts down once and, when it finishes, hides the bookmark row of the BottomPlayer reached
 * through the callback. The per-tick callback does nothing; only the finish has an effect.
 */
package com.lanvaren.app.ui.player;

import android.os.CountDownTimer;
import android.view.View;

class HideBookmarkTimer extends CountDownTimer {
    final BookmarkAddCallback callback;

    HideBookmarkTimer(BookmarkAddCallback bookmarkAddCallback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.callback = bookmarkAddCallback;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        this.callback.bottomPlayer.rlBookmark.setVisibility(View.GONE);
    }
}
