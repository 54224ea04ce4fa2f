/*
 * Shows a three-column grid of either podcasts or opinions, chosen by mode, with pull-to-refresh
 * and paging. initView runs once the views are bound: it sets the opinion texts when needed, then
 * builds the recycler, adapter and spacing and hands them to SmartListManager. The manager's page
 * requests are routed by mode to one of two API calls. Each page of results is wrapped in
 * ContentItem objects and appended through the manager, and updateList restarts from the first
 * page.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.insight.InsightContentAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.feed.PodcastsData;
import com.lanvaren.app.model.insights.content.ContentItem;
import com.lanvaren.app.model.insights.content.ContentOpinion;
import com.lanvaren.app.model.insights.content.ContentOpinionData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class InsightContentFragment extends SHOBaseFragment {

    public SmartListManager shoSmartListManager;
    public InsightContentAdapter adapter;
    public GridLayoutManager layoutManager;

    /**
     * Read from the fragment arguments before the view is built. It picks the endpoint and, for
     * OPINIONS, the title and empty-state text.
     */
    protected Mode mode;

    protected TextView tvTitle;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected SHORecyclerViewWithEmptyState recyclerView;

    protected ProgressBar progressBarLoadMore;

    protected EmptyStateView emptyState;

    public static InsightContentFragment newInstance(Mode mode) {
        // Mode goes into the arguments bundle, so it is restored when the system recreates the
        // fragment.
        return InsightContentFragment_.builder()
                .mode(mode)
                .build();
    }

    protected void initView() {
        // PODCASTS keeps the title and placeholder from the layout.
        if (mode == Mode.OPINIONS) {
            tvTitle.setText(R.string.opinions);
            emptyState.setTextPlaceholder(R.string.no_opinions_available);
        }
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InsightContentAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyStateView(emptyState);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int totalSpanCount = 3;
                final int actualSpacingInPixels = 1;
                int position = parent.getChildAdapterPosition(view);
                // A view with no adapter position, such as one being removed, gets -1 and zero
                // offsets.
                if (position >= 0) {
                    // Integer math with 1 pixel spacing, where column = position % 3. left = 1 -
                    // column/3 is 1 for every column, and right = (column + 1)/3 is 1 only for
                    // column 2. For example, position 5 is column 2 with left 1 and right 3/3 = 1,
                    // while position 4 gets left 1 and right 2/3 = 0.
                    outRect.left = actualSpacingInPixels - position % totalSpanCount * actualSpacingInPixels / totalSpanCount;
                    outRect.right = (position % totalSpanCount + 1) * actualSpacingInPixels / totalSpanCount;
                    // Only the first row, positions 0 to 2, gets a top gap; lower rows are
                    // separated by the bottom gap above them.
                    if (position < totalSpanCount) {
                        outRect.top = actualSpacingInPixels;
                    }
                    outRect.bottom = actualSpacingInPixels;
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });
        initListManager();
    }

    private void initListManager() {
        // The manager calls this lambda with a PageRequest for each page it needs, including the
        // first one asked for by refresh below.
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, pageRequest -> {
            switch (mode) {
                case OPINIONS:
                    getOpinions(pageRequest);
                    break;
                case PODCASTS:
                    getPodcasts(pageRequest);
                    break;
            }
        });
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        // Loads the first page as soon as the list is wired up.
        shoSmartListManager.refresh();
    }

    private void convertToContentItems(List<Podcast> podcasts) {
        List<ContentItem> contentItems = new ArrayList<>();
        for (Podcast podcast : podcasts) {
            // A ContentItem carries one of opinion or podcast. Here the opinion slot is null.
            contentItems.add(new ContentItem(null, podcast));
        }
        // Appends this page through the manager, which feeds the adapter.
        shoSmartListManager.addItems(contentItems);
    }

    private void convertToContentItemsOpinion(List<ContentOpinion> opinions) {
        List<ContentItem> contentItems = new ArrayList<>();
        for (ContentOpinion opinion : opinions) {
            contentItems.add(new ContentItem(opinion, null));
        }
        shoSmartListManager.addItems(contentItems);
    }

    protected void updateList() {
        shoSmartListManager.refresh();
    }

    private void getPodcasts(PageRequest request) {
        SHOApiBuilder.getApiBuilder(true)
            .getMetricPodcasts(request.getPage())
            .enqueue(new SHOCallback<PodcastsData>(getActivity(), false, true) {
                @Override
                public void onSuccess(Response<SHOBaseResponse<PodcastsData>> response) {
                    // Results arriving after the fragment is gone are dropped.
                    if (isFragmentStillAvailable()) {
                        convertToContentItems(response.body().data.getPodcasts());
                    }
                }

                @Override
                public void onError(SHOBaseResponse shoBaseResponse) {

                }
            });
    }

    private void getOpinions(PageRequest request) {
        SHOApiBuilder.getApiBuilder(true)
            .getMetricOpinions(request.getPage())
            .enqueue(new SHOCallback<ContentOpinionData>(getActivity(), false, true) {
                @Override
                public void onSuccess(Response<SHOBaseResponse<ContentOpinionData>> response) {
                    if (isFragmentStillAvailable()) {
                        // Opinions come from the response data's getAds list.
                        convertToContentItemsOpinion(response.body().data.getAds());
                    }
                }

                @Override
                public void onError(SHOBaseResponse shoBaseResponse) {

                }
            });
    }

    public enum Mode {
        PODCASTS,
        OPINIONS
    }
}
