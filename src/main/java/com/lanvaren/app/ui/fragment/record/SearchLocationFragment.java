/*
 * Searches locations as the user types and lets them pick one. Each text change sends a request
 * numbered by searchSeq, and a response fills the PlaceSearchAdapter only if no newer request has
 * been sent since. Picking a result passes it to the Listener, goes back and hides the keyboard.
 * The view fields are set by SearchLocationFragment_ before it calls initView, and newInstance
 * creates that subclass. While the fragment exists the activity window uses adjust-resize for the
 * soft keyboard.
 */
package com.lanvaren.app.ui.fragment.record;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.search.PlaceSearchAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.model.search.locations.SearchLocationRequest;
import com.lanvaren.app.model.search.locations.SearchLocationsData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import retrofit2.Response;

public class SearchLocationFragment extends SHOBaseFragment implements SearchView.OnQueryTextListener,
        PlaceSearchAdapter.PlaceClickListener {

    protected SearchView searchView;
    protected SHORecyclerViewWithEmptyState recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EmptyStateView emptyState;
    private PlaceSearchAdapter rvAdapterResults;
    private RecyclerView.LayoutManager lManagerResults;
    private Listener listener;
    /**
     * Example: typing "pa" then "par" sends requests 1 and 2; if response 1 arrives after 2, seq 1
     * no longer equals searchSeq 2 and it is dropped.
     */
    private int searchSeq;

    public SearchLocationFragment() {
    }

    public static SearchLocationFragment newInstance(Listener listener) {
        // The subclass is what binds the views and calls initView; a plain SearchLocationFragment
        // would leave them null.
        SearchLocationFragment f = new SearchLocationFragment_();
        f.listener = listener;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the activity's window, not only this fragment; onDestroy sets it to
        // SOFT_INPUT_ADJUST_NOTHING.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    protected void initView() {
        // Expects searchView, recyclerView, swipeRefreshLayout and emptyState to be bound already.
        setupSearchView();
        setupRecyclerView();
    }

    private void setupSearchView() {
        searchView.setOnQueryTextListener(this);
        // search_src_text and search_plate are views inside the support SearchView's own layout;
        // color 0 makes the plate transparent.
        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.colorBlack));
        searchText.setHintTextColor(getResources().getColor(R.color.colorGreyDark));
        searchView.findViewById(R.id.search_plate).setBackgroundColor(0);
    }


    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        lManagerResults = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lManagerResults);
        rvAdapterResults = new PlaceSearchAdapter(getActivity());
        // no_locations_found is the placeholder text handed to the empty state view.
        emptyState.setTextPlaceholder(R.string.no_locations_found);
        recyclerView.setEmptyStateView(emptyState);
        recyclerView.setAdapter(rvAdapterResults);
        // Routes result clicks to onItemClick.
        rvAdapterResults.setListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it sends no new search.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // False leaves submission to SearchView's default handling; results already arrive through
        // onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Every change sends a request, and only the results of the latest request are shown.
        search(query);
        return true;
    }

    @Override
    public void onItemClick(Location location) {
        // The listener is called before the screen is popped. A screen the system rebuilt (after a
        // rotation, say) has none, as it lives outside the arguments, and only closes.
        if (listener != null) {
            listener.onLocationSelected(location);
        }
        getActivity().onBackPressed();
        EmailValidator.hideKeyboard(getActivity());
    }

    protected void search(String query) {
        // Pre-increment, so the first search is 1; this request keeps its own copy to compare on
        // arrival.
        final int seq = ++searchSeq;
        SHOApiBuilder.getApiBuilder(true).searchLocation(new SearchLocationRequest(query)).enqueue(new SHOCallback<SearchLocationsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SearchLocationsData>> response) {
                if (seq != searchSeq) {
                    return;
                }
                // Replaces the whole list with the response's locations.
                rvAdapterResults.setItems(response.body().data.getLocations());
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {

            }
        });
    }

    public interface Listener {
        void onLocationSelected(Location location);
    }
}
