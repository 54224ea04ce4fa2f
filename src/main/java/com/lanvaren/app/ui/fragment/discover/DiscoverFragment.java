/*
 * Shows the discover screen: an auto-scrolling slider of promoted tags, a horizontal row of
 * trending tags and a paged list of popular podcasts, and sends tag taps to a tag search. initView
 * starts the promoted-tag, trending-tag and list requests in that order, but they run
 * asynchronously and may finish in any order. Each success callback first checks that the fragment
 * is still available. Every page of podcasts that arrives also runs handleIntent, which opens a
 * chat list, notifications, a profile, a podcast or an ad named by extras on the activity's
 * intent, and then removes those extras.
 */
package com.lanvaren.app.ui.fragment.discover;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.TrendingTagAdapter;
import com.lanvaren.app.adapter.PromotedTagAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.AnalyticsTracker.DiscoverEvent;
import com.lanvaren.app.model.branch.BranchResponse;
import com.lanvaren.app.model.feed.AdData;
import com.lanvaren.app.model.feed.PodcastData;
import com.lanvaren.app.model.feed.PodcastsData;
import com.lanvaren.app.model.tag.promoted.PromotedTag;
import com.lanvaren.app.model.tag.promoted.PromotedTagsData;
import com.lanvaren.app.model.tag.trending.TrendingTag;
import com.lanvaren.app.model.tag.trending.TrendingTagsData;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.ui.fragment.base.BasePodcastListFragment;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.details.AdDetailsFragment;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchResultsWithTagFragment;
import com.lanvaren.app.ui.fragment.notifications.NotificationsFragment;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.other.SHOLinearLayoutManagerWithSmoothScroller;
import com.lanvaren.app.util.showoff.slider.AutoScrollViewPager;

import java.util.List;

import retrofit2.Response;

/**
 * Instances come from newInstance, which returns the DiscoverFragment_ subclass; its view binding
 * fills the view fields below and then calls initView.
 */
public class DiscoverFragment extends BasePodcastListFragment implements TrendingTagAdapter.OnTrendingTagClickListener, PromotedTagAdapter.OnPromotedTagClickListener {

    protected RecyclerView rvTags;
    protected AutoScrollViewPager slider;
    protected TextView tvTrending;

