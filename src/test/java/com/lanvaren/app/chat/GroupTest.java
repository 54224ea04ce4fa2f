package com.lanvaren.app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.chat.AddFriendsFragment;
import com.lanvaren.app.ui.fragment.chat.ChatThreadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;

/** Jobs 6 and 7: a new group, and a group's edit screen; the draft and the admin rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Microphone.class, Microphone.Retriever.class})
public class GroupTest extends ChatTestCase {

    @Test
    public void aNewGroupIsMadeOfPickedFriendsWithNamePhotoAndVoiceBio() throws Exception {
        // the server already holds many things: the people's ids are above 127
        String filler = register("filler10", "filler10@mail.example", "secret123");
        long pad = converse(filler, "Pad", userId(register("pad10", "pad10@mail.example", "secret123"))).getId();
        for (int i = 0; i < 128; i++) {
            say(filler, pad, "pad");
        }
        register("bob10", "bob10@mail.example", "secret123");
        register("carl10", "carl10@mail.example", "secret123");
        register("dave10", "dave10@mail.example", "secret123");
        MainActivity activity = startLoggedIn("ann10");
        grant();
        Microphone.install();
        tap(activity.findViewById(R.id.tvTabChat));
        tap(activity.findViewById(R.id.tvToolbarNewGroup));
        RecyclerView people = find(activity, R.id.recyclerView);
        waitFor(() -> row(people, "dave10") != null);
        tap(row(people, "bob10"));
        tap(row(people, "carl10"));
        tap(row(people, "dave10"));
        ((SearchView) find(activity, R.id.searchView)).setQuery("dave", false);
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        tap(row(people, "dave10"));
        RecyclerView picked = find(activity, R.id.rvSelected);
        assertEquals(2, picked.getAdapter().getItemCount());
        tap(activity.findViewById(R.id.tvToolbarNext));

        assertEquals("2", ((TextView) find(activity, R.id.tvParticipants)).getText().toString());
        ((EditText) find(activity, R.id.etGroupName)).setText("Trip");
        byte[] photo = {7, 7, 7};
        tap(find(activity, R.id.ivGroup));
        answer(activity, file("group.png", photo));
        tap(find(activity, R.id.ivRecordComment));
        Thread.sleep(1100);
        tap(find(activity, R.id.ivStopRecordComment));
        assertEquals("Voice bio added", ((TextView) find(activity, R.id.tvVoiceBio)).getText().toString());
        tap(activity.findViewById(R.id.tvToolbarNext));

        waitFor(() -> top(activity) instanceof ChatThreadFragment);
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString());
        Conversation held = held(null, conversation -> "Trip".equals(conversation.getMetaData().getName()));
        assertEquals("Trip", held.getMetaData().getName());
        assertEquals(3, held.getParticipants().size());
        assertArrayEquals(photo, fetch(held.getMetaData().getImages().getSmallUrl()));
        try (InputStream recorded = getClass().getResourceAsStream("/chat/voice.m4a")) {
            assertArrayEquals(recorded.readAllBytes(), fetch(held.getMetaData().getAudio().getUrl()));
        }
    }

    @Test
    public void aGroupDraftLastsUntilTheGroupIsMade() throws Exception {
        register("bob11", "bob11@mail.example", "secret123");
        register("carl11", "carl11@mail.example", "secret123");
        MainActivity activity = startLoggedIn("ann11");
        tap(activity.findViewById(R.id.tvTabChat));
        pickFriends(activity, "bob11", "carl11");
        ((EditText) find(activity, R.id.etGroupName)).setText("Alpha");
        tap(find(activity, R.id.rlAddPeople));
        assertTrue(top(activity) instanceof AddFriendsFragment);
        tap(activity.findViewById(R.id.tvToolbarNext));
        assertEquals("Alpha", ((EditText) find(activity, R.id.etGroupName)).getText().toString());
        tap(activity.findViewById(R.id.tvToolbarNext));
        waitFor(() -> top(activity) instanceof ChatThreadFragment);

        tap(activity.findViewById(R.id.tvTabChat));
        pickFriends(activity, "bob11", "carl11");
        assertEquals("", ((EditText) find(activity, R.id.etGroupName)).getText().toString());
    }

    /** From the chat list: new group, the people named, next. */
    private static void pickFriends(MainActivity activity, String... names) {
        tap(activity.findViewById(R.id.tvToolbarNewGroup));
        RecyclerView people = find(activity, R.id.recyclerView);
        waitFor(() -> row(people, names[names.length - 1]) != null);
        for (String name : names) {
            tap(row(people, name));
        }
        tap(activity.findViewById(R.id.tvToolbarNext));
    }
}
