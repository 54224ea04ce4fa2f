/*
 * Searches tags by the text carried in search broadcasts and lists the matches. Tapping a match
 * opens SearchResultsWithTagFragment for that tag. initView prepares the list, adapter, empty
 * state and swipe handling. search ignores intents for other categories and clears the list when
 * the text is empty. Otherwise it sends a request and shows only the response to the most recent
 * call.
 */
package com.lanvaren.app.ui.fragment.discover.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.search.TagSearchAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.search.tags.SearchTagsData;
import com.lanvaren.app.model.search.tags.SearchTagsRequest;
import com.lanvaren.app.model.tag.trending.TrendingTag;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchTagsFragment extends Fragment implements TagSearchAdapter.TagClickListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SHORecyclerViewWithEmptyState recyclerView;
    protected EmptyStateView emptyState;

    private RecyclerView.LayoutManager lManagerResults;
    private TagSearchAdapter rvAdapterResults;
    /**
     * Holds the call whose response may still be shown. Any callback whose call differs from it is
     * discarded.
     */
    private Call<SHOBaseResponse<SearchTagsData>> searchCall;

    public static SearchTagsFragment newInstance() {
        // Returns the subclass so the views and the search receiver are bound.
        return new SearchTagsFragment_();
    }

    protected void initView() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        lManagerResults = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lManagerResults);

        rvAdapterResults = new TagSearchAdapter(getActivity());

        // When the adapter is empty, the empty-state view shows the "no hashtags found" text.
        emptyState.setTextPlaceholder(R.string.no_hashtags_found);
        recyclerView.setEmptyStateView(emptyState);

        recyclerView.setAdapter(rvAdapterResults);
        // The listener is this fragment, so clicks reach onItemClick.
        rvAdapterResults.setListener(this);

        // A swipe only stops the spinner at once; it does not repeat the search.
        swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.setRefreshing(false));
    }

    @Override
    public void onItemClick(TrendingTag tag) {
        // Opens a results fragment in mainContainer for the tapped tag's text.
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, SearchResultsWithTagFragment.newInstance(tag.getText()), true);
    }

    protected void search(Intent data) {

        // A missing category extra defaults to 0, and any intent whose category is not tags is
        // ignored.
        if (data.getIntExtra("search_category", 0) != SearchFragment.CATEGORY_TAGS)
            return;

        String searchText = data.getStringExtra("search_term");

        if (searchText == null || searchText.length() == 0) {
            // Clearing searchCall makes any pending response fail the check in onSuccess, so the
            // emptied list stays empty.
            searchCall = null;
            rvAdapterResults.setItems(new ArrayList<TrendingTag>());
            return;
        }

        Call<SHOBaseResponse<SearchTagsData>> call = SHOApiBuilder.getApiBuilder(true).searchTag(new SearchTagsRequest(searchText));
        searchCall = call;
        call.enqueue(new SHOCallback<SearchTagsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SearchTagsData>> response) {

                // For example, typing "ja" and then "jaz" sends two calls. If the "ja" response
                // arrives last, its call no longer equals searchCall and it is dropped.
                if (call != searchCall)
                    return;

                rvAdapterResults.setItems(response.body().data.getTags());
            }

            // Errors leave the current list unchanged.
            @Override
            public void onError(SHOBaseResponse error) {

            }
        });
    }
}
