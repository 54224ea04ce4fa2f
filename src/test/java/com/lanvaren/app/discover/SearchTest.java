/*
 * Exercises the search screen's people, tags and places tabs against the server as a logged-in
 * user. Each test opens search from the bottom tab and keeps the SearchFragment in a field. It
 * then uses search to type a term and pick a tab, page to reach that tab's child fragment view,
 * and back to pop a screen and wait. The first test follows a person, a tag and a place to their
 * screens and ends on an empty people result. The second checks that clearing the term before the
 * people reply arrives leaves the list empty.
 */
package com.lanvaren.app.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanvaren.app.R;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.discover.search.SearchFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchPeopleFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchPlacesFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchResultsWithLocationFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchResultsWithTagFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchTagsFragment;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends JobTestCase {

    /**
     * Both fields are set by each test before search, page or back is called, because those
     * helpers read them.
     */
    private MainActivity activity;
    private SearchFragment search;

    /**
     * Scans the search fragment's child fragments for the first instance of type and returns its
     * view. It fails with an AssertionError when no such page exists among them.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment page : search.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page.getView();
        }
        throw new AssertionError("no page " + type);
    }

    /** Types the term into the search box, then picks the tab (which searches the term there). */
    private void search(int tab, String term) {
        ((EditText) search.getView().findViewById(R.id.search_src_text)).setText(term);
        ((TabLayout) search.getView().findViewById(R.id.slidingTabs)).getTabAt(tab).select();
    }

    /**
     * Pops the top screen, then waits until the new top fragment is an instance of screen.
     */
    private void back(Class<?> screen) {
        activity.onBackPressed();
        waitFor(() -> screen.isInstance(top(activity)));
    }

    @Test
    public void searchFindsPeopleToFollowAndOpenTagsAndPlacesWithTheirCastsOrShowsEmpty() throws Exception {
        String anna = register("annawalker", "anna@mail.example", "secret123");
        // The cast is posted at 51.50, -0.12 with the tag #riverwalk. The tag search for "river"
        // and the place search for "London" below must each list exactly this one cast.
        publish(anna, "Thames", "Riverside #riverwalk", 51.50, -0.12);
        activity = startLoggedIn("seeker");
        activity.findViewById(R.id.tvTabSearch).performClick();
        waitFor(() -> top(activity) instanceof SearchFragment);
        search = (SearchFragment) top(activity);

        search(0, "anna");
        RecyclerView people = page(SearchPeopleFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> count(people) == 1);
        tapRow(people, 0);
        waitFor(() -> top(activity) instanceof ProfileFragment);
        assertEquals("annawalker", ((ProfileFragment) top(activity)).getCurrentUser().getUsername());
        back(SearchFragment.class);
        // The row's right-hand button follows the user. The server's follower count for that
        // account rising to 1 confirms the follow.
        row(people, 0).findViewById(R.id.ivRight).performClick();
        waitFor(() -> me(anna).getFollowersCount() == 1);

        search(1, "river");
        RecyclerView tags = page(SearchTagsFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> count(tags) == 1);
        tapRow(tags, 0);
        waitFor(() -> top(activity) instanceof SearchResultsWithTagFragment);
        RecyclerView tagged = top(activity).getView().findViewById(R.id.recyclerView);
        waitFor(() -> count(tagged) == 1);
        back(SearchFragment.class);

        search(2, "London");
        RecyclerView places = page(SearchPlacesFragment.class).findViewById(R.id.recyclerView);
        // The number of place results is not fixed, so any non-empty list is accepted and its
        // first row is opened.
        waitFor(() -> count(places) > 0);
        tapRow(places, 0);
        waitFor(() -> top(activity) instanceof SearchResultsWithLocationFragment);
        RecyclerView there = top(activity).getView().findViewById(R.id.recyclerView);
        waitFor(() -> count(there) == 1);
        back(SearchFragment.class);

        // A term that matches nobody must empty the people list and make its emptyState view
        // visible.
        search(0, "nobody");
        waitFor(() -> count(people) == 0);
        assertEquals(View.VISIBLE, page(SearchPeopleFragment.class).findViewById(R.id.emptyState).getVisibility());
    }

    @Test
    public void aTermClearedBeforeItsPeopleArriveLeavesThePeopleEmpty() throws Exception {
        register("annawalker", "anna@mail.example", "secret123");
        activity = startLoggedIn("seeker");
        activity.findViewById(R.id.tvTabSearch).performClick();
        waitFor(() -> top(activity) instanceof SearchFragment);
        search = (SearchFragment) top(activity);

        search(0, "anna");
        // The empty term is set straight after "anna", before that search's reply is handled.
        search(0, "");
        // Waiting for the logged 200 on /searches/users ensures the late reply has arrived. The
        // idle then lets it be handled before the count is read.
        waitFor(() -> answers("200", "/searches/users") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The list stays empty, so the answer for the cleared term was not shown.
        assertEquals(0, count(page(SearchPeopleFragment.class).findViewById(R.id.recyclerView)));
    }
}
