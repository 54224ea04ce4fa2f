/*
 * Shows a paged list of podcasts for a single tag. The tag arrives as a fragment argument through
 * newInstance and the SearchResultsWithTagFragment_ subclass. Once the views are bound, initView
 * builds a SmartListManager whose page callback is getPodcasts. Each page is requested with the
 * tag and appended to the list when it returns.
 */
package com.lanvaren.app.ui.fragment.discover.search;

import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.feed.PodcastsData;
import com.lanvaren.app.ui.fragment.base.BasePodcastListFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResultsWithTagFragment extends BasePodcastListFragment {

    protected String tag;

    public static SearchResultsWithTagFragment newInstance(String tag) {

        // Going through the subclass builder stores the tag in the argument Bundle, and the
        // subclass copies it into tag during onCreate.
        return SearchResultsWithTagFragment_.builder().tag(tag).build();
    }

    @Override
    protected void initView() {
        super.initView();
        initListManager();
    }

    private void initListManager() {
        // Every page the manager asks for is routed to getPodcasts, and the refresh below starts
        // the first load.
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, pageRequest -> getPodcasts(pageRequest));
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();
    }

    public String getHashtag() {
        // For example, tag "jazz" gives "#jazz".
        return "#" + tag;
    }

    private void getPodcasts(PageRequest pageRequest) {

        HashMap<String, String> params = new HashMap<>();
        // The page parameters are copied first and "tag" is added after them, so a "tag" key from
        // the page would be overwritten.
        params.putAll(pageRequest.getPage());

        params.put("tag", tag);

        Call<SHOBaseResponse<PodcastsData>> podcastsForTag = SHOApiBuilder.getApiBuilder(true).getPodcastsForTag(params);
        podcastsForTag.enqueue(new SHOCallback<PodcastsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<PodcastsData>> response) {

                // The response can arrive after the fragment has gone, so nothing is added to the
                // list in that case.
                if (!isFragmentStillAvailable()) {
                    return;
                }

                // A failed request reaches the empty onError instead, so that page simply adds no
                // items.
                shoSmartListManager.addItems(PodcastActions.toFeedItems(response.body().data.getPodcasts()));
            }

            @Override
            public void onError(SHOBaseResponse error) {

            }
        });
    }
}
