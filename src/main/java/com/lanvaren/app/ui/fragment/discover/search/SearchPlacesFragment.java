/*
 * Lists locations that match the search term and opens a results screen for the tapped location.
 * search reacts only to broadcasts whose category is places. An empty term clears the list, and
 * any other term starts an asynchronous location search. The latest term received is kept in
 * currentTerm, and each reply is checked against it before it replaces the list, so out-of-order
 * replies cannot show results for an older query.
 */
package com.lanvaren.app.ui.fragment.discover.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.search.PlaceSearchAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.model.search.locations.SearchLocationRequest;
import com.lanvaren.app.model.search.locations.SearchLocationsData;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import java.util.ArrayList;

import retrofit2.Response;

public class SearchPlacesFragment extends Fragment implements PlaceSearchAdapter.PlaceClickListener {

    protected SHORecyclerViewWithEmptyState recyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected EmptyStateView emptyState;

    private RecyclerView.LayoutManager lManagerResults;

    private PlaceSearchAdapter rvAdapterResults;
    private String currentTerm;

    public static SearchPlacesFragment newInstance() {
        return new SearchPlacesFragment_();
    }

    protected void initView() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        lManagerResults = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lManagerResults);
        rvAdapterResults = new PlaceSearchAdapter(getActivity());
        // The empty-state view shows this placeholder whenever the adapter holds no items,
        // including after an empty term clears it.
        emptyState.setTextPlaceholder(R.string.no_locations_found);
        recyclerView.setEmptyStateView(emptyState);
        recyclerView.setAdapter(rvAdapterResults);
        rvAdapterResults.setListener(this);
        // Pull to refresh does nothing here; just hide the indicator
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);

        });
    }

    @Override
    public void onItemClick(Location location) {
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.mainContainer, SearchResultsWithLocationFragment.newInstance(location), true);
    }

    protected void search(Intent intent) {
        // A missing category extra reads as 0 (people), so such intents never reach the places
        // search.
        if (intent.getIntExtra("search_category", 0) != SearchFragment.CATEGORY_PLACES) return;
        String term = intent.getStringExtra("search_term");
        // Updated before sending, so the check in onSuccess compares each reply's term with the
        // newest one.
        currentTerm = term;
        if (term == null || term.length() == 0) {
            // An empty or null term needs no request. Clearing here and updating currentTerm also
            // discards any reply still in flight.
            rvAdapterResults.setItems(new ArrayList<>());
        } else {
            SHOApiBuilder.getApiBuilder(true).searchLocation(new SearchLocationRequest(term)).enqueue(new SHOCallback<SearchLocationsData>(getActivity(), false, true) {

                @Override
                public void onSuccess(Response<SHOBaseResponse<SearchLocationsData>> response) {
                    // For example, if "par" and then "pari" are sent and the "par" reply arrives
                    // second, "par" differs from currentTerm "pari", so the newer list stays.
                    if (!term.equals(currentTerm)) return;
                    rvAdapterResults.setItems(response.body().data.getLocations());
                }

                @Override
                public void onError(SHOBaseResponse response) {
                }
            });
        }

    }
}
