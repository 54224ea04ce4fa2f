/*
 * Checks the cast details screen against a live test server. The first test has ann publish a cast
 * whose caption holds a mention, a hashtag and a URL, while bob likes and recasts it. It then
 * opens the cast from the Home feed and checks the counts, the likers and recasters lists, and
 * where each caption link leads. The second test starts the app with link data naming a cast. It
 * checks that the details screen opens and the cast plays, and that the Insights casts list
 * reopens the same cast. Each screen change is followed by a wait, because the data arrives
 * asynchronously.
 */
package com.lanvaren.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.branch.BranchResponse;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.discover.search.SearchResultsWithTagFragment;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.ui.fragment.profile.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends FeedTestCase {

    @Test
    public void aRowOpensDetailsWithCountsWorkingCaptionLinksLikersAndRecasters() throws Exception {
        String bob = register("bob", "bob@mail.example", "secret123");
        logIn("ann");
        Podcast cast = publish(null, "Morning news", "Hi @bob, more in #news at https://news.example/today");
        // bob's like and recast are sent with bob's token through as, which puts the stored user,
        // ann, back afterwards.
        as(bob, () -> api().likePodcast(cast.getId()).execute().isSuccessful() && api().recastPodcast(cast.getId()).execute().isSuccessful());
        MainActivity activity = (MainActivity) startApp();
        RecyclerView list = openHome(activity);
        // Row 1 is taken because row 0 of the Home feed holds an ad.
        View row = row(list, 1);
        String rowLength = text(row, R.id.tvLength);
        click(row);

        View details = waitForTop(activity, DetailsFragment.class).getView();
        // Only the likes count is waited for, since the screen fills in after the server answers;
        // the other counts are then read directly.
        waitFor(() -> text(details, R.id.tvLikes).equals("1"));
        assertEquals("1", text(details, R.id.tvRecasts));
        assertEquals("0", text(details, R.id.tvComments));
        // "60s" follows from publish, which gives every cast 60000 ms of audio; the row's value is
        // read before the click, while the feed is still on screen.
        assertEquals("60s", rowLength);
        assertEquals(rowLength, text(details, R.id.tvLength));

        click(details.findViewById(R.id.llLikers));
        assertEquals(List.of("@bob"), names(activity));
        // Going back pops the user list so that details is on top again before the next tap.
        activity.onBackPressed();
        click(details.findViewById(R.id.rlRecast));
        assertEquals(List.of("@bob"), names(activity));
        activity.onBackPressed();

        TextView caption = details.findViewById(R.id.tvPodcastDescription);
        tapLink(caption, "@bob");
        waitForTop(activity, ProfileFragment.class);
        assertEquals("bob", ((ProfileFragment) top(activity)).getCurrentUser().getUsername());
        activity.onBackPressed();
        tapLink(caption, "#news");
        assertEquals("#news", waitForTop(activity, SearchResultsWithTagFragment.class).getHashtag());
        activity.onBackPressed();
        tapLink(caption, "https://news.example/today");
        // A URL link pushes no screen; it starts an outside activity whose data is the URL.
        assertEquals("https://news.example/today", shadowOf(SHOApplication.getInstance()).getNextStartedActivity().getDataString());
        // The tap is also reported to the server, once.
        waitFor(() -> answered("POST /api/v1/links/").size() == 1);
    }

    @Test
    public void aLinkOpensTheCastsDetailsAndPlaysItAndInsightsOpenItById() throws Exception {
        logIn("cid");
        Podcast cast = publish(null, "Linked cast", "");
        BranchResponse link = new BranchResponse();
        link.setPodcastId(String.valueOf(cast.getId()));
        // The extra carries the link data as a deep link would; startAppWith goes through
        // AuthenticationActivity first.
        MainActivity activity = startAppWith(new Intent().putExtra("branch_object", link));
        waitForTitle(activity, "Linked cast");
        // Playback begins only once the host runs MediaPlayerService's start command, which the
        // test does here.
        hostStartsServices();
        assertEquals("Linked cast", text(activity.findViewById(R.id.playerPanel), R.id.tvTitleMain));
        assertTrue(player().getMediaPlayer().isPlaying());

        click(activity.findViewById(R.id.tvTabInsights));
        waitFor(() -> activity.findViewById(R.id.rlCasts) != null);
        click(activity.findViewById(R.id.rlCasts));
        RecyclerView casts = activity.findViewById(R.id.mainContainer).findViewById(R.id.recyclerView);
        waitFor(() -> casts.getAdapter() != null && casts.getAdapter().getItemCount() == 1);
        click(row(casts, 0));
        waitForTitle(activity, "Linked cast");
    }

    private static void waitForTitle(MainActivity activity, String title) {
        // The title is waited for on its own, since the details screen can be on top before its
        // cast has loaded.
        waitForTop(activity, DetailsFragment.class);
        waitFor(() -> title.equals(text(top(activity).getView(), R.id.tvTitle)));
    }

    private static List<String> names(MainActivity activity) {
        // The names are read only once some are shown, since the list fills in after the server
        // replies.
        waitForTop(activity, UserListFragment.class);
        waitFor(() -> !texts(top(activity).getView(), R.id.tvUsername).isEmpty());
        return texts(top(activity).getView(), R.id.tvUsername);
    }
}
