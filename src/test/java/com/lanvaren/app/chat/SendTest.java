/*
 * Robolectric tests that drive MainActivity's conversation screen as user ann. She sends text, a
 * photo, a video, a voice message, a place and items shared from the feed, and the tests then read
 * what arrived through bob's view of the server. Most tests begin with inThread, which creates
 * bob, logs ann in, has her follow him, opens a one-to-one conversation seeded with his "hi", and
 * stores bob and the conversation id in the fields that newest, first and addBack read. The
 * failed-send tests remove ann from a named group so her sends fail, then call addBack before
 * resending. The Microphone and HostMedia.Retriever shadows apply to every test here.
 */
package com.lanvaren.app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvaren.app.R;
import com.lanvaren.app.record.HostMedia;
import com.lanvaren.app.model.chat.Attachment;
import com.lanvaren.app.model.chat.Message;
import com.lanvaren.app.model.chat.Participant;
import com.lanvaren.app.model.chat.AddParticipantsRequest;
import com.lanvaren.app.model.podcast.publish.Audio;
import com.lanvaren.app.model.podcast.publish.MetaData;
import com.lanvaren.app.model.podcast.publish.PodcastRequest;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.activity.main.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/** Job 4: what the user sends in a thread; and a send that fails. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Microphone.class, HostMedia.Retriever.class})
public class SendTest extends ChatTestCase {
    // Handle of the other user, passed to as and messages to act or read as him; set by inThread
    // or directly by the rebuild test.
    private String bob;
    // Conversation id read by newest and addBack; the failed-send tests overwrite the one-to-one
    // id from inThread with their group's id so both target the group.
    private long chat;

    @Test
    public void textImageAndVideoAreSentFromThePickerThroughTheUpload() throws Exception {
        MainActivity activity = inThread("ann5", "bob5");
        type(activity, "hello bob");
        tap(find(activity, R.id.tvSend));
        // Polls bob's message list on the server, newest first, until the typed text is the latest
        // message.
        waitForServer(() -> "hello bob".equals(newest().getText()));

        byte[] photo = {1, 2, 3, 4, 5};
        tap(find(activity, R.id.ivAddMedia));
        pick(activity, "Open gallery", file("photo.png", photo));
        waitForServer(() -> !newest().getAttachments().isEmpty());
        assertEquals("image", first().getType());
        // Fetching the stored large image and comparing it with the five picked bytes shows the
        // upload carried the file's content.
        assertArrayEquals(photo, fetch(first().getAttachment().getImages().getLargeUrl()));

        byte[] clip = {9, 8, 7, 6};
        tap(find(activity, R.id.ivAddMedia));
        pick(activity, "Choose video", file("clip.mp4", clip));
        waitForServer(() -> "video".equals(first().getType()));
        assertArrayEquals(clip, fetch(first().getAttachment().getVideoAttachment().getOriginalUrl()));
        RecyclerView messages = find(activity, R.id.recyclerView);
        // Four rows: bob's "hi" plus text, photo and video; the list runs newest first, so the
        // video is at 0, the photo at 1 and the text at 2.
        waitFor(() -> messages.getAdapter().getItemCount() == 4);
        assertTrue(at(messages, 0).findViewById(R.id.ivPlayCircle).isShown());
        assertTrue(at(messages, 1).findViewById(R.id.ivImage).isShown());
        assertTrue(shows(at(messages, 2), "hello bob"));
    }

    @Test
    public void aVoiceMessageIsRecordedPreviewedAndUploadedUnlessUnderASecond() throws Exception {
        MainActivity activity = inThread("ann6", "bob6");
        // Preview players created from now on take their length from the recorded file, falling
        // back to 2000 ms.
        Microphone.install();
        // Tapping stop at once makes this recording last under 1000 ms, so Microphone writes
        // short.m4a; the test then expects the record panel to be hidden.
        tap(find(activity, R.id.ivRecordComment));
        tap(find(activity, R.id.ivStopRecordComment));
        assertFalse(find(activity, R.id.rlRecordComment).isShown());

        tap(find(activity, R.id.ivRecordComment));
        assertTrue(find(activity, R.id.visualizerView).isShown());
        // Waiting 1100 ms puts the stop past Microphone's 1000 ms threshold, so the file written
        // is the 2 s voice.m4a.
        Thread.sleep(1100);
        tap(find(activity, R.id.ivStopRecordComment));
        assertTrue(find(activity, R.id.rlCommentPlay).isShown());
        tap(find(activity, R.id.ivPlayRecordedComment));
        // Once the preview starts, the button's drawable switches to record_pause.
        assertEquals(R.drawable.record_pause, shadowOf(((ImageView) find(activity, R.id.ivPlayRecordedComment)).getDrawable()).getCreatedFromResId());
        tap(find(activity, R.id.tvSend));
        waitForServer(() -> !newest().getAttachments().isEmpty());
        Attachment voice = first().getAttachment();
        assertEquals("audio", first().getType());
        // 2000 is voice.m4a's 2 s length in ms, so the duration sent matches the recorded file.
        assertEquals(2000, voice.getAudioAttachment().getDuration());
        try (InputStream recorded = getClass().getResourceAsStream("/chat/voice.m4a")) {
            // The uploaded audio must be byte for byte the resource Microphone copied.
            assertArrayEquals(recorded.readAllBytes(), fetch(voice.getAudioAttachment().getUrl()));
        }
    }

    @Test
    public void aLocationAndCastsSharedFromTheFeedAreSent() throws Exception {
        MainActivity activity = inThread("ann7", "bob7");
        tap(activity.findViewById(R.id.tvToolbarLocation));
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.recordContainer);
        ((SearchView) picker.getView().findViewById(R.id.searchView)).setQuery("Paris", false);
        RecyclerView places = picker.getView().findViewById(R.id.recyclerView);
        waitFor(() -> row(places, "Paris, France") != null);
        tap(row(places, "Paris, France"));
        waitForServer(() -> !newest().getAttachments().isEmpty());
        // The sent place carries Paris's latitude, compared within 1e-4.
        assertEquals(48.8566, first().getAttachment().getLocation().getLatitude(), 1e-4);

        // Bob publishes a podcast titled Morning show, and the test keeps its id to match against
        // the sent attachment.
        long cast = as(bob, () -> api().publishPodcast(new PublishPodcastRequest(new PodcastRequest(
                new Audio("https://app-media-store.example/show.m4a", 3000, 132300), title("Morning show")))).execute().body().data.getPodcast().getId());
        tap(activity.findViewById(R.id.tvTabHome));
        RecyclerView feed = find(activity, R.id.recyclerView);
        // Ann's feed holds two items: the cast at position 1 and, as the later ad send shows, an
        // ad at position 0.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 2);
        assertTrue(shows(at(feed, 1), "Morning show"));
        tap(at(feed, 1).findViewById(R.id.ivChat));
        // The share button asks which conversation to send to; choosing bob7 sends the cast into
        // this thread.
        pickConversation(activity, "bob7");
        waitForServer(() -> "podcast".equals(first().getType()));
        assertEquals(cast, (long) first().getAttachment().getPodcastAttachment().getId());

        tap(activity.findViewById(R.id.tvTabHome));
        RecyclerView ads = find(activity, R.id.recyclerView);
        waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() == 2);
        tap(at(ads, 0).findViewById(R.id.ivChat));
        pickConversation(activity, "bob7");
        waitForServer(() -> "ad".equals(first().getType()));
    }

    /** The picker the system rebuilt (as after a rotation) has no one to hand the place to. */
    @Test
    public void aPlacePickedAfterTheScreenWasRebuiltClosesThePicker() throws Exception {
        // Sets up by hand instead of through inThread, so the ActivityController is kept for
        // recreate.
        bob = user("bob10");
        logIn("ann10");
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        grant();
        follow(null, userId(bob));
        converse(bob, null, userId(null));
        openThread(screen.get(), "bob10");
        tap(screen.get().findViewById(R.id.tvToolbarLocation));
        // Destroys and rebuilds the activity while the place picker is open; the picker found next
        // is the one the system restored.
        screen.recreate();
        Fragment picker = screen.get().getSupportFragmentManager().findFragmentById(R.id.recordContainer);
        ((SearchView) picker.getView().findViewById(R.id.searchView)).setQuery("Paris", false);
        RecyclerView places = picker.getView().findViewById(R.id.recyclerView);
        waitFor(() -> row(places, "Paris, France") != null);
        tap(row(places, "Paris, France"));
        settle();
        // Picking a place in the restored picker must remove it from recordContainer rather than
        // leave it open.
        assertNull(screen.get().getSupportFragmentManager().findFragmentById(R.id.recordContainer));
    }

    @Test
    public void aFailedSendIsMarkedThenResentOrDropped() throws Exception {
        MainActivity activity = inThread("ann8", "bob8");
        long ann = userId(null);
        // A named group replaces the one-to-one conversation; chat now points at it for addBack
        // and messages.
        chat = converse(bob, "Band", ann).getId();
        say(bob, chat, "welcome");
        RecyclerView messages = openThread(activity, "Band");
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        // Bob removes ann, so her next sends fail.
        as(bob, () -> api().removeParticipant(chat, ann).execute());
        type(activity, "one");
        tap(find(activity, R.id.tvSend));
        // The failed message still gets its own row; the dialog it raises is dismissed next.
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        ShadowDialog.getLatestDialog().dismiss();
        type(activity, "two");
        tap(find(activity, R.id.tvSend));
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        ShadowDialog.getLatestDialog().dismiss();
        // Newest first: "two" at 0, "one" at 1, "welcome" at 2.
        assertTrue(shows(at(messages, 0), "two") && shows(at(messages, 1), "one"));
        // A failed message shows the message_sent drawable.
        assertEquals(R.drawable.message_sent, ThreadTest.mark(at(messages, 0)));

        addBack(ann);
        tap(at(messages, 0).findViewById(R.id.llBottomBar));
        // false chooses resend in the dialog the tap opened; the server then holds "two" as its
        // newest message.
        answer(false);
        waitForServer(() -> "two".equals(newest().getText()));
        // After the resend the row's mark moves off message_sent, while "one", still failed, keeps
        // it.
        waitFor(() -> ThreadTest.mark(at(messages, 0)) != R.drawable.message_sent);
        assertTrue(shows(at(messages, 1), "one"));
        assertEquals(R.drawable.message_sent, ThreadTest.mark(at(messages, 1)));

        tap(at(messages, 1).findViewById(R.id.llBottomBar));
        // true drops the failed message instead of resending it.
        answer(true);
        // Two rows remain, "welcome" and the resent "two", and the server holds just those two.
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals(2, messages(bob, chat).size());
    }

    @Test
    public void aFailedVideoIsResentWithItsClip() throws Exception {
        MainActivity activity = inThread("ann11", "bob11");
        long ann = userId(null);
        chat = converse(bob, "Crew", ann).getId();
        RecyclerView messages = openThread(activity, "Crew");
        as(bob, () -> api().removeParticipant(chat, ann).execute());
        byte[] clip = {9, 8, 7, 6};
        tap(find(activity, R.id.ivAddMedia));
        pick(activity, "Choose video", file("clip.mp4", clip));
        // Crew has no seed message, so the single row is the failed video.
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        ShadowDialog.getLatestDialog().dismiss();

        addBack(ann);
        tap(at(messages, 0).findViewById(R.id.llBottomBar));
        answer(false);
        // The resend counts as done once bob sees any message in Crew.
        waitForServer(() -> !messages(bob, chat).isEmpty());
        assertEquals("video", first().getType());
        // The resent video carries the same four bytes as the first attempt.
        assertArrayEquals(clip, fetch(first().getAttachment().getVideoAttachment().getOriginalUrl()));
    }

    /** BOB adds ANN back to the group; what she sends from now on is taken, a second later. */
    private void addBack(long ann) throws Exception {
        ArrayList<Participant> again = new ArrayList<>();
        Participant participant = new Participant();
        participant.setId(ann);
        participant.setType("User");
        again.add(participant);
        as(bob, () -> api().addParticipants(new AddParticipantsRequest(again), chat).execute());
        // after takes whole seconds, the unit of message createdAt, so the millisecond clock is
        // divided by 1000.
        after(System.currentTimeMillis() / 1000);
    }

    /** ANN logged in, in her thread with BOB, whom she follows. */
    private MainActivity inThread(String ann, String bobName) throws Exception {
        bob = user(bobName);
        MainActivity activity = startLoggedIn(ann);
        grant();
        follow(null, userId(bob));
        // A one-to-one conversation: no name, with ann's id as the other member.
        chat = converse(bob, null, userId(null)).getId();
        // The seed message gives the thread one row to wait for, so it is known to be loaded
        // before the test acts.
        say(bob, chat, "hi");
        RecyclerView messages = openThread(activity, bobName);
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        return activity;
    }

    private Attachment first() {
        return newest().getAttachments().get(0);
    }

    private Message newest() {
        // Index 0 is the newest, because bob's message list runs newest first.
        return messages(bob, chat).get(0);
    }

    private static void type(MainActivity activity, String text) {
        ((EditText) find(activity, R.id.etComment)).setText(text);
    }

    /** Chooses ACTION in the media sheet; the system picker answers with FILE. */
    private static void pick(MainActivity activity, String action, File file) {
        // The media sheet is the latest dialog, and its option is found by its visible text.
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action));
        answer(activity, file);
    }

    private static MetaData title(String title) {
        MetaData metaData = new MetaData();
        metaData.setTitle(title);
        return metaData;
    }
}
