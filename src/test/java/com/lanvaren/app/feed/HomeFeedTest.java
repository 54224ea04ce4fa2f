package com.lanvaren.app.feed;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvaren.app.R;
import com.lanvaren.app.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends FeedTestCase {

    @Test
    public void feedPagesOnScrollRestartsOnPullAndReportsTheTopAdOncePerTenSeconds() throws Exception {
        MainActivity activity = startWithCasts("ann");
        RecyclerView list = openHome(activity);

        // Page 1: an ad first, then the newest casts; the ad on top is reported as viewed
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.adView).getVisibility());
        assertEquals("cast 12", text(row(list, 1), R.id.tvTitle));
        waitFor(() -> answered("POST /api/v1/ads/3/views").size() == 1);

        // Reaching the end loads page 2; the empty page 3 then ends the list
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("cast 1", text(row(list, 14), R.id.tvTitle));
        waitFor(() -> answered("GET /api/v1/users/feed?page=3").size() == 1);
        row(list, 13);
        row(list, 14);

        // The same ad on top again within 10 s is not reported; after 10 s it is
        row(list, 0);
        pass(Duration.ofSeconds(10));
        row(list, 1);
        row(list, 0);
        waitFor(() -> answered("POST /api/v1/ads/3/views").size() == 2);

        // Pull to refresh starts again at page 1, with the new cast on top, and pages on
        publish(null, "cast 13", "");
        pullToRefresh(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && "cast 13".equals(text(row(list, 1), R.id.tvTitle)));
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 17);
        assertEquals(5, answered("GET /api/v1/users/feed").size());
        assertEquals(2, answered("POST /api/v1/ads/3/views").size());
    }

    @Test
    public void emptyFeedShowsTheEmptyStateAndAFailedPageShowsTheError() throws Exception {
        String url = System.getProperty("lanvaren.api.url");
        ApiServer bare = ApiServer.start(0, null);
        try {
            // A server without ads and a user who follows nobody: nothing to show
            System.setProperty("lanvaren.api.url", url.replace(":" + server.getPort(), ":" + bare.getPort()));
            logIn("cleo");
            MainActivity activity = (MainActivity) startApp();
            click(activity.findViewById(R.id.tvTabHome));
            waitFor(() -> emptyState(activity).getVisibility() == View.VISIBLE && !refreshLayout(activity).isRefreshing());

            // The server can't be reached: pulling shows the error and the empty state stays
            bare.stop();
            pullToRefresh(activity);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && !refreshLayout(activity).isRefreshing());
            assertEquals(View.VISIBLE, emptyState(activity).getVisibility());
        } finally {
            System.setProperty("lanvaren.api.url", url);
        }
    }

    @Test
    public void aFailedLaterPageIsAskedForAgainOnTheNextScroll() throws Exception {
        RecyclerView list = openHome(startWithCasts("dan"));
        String url = System.getProperty("lanvaren.api.url");
        ApiServer gone = ApiServer.start(0, null);
        gone.stop();
        try {
            System.setProperty("lanvaren.api.url", url.replace(":" + server.getPort(), ":" + gone.getPort()));
            row(list, 9);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            System.setProperty("lanvaren.api.url", url);
        }
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(10, list.getAdapter().getItemCount());
        row(list, 8);
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(1, answered("GET /api/v1/users/feed?page=2").size());
    }

    private static MainActivity startWithCasts(String user) throws Exception {
        logIn(user);
        for (int i = 1; i <= 12; i++) publish(null, "cast " + i, "");
        return (MainActivity) startApp();
    }

    private static View emptyState(MainActivity activity) {
        return activity.findViewById(R.id.mainContainer).findViewById(R.id.emptyState);
    }

    private static SwipeRefreshLayout refreshLayout(MainActivity activity) {
        return activity.findViewById(R.id.mainContainer).findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * The user's pull: SwipeRefreshLayout calls its listener when its drag animation ends, which
     * needs drawing that the host does not do here, so the listener is called as it would be.
     */
    private static void pullToRefresh(MainActivity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout(activity))).onRefresh();
    }
}
