/*
 * Drives the discover screen against the server. One user publishes twelve casts tagged #morning,
 * and a second user's main screen is then checked in order. First come the promoted-tag slider,
 * its timed advance and a tap on one of its pages. Then come the trending tag list and the popular
 * list paged from ten rows to twelve. Last, the tag results reached from a trending row are
 * checked, paged the same way.
 */
package com.lanvaren.app.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.PromotedTagAdapter;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.discover.search.SearchResultsWithTagFragment;
import com.lanvaren.app.util.showoff.slider.AutoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends JobTestCase {

    @Test
    public void discoverShowsPromotedTrendingAndPopularPagedAndATagOpensItsCastsPaged() throws Exception {
        String poster = register("poster", "poster@mail.example", "secret123");
        // Twelve casts is two more than the ten rows the first page shows. So both the popular
        // list and the tag results reach 12 only after a second page loads.
        for (int i = 0; i < 12; i++) {
            publish(poster, "Cast " + i, "Sunrise walk #morning", null, null);
        }
        MainActivity activity = startLoggedIn("viewer");

        AutoScrollViewPager slider = activity.findViewById(R.id.slider);
        waitFor(() -> slider.getAdapter() != null);
        assertEquals(3, ((PromotedTagAdapter) slider.getAdapter()).getItemCount());
        int first = slider.getCurrentItem();
        // Running 31 seconds of main-looper clock lets the slider's auto-scroll fire. The assert
        // demands exactly one step, so a slider that starts at position p must end at p + 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(first + 1, slider.getCurrentItem());

        // Only the pages the pager has laid out as children are searched. If no page is titled
        // MORNING VOICES, nothing is clicked and the wait below never succeeds.
        for (int i = 0; i < slider.getChildCount(); i++) {
            TextView title = slider.getChildAt(i).findViewById(R.id.tvTitle);
            if (title.getText().toString().equals("MORNING VOICES")) {
                slider.getChildAt(i).performClick();
                break;
            }
        }
        waitFor(() -> top(activity) instanceof SearchResultsWithTagFragment);
        assertEquals("#morning", ((SearchResultsWithTagFragment) top(activity)).getHashtag());
        activity.onBackPressed();

        RecyclerView trending = activity.findViewById(R.id.rvTags);
        waitFor(() -> count(trending) == 1);
        RecyclerView popular = top(activity).getView().findViewById(R.id.recyclerView);
        waitFor(() -> count(popular) == 10);
        scrollToEnd(popular);
        waitFor(() -> count(popular) == 12);
        // Both counts must still be 1 after returning from the tag screen. That means going back
        // did not reload page 1 or the promoted tags.
        assertEquals(1, requests("GET", "/api/v1/podcasts/popular?page=1"));
        assertEquals(1, requests("GET", "/api/v1/tags/promoted_tags"));

        // Tapping the single trending row opens the same tag screen as the slider did, this time
        // checked for its own paging.
        tapRow(trending, 0);
        waitFor(() -> top(activity) instanceof SearchResultsWithTagFragment);
        RecyclerView results = top(activity).getView().findViewById(R.id.recyclerView);
        waitFor(() -> count(results) == 10);
        scrollToEnd(results);
        waitFor(() -> count(results) == 12);
        assertEquals("#morning", ((SearchResultsWithTagFragment) top(activity)).getHashtag());
    }
}
