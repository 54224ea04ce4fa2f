/*
 * Checks the ad screens against the server on a tall phone configuration. The first test opens the
 * ad from the home feed's first row. It covers comments, the image slider, likers, liking,
 * playback with a listen report, reporting and the learn-more page, and confirms each action
 * through the requests the app logs. The second test opens the ad from a link extra and expects it
 * to be playing. The third places a bare AdView on screen to check the caption's More and Less
 * toggle.
 */
package com.lanvaren.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.branch.BranchResponse;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.comment.request.CommentBody;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.details.AdDetailsFragment;
import com.lanvaren.app.ui.fragment.profile.UserListFragment;
import com.lanvaren.app.ui.fragment.webview.WebViewFragment;
import com.lanvaren.app.util.lanvaren.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** On a phone's screen, where the ad leaves room for its comments below it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AdsTest extends FeedTestCase {
    /**
     * The ad id used for the server calls and in the expected request paths. The ad opened from
     * the feed's first row is expected to carry this id.
     */
    private static final long AD = 3;

    @Test
    public void adDetailsShowTheSliderLikersAndCommentsAndTheAdIsLikedPlayedReportedAndVisited() throws Exception {
        String bob = register("bob", "bob@mail.example", "secret123");
        // Because of the &&, the comment is posted only if the like succeeded. The boolean is
        // discarded, so a failure shows up only in the later assertions for one comment and a like
        // count of 1.
        as(bob, () -> api().likeAd(AD).execute().isSuccessful()
                && api().postAdComment(new CommentRequest(new CommentBody("Great coffee", null, null)), AD).execute().isSuccessful());
        logIn("ann");
        MainActivity activity = (MainActivity) startApp();
        RecyclerView feed = openHome(activity);
        click(row(feed, 0).findViewById(R.id.llMain));

        View ad = waitForTop(activity, AdDetailsFragment.class).getView();
        // Comments load after the screen appears. Waiting on the exact list avoids reading an
        // empty one.
        waitFor(() -> texts(ad.findViewById(R.id.recyclerView), R.id.tvComment).equals(List.of("Great coffee")));
        assertEquals("Morning roast, delivered", text(ad, R.id.tvAdTitle));
        assertEquals(2, ((ViewPager) ad.findViewById(R.id.imageSlider)).getAdapter().getCount());
        assertEquals("1", text(ad, R.id.tvLikes));
        click(ad.findViewById(R.id.llLikers));
        waitForTop(activity, UserListFragment.class);
        waitFor(() -> texts(top(activity).getView(), R.id.tvUsername).equals(List.of("@bob")));
        activity.onBackPressed();

        // The viewer's like raises the count from the other user's 1 to 2 and switches the icon to
        // like_active.
        click(ad.findViewById(R.id.ivLike));
        waitFor(() -> text(ad, R.id.tvLikes).equals("2"));
        assertEquals(R.drawable.like_active, drawable(ad.findViewById(R.id.ivLike)));

        // Played in the player, which reports a listen at the configured percentage
        click(ad.findViewById(R.id.ivPlay));
        // Runs the player start the tap requested, so the player panel shows the ad view and the
        // media player is playing.
        hostStartsServices();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerPanel).findViewById(R.id.adView).getVisibility());
        assertTrue(player().getMediaPlayer().isPlaying());
        // Twenty seconds of clock pass while the ad plays, then the test waits for a single logged
        // listen POST for the ad.
        pass(Duration.ofSeconds(20));
        waitFor(() -> answered("POST /api/v1/ads/" + AD + "/listens").size() == 1);

        click(ad.findViewById(R.id.ivMore));
        choose(activity.getString(R.string.report));
        waitFor(() -> answered("POST /api/v1/ads/" + AD + "/reports").size() == 1);

        // Learn more must open a WebView screen at the ad's address and also log one visit POST.
        click(ad.findViewById(R.id.rlLearnMore));
        WebView page = webView(waitForTop(activity, WebViewFragment.class).getView());
        assertEquals("https://brightbrew.example/subscribe", shadowOf(page).getLastLoadedUrl());
        waitFor(() -> answered("POST /api/v1/ads/" + AD + "/visits").size() == 1);
    }

    @Test
    public void anAdsLinkOpensTheAdAndPlaysIt() throws Exception {
        logIn("cid");
        BranchResponse link = new BranchResponse();
        link.setAdId(String.valueOf(AD));
        // The intent carries only a branch_object naming the ad, as a link launch would deliver it
        // to startAppWith.
        MainActivity activity = startAppWith(new Intent().putExtra("branch_object", link));
        View ad = waitForTop(activity, AdDetailsFragment.class).getView();
        assertEquals("Morning roast, delivered", text(ad, R.id.tvAdTitle));
        hostStartsServices();
        assertTrue(player().getMediaPlayer().isPlaying());
        assertEquals("Morning roast, delivered", text(activity.findViewById(R.id.playerPanel), R.id.tvTitle));
    }

    @Test
    public void aLongCaptionOpensAndClosesAgainFromItsToggle() throws Exception {
        logIn("dee");
        MainActivity activity = (MainActivity) startApp();
        Ad ad = api().getAd(AD).execute().body().data.getAd();
        // The ad is fetched from the server and changed only in memory. Five copies of a sentence
        // joined by newlines give it a caption long enough for the toggle to be shown.
        ad.setCaption(String.join("\n", Collections.nCopies(5, "Fresh beans at your door every week.")));
        AdView view = new AdView(activity);
        // The view becomes the whole content, so it is laid out on its own, away from the feed.
        activity.setContentView(view);
        view.setAd(ad, null, null);
        idle();
        TextView toggle = view.findViewById(R.id.tvMore);
        assertTrue(toggle.isShown());
        assertEquals("More", toggle.getText().toString());

        click(toggle);
        // A second of clock lets the work posted by the click run before the label is read.
        pass(Duration.ofSeconds(1));
        assertEquals("Less", toggle.getText().toString());
        click(toggle);
        pass(Duration.ofSeconds(1));
        assertEquals("More", toggle.getText().toString());
    }

    /**
     * Depth-first search returning the first WebView at or under root, or null when there is none.
     * The loop checks instanceof ViewGroup before every cast, so a plain View never enters it.
     */
    private static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
