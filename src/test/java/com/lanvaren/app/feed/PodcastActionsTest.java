/*
 * UI tests of the actions on one cast: like, recast and save from the feed row, the player panel
 * and the details page, then report, edit and delete from the row's and the details' menus. Each
 * test publishes its casts through the server API, starts the app on the home feed and checks
 * counts, icons and texts on every screen that shows the cast. The first test then reads the cast
 * back from the server. serverInUse() first raises the server's comment ids past 127, and
 * pickSuggestion() with cells() taps a #tag or @mention offered in the popup over the caption
 * field.
 */
package com.lanvaren.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.comment.request.CommentBody;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.details.EditTitleCaptionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PodcastActionsTest extends FeedTestCase {

    @Test
    public void likeRecastAndSaveFromTheFeedThePlayerAndDetailsKeepCountsAndIconsInStep() throws Exception {
        serverInUse();
        logIn("ann");
        Podcast cast = publish(null, "Big numbers", "");
        MainActivity activity = (MainActivity) startApp();
        RecyclerView list = openHome(activity);

        // Feed: like and recast
        click(row(list, 1).findViewById(R.id.ivLike));
        waitFor(() -> text(row(list, 1), R.id.tvLikes).equals("1"));
        assertEquals(R.drawable.like_active, drawable(row(list, 1).findViewById(R.id.ivLike)));
        click(row(list, 1).findViewById(R.id.ivRecast));
        waitFor(() -> text(row(list, 1), R.id.tvRecasts).equals("1"));

        // Player: unlike and save; the feed row follows
        click(row(list, 1).findViewById(R.id.ivPlay));
        // hostStartsServices() runs after the play click so the player panel is filled before it
        // is read.
        hostStartsServices();
        View player = activity.findViewById(R.id.playerPanel);
        assertEquals("1", text(player, R.id.tvLikes));
        click(player.findViewById(R.id.ivLike));
        waitFor(() -> text(player, R.id.tvLikes).equals("0"));
        assertEquals(R.drawable.like, drawable(player.findViewById(R.id.ivLike)));
        // Unliking in the player must already show on the feed row, since this assertion reads the
        // row with no wait once the player's count has changed.
        assertEquals("0", text(row(list, 1), R.id.tvLikes));
        click(player.findViewById(R.id.ivSave));
        waitFor(() -> drawable(player.findViewById(R.id.ivSave)) == R.drawable.active);

        // Details: unrecast; the feed row follows
        click(row(list, 1));
        View details = waitForTop(activity, DetailsFragment.class).getView();
        waitFor(() -> text(details, R.id.tvRecasts).equals("1"));
        click(details.findViewById(R.id.ivRecast));
        waitFor(() -> text(details, R.id.tvRecasts).equals("0"));
        assertEquals(R.drawable.recast, drawable(details.findViewById(R.id.ivRecast)));
        // Back from details returns to the feed, where the recast count must already read 0.
        activity.onBackPressed();
        assertEquals("0", text(row(list, 1), R.id.tvRecasts));

        // Feed: like and unlike again; only likes are tracked as likes
        click(row(list, 1).findViewById(R.id.ivLike));
        waitFor(() -> text(row(list, 1), R.id.tvLikes).equals("1"));
        click(row(list, 1).findViewById(R.id.ivLike));
        waitFor(() -> text(row(list, 1), R.id.tvLikes).equals("0"));
        // Analytics events are read from the "GAv4" log tag. Only the two clicks that set a like
        // (the first in the feed and the one just above) give "Podcast Like," events; the player's
        // unlike and this unlike add none.
        assertEquals(2, ShadowLog.getLogsForTag("GAv4").stream().filter(log -> log.msg.contains("&ea=Podcast Like,")).count());

        // The server's copy must match what the screens showed: no likes, no recasts, saved.
        Podcast held = api().getPodcast(cast.getId()).execute().body().data.getPodcast();
        assertEquals(0, held.getNumberOfLikes());
        assertEquals(0, held.getNumberOfRecasts());
        assertTrue(held.isSaved());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void reportEditWithSuggestionsAndDeleteTheOwnCastFromItsMenus() throws Exception {
        // Bob's cast carries the #news tag, so the server has both a tag and a user to suggest
        // while ann edits.
        String bob = register("bob", "bob@mail.example", "secret123");
        publish(bob, "Bob's cast", "Tonight's #news");
        logIn("ann");
        Podcast own = publish(null, "Old title", "Old caption");
        MainActivity activity = (MainActivity) startApp();
        RecyclerView list = openHome(activity);

        // Report, from the row's menu
        click(row(list, 1).findViewById(R.id.ivMore));
        // choose() picks the menu entry by its text, so the report string resource decides which
        // item is tapped.
        choose(activity.getString(R.string.report));
        waitFor(() -> answered("POST /api/v1/podcasts/").stream().anyMatch(r -> r.contains("/reports")));

        // Edit, from the details menu, with a #tag and an @mention the server suggests
        click(row(list, 1));
        View details = waitForTop(activity, DetailsFragment.class).getView();
        click(details.findViewById(R.id.ivMore));
        choose(activity.getString(R.string.edit));
        View edit = waitForTop(activity, EditTitleCaptionFragment.class).getView();
        EditText caption = edit.findViewById(R.id.etCaption);
        // The caret goes to the end so typed text is appended. "Old caption", then " on #ne",
        // completed on pick to "#news ", then "with @bo", completed to "@bob ", gives the asserted
        // text with its trailing space.
        caption.setSelection(caption.length());
        type(caption, " on #ne");
        pickSuggestion("news");
        type(caption, "with @bo");
        pickSuggestion("bob");
        assertEquals("Old caption on #news with @bob ", caption.getText().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics()),
                popup().getElevation(), 0.01f);
        click(edit.findViewById(R.id.btnUpdate));
        // Update closes the editor and returns to details, whose description must then show the
        // new caption.
        waitFor(() -> top(activity) instanceof DetailsFragment);
        waitFor(() -> text(details, R.id.tvPodcastDescription).equals("Old caption on #news with @bob "));

        // Delete, from the details menu: the feed keeps only its ad
        click(details.findViewById(R.id.ivMore));
        choose(activity.getString(R.string.delete));
        waitFor(() -> !(top(activity) instanceof DetailsFragment));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // After the delete, the server answers 404 for the cast's id.
        assertEquals(404, api().getPodcast(own.getId()).execute().code());
    }

    /**
     * Moves the server's ids past 127, as on a server in use: boxed ids (Long) above 127 are
     * distinct objects, so only comparisons by value find the same cast.
     */
    private static void serverInUse() throws Exception {
        String filler = register("filler", "filler@mail.example", "secret123");
        Podcast cast = publish(filler, "filler", "");
        // The loop body is empty. Each check of the condition posts one comment on the filler cast
        // and reads back its id, and the loop stops at the first id above 127.
        while (as(filler, () -> api().postComment(new CommentRequest(new CommentBody("x", null, null)), cast.getId()).execute()
                .body().data.getComment().getId()) <= 127) {
        }
    }

    private static PopupWindow popup() {
        return shadowOf(SHOApplication.getInstance()).getLatestPopupWindow();
    }

    /** The user picks the suggestion that the server's answer shows over the text. */
    private static void pickSuggestion(String name) {
        // The popup is filled from a server answer, so the wait covers both the popup being shown
        // and a cell with exactly that name being present.
        waitFor(() -> popup() != null && popup().isShowing() && !cells(name).isEmpty());
        View cell = cells(name).get(0);
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        click(cell);
    }

    private static List<TextView> cells(String name) {
        // Tag and mention cells are gathered into one list so a single helper serves both. The
        // list is then filtered by exact text, so "news" must match the cell's text with no "#".
        List<TextView> cells = shown(popup().getContentView(), R.id.tvHashtag);
        cells.addAll(shown(popup().getContentView(), R.id.tvMention));
        cells.removeIf(cell -> !cell.getText().toString().equals(name));
        return cells;
    }
}
