/*
 * Base for screens that show a feed of podcasts and ads in a RecyclerView through FeedAdapter.
 * setupRecyclerView connects the layout manager, adapter, empty state and a scroll listener that
 * records ad views through AdRequests; recyclerView and emptyState must be bound before initView
 * runs. Adapter callbacks open podcast details or broadcast a play request. updateList and
 * updateItem let outside events refresh the whole list or a single podcast or ad.
 */
package com.lanvaren.app.ui.fragment.base;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.lanvaren.app.feed.FeedAdapter;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.podcast.PodcastItem;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.lanvaren.ads.AdRequests;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.SmartListManager;

public class BasePodcastListFragment extends SHOBaseFragment implements FeedAdapter.FeedListener {

    public FeedAdapter adapter;
    public SmartListManager shoSmartListManager;
    public LinearLayoutManager layoutManager;

    /**
     * True for 10 seconds after an ad view is recorded; together with lastAdId it limits how often
     * the same ad is recorded.
     */
    private boolean adViewed;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SHORecyclerViewWithEmptyState recyclerView;
    protected ProgressBar progressBarLoadMore;
    protected EmptyStateView emptyState;

    private long lastAdId;

    protected void initView() {
        setupRecyclerView();
    }

    /**
     * Needs recyclerView and emptyState already assigned.
     */
    public void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyStateView(emptyState);
        adapter.setListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the first visible row is checked. A view is recorded when that row is an ad
                // whose id differs from lastAdId, or when it is the same ad after the 10-second
                // window has cleared adViewed. For example, ad 7 recorded at 0 s is not recorded
                // again on a scroll at 5 s, but is at 12 s.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition >= 0) {
                    FeedItem feedItem = adapter.getItems().get(firstVisiblePosition);
                    if (feedItem.getAd() != null) {
                        if (lastAdId != feedItem.getAd().getId()) {
                            adViewed(feedItem.getAd());
                        } else {
                            if (!adViewed) {
                                adViewed(feedItem.getAd());
                            }
                        }
                    }
                }
            }
        });
    }

    private void adViewed(Ad ad) {
        AdRequests.recordView(getActivity(), ad);
        adViewed = true;
        lastAdId = ad.getId();
        // new Handler() uses the looper of the calling thread, which here is the UI thread running
        // the scroll callback; after 10000 ms the flag clears and the same ad can be recorded
        // again.
        new Handler().postDelayed(() -> adViewed = false, 10000);
    }

    @Override
    public void onItemClick(Podcast item) {
        PodcastActions.openDetails(getActivity(), item);
    }

    @Override
    public void onPodcastPlay(PodcastItem podcast) {
        if (getActivity() != null) {
            // Sends a broadcast with action play_podcast and the item as the podcast extra;
            // nothing is sent while detached.
            getActivity().sendBroadcast(new Intent("play_podcast").putExtra("podcast", podcast));
        }
    }

    protected void updateList() {
        try {
            shoSmartListManager.refresh();
        } catch (NullPointerException e) {
        }
    }

    /**
     * A podcast extra takes precedence. The ad extra is read only when there is no podcast, and an
     * intent with neither changes nothing.
     */
    protected void updateItem(Intent intent) {
        Podcast podcast = intent.getParcelableExtra("podcast");
        if (podcast != null) {
            adapter.updatePodcast(podcast);
        } else {
            Ad ad = intent.getParcelableExtra("ad");
            if (ad != null) {
                adapter.updateAd(ad);
            }
        }
    }

}
