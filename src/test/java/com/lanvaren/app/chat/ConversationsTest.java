/*
 * Drives the chat list and the message requests against the test server. The other people act
 * through the helpers in the base class, which call the same API with their own tokens, while the
 * app's logged-in user acts only through taps on the screen. Results are then checked both on
 * screen and on the server through held, which leaves requests out. The first test covers pinning,
 * paging, search, intro playback, mute, unmute and delete on one group. The second accepts and
 * rejects requests, both from the requests list and from inside a thread.
 */
package com.lanvaren.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.chat.MetaData;
import com.lanvaren.app.model.chat.UpdateConversationRequest;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.chat.ChatThreadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 and 2: the conversations list and the message requests. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest extends ChatTestCase {

    @Test
    public void conversationsArePinnedPagedSearchedMutedDeletedAndIntrosPlay() throws Exception {
        String bob = user("bob1");
        String carl = user("carl1");
        MainActivity activity = startLoggedIn("ann1");
        // A null token clears the session override, so this call and later calls given null run as
        // the logged-in user.
        long ann = userId(null);
        // The logged-in user follows only the first person. That person's direct chat becomes a
        // normal conversation, while the second person's chat, from someone not followed, becomes
        // the single message request counted below.
        follow(null, userId(bob));
        // Eleven groups plus the group created next make 12 rows in the main list. The first page
        // shows 10 rows, and scrolling to the last row, index 9, must load the other 2.
        for (int i = 1; i <= 11; i++) {
            converse(bob, "Group " + i, ann);
        }
        long choir = converse(bob, "Choir", ann).getId();
        MetaData intro = new MetaData();
        intro.setAudioUrl("https://app-media-store.example/intro.m4a");
        UpdateConversationRequest update = new UpdateConversationRequest();
        update.setMetaData(intro);
        // The intro's URL is taken from the server's answer to the update, and that returned URL,
        // not the one sent, is what the player must receive.
        String introUrl = as(bob, () -> api().updateConversation(choir, update).execute().body().data.getConversations().getMetaData().getAudio().getUrl());
        say(bob, converse(bob, null, ann).getId(), "hello ann");
        converse(carl, null, ann);

        tap(activity.findViewById(R.id.tvTabChat));
        TextView requests = find(activity, R.id.tvRequestsCount);
        waitFor(requests::isShown);
        assertEquals("1 message request", requests.getText().toString());
        RecyclerView pinned = find(activity, R.id.rvPinnedConversations);
        assertTrue(shows(pinned, "bob1") && shows(pinned, "hello ann"));
        RecyclerView list = find(activity, R.id.recyclerView);
        // The direct conversation with the message is shown in the pinned list, so the main list
        // holds only the 12 groups, 10 of them on the first page.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        ((SearchView) find(activity, R.id.searchView)).setQuery("choir", false);
        // The query's case differs from the group's name, yet exactly one row must match. The row
        // is also waited for, because the filtered list arrives asynchronously.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && row(list, "Choir") != null);
        // While a search is active, the pinned section must be neither shown nor filled.
        assertFalse(find(activity, R.id.llPinnedConversations).isShown() || pinned.getAdapter().getItemCount() > 0);

        List<DataSource> played = new ArrayList<>();
        // Each player source is recorded, and every clip reports a length of 3000 ms with no
        // preparation delay, so playback can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        View avatar = row(list, "Choir").findViewById(R.id.rlAvatar);
        tap(avatar);
        assertEquals(DataSource.toDataSource(introUrl), played.get(0));
        // The play icon on the row is hidden while the intro plays.
        assertFalse(row(list, "Choir").findViewById(R.id.ivPlay).isShown());

        // Each menu choice is confirmed on the server first. waitForServer then gives the app time
        // to apply the answer, so the next long-press opens a menu with the updated label, Unmute
        // after Mute.
        choose(row(list, "Choir"), "Mute");
        waitForServer(() -> held(null, choir).getMuted());
        choose(row(list, "Choir"), "Unmute");
        waitForServer(() -> !held(null, choir).getMuted());
        choose(row(list, "Choir"), "Delete");
        // Deleting removes the group from the server and from the list. The count drops to zero
        // because the search still filters the list to this one group.
        waitForServer(() -> held(null, choir) == null && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void requestsAreAcceptedOrRejectedFromTheListAndFromTheThread() throws Exception {
        // None of the four senders is followed, so each of their chats arrives as a request,
        // giving the count of 4 checked below.
        String[] from = {user("carl2"), user("dave2"),
                user("eve2"), user("fred2")};
        MainActivity activity = startLoggedIn("ann2");
        long ann = userId(null);
        long[] chats = new long[from.length];
        for (int i = 0; i < from.length; i++) {
            chats[i] = converse(from[i], null, ann).getId();
        }
        tap(activity.findViewById(R.id.tvTabChat));
        TextView requests = find(activity, R.id.tvRequestsCount);
        waitFor(requests::isShown);
        assertEquals("4 message requests", requests.getText().toString());
        tap(find(activity, R.id.rlRequests));
        RecyclerView list = find(activity, R.id.recyclerView);
        // The wait is for the last sender's row, so the list is known to be fully loaded before
        // any row is acted on.
        waitFor(() -> row(list, "fred2") != null);

        // Accepting moves the chat out of the requests: the server now lists it among held
        // conversations, and its row leaves the requests list.
        choose(row(list, "carl2"), "Accept");
        waitForServer(() -> held(null, chats[0]) != null && row(list, "carl2") == null);
        choose(row(list, "fred2"), "Reject");
        waitFor(() -> row(list, "fred2") == null);
        assertNull(held(null, chats[3]));

        // Opening a request shows the thread with a request header, where the reject button closes
        // the thread and removes the request on the server.
        tap(row(list, "dave2"));
        assertEquals("Message request from dave2", ((TextView) find(activity, R.id.tvRequestTitle)).getText().toString());
        tap(find(activity, R.id.btnReject));
        waitFor(() -> !(top(activity) instanceof ChatThreadFragment) && row(list, "dave2") == null);
        assertNull(held(null, chats[1]));

        // The accept path from inside the thread hides the request overlay once the server holds
        // the conversation.
        tap(row(list, "eve2"));
        View overlay = find(activity, R.id.rlRequestOverlay);
        assertTrue(overlay.isShown());
        tap(find(activity, R.id.btnAccept));
        waitForServer(() -> !overlay.isShown() && held(null, chats[2]) != null);
    }
}
