/*
 * Shows a paged list of the user's Facebook or Twitter friends. The subclass injects mode and the
 * credentials from fragment arguments. initView then sets up the RecyclerView with a
 * UserSearchAdapter and an empty-state view, and hands paging to a SmartListManager. Whenever the
 * manager asks for data, the request is routed by mode to one of two API calls. Each reply either
 * appends items to the manager or makes it show an error, but only while the fragment is still
 * available. Twitter needs uid, token and secret; Facebook needs only token, hence the two
 * newInstance overloads.
 */
package com.lanvaren.app.ui.fragment.settings;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.UserSearchAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.user.friends.FacebookFriendsData;
import com.lanvaren.app.model.user.friends.FacebookFriendsRequest;
import com.lanvaren.app.model.user.friends.TwitterFriendsData;
import com.lanvaren.app.model.user.friends.TwitterFriendsRequest;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import retrofit2.Response;

public class FriendsFragment extends SHOBaseFragment {
    private SmartListManager shoSmartListManager;
    private LinearLayoutManager layoutManager;
    private UserSearchAdapter adapter;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SHORecyclerViewWithEmptyState recyclerView;
    protected ProgressBar progressBarLoadMore;
    protected EmptyStateView emptyState;

    /**
     * Filled from the arguments before initView; mode must be set, because switching on a null
     * enum throws a NullPointerException.
     */
    protected Mode mode;
    protected String token;
    protected String secret;
    protected String uid;

    public enum Mode {
        FACEBOOK, TWITTER;
    }

    /**
     * For Mode.FACEBOOK; secret and uid are not put in the arguments and stay null.
     */
    public static FriendsFragment newInstance(Mode mode, String token) {
        return FriendsFragment_.builder().mode(mode).token(token).build();
    }

    /**
     * For Mode.TWITTER, which sends uid, token and secret together.
     */
    public static FriendsFragment newInstance(Mode mode, String token, String secret, String uid) {
        return FriendsFragment_.builder().mode(mode).token(token)
                .secret(secret).uid(uid).build();
    }

    protected void initView() {
        setupRecyclerView();
    }

    /**
     * The placeholder text and empty view are set before initListManager starts the first request.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserSearchAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Set empty state view to RecyclerView
        emptyState.setTextPlaceholder(R.string.no_users_available);
        recyclerView.setEmptyStateView(emptyState);

        initListManager();
    }

    /**
     * The manager calls onRequestNewDataFromServer with a PageRequest when it wants data;
     * refresh() at the end triggers the first call.
     */
    private void initListManager() {
        shoSmartListManager = new SmartListManager(getActivity(), adapter,
                swipeRefreshLayout, recyclerView, layoutManager,
                new SmartListManager.OnRequestDataListener() {
                    @Override
                    public void onRequestNewDataFromServer(
                            PageRequest pageRequest) {
                        switch (mode) {
                            case FACEBOOK:
                                getFacebookFriends(pageRequest);
                                break;
                            case TWITTER:
                                getTwitterFriends(pageRequest);
                                break;
                            default:
                                break;
                        }
                    }
                });
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();
    }

    /**
     * Sends the token in the request body and the page number from pageRequest; the callback is
     * built on the application context, not the activity.
     */
    private void getFacebookFriends(PageRequest pageRequest) {
        // Get facebook friends
        SHOApiBuilder
                .getApiBuilder(false)
                .getFacebookFriends(new FacebookFriendsRequest(
                        token), pageRequest.getPage())
                .enqueue(
                        new SHOCallback<FacebookFriendsData>(
                                SHOApplication.getInstance(), false, false) {
                            @Override
                            public void onSuccess(
                                    Response<SHOBaseResponse<FacebookFriendsData>> response) {
                                // The reply can arrive after the view is destroyed, so items are
                                // only added while the fragment is still available.
                                if (isFragmentStillAvailable()) {
                                    shoSmartListManager.addItems(
                                            response.body().data
                                                    .getFacebookFriends());
                                }
                            }

                            @Override
                            public void onError(
                                    SHOBaseResponse errorResponse) {
                                if (isFragmentStillAvailable()) {
                                    shoSmartListManager.showError();
                                }
                            }
                        });
    }

    /**
     * Same flow as the Facebook call; the request takes uid, token and secret in that order.
     */
    private void getTwitterFriends(PageRequest pageRequest) {
        // Get twitter friends
        SHOApiBuilder
                .getApiBuilder(false)
                .getTwitterFriends(new TwitterFriendsRequest(uid, token,
                        secret), pageRequest.getPage())
                .enqueue(
                        new SHOCallback<TwitterFriendsData>(
                                SHOApplication.getInstance(), false, false) {
                            @Override
                            public void onSuccess(
                                    Response<SHOBaseResponse<TwitterFriendsData>> response) {
                                // Guarded for the same reason as the Facebook reply.
                                if (isFragmentStillAvailable()) {
                                    shoSmartListManager.addItems(
                                            response.body().data
                                                    .getTwitterFriends());
                                }
                            }

                            @Override
                            public void onError(
                                    SHOBaseResponse errorResponse) {
                                if (isFragmentStillAvailable()) {
                                    shoSmartListManager.showError();
                                }
                            }
                        });
    }
}
