/*
 * Pages through the podcasts a user has bookmarked and, for each podcast on a page, fetches that
 * podcast's bookmarks into the adapter. The SmartListManager created in initView calls getPodcasts
 * for each page. Each successful page triggers one getBookmarks request per podcast, so a page of
 * 10 podcasts costs 11 requests. Bookmark answers arrive independently, and each one updates only
 * its own podcast.
 */
package com.lanvaren.app.ui.fragment.profile;

import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.bookmark.BookmarksData;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.feed.PodcastsData;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.fragment.base.BasePodcastListFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import retrofit2.Response;

/**
 * Lists the podcasts the given user has bookmarked, one page per request. BookmarksFragment_
 * binds the views and calls initView.
 */
public class BookmarksFragment extends BasePodcastListFragment {

    /**
     * Set from the "user" argument by BookmarksFragment_. getPodcasts reads its id on every page.
     */
    protected User user;

    public static BookmarksFragment newInstance(User user) {
        return BookmarksFragment_.builder().user(user).build();
    }

    @Override
    protected void initView() {
        super.initView();
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, pageRequest -> getPodcasts(pageRequest));
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();
    }

    private void getPodcasts(PageRequest pageRequest) {
        SHOApiBuilder.getApiBuilder(true).getBookmarkedPodcastsForUserId(user.getId(), pageRequest.getPage()).enqueue(new SHOCallback<PodcastsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<PodcastsData>> response) {
                if (isFragmentStillAvailable()) {
                    // Rows are added before any bookmark request is sent, so every bookmark answer
                    // arrives after its podcast's row exists.
                    shoSmartListManager.addItems(PodcastActions.toFeedItems(response.body().data.getPodcasts()));
                    // Each cast's bookmarks open under its row.
                    for (Podcast podcast : response.body().data.getPodcasts()) {
                        getBookmarks(podcast);
                    }
                }
            }

            @Override
            public void onError(SHOBaseResponse response) {
                shoSmartListManager.showError();
            }
        });
    }

    private void getBookmarks(Podcast podcast) {
        // A failed bookmark request is ignored, and that podcast row stays without bookmarks.
        SHOApiBuilder.getApiBuilder(true).getPodcastBookmarks(podcast.getId()).enqueue(new SHOCallback<BookmarksData>(getActivity(), false, false) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<BookmarksData>> response) {
                if (isFragmentStillAvailable()) {
                    // The podcast object from this page identifies which row receives the list.
                    adapter.updateBookmarks(podcast, response.body().data.getBookmarks());
                }
            }

            @Override
            public void onError(SHOBaseResponse response) {
            }
        });
    }

}
