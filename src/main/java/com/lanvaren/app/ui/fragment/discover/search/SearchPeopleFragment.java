/*
 * Lists user accounts that match the search term and opens a profile when one is tapped. search
 * takes the broadcast intent and skips it unless the category is people. It then clears the list
 * for an empty term or starts an asynchronous user search. currentTerm holds the latest term
 * received, and a reply is applied only while its term is still the latest, so slow replies to
 * earlier keystrokes cannot replace newer results.
 */
package com.lanvaren.app.ui.fragment.discover.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.search.PeopleSearchAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.search.people.SearchPeopleData;
import com.lanvaren.app.model.search.people.SearchPeopleRequest;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;

import java.util.ArrayList;

import retrofit2.Response;

public class SearchPeopleFragment extends Fragment implements PeopleSearchAdapter.UserClickListener {

    protected SHORecyclerViewWithEmptyState recyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected EmptyStateView emptyState;

    private RecyclerView.LayoutManager lManagerResults;
    private PeopleSearchAdapter rvAdapterResults;
    private String currentTerm;

    public static SearchPeopleFragment newInstance() {
        return new SearchPeopleFragment_();
    }

    protected void initView() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        lManagerResults = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lManagerResults);
        rvAdapterResults = new PeopleSearchAdapter(getActivity());
        emptyState.setTextPlaceholder(R.string.no_accounts_found);
        recyclerView.setEmptyStateView(emptyState);
        recyclerView.setAdapter(rvAdapterResults);
        rvAdapterResults.setOnItemClickListener(this);
        // Pull to refresh does nothing here; just hide the indicator
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);

        });
    }

    @Override
    public void onItemClick(User user) {
        FragmentNavigator.pushFragment(getActivity(), R.id.mainContainer, ProfileFragment.newInstance(user), "ProfileFragmentOther");
    }

    protected void search(Intent intent) {
        // A missing category extra reads as 0, which equals the people category, so intents
        // without it are handled here.
        if (intent.getIntExtra("search_category", 0) != SearchFragment.CATEGORY_PEOPLE) return;
        String term = intent.getStringExtra("search_term");
        // This is set before the request is sent, so any reply still pending for an older term
        // fails the check in onSuccess.
        currentTerm = term;
        if (term == null || term.length() == 0) {
            // An empty or missing term clears the results at once without a request. It also moves
            // currentTerm on, so late replies are dropped.
            rvAdapterResults.setItems(new ArrayList<>());
        } else {
            SHOApiBuilder.getApiBuilder(true).searchUser(new SearchPeopleRequest(term)).enqueue(new SHOCallback<SearchPeopleData>(getActivity(), false, true) {
                @Override
                public void onSuccess(Response<SHOBaseResponse<SearchPeopleData>> response) {
                    // For example, typing "jo" and then "joe" sends two requests. If the "jo"
                    // reply arrives last, "jo" no longer equals currentTerm "joe", so it is
                    // ignored.
                    if (!term.equals(currentTerm)) return;
                    rvAdapterResults.setItems(response.body().data.getUsers());
                }

                @Override
                public void onError(SHOBaseResponse response) {
                }
            });
        }
    }
}