    private TrendingTagAdapter adapterTags;
    private RecyclerView.LayoutManager lmTags;

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment_();
    }

    @Override
    public void onDestroyView() {
        // stopAutoScroll must run while slider is still set. The subclass override nulls the field
        // again after this method returns.
        slider.stopAutoScroll();
        slider = null;
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        super.initView();
        getPromotedTags();
        getTrendingTags();
        initListManager();
    }

    private void setupSlider(PromotedTagsData promotedTagsData) {
        // A non-empty list shows the slider; an empty one hides it with GONE so it takes no space.
        if (promotedTagsData.getPromotedTags().size() > 0) {
            slider.setVisibility(View.VISIBLE);

            PromotedTagAdapter promotedTagAdapter = new PromotedTagAdapter(getActivity(), promotedTagsData.getPromotedTags());

            slider.setVisibility(View.VISIBLE);
            slider.setAdapter(promotedTagAdapter);

            // time to slide to the next page - must be in milliseconds
            slider.setSlideInterval((int) promotedTagsData.getPromotedTags().get(0).getDuration() * 1000);

            // how long does the pager take to animate to next page - must be in milliseconds
            slider.setSlideDuration(500);

            // The adapter reports taps to onClickPromotedTag through this listener.
            promotedTagAdapter.setListener(this);

            slider.startAutoScroll(); //start sliding
        } else {
            slider.setVisibility(View.GONE);
        }
    }

    private void setupTags(List<TrendingTag> trendingTags) {
        // rvTags is null once the view has been destroyed, so a late response changes nothing.
        if (rvTags != null) {

            // A null or empty list hides both the trending header and the row.
            if (trendingTags == null || trendingTags.size() == 0) {
                tvTrending.setVisibility(View.GONE);
                rvTags.setVisibility(View.GONE);
            } else {
                rvTags.setHasFixedSize(true);
                // Horizontal and not reversed, so tags run from start to end in list order.
                lmTags = new SHOLinearLayoutManagerWithSmoothScroller(getActivity(),
                        LinearLayoutManager.HORIZONTAL, false);
                rvTags.setLayoutManager(lmTags);
                adapterTags = new TrendingTagAdapter(getActivity(), trendingTags);
                adapterTags.setListener(this);
                rvTags.setAdapter(adapterTags);
            }
        }
    }

    private void initListManager() {
        // The manager is given the adapter, refresh layout, list and layout manager from the base
        // class. Whenever it needs a page, it calls back with a PageRequest, which getPodcasts
        // turns into a popular-podcasts call.
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, new SmartListManager.OnRequestDataListener() {
            @Override
            public void onRequestNewDataFromServer(PageRequest pageRequest) {
                getPodcasts(pageRequest);
            }
        });
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        shoSmartListManager.refresh();
    }

    @Override
    public void onClickTrendingTag(TrendingTag trendingTag) {
        // The event carries the trending tag and null in the promoted slot; onClickPromotedTag
        // does the reverse.
        AnalyticsTracker.getInstance().trackDiscoverAction(DiscoverEvent.TRENDING_TAG_CLICK, trendingTag, null);
        FragmentNavigator.showFragmentAnimated(getActivity(),
                R.id.mainContainer,
                SearchResultsWithTagFragment.newInstance(trendingTag.getText()),
                true);
    }

    @Override
    public void onClickPromotedTag(PromotedTag promotedTag) {
        AnalyticsTracker.getInstance().trackDiscoverAction(DiscoverEvent.PROMOTED_TAG_CLICK, null, promotedTag);
        FragmentNavigator.showFragmentAnimated(getActivity(),
                R.id.mainContainer,
                SearchResultsWithTagFragment.newInstance(promotedTag.getTag()),
                true);
    }

    /**
     * Called after every page of podcasts arrives, and by MainActivity when a new intent arrives
     * while it runs. Each extra is removed once handled, so later pages do not navigate again. A
     * "message_sent" type opens the chat list, and any other type opens notifications.
     */
    public void handleIntent() {
        String notificationType = getActivity().getIntent().getStringExtra("notification_type");
        if (notificationType != null) {
            if (notificationType.equals("message_sent")) {
                FragmentNavigator.showFragmentAnimated(getActivity(),
                        R.id.mainContainer,
                        ChatListFragment.newInstance(),
                        true);
            } else {
                FragmentNavigator.showFragmentAnimated(getActivity(),
                        R.id.mainContainer,
                        NotificationsFragment.newInstance(),
                        true);
            }
            getActivity().getIntent().removeExtra("notification_type");
            getActivity().getIntent().removeExtra("message_sent");
        }

        // The parcelable under branch_object names one target. The checks run user id, then
        // podcast id, then ad id, so only the first non-null id is opened.
        BranchResponse branchResponse = getActivity().getIntent().getParcelableExtra("branch_object");

        if (branchResponse != null) {
            // Ids arrive as strings and are parsed to long; a non-numeric value makes parseLong
            // throw NumberFormatException.
            if (branchResponse.getUserId() != null)
                getUser(Long.parseLong(branchResponse.getUserId()));
            else if (branchResponse.getPodcastId() != null) {
                getPodcast(Long.parseLong(branchResponse.getPodcastId()));
            } else if (branchResponse.getAdId() != null) {
                getAd(Long.parseLong(branchResponse.getAdId()));
            }
            // Removed even when no id was set, so an empty payload is dropped as well.
            getActivity().getIntent().removeExtra("branch_object");
        }
    }

    private void getPromotedTags() {
        SHOApiBuilder.getApiBuilder(true).getPromotedTags().enqueue(new SHOCallback<PromotedTagsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<PromotedTagsData>> response) {
                // Responses can arrive after the view is gone, when the view fields have already
                // been nulled, so the callback returns early.
                if (!isFragmentStillAvailable())
                    return;

                setupSlider(response.body().data);
            }

            // Errors are ignored, which leaves the slider untouched.
            @Override
            public void onError(SHOBaseResponse baseResponse) {

            }
        });
    }

    private void getTrendingTags() {
        SHOApiBuilder.getApiBuilder(true).getTrendingTags().enqueue(new SHOCallback<TrendingTagsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<TrendingTagsData>> response) {
                if (!isFragmentStillAvailable())
                    return;

                setupTags(response.body().data.getTags());
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {

            }
        });
    }

    private void getPodcasts(PageRequest pageRequest) {
        // The page number comes from the manager's PageRequest.
        SHOApiBuilder.getApiBuilder(true).getPopular(pageRequest.getPage()).enqueue(new SHOCallback<PodcastsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<PodcastsData>> response) {
                if (!isFragmentStillAvailable())
                    return;

                // Podcasts are converted to feed items before being appended to the list.
                shoSmartListManager.addItems(PodcastActions.toFeedItems(response.body().data.getPodcasts()));
                // Runs after addItems, so any pending navigation happens once the page's items are
                // in the list.
                handleIntent();
            }

            // A failed page leaves the intent extras in place, so they are handled when a later
            // page succeeds.
            @Override
            public void onError(SHOBaseResponse baseResponse) {

            }
        });
    }

    private void getPodcast(long podcastId) {
        SHOApiBuilder.getApiBuilder(true).getPodcast(podcastId).enqueue(new SHOCallback<PodcastData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<PodcastData>> response) {
                if (!isFragmentStillAvailable())
                    return;

                FragmentNavigator.showFragmentAnimated(getActivity(),
                        R.id.mainContainer,
                        DetailsFragment.newInstance(response.body().data.getPodcast(), true),
                        true);
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {

            }
        });
    }

    private void getUser(long userId) {
        // Unlike the other requests, this one uses getApiBuilder(false) and the application
        // context with both callback flags false. The fragment check in onSuccess still guards the
        // navigation.
        SHOApiBuilder.getApiBuilder(false).getUserInfoForId(userId).enqueue(new SHOCallback<UserInfoData>(SHOApplication.getInstance(), false, false) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<UserInfoData>> response) {
                if (!isFragmentStillAvailable())
                    return;

                FragmentNavigator.showFragmentAnimated(getActivity(),
                        R.id.mainContainer,
                        ProfileFragment.newInstance(response.body().data.getUser()),
                        true);
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {

            }
        });
    }

    private void getAd(long adId) {
        SHOApiBuilder.getApiBuilder(true).getAd(adId).enqueue(new SHOCallback<AdData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<AdData>> response) {
                if (!isFragmentStillAvailable())
                    return;

                FragmentNavigator.showFragmentAnimated(getActivity(),
                        R.id.mainContainer,
                        AdDetailsFragment.newInstance(response.body().data.getAd(), true),
                        true);
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {

            }
        });
    }

}
