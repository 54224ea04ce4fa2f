/*
 * Follows one bookmark from creation to deletion. The user publishes a cast and plays it from the
 * home feed for 20 s. The user then bookmarks that position from the player panel, shares it with
 * a message, finds it under the profile's bookmarks, plays from it and deletes it. Each step is
 * confirmed by the logged requests or by the server's state.
 */
package com.lanvaren.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanvaren.app.R;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.profile.BookmarksFragment;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest extends FeedTestCase {

    @Test
    public void aBookmarkAtThePlayingPositionIsSharedPlayedFromAndDeleted() throws Exception {
        logIn("ann");
        // The viewer's own cast, with a null token so the session's stored token is used. Feed row
        // 1, played below, must be this cast, because the bookmark request is matched on its id.
        Podcast cast = publish(null, "Long talk", "");
        MainActivity activity = (MainActivity) startApp();
        RecyclerView feed = openHome(activity);
        click(row(feed, 1).findViewById(R.id.ivPlay));
        hostStartsServices();
        pass(Duration.ofSeconds(20));

        // Bookmark at 20 s (44.1 kHz), then share it with a message
        View player = activity.findViewById(R.id.playerPanel);
        click(player.findViewById(R.id.ivBookmark));
        // At 44,100 samples per second, 20 s gives 20 × 44100 = 882000, the timestamp the request
        // body must carry.
        waitFor(() -> answered("POST /api/v1/podcasts/" + cast.getId() + "/bookmarks {\"timestamp\":882000}").size() == 1);
        waitFor(() -> player.findViewById(R.id.rlBookmark).getVisibility() == View.VISIBLE);
        click(player.findViewById(R.id.tvShare));
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog labels the bookmark with the bookmark string and its time as mm:ss,
        // here 00:20.
        assertEquals(activity.getString(R.string.bookmark) + " 00:20", text(share.findViewById(R.id.llMain), R.id.tvBookmark));
        type((EditText) share.findViewById(R.id.etInput), "Listen from here");
        click(share.findViewById(R.id.btnSend));
        waitFor(() -> !share.isShowing());
        // The newest POST under /api/v1/podcasts/ must be the share, with the typed message in its
        // body.
        assertTrue(answered("POST /api/v1/podcasts/").get(answered("POST /api/v1/podcasts/").size() - 1)
                .endsWith("/shares {\"share\":{\"message\":\"Listen from here\"}}"));

        // Own profile, bookmarked casts: the cast with its bookmark; playing it seeks there
        pass(Duration.ofSeconds(20));
        click(activity.findViewById(R.id.tvTabProfile));
        waitForTop(activity, ProfileFragment.class);
        click(activity.findViewById(R.id.mainContainer).findViewById(R.id.tvBookmarks));
        RecyclerView casts = waitForTop(activity, BookmarksFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> casts.getAdapter().getItemCount() == 1 && texts(casts, R.id.tvBookmark).size() == 1);
        // Each bookmarked cast row holds its own inner list, and its first child is this cast's
        // only bookmark.
        View bookmark = ((RecyclerView) row(casts, 0).findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("00:20", text(bookmark, R.id.tvLength));
        click(bookmark);
        hostStartsServices();
        assertPlayingAt(20000);
        assertTrue(player().getMediaPlayer().isPlaying());

        // Long press: delete
        bookmark.performLongClick();
        // Idling lets the long-press menu appear before Delete is chosen, and confirm answers the
        // dialog that follows.
        idle();
        choose(activity.getString(R.string.delete));
        confirm();
        waitFor(() -> texts(casts, R.id.tvBookmark).isEmpty());
        // The server must hold no bookmarks for the cast after the delete.
        assertFalse(api().getPodcastBookmarks(cast.getId()).execute().body().data.getBookmarks().iterator().hasNext());
    }
}
