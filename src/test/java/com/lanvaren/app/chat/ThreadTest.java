/*
 * Robolectric tests of one conversation's thread in MainActivity. They cover paging and read
 * marks, the toolbar title, reloading on a push, newest-first order with date headers, and what a
 * tap on each kind of attachment opens or plays. Each test creates bob, logs ann in, has her
 * follow him, posts messages through the API helpers, then opens the thread and checks rows by
 * position (0 is the newest) or by their text. The static helpers mark and push are shared with
 * SendTest.
 */
package com.lanvaren.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.chat.AdAttachment;
import com.lanvaren.app.model.chat.AudioAttachment;
import com.lanvaren.app.model.chat.CreateLocation;
import com.lanvaren.app.model.chat.CreateVideo;
import com.lanvaren.app.model.chat.PodcastAttachment;
import com.lanvaren.app.model.podcast.publish.Audio;
import com.lanvaren.app.model.podcast.publish.PodcastRequest;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.ui.fragment.chat.ChatAttachmentFragment;
import com.lanvaren.app.ui.fragment.details.AdDetailsFragment;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.util.lanvaren.backgroundaudio.MediaPlayerService;
import com.lanvaren.app.util.showoff.pushnotifications.SHOFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 3: a conversation's thread; and the order of its messages under their date headers. */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest extends ChatTestCase {

    @Test
    public void threadPagesMessagesWithMarksTitleAndRefreshesOnPush() throws Exception {
        String bob = user("bob3");
        MainActivity activity = startLoggedIn("ann3");
        follow(null, userId(bob));
        long chat = converse(bob, null, userId(null)).getId();
        say(null, chat, "first of mine");
        for (int i = 1; i <= 10; i++) {
            say(bob, chat, "m" + i);
        }
        say(null, chat, "last of mine");
        RecyclerView messages = openThread(activity, "bob3");
        // Twelve messages exist, but the first page holds ten, from "last of mine" back to m2.
        waitFor(() -> messages.getAdapter().getItemCount() == 10);

        assertEquals("bob3", ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertTrue(shows(at(messages, 0), "last of mine"));
        assertEquals(R.drawable.message_delivered, mark(row(messages, "last of mine")));
        messages.scrollToPosition(9);
        // Scrolling to the last loaded row fetches the rest, giving 12 rows; row 11 is ann's
        // "first of mine" and row 10 is bob's m1, which shows no read mark.
        waitFor(() -> messages.getAdapter().getItemCount() == 12);
        assertEquals(R.drawable.message_read, mark(at(messages, 11)));
        assertFalse(at(messages, 10).findViewById(R.id.ivRead).isShown());

        // Bob lists the messages before m11 is posted; once the push reloads the thread, "last of
        // mine" is expected to show as read.
        messages(bob, chat);
        say(bob, chat, "m11");
        push(chat);
        // The push makes the thread reload its first page, so the count drops from 12 back to 10
        // with m11 on top.
        waitFor(() -> messages.getAdapter().getItemCount() == 10);
        assertTrue(shows(at(messages, 0), "m11"));
        assertEquals(R.drawable.message_read, mark(row(messages, "last of mine")));
    }

    @Test
    public void messagesRunOldestToNewestWithADateHeaderWhereTheDayChanges() throws Exception {
        String bob = user("bob4");
        MainActivity activity = startLoggedIn("ann4");
        follow(null, userId(bob));
        long chat = converse(bob, null, userId(null)).getId();
        say(bob, chat, "late");
        // createdAt is in seconds, as the later multiply by 1000 for Date shows.
        long late = messages(bob, chat).get(0).getCreatedAt();
        // Waiting past late's second gives "early" and "morning" later timestamps.
        after(late);
        say(bob, chat, "early");
        say(bob, chat, "morning");
        long early = messages(bob, chat).get(1).getCreatedAt();
        // the user's zone is one where that day began between "late" and "early"
        long offset = -(early % 86400);
        // Example: if early % 86400 is 50000, offset is -50000 s, below -43200, so 36400 s is
        // used. Either value puts local midnight exactly at early, and folding keeps the offset
        // within twelve hours of zero. SimpleTimeZone takes ms, hence the factor of 1000.
        TimeZone zone = new SimpleTimeZone((int) (1000 * (offset < -43200 ? offset + 86400 : offset)), "Midnight");
        TimeZone before = TimeZone.getDefault();
        // The default zone is swapped so the thread is laid out in it, and restored in finally so
        // other tests keep the host's zone.
        TimeZone.setDefault(zone);
        try {
            RecyclerView messages = openThread(activity, "bob4");
            waitFor(() -> messages.getAdapter().getItemCount() == 3);
            SimpleDateFormat format = new SimpleDateFormat("MMMM dd");
            format.setTimeZone(zone);
            assertTrue(shows(at(messages, 0), "morning"));
            assertFalse(at(messages, 0).findViewById(R.id.tvDate).isShown());
            assertTrue(shows(at(messages, 1), "early"));
            // The header sits on "early", the oldest row of the new day, and shows that day as
            // MMMM dd in the same zone.
            assertTrue(shows(at(messages, 1).findViewById(R.id.tvDate), format.format(new Date(early * 1000))));
            assertTrue(shows(at(messages, 2), "late"));
            assertFalse(at(messages, 2).findViewById(R.id.tvDate).isShown());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void attachmentsOpenShowPlayOrHandOff() throws Exception {
        String bob = user("bob9");
        MainActivity activity = startLoggedIn("ann9");
        follow(null, userId(bob));
        long chat = converse(bob, null, userId(null)).getId();
        long cast = as(bob, () -> api().publishPodcast(new PublishPodcastRequest(new PodcastRequest(
                new Audio("https://app-media-store.example/show.m4a", 3000, 132300), null))).execute().body().data.getPodcast().getId());
        // The first item of bob's feed is an ad; its id becomes the ad message's attachment.
        long ad = as(bob, () -> api().getFeed(new HashMap<>()).execute().body().data.getFeedItems().get(0).getAd().getId());
        say(bob, chat, "", attachment("ad", a -> {
            AdAttachment attached = new AdAttachment();
            attached.setId(ad);
            a.setAd(attached);
        }));
        say(bob, chat, "", attachment("podcast", a -> {
            PodcastAttachment podcast = new PodcastAttachment();
            podcast.setId(cast);
            a.setPodcast(podcast);
        }));
        say(bob, chat, "listen", attachment("audio", a -> {
            AudioAttachment audio = new AudioAttachment();
            audio.setUrl("https://app-media-store.example/voice.m4a");
            audio.setDuration(2000);
            a.setAudio(audio);
        }));
        say(bob, chat, "", attachment("location", a -> {
            CreateLocation location = new CreateLocation();
            location.setLatitude(48.8566);
            location.setLongitude(2.3522);
            a.setLocation(location);
        }));
        say(bob, chat, "", attachment("video", a -> {
            CreateVideo video = new CreateVideo();
            video.setVideoUrl("https://app-media-store.example/clip.mp4");
            a.setVideo(video);
        }));
        say(bob, chat, "look", image("https://app-media-store.example/photo.png"));
        RecyclerView messages = openThread(activity, "bob9");
        // Posted oldest to newest as ad, podcast, audio, location, video and image, the rows run 0
        // image, 1 video, 2 location, 3 audio, 4 podcast, 5 ad.
        waitFor(() -> messages.getAdapter().getItemCount() == 6);

        tap(at(messages, 0).findViewById(R.id.ivImage));
        assertTrue(top(activity) instanceof ChatAttachmentFragment);
        // The image opens in ChatAttachmentFragment with its large view shown.
        assertTrue(find(activity, R.id.ivLargeImage).isShown());
        activity.onBackPressed();
        // Back plus settle returns to the thread before the next row is tapped.
        settle();

        tap(at(messages, 1).findViewById(R.id.ivImage));
        // The video is handed to another app as an ACTION_VIEW intent carrying the clip's URL.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getData().toString().endsWith("/clip.mp4"));
        tap(at(messages, 2).findViewById(R.id.ivImage));
        Intent map = shadowOf(activity).getNextStartedActivity();
        // The location is handed off as a geo: URI that starts with its latitude and longitude.
        assertTrue(map.getData().toString().startsWith("geo:48.8566,2.3522"));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player reports 2000 ms, and each new player's shadow is recorded so the audio
        // clip's player can be checked at the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(at(messages, 3).findViewById(R.id.ivPlay));
        // Playing turns the audio row's button into com_pause.
        assertEquals(R.drawable.com_pause, shadowOf(((ImageView) at(messages, 3).findViewById(R.id.ivPlay)).getDrawable()).getCreatedFromResId());

        tap(at(messages, 4).findViewById(R.id.ivPodcast));
        // Tapping the podcast's cover opens its DetailsFragment.
        waitFor(() -> top(activity) instanceof DetailsFragment);
        activity.onBackPressed();
        settle();
        // the host binds the player's service when the app asks
        shadowOf(SHOApplication.getInstance()).setComponentNameAndServiceForBindService(new ComponentName(SHOApplication.getInstance(),
                MediaPlayerService.class), Robolectric.buildService(MediaPlayerService.class).create().get().onBind(null));
        tap(at(messages, 4).findViewById(R.id.podcastAttachment).findViewById(R.id.ivPlay));
        // Playing from the podcast row makes the published cast the session's current item and
        // shows the player panel.
        assertEquals(cast, (long) UserSession.getInstance().getCurrentPodcastItem().getCurrentItem().getPodcast().getId());
        assertTrue(activity.findViewById(R.id.playerPanel).isShown());
        tap(at(messages, 5).findViewById(R.id.ivPodcast));
        waitFor(() -> top(activity) instanceof AdDetailsFragment);

        // the clip stops with the thread it plays in
        activity.onBackPressed();
        // Two backs leave AdDetailsFragment and then the thread.
        activity.onBackPressed();
        settle();
        // The first player created, the audio clip's, must reach END once the thread is gone.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** The read mark of a message row: the drawable it shows. */
    static int mark(View row) {
        ImageView mark = row.findViewById(R.id.ivRead);
        assertTrue(mark.isShown());
        // Returns the drawable resource the mark was created from, such as message_read or
        // message_sent.
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    /** A push as the push service delivers it for a new message in CONVERSATION. */
    static void push(long conversation) {
        // The payload sits in the aps extra as JSON, with type message_sent and the conversation
        // id.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("aps",
                "{\"alert\":\"New message\",\"extra\":{\"type\":\"message_sent\",\"conversation_id\":" + conversation + "}}");
        // Creating the service and starting it with startId 1 delivers the intent the way the push
        // service would.
        Robolectric.buildService(SHOFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }
}
