/*
 * Shows a paged list of users, and the Mode argument decides which server list is loaded.
 * Followers and following lists are keyed by a user, recasters by a podcast, and likers by a
 * podcast or an ad. The generated subclass fills the arguments and the views and then calls
 * initView. That sets up the RecyclerView and creates a SmartListManager whose page requests are
 * sent to one fetch method according to mode. Every fetch method appends the users it gets back to
 * the list, or shows the error state on failure, and only while the fragment is still available.
 */
package com.lanvaren.app.ui.fragment.profile;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.UserSearchAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.model.user.UsersData;
import com.lanvaren.app.model.user.follow.FollowedUsersData;
import com.lanvaren.app.model.user.follow.FollowingUsersData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.analytics.events.FragmentTitles;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import retrofit2.Response;

public class UserListFragment extends SHOBaseFragment {

    /**
     * Read in the page-request callback; if it is null, the switch on it throws a
     * NullPointerException.
     */
    protected Mode mode;

    protected User user;

    protected Podcast podcast;

    protected Ad ad;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected SHORecyclerViewWithEmptyState recyclerView;

    protected ProgressBar progressBarLoadMore;

    protected EmptyStateView emptyState;

    private LinearLayoutManager layoutManager;
    private UserSearchAdapter adapter;
    private SmartListManager shoSmartListManager;

    /**
     * Builds the podcast-keyed form, used for the recasters and podcast likers modes.
     */
    public static UserListFragment newInstance(User user, Podcast podcast, Mode mode) {
        return UserListFragment_.builder().user(user).mode(mode).podcast(podcast).build();
    }

    /**
     * Builds the ad-keyed form; the boolean argument is not put into the bundle.
     */
    public static UserListFragment newInstance(User user, Ad ad, Mode mode, boolean hack) {
        return UserListFragment_.builder().user(user).mode(mode).ad(ad).build();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The analytics title depends on mode and on whether an ad is set, and it is assigned
        // before the base class's onViewCreated runs.
        analyticsClassName = FragmentTitles.titleProvider.getModeTitle(mode, ad != null);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called by the generated subclass once the views are bound; it must not run earlier because
     * it uses recyclerView and emptyState.
     */
    protected void initView() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Tells the RecyclerView that its size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserSearchAdapter(getActivity());
        // The placeholder is set on the empty-state view, which the RecyclerView shows when the
        // adapter has no items.
        emptyState.setTextPlaceholder(R.string.no_users_available);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyStateView(emptyState);

        initListManager();
    }

    private void initListManager() {
        // Each page request goes to one fetch method. FOLLOWING calls getFollowed, which uses the
        // followed-users endpoint. FOLLOWERS calls getFollowing, which uses the following-users
        // endpoint. RECASTERS needs podcast to be set.
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, pageRequest -> {
            switch (mode) {
                case FOLLOWING:
                    getFollowed(pageRequest);
                    break;
                case FOLLOWERS:
                    getFollowing(pageRequest);
                    break;
                case RECASTERS:
                    getPodcastRecasters(pageRequest);
                    break;
                case LIKERS:
                    // Podcast takes priority; if neither podcast nor ad is set, no request is sent
                    // for the page.
                    if (podcast != null) {
                        getPodcastLikers(pageRequest);
                    } else if (ad != null) {
                        getAdLikers(pageRequest);
                    }
                    break;
            }
        });
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        // Starts loading the first page through the callback above.
        shoSmartListManager.refresh();
    }

    private void getFollowed(PageRequest pageRequest) {

        SHOApiBuilder.getApiBuilder(false).getFollowedUsers(user.getId(), pageRequest.getPage()).enqueue(new SHOCallback<FollowedUsersData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<FollowedUsersData>> response) {
                // The reply is asynchronous, so the list is only updated if the fragment has not
                // gone away meanwhile.
                if (isFragmentStillAvailable()) {
                    shoSmartListManager.addItems(response.body().data.getFollowedUsers());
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

    private void getFollowing(PageRequest pageRequest) {

        SHOApiBuilder.getApiBuilder(false).getFollowingUsers(user.getId(), pageRequest.getPage()).enqueue(new SHOCallback<FollowingUsersData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<FollowingUsersData>> response) {
                if (isFragmentStillAvailable()) {
                    shoSmartListManager.addItems(response.body().data.getFollowingUsers());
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

    private void getPodcastRecasters(PageRequest pageRequest) {
        // Looked up by podcast id, so this mode needs a podcast argument.
        SHOApiBuilder.getApiBuilder(false).getPodcastRecasts(podcast.getId(), pageRequest.getPage()).enqueue(new SHOCallback<UsersData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<UsersData>> response) {
                if (isFragmentStillAvailable()) {
                    shoSmartListManager.addItems(response.body().data.getUsers());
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

    private void getPodcastLikers(PageRequest pageRequest) {
        SHOApiBuilder.getApiBuilder(false).getPodcastLikes(podcast.getId(), pageRequest.getPage()).enqueue(new SHOCallback<UsersData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<UsersData>> response) {
                if (isFragmentStillAvailable()) {
                    shoSmartListManager.addItems(response.body().data.getUsers());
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

    private void getAdLikers(PageRequest pageRequest) {
        // Reached only when podcast is null and ad is set.
        SHOApiBuilder.getApiBuilder(false).getAdLikes(ad.getId(), pageRequest.getPage()).enqueue(new SHOCallback<UsersData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<UsersData>> response) {
                if (isFragmentStillAvailable()) {
                    shoSmartListManager.addItems(response.body().data.getUsers());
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

    /**
     * Chooses which list the fragment loads, as mapped in initListManager.
     */
    public enum Mode {
        FOLLOWERS, FOLLOWING, RECASTERS, LIKERS
    }

}
