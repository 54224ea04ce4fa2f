/*
 * Shows a feed as a paged podcast list. Once the base class has set up the list views, a
 * SmartListManager is built over them and given getPodcasts as its page loader. Each loaded page's
 * feed items are appended to the manager, and a failed request makes it show its error state.
 */
package com.lanvaren.app.ui.fragment.home;

import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.feed.FeedData;
import com.lanvaren.app.ui.fragment.base.BasePodcastListFragment;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import retrofit2.Response;

public class HomeFragment extends BasePodcastListFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment_();
    }

    @Override
    protected void initView() {
        // The feed-specific placeholder is set on the empty-state view before the shared list
        // setup runs.
        emptyState.setImagePlaceholder(R.drawable.placeholder_feed);

        super.initView();

        // Runs after super.initView(), so the adapter, layout manager and views handed to the
        // manager are whatever the base class has set by then.
        initListManager();
    }

    private void initListManager() {
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager,
                this::getPodcasts);

        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);

        // Starts loading at once; the manager fetches each page by calling the getPodcasts loader
        // passed to it above.
        shoSmartListManager.refresh();
    }

    /**
     * Get the podcasts
     */
    private void getPodcasts(PageRequest page) {
        SHOApiBuilder.getApiBuilder(true).getFeed(page.getPage()).enqueue(new SHOCallback<FeedData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<FeedData>> response) {
                // Responses that land after the fragment is no longer available are ignored, so
                // the list manager is not touched.
                if (!isFragmentStillAvailable()) {
                    return;
                }

                shoSmartListManager.addItems(response.body().data.getFeedItems());
            }

            @Override
            public void onError(SHOBaseResponse response) {
                if (!isFragmentStillAvailable()) {
                    return;
                }

                shoSmartListManager.showError();
            }
        });
    }
}
