/*
 * Shows one ad with its comment thread. It fills an AdView with the ad, puts a CommentAdapter into
 * the AdView's recycler list, pages comments through a SmartListManager, and then hands the
 * comment controls to the base class. The ad is fetched again from the API when it has no
 * mentions, when a comment is posted and when the screen is asked to update. Each fetched copy
 * replaces the field, redraws the views and is broadcast as "update_item". initView expects the
 * view fields to be bound first. The auto-play request is cleared after the first successful
 * fetch, so later fetches don't replay it.
 */
package com.lanvaren.app.ui.fragment.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.CommentAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.AdData;
import com.lanvaren.app.ui.fragment.base.BaseDetailsFragment;
import com.lanvaren.app.ui.fragment.profile.UserListFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.lanvaren.ads.AdView;
import com.lanvaren.app.util.lanvaren.comments.CommentView;
import com.lanvaren.app.util.showoff.list.SmartListManager;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;

import retrofit2.Response;

public class AdDetailsFragment extends BaseDetailsFragment {

    /**
     * Bound to R.id.adView by the subclass before initView runs, and set to null when the view is
     * destroyed. It supplies the recycler list, empty state, refresh layout and load-more bar used
     * below.
     */
    protected AdView adView;

    /**
     * Runs when an "update_screen" broadcast arrives while the fragment is started. It fetches the
     * ad again so the views follow the server's copy.
     */
    protected void updateScreen() {
        getAd();
    }

    /**
     * The same instance is set on the recycler view and given to SmartListManager.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Created in initListManager and passed to the base class in initView. It loads comment pages
     * through getComments.
     */
    private SmartListManager shoSmartListManager;

    /**
     * Only the ad goes into the arguments. No auto-play key is stored, so argument injection
     * leaves shouldAutoPlay untouched.
     */
    public static AdDetailsFragment newInstance(Ad ad) {
        return AdDetailsFragment_.builder().ad(ad).build();
    }

    /**
     * Also stores the auto-play flag, which getAd reads after a successful fetch.
     */
    public static AdDetailsFragment newInstance(Ad ad, boolean shouldAutoPlay) {
        return AdDetailsFragment_.builder().ad(ad).shouldAutoPlay(shouldAutoPlay).build();
    }

    protected TextView tvReplyingTo;

    protected RelativeLayout rlMain;

    protected RelativeLayout rlReply;

    protected CommentView commentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching. The subclass keeps this view as the root for its id lookups.
        return inflater.inflate(R.layout.fragment_ad_details, container, false);
    }

    /**
     * setupRecyclerView must run before super.initView, because it creates the shoSmartListManager
     * that is passed on.
     */
    protected void initView() {
        populateViews();
        setupRecyclerView();

        // A passed-in ad is always fetched again, so the views move from argument data to the
        // server's copy.
        if (ad != null) {
            getAd();
        }

        super.initView(commentView, rlMain, rlReply, tvReplyingTo, shoSmartListManager);
    }

    private void setupRecyclerView() {
        adView.getRecyclerView().setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        adView.getRecyclerView().setLayoutManager(layoutManager);

        // The adapter is built around the ad, and taps on reply in the list are routed back to
        // this fragment.
        adapter = new CommentAdapter(getActivity(), ad, false);
        adapter.setReplyListener(this);
        adView.getRecyclerView().setAdapter(adapter);

        // The empty-state view gets the no-comments text and is attached to the list.
        adView.getEmptyState().setTextPlaceholder(R.string.no_comments_available);
        adView.getRecyclerView().setEmptyStateView(adView.getEmptyState());

        initListManager();
    }

    private void initListManager() {
        // Each page request from the manager is forwarded to getComments with its PageRequest.
        shoSmartListManager = new SmartListManager(getActivity(),
                adapter, adView.getSwipeRefreshLayout(), adView.getRecyclerView(),
                layoutManager,
                pageRequest -> AdDetailsFragment.this.getComments(pageRequest));

        shoSmartListManager.setLoadMoreProgressBar(adView.getProgressBarLoadMore());

        // refresh starts loading the first page right away.
        shoSmartListManager.refresh();
    }

    /**
     * Does nothing once the fragment is no longer available or when there is no ad.
     */
    private void populateViews() {
        if (isFragmentStillAvailable() && ad != null) {
            // An ad without mentions is incomplete, so fetch the full one first
            if (ad.getMentions() == null) {
                getAd();
                return;
            }
            // refreshData only rebinds the current ad. onAdPlay broadcasts "play_podcast" with the
            // ad converted by PodcastActions, and is skipped when there is no activity.
            adView.setAd(ad, new AdView.AdActionListener() {
                @Override
                public void refreshData() {
                    adView.bindAd();
                }

                @Override
                public void onAdPlay(Ad ad) {
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("play_podcast").putExtra("podcast", PodcastActions.toAdItem(ad)));
                    }
                }
            }, this);

            // The lambda reads the ad field at click time, so it opens the likers of the latest
            // fetched copy on top of mainContainer.
            adView.getLlLikers().setOnClickListener(view -> {
                FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer,
                        UserListFragment.newInstance(null, ad, UserListFragment.Mode.LIKERS, true), true);
            });
        }
    }

    @Override
    protected void onCommentPosted() {
        getAd();
    }

    /**
     * Runs when an "open_context_menu" broadcast arrives while started.
     */
    protected void contextMenu() {
        adView.showShareReportDialog();
    }

    /**
     * Reads ad.getId(), so ad must be set. On success, and only while the fragment is still
     * available, it replaces ad, redraws through populateViews and broadcasts the new ad as
     * "update_item". If auto-play was asked for, it also starts playback.
     */
    private void getAd() {
        SHOApiBuilder.getApiBuilder(true).getAd(ad.getId())
                .enqueue(new SHOCallback<AdData>(getActivity(), false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<AdData>> adResponse) {
                        if (isFragmentStillAvailable()) {
                            ad = adResponse.body().data.getAd();
                            populateViews();
                            getActivity().sendBroadcast(new Intent("update_item").putExtra("ad", adResponse.body().data.getAd()));
                            // shouldAutoPlay is a Boolean and is null when no flag was passed, so
                            // it is checked for null before unboxing. Setting it to false stops
                            // later fetches from playing again.
                            if (shouldAutoPlay != null && shouldAutoPlay) {
                                adView.notifyAdPlayed();
                                shouldAutoPlay = false;
                            }
                        }
                    }

                    @Override
                    public void onError(SHOBaseResponse error) {

                    }
                });
    }

}
