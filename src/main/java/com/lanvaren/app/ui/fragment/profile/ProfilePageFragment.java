/*
 * One page of the profile pager: a paged podcast list for a user, where position picks which list.
 * It extends the base initView to create a SmartListManager that calls getPodcasts for each page
 * request. As answers arrive, the podcasts are converted to feed items and appended.
 */
package com.lanvaren.app.ui.fragment.profile;

import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.feed.PodcastsData;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.fragment.base.BasePodcastListFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import retrofit2.Call;
import retrofit2.Response;

public class ProfilePageFragment extends BasePodcastListFragment {

    protected User user;

    /**
     * 0 loads the user's own podcasts and 1 the podcasts they liked; any other value loads
     * nothing.
     */
    protected int position;

    public static ProfilePageFragment newInstance(User user, int position) {
        return ProfilePageFragment_.builder().user(user).position(position).build();
    }

    @Override
    protected void initView() {
        super.initView();
        initListManager();
    }

    private void initListManager() {
        // The lambda is the manager's page source. The load-more bar is attached before refresh is
        // called.
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, pageRequest -> getPodcasts(pageRequest));

        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();
    }

    private void getPodcasts(PageRequest pageRequest) {

        Call<SHOBaseResponse<PodcastsData>> call = null;

        // For any position other than 0 or 1, call stays null and no request is sent, so the
        // manager receives neither items nor an error for that page.
        switch (position) {
            case 0: {
                call = SHOApiBuilder.getApiBuilder(true).getPodcastsForUserId(user.getId(), pageRequest.getPage());
            }
            break;

            case 1: {
                call = SHOApiBuilder.getApiBuilder(true).getLikedPodcastsForUserId(user.getId(), pageRequest.getPage());
            }
            break;
        }
        if (call != null) {
            call.enqueue(new SHOCallback<PodcastsData>(getActivity(), false, true) {
                @Override
                public void onSuccess(Response<SHOBaseResponse<PodcastsData>> response) {
                    // Items are added only while the fragment is still available, because the
                    // answer can arrive after it is gone.
                    if (isFragmentStillAvailable()) {
                        shoSmartListManager.addItems(PodcastActions.toFeedItems(response.body().data.getPodcasts()));
                    }
                }

                @Override
                public void onError(SHOBaseResponse errorResponse) {
                    shoSmartListManager.showError();
                }
            });
        }
    }

}
