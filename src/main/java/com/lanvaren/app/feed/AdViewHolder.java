/*
 * Binds one ad row of the feed and gives it a Share/Report context menu. The row's more icon opens
 * the item view's context menu; when that menu is created, user info is fetched through
 * UserSession and both entries are added from its success callback. Share passes the current ad to
 * ShareHelper and logs an analytics share event. Report sends the ad through PodcastActions and,
 * on success, refreshes the whole feed and shows a toast. Play requests from the ad view reach the
 * feed listener as a PodcastItem over the full item list.
 */
package com.lanvaren.app.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.podcast.PodcastItem;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.lanvaren.ads.AdView;
import com.lanvaren.app.util.showoff.share.ShareHelper;

public class AdViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private AdView adView;
    private FeedAdapter.FeedListener listener;
    private FeedAdapter adapter;

    public AdViewHolder(final View itemView, final Context context, final FeedAdapter.FeedListener listener, final FeedAdapter feedAdapter) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.adapter = feedAdapter;
        adView = (AdView) itemView.findViewById(R.id.adView);
        registerContextMenu(itemView);
        // The icon only opens the menu registered just above; the menu's entries are built in
        // onCreateContextMenu.
        adView.getIvMore().setOnClickListener((view) -> showContextMenu(itemView, view));
    }

    private static void showContextMenu(final View itemView, final View view) {
        itemView.showContextMenu();
    }

    private void registerContextMenu(final View itemView) {
        itemView.setOnCreateContextMenuListener((contextMenu, view, contextMenuInfo) -> {
            onCreateContextMenu(contextMenu, view, contextMenuInfo);
        });
    }

    private void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {

        UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {

            @Override
            public void onSuccess(final UserInfoData data) {
                // Entries are added only when the feed has a listener and the row is still bound;
                // otherwise, or when the fetch fails, the menu stays empty.
                if (listener != null && getAdapterPosition() >= 0) {
                    contextMenu.add(R.string.share).setOnMenuItemClickListener((item) -> onShareClicked(item));
                    contextMenu.add(R.string.report).setOnMenuItemClickListener((item) -> onReportClicked(item));
                }
            }

            private boolean onShareClicked(final MenuItem item) {
                ShareHelper.shareAd(context, getAd());
                AnalyticsTracker.getInstance().trackOpinionAction(AnalyticsTracker.OpinionEvent.OPINION_SHARE, getAd());
                return true;
            }

            private boolean onReportClicked(final MenuItem item) {
                PodcastActions.reportAd(context, getAd(), (ad) -> onReportSuccess(ad));
                return true;
            }

            private void onReportSuccess(final Ad ad) {
                adapter.notifyDataSetChanged();
                Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {

            }
        });


    }

    public void bindAd(final int position) {
        // The ad is read at the position passed in, while the image slider gets getAd at the
        // adapter position, so both show the same item only when the two positions agree.
        if (getAdapterPosition() > -1) {
            final Ad ad = adapter.getItems().get(position).getAd();
            adView.getImageSlider().setAd(getAd());
            adView.setAd(ad, new AdView.AdActionListener() {
                @Override
                public void refreshData() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAdPlay(final Ad ad) {
                    if (listener != null) {
                        // The play item carries the whole feed list and this row's index within
                        // it.
                        listener.onPodcastPlay(new PodcastItem(adapter.getItems(), getAdapterPosition()));
                    }
                }
            }, null);
        }
    }

    /**
     * Resolves the ad at call time from the adapter's current list, so menu actions act on
     * whatever item the row shows at that moment.
     */
    private Ad getAd() {
        return (adapter.getItems().get(getAdapterPosition()).getAd());
    }
}
