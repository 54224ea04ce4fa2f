/*
 * Checks the notifications tab from the receiving user's side. Other accounts act through api()
 * first (following, liking, commenting, messaging, sharing), and the tab must then list what they
 * did, newest first, loaded in pages. Tapping a row must lead to the matching screen or action.
 * tap() returns to the list and waits for all five rows before each tap. hostServesThePlayer()
 * prepares the media player service, so a shared moment can start playback.
 */
package com.lanvaren.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.bookmark.add.AddBookmarkRequest;
import com.lanvaren.app.model.bookmark.share.Share;
import com.lanvaren.app.model.bookmark.share.ShareBookmarkRequest;
import com.lanvaren.app.model.comment.request.CommentBody;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.model.podcast.publish.Audio;
import com.lanvaren.app.model.podcast.publish.MetaData;
import com.lanvaren.app.model.podcast.publish.PodcastRequest;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.details.AdDetailsFragment;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.notifications.NotificationsFragment;
import com.lanvaren.app.util.lanvaren.backgroundaudio.MediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AccountTestCase {

    @Test
    public void whatOthersDidIsListedPagedAndAFollowIsAnsweredFromItsRow() throws Exception {
        String ann = register("ann", "ann@mail.example", "secret123");
        long annId = idOf(ann);
        // Eleven followers give eleven follow notifications, so the ten-row first page needs a
        // second page after scrolling.
        for (int i = 1; i <= 11; i++) {
            as(register("fan" + i, "fan" + i + "@mail.example", "secret123"));
            api().followUser(annId).execute();
        }
        MainActivity main = start(ann);
        main.findViewById(R.id.tvTabNotifications).performClick();

        RecyclerView list = notifications(main);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Row 0 is the newest entry, which belongs to fan11, the last to follow.
        RecyclerView.ViewHolder newest = row(list, 0);
        assertEquals("fan11 started following you", ((TextView) newest.itemView.findViewById(R.id.tvMessage)).getText());
        // Tapping a follow notification's row area follows back, so the check is that ann now
        // follows fan11.
        newest.itemView.findViewById(R.id.rlAllArea).performClick();
        waitFor(() -> follows(annId, "fan11"));
    }

    @Test
    public void aTapOpensTheCastTheAdTheChatsOrTheSharedMoment() throws Exception {
        String cleo = register("cleo", "cleo@mail.example", "secret123");
        long cleoId = idOf(cleo);
        // Published as cleo, because publish() posts as whichever user api() currently acts as.
        long cleosCast = publish("Harbour walk");
        String dan = register("dan", "dan@mail.example", "secret123");
        long danId = idOf(dan);
        as(cleo);
        api().followUser(danId).execute();

        as(dan);
        api().likePodcast(cleosCast).execute();
        // Takes the first feed item that carries an ad; get() throws if the feed has none, which
        // fails the test.
        FeedItem ad = api().getFeed(new HashMap<>()).execute().body().data.getFeedItems().stream().filter(item -> item.getAd() != null).findFirst().get();
        // The "@cleo" in the comment body is what turns this into a mention notification for cleo.
        api().postAdComment(new CommentRequest(new CommentBody("@cleo look at this", null, null)), ad.getAd().getId()).execute();
        send(createConversation(cleoId), "Hi Cleo");
        long dansCast = publish("Night market");
        Bookmark moment = api().addBookmark(new AddBookmarkRequest(1000), dansCast).execute().body().data.getBookmark();
        // Sharing the bookmark made on dan's own cast gives cleo the shared-moment notification at
        // row 0.
        api().shareBookmark(new ShareBookmarkRequest(new Share("listen here")), dansCast, moment.getId()).execute();
        // This must run before row 0 is tapped, because opening the shared moment starts playback
        // through the bound player service.
        hostServesThePlayer();

        MainActivity main = start(cleo);
        main.findViewById(R.id.tvTabNotifications).performClick();
        // newest first: the shared moment, the message, the new chat, the mention on the ad, the like
        tap(main, 4);
        TextView title = waitForTop(main, DetailsFragment.class).getView().findViewById(R.id.tvTitle);
        // The details screen fills its title after it appears, so the test waits for the text
        // instead of reading it at once.
        waitFor(() -> title.getText().toString().equals("Harbour walk"));
        tap(main, 3);
        waitForTop(main, AdDetailsFragment.class);
        // Row 2, the new chat, is skipped; row 1, the message, opens the chat list.
        tap(main, 1);
        waitForTop(main, ChatListFragment.class);
        tap(main, 0);
        // Opening the shared moment sets both the current podcast item and the current bookmark in
        // UserSession, and each must match what dan created.
        waitFor(() -> UserSession.getInstance().getCurrentPodcastItem() != null);
        assertEquals(dansCast, UserSession.getInstance().getCurrentPodcastItem().getCurrentItem().getPodcast().getId().longValue());
        assertEquals(moment.getId(), UserSession.getInstance().getCurrentBookmark().getId());
    }

    /** As the host: the player service is created when bound, and plays any source. */
    private static void hostServesThePlayer() {
        // Every source reports a 60000 ms duration with no preparation delay, so playback can
        // start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        // Registers this service's binder for MediaPlayerService, so the app's bindService call
        // connects to the instance created above.
        shadowOf(SHOApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(SHOApplication.getInstance(), MediaPlayerService.class), service.onBind(null));
    }

    /** Back on the notifications, the user taps row POSITION. */
    private static void tap(MainActivity main, int position) {
        // After a tap the opened screen sits on top, and one back press is expected to return to
        // the notifications list.
        if (!(top(main) instanceof NotificationsFragment)) {
            main.onBackPressed();
        }
        RecyclerView list = notifications(main);
        // Waiting for all five rows keeps the tap from landing on a list that is still loading.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        row(list, position).itemView.findViewById(R.id.rlAllArea).performClick();
    }

    private static RecyclerView notifications(MainActivity main) {
        return waitForTop(main, NotificationsFragment.class).getView().findViewById(R.id.recyclerView);
    }

    /** The current api() user publishes a cast. */
    private static long publish(String title) throws Exception {
        MetaData meta = new MetaData();
        meta.setTitle(title);
        // Adding the title's hash to the URL gives each published title its own media address.
        Audio audio = new Audio("https://app-media-store.example/casts/" + title.hashCode() + ".m4a", 60000, 2646000);
        return api().publishPodcast(new PublishPodcastRequest(new PodcastRequest(audio, meta))).execute().body().data.getPodcast().getId();
    }
}
