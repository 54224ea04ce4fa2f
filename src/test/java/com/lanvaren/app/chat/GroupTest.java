/*
 * Tests group creation and the group edit screen against the test server, with the microphone, the
 * media retriever and a fixed screen size supplied through the test configuration. New groups are
 * built in the friend picker and then given a name, a photo and a voice bio. The server copy is
 * checked for the right participant count and for the exact uploaded photo and audio bytes.
 * Further tests check that the group draft survives a detour to add people and is cleared once a
 * group is made. The edit-screen tests cover saving, admin rights, removing and adding people, the
 * media tabs, leaving, and what a member who is not an admin may change.
 */
package com.lanvaren.app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.record.HostMedia;
import com.lanvaren.app.model.chat.AudioAttachment;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.MetaData;
import com.lanvaren.app.model.chat.UpdateConversationRequest;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.chat.AddFriendsFragment;
import com.lanvaren.app.ui.fragment.chat.ChatEditGroupFragment;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.chat.ChatThreadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 6 and 7: a new group, and a group's edit screen; the draft and the admin rules they rest on.
 * On a phone of common size, where the edit screen has room for its list of people.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Microphone.class, HostMedia.Retriever.class}, qualifiers = "w360dp-h760dp")
public class GroupTest extends ChatTestCase {

