/*
 * Shows a paged list of the podcasts one user has saved, built on a shared podcast-list base
 * class. When initView runs, a SmartListManager is wired to the inherited adapter and views and
 * told to refresh. Each page it asks for becomes a server call whose podcasts are turned into feed
 * items and appended; a failure switches the list to its error state. The user field must already
 * be filled from the fragment arguments before the first page is requested.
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

import retrofit2.Response;

public class SavedCastsFragment extends BasePodcastListFragment {

    protected User user;

    public static SavedCastsFragment newInstance(User user) {
        // Builds the generated subclass and stores the user in the fragment arguments, so it is
        // restored again when the fragment is recreated.
        return SavedCastsFragment_.builder().user(user).build();
    }

    @Override
    protected void initView() {
        super.initView();
        initListManager();
    }

    private void initListManager() {
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, new SmartListManager.OnRequestDataListener() {
            @Override
            public void onRequestNewDataFromServer(PageRequest pageRequest) {
                getPodcasts(pageRequest);
            }
        });
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();
    }

    private void getPodcasts(PageRequest pageRequest) {
        SHOApiBuilder.getApiBuilder(true).getSavedPodcastsForUserId(user.getId(), pageRequest.getPage()).enqueue(new SHOCallback<PodcastsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<PodcastsData>> response) {
                // The reply is asynchronous and may arrive after the fragment is gone, so the list
                // is only touched while the fragment is still available.
                if (isFragmentStillAvailable()) {
                    shoSmartListManager.addItems(PodcastActions.toFeedItems(response.body().data.getPodcasts()));
                }
            }

            @Override
            public void onError(SHOBaseResponse response) {
                if (isFragmentStillAvailable()) {
                    shoSmartListManager.showError();
                }
            }
        });
    }

}
