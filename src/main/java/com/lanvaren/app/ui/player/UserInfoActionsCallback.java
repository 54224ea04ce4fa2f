/*
 * Builds the overflow menu for the podcast in a BottomPlayer once the current user's info has
 * arrived. The user's id is compared with the podcast owner's id to decide whether an edit entry
 * is added. An item dialog is then shown whose positions map to share, save toggle, report and,
 * for the owner only, edit. Save and report put the updated podcast back into the player, redraw
 * it and broadcast "update_item".
 */
package com.lanvaren.app.ui.player;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.ui.fragment.details.EditTitleCaptionFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.share.ShareHelper;

class UserInfoActionsCallback implements UserSession.UserInfoCallback {
    final BottomPlayer bottomPlayer;

    UserInfoActionsCallback(BottomPlayer bottomPlayer) {
        this.bottomPlayer = bottomPlayer;
    }

    @Override
    public void onSuccess(UserInfoData info) {
        CharSequence dialogItems[];
        // The longValue results are compared rather than the Long objects, since == on two boxed
        // Longs compares references, not numbers.
        if (info.getUser().getId().longValue() == this.bottomPlayer.feedItem.getPodcast().getUser().getId().longValue()) {
            dialogItems = new CharSequence[]{
                    this.bottomPlayer.context.getString(R.string.share_cast),
                    this.bottomPlayer.feedItem.getPodcast().isSaved() ? this.bottomPlayer.context.getString(R.string.unsave_cast) : this.bottomPlayer.context.getString(R.string.save_cast),
                    this.bottomPlayer.context.getString(R.string.report),
                    this.bottomPlayer.context.getString(R.string.edit)
            };
        } else {
            dialogItems = new CharSequence[]{
                    this.bottomPlayer.context.getString(R.string.share_cast),
                    this.bottomPlayer.feedItem.getPodcast().isSaved() ? this.bottomPlayer.context.getString(R.string.unsave_cast) : this.bottomPlayer.context.getString(R.string.save_cast),
                    this.bottomPlayer.context.getString(R.string.report)
            };
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.bottomPlayer.context);
        // Positions match the arrays above: 0 share, 1 save or unsave, 2 report, and 3 edit, which
        // exists only in the owner's four-item list.
        builder.setItems(dialogItems, (dialog, item) -> {
            switch (item) {
                case 0:
                    ShareHelper.sharePodcast(this.bottomPlayer.context, this.bottomPlayer.feedItem.getPodcast());
                    break;
                case 1:
                    // The save label was chosen from isSaved when the menu was built. The callback
                    // replaces the podcast so the next menu shows the new state.
                    PodcastActions.toggleSave(this.bottomPlayer.context, this.bottomPlayer.feedItem.getPodcast(), null, (podcast -> {
                        this.bottomPlayer.feedItem.setPodcast(podcast);
                        this.bottomPlayer.populatePodcastData();
                        SHOApplication.getInstance().sendBroadcast(new Intent("update_item").putExtra("podcast", podcast));
                        Toast.makeText(this.bottomPlayer.context, R.string.success, Toast.LENGTH_SHORT).show();
                    }));
                    break;
                case 2:
                    PodcastActions.reportPodcast(this.bottomPlayer.context, this.bottomPlayer.feedItem.getPodcast(), (podcast -> {
                        this.bottomPlayer.feedItem.setPodcast(podcast);
                        this.bottomPlayer.populatePodcastData();
                        SHOApplication.getInstance().sendBroadcast(new Intent("update_item").putExtra("podcast", podcast));
                        Toast.makeText(this.bottomPlayer.context, R.string.success, Toast.LENGTH_SHORT).show();
                    }));
                    break;
                case 3:
                    // Opens the title and caption editor in the main container, so the context
                    // must be a FragmentActivity.
                    FragmentNavigator.showFragmentAnimated((FragmentActivity) bottomPlayer.context, R.id.mainContainer, EditTitleCaptionFragment.newInstance(this.bottomPlayer.feedItem.getPodcast()), true);
                    break;
            }

        });
        builder.show();
    }

    /**
     * If user info cannot be fetched, no menu appears.
     */
    @Override
    public void onError() {

    }
}