    @Test
    public void aNewGroupIsMadeOfPickedFriendsWithNamePhotoAndVoiceBio() throws Exception {
        // the server already holds many things: the people's ids are above 127
        String filler = user("filler10");
        long pad = converse(filler, "Pad", userId(user("pad10"))).getId();
        for (int i = 0; i < 128; i++) {
            say(filler, pad, "pad");
        }
        // These people are only registered and are not followed. The picker still lists them, and
        // the test waits for the last one to appear.
        user("bob10");
        user("carl10");
        user("dave10");
        MainActivity activity = startLoggedIn("ann10");
        grant();
        // Robolectric grants the permissions, and the microphone shadow is installed before any
        // recording starts.
        Microphone.install();
        tap(activity.findViewById(R.id.tvTabChat));
        tap(activity.findViewById(R.id.tvToolbarNewGroup));
        RecyclerView people = find(activity, R.id.recyclerView);
        waitFor(() -> row(people, "dave10") != null);
        tap(row(people, "bob10"));
        tap(row(people, "carl10"));
        tap(row(people, "dave10"));
        ((SearchView) find(activity, R.id.searchView)).setQuery("dave10", false);
        // The search narrows the picker to one row. Tapping that row, which is already picked,
        // unpicks it, which leaves the 2 selections asserted below.
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        tap(row(people, "dave10"));
        RecyclerView picked = find(activity, R.id.rvSelected);
        assertEquals(2, picked.getAdapter().getItemCount());
        tap(activity.findViewById(R.id.tvToolbarNext));

        // The details screen counts only the picked people, 2 here, while the group on the server
        // also includes its creator, making the 3 checked later.
        assertEquals("2", ((TextView) find(activity, R.id.tvParticipants)).getText().toString());
        ((EditText) find(activity, R.id.etGroupName)).setText("Trip");
        // Arbitrary bytes serve as the photo. The server must return them unchanged at the small
        // image URL for the comparison at the end to pass.
        byte[] photo = {7, 7, 7};
        tap(find(activity, R.id.ivGroup));
        // The image picker the app started for a result is answered with a file holding the photo
        // bytes.
        answer(activity, file("group.png", photo));
        tap(find(activity, R.id.ivRecordComment));
        // Real time must pass between starting and stopping, so the recording lasts over one
        // second before it is stopped.
        Thread.sleep(1100);
        tap(find(activity, R.id.ivStopRecordComment));
        assertEquals("Voice bio added", ((TextView) find(activity, R.id.tvVoiceBio)).getText().toString());
        tap(activity.findViewById(R.id.tvToolbarNext));

        waitFor(() -> top(activity) instanceof ChatThreadFragment);
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString());
        // The new group is found on the server by its name, because the test has no id for it.
        Conversation held = held(null, conversation -> "Trip".equals(conversation.getMetaData().getName()));
        assertEquals("Trip", held.getMetaData().getName());
        assertEquals(3, held.getParticipants().size());
        assertArrayEquals(photo, fetch(held.getMetaData().getImages().getSmallUrl()));
        // The uploaded voice bio must equal the recorded test clip byte for byte.
        try (InputStream recorded = getClass().getResourceAsStream("/chat/voice.m4a")) {
            assertArrayEquals(recorded.readAllBytes(), fetch(held.getMetaData().getAudio().getUrl()));
        }
    }

    @Test
    public void aFriendUnpickedAndPickedAgainInASearchJoinsTheGroup() throws Exception {
        user("bob14");
        user("carl14");
        MainActivity activity = startLoggedIn("ann14");
        tap(activity.findViewById(R.id.tvTabChat));
        tap(activity.findViewById(R.id.tvToolbarNewGroup));
        RecyclerView people = find(activity, R.id.recyclerView);
        waitFor(() -> row(people, "carl14") != null);
        tap(row(people, "bob14"));
        tap(row(people, "carl14"));
        ((SearchView) find(activity, R.id.searchView)).setQuery("bob14", false);
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        // In the search result, the first tap unpicks the person and the second picks them again,
        // so the selection count returns to 2 and that person still ends up in the group.
        tap(row(people, "bob14"));
        tap(row(people, "bob14"));
        assertEquals(2, ((RecyclerView) find(activity, R.id.rvSelected)).getAdapter().getItemCount());
        tap(activity.findViewById(R.id.tvToolbarNext));
        ((EditText) find(activity, R.id.etGroupName)).setText("Again");
        tap(activity.findViewById(R.id.tvToolbarNext));
        waitFor(() -> top(activity) instanceof ChatThreadFragment);
        assertEquals(3, held(null, conversation -> "Again".equals(conversation.getMetaData().getName())).getParticipants().size());
    }

    @Test
    public void aGroupDraftLastsUntilTheGroupIsMade() throws Exception {
        user("bob11");
        user("carl11");
        MainActivity activity = startLoggedIn("ann11");
        tap(activity.findViewById(R.id.tvTabChat));
        pickFriends(activity, "bob11", "carl11");
        ((EditText) find(activity, R.id.etGroupName)).setText("Alpha");
        // Going to add people from the draft screen and coming back with next must keep the name
        // already typed.
        tap(find(activity, R.id.rlAddPeople));
        assertTrue(top(activity) instanceof AddFriendsFragment);
        tap(activity.findViewById(R.id.tvToolbarNext));
        assertEquals("Alpha", ((EditText) find(activity, R.id.etGroupName)).getText().toString());
        tap(activity.findViewById(R.id.tvToolbarNext));
        waitFor(() -> top(activity) instanceof ChatThreadFragment);

        tap(activity.findViewById(R.id.tvTabChat));
        pickFriends(activity, "bob11", "carl11");
        // Once a group has been made, a new group flow starts from an empty draft, so the earlier
        // name is gone.
        assertEquals("", ((EditText) find(activity, R.id.etGroupName)).getText().toString());
    }

    @Test
    public void aGroupIsEditedItsPeopleManagedItsMediaShownAndLeft() throws Exception {
        String bob = user("bob12");
        String carl = user("carl12");
        user("dave12");
        MainActivity activity = startLoggedIn("ann12");
        grant();
        Microphone.install();
        long ann = userId(null);
        follow(bob, ann);
        follow(carl, ann);
        // The logged-in user creates the group, so that user is its admin. With both invited
        // people, the edit screen lists 3.
        long band = converse(null, "Band", userId(bob), userId(carl)).getId();
        // Together these two messages supply one image, one link and one audio clip for the media
        // tabs checked later.
        say(bob, band, "our site https://band.example/tour", image("https://app-media-store.example/poster.png"));
        say(bob, band, "", attachment("audio", a -> {
            AudioAttachment audio = new AudioAttachment();
            audio.setUrl("https://app-media-store.example/voice.m4a");
            audio.setDuration(2000);
            a.setAudio(audio);
        }));
        openThread(activity, "Band");
        tap(activity.findViewById(R.id.tvToolbarMore));
        RecyclerView people = find(activity, R.id.rvPeopleInGroup);
        waitFor(() -> people.getAdapter().getItemCount() == 3);

        ((EditText) find(activity, R.id.etGroupName)).setText("Band 2");
        byte[] photo = {4, 2};
        tap(find(activity, R.id.ivGroup));
        answer(activity, file("band.png", photo));
        tap(find(activity, R.id.ivRecordComment));
        Thread.sleep(1100);
        tap(find(activity, R.id.ivStopRecordComment));
        // One save sends the name, photo and voice bio together. The wait is for the audio, and
        // then the name and photo are checked on the server.
        tap(activity.findViewById(R.id.tvToolbarSave));
        waitForServer(() -> held(null, band).getMetaData().getAudio() != null);
        assertEquals("Band 2", held(null, band).getMetaData().getName());
        assertArrayEquals(photo, fetch(held(null, band).getMetaData().getImages().getSmallUrl()));
        // This switch lets every member edit. Its state is checked on the server now and again
        // after later screen changes.
        tap(find(activity, R.id.switchEditing));
        waitForServer(() -> held(null, band).getAllowAllEdit());

        // Tapping a person opens a menu for an admin. Making that person admin shows the admin
        // badge, and dismissing them hides it again.
        tap(row(people, "bob12"));
        choose("Make group admin");
        waitFor(() -> row(people, "bob12").findViewById(R.id.tvAdmin).isShown());
        tap(row(people, "bob12"));
        choose("Dismiss as admin");
        waitFor(() -> !row(people, "bob12").findViewById(R.id.tvAdmin).isShown());
        tap(row(people, "carl12"));
        choose("Remove user");
        // Removing the second invited person leaves 2 people.
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        tap(find(activity, R.id.rlAddPeople));
        RecyclerView others = find(activity, R.id.recyclerView);
        waitFor(() -> row(others, "dave12") != null);
        tap(row(others, "dave12"));
        tap(activity.findViewById(R.id.tvToolbarNext));
        // Next from the picker must return to the edit screen with the added person listed.
        waitFor(() -> top(activity) instanceof ChatEditGroupFragment && row(people, "dave12") != null);
        // The editing switch keeps its earlier setting after coming back from the picker.
        assertTrue(((CompoundButton) find(activity, R.id.switchEditing)).isChecked());

        tap(find(activity, R.id.rlGroupMedia));
        TabLayout tabs = find(activity, R.id.slidingTabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(2).getText().toString());
        ViewPager pages = find(activity, R.id.vPager);
        // A TabLayout holds its tab views inside its first child, so child i there is tab i.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        // The image tab and the two tabs after it must each list exactly one item from the two
        // messages sent earlier. The tab at index 3 holds the clip whose play button is tapped
        // next.
        waitFor(() -> shownList(pages).getAdapter().getItemCount() == 1);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(4));
        waitFor(() -> shownList(pages).getAdapter().getItemCount() == 1);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(3));
        waitFor(() -> shownList(pages).getAdapter().getItemCount() == 1);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each player created from here on is recorded, so the clip's player can be checked after
        // the screen closes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(shownList(pages).getChildAt(0).findViewById(R.id.ivPlay));
        activity.onBackPressed();
        settle();
        // the clip stops with the media screen it plays in
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Going through the media screens must not change the editing permission on the server.
        assertTrue(held(null, band).getAllowAllEdit());

        tap(find(activity, R.id.btnLeaveConversation));
        // Leaving needs the confirmation dialog answered. Afterwards the group is no longer among
        // the user's conversations on the server.
        answer(true);
        waitFor(() -> top(activity) instanceof ChatListFragment);
        assertNull(held(null, band));
    }

    @Test
    public void onlyAdminsManagePeopleAndOthersEditOnlyWhenMembersMay() throws Exception {
        String ann = user("ann13");
        // Here the other person creates the group, so the logged-in user starts as a plain member.
        MainActivity activity = startLoggedIn("bob13");
        long bob = userId(null);
        follow(null, userId(ann));
        long club = converse(ann, "Club", bob).getId();
        openThread(activity, "Club");

        tap(activity.findViewById(R.id.tvToolbarMore));
        RecyclerView people = find(activity, R.id.rvPeopleInGroup);
        waitFor(() -> row(people, "ann13") != null);
        // A member who is not an admin can't rename the group, and the rows for adding people and
        // the editing switch are hidden.
        assertFalse(find(activity, R.id.etGroupName).isEnabled());
        assertFalse(find(activity, R.id.rlAddPeople).isShown() || find(activity, R.id.rlEditing).isShown());
        // Tapping a person must open no dialog. This is checked by making sure the latest dialog
        // is still the same object as before the tap.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(row(people, "ann13"));
        assertSame(before, ShadowDialog.getLatestDialog());

        MetaData membersMay = new MetaData();
        membersMay.setAllowAllEdit(true);
        UpdateConversationRequest update = new UpdateConversationRequest();
        update.setMetaData(membersMay);
        // The creator lets all members edit, and the screen is reopened so the app loads the new
        // rule.
        as(ann, () -> api().updateConversation(club, update).execute());
        reopen(activity, "Club");
        EditText name = find(activity, R.id.etGroupName);
        assertTrue(name.isEnabled());
        name.setText("Club 2");
        tap(activity.findViewById(R.id.tvToolbarSave));
        // The rename is confirmed through the creator's own view of the group.
        waitForServer(() -> "Club 2".equals(held(ann, club).getMetaData().getName()));

        // Once the logged-in user is made admin, tapping their own row still opens no menu, while
        // tapping another person's row offers removal.
        as(ann, () -> api().makeParticipantAdmin(club, bob).execute());
        reopen(activity, "Club 2");
        RecyclerView admins = find(activity, R.id.rvPeopleInGroup);
        waitFor(() -> row(admins, "ann13") != null);
        before = ShadowDialog.getLatestDialog();
        tap(row(admins, "bob13"));
        assertSame(before, ShadowDialog.getLatestDialog());
        tap(row(admins, "ann13"));
        choose("Remove user");
        waitFor(() -> admins.getAdapter().getItemCount() == 1);
    }

    /** Back from the edit screen and the thread to the chat list, then the group's edit screen again. */
    private static void reopen(MainActivity activity, String name) {
        // The first back leaves the edit screen and the second leaves the thread. settle lets both
        // changes finish before the chat list is searched.
        activity.onBackPressed();
        activity.onBackPressed();
        settle();
        pickConversation(activity, name);
        tap(activity.findViewById(R.id.tvToolbarMore));
    }

    /** The list of the pager's current page. */
    private static RecyclerView shownList(ViewPager pages) {
        // A ViewPager keeps neighbouring pages as children too. The current page is the one whose
        // left edge is currentItem times the pager's width, so at item 3 with a width of 1080 px
        // the left edge is at 3240 px.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() == pages.getCurrentItem() * pages.getWidth()) {
                return page.findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no current page");
    }

    /** From the chat list: new group, the people named, next. */
    private static void pickFriends(MainActivity activity, String... names) {
        tap(activity.findViewById(R.id.tvToolbarNewGroup));
        RecyclerView people = find(activity, R.id.recyclerView);
        // The wait is for the last name, so the list is known to be loaded before any person is
        // tapped.
        waitFor(() -> row(people, names[names.length - 1]) != null);
        for (String name : names) {
            tap(row(people, name));
        }
        tap(activity.findViewById(R.id.tvToolbarNext));
    }
}
