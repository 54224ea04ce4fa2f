package com.lanvaren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.CreateConversationRequest;
import com.lanvaren.app.model.chat.CreateMessage;
import com.lanvaren.app.model.chat.CreateMessageRequest;
import com.lanvaren.app.model.chat.Participant;
import com.lanvaren.app.model.comment.request.CommentBody;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.model.podcast.publish.Audio;
import com.lanvaren.app.model.podcast.publish.MetaData;
import com.lanvaren.app.model.podcast.publish.PodcastRequest;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.details.AdDetailsFragment;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.notifications.NotificationsFragment;
import com.lanvaren.app.util.lanvaren.backgroundaudio.MediaPlayerService;
import com.lanvaren.app.util.showoff.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AccountTestCase {

    @Test
    public void whatOthersDidIsListedPagedAndAFollowIsAnsweredFromItsRow() throws Exception {
        String ann = register("ann", "ann@mail.example", "secret123");
        long annId = idOf(ann);
        for (int i = 1; i <= 11; i++) {
            as(register("fan" + i, "fan" + i + "@mail.example", "secret123"));
            api().followUser(annId).execute();
        }
        MainActivity main = start(ann);
        main.findViewById(R.id.tvTabNotifications).performClick();

        RecyclerView list = notifications(main);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("fan11 started following you", row(list, 0));
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlAllArea).performClick();
        waitFor(() -> follows(annId, "fan11"));
    }

    @Test
    public void aTapOpensTheCastTheAdTheChatsOrTheSharedMoment() throws Exception {
        String ann = register("cleo", "cleo@mail.example", "secret123");
        long annId = idOf(ann);
        long annsCast = publish(ann, "Harbour walk");
        String bob = register("dan", "dan@mail.example", "secret123");
        long bobId = idOf(bob);
        as(ann);
        api().followUser(bobId).execute();

        as(bob);
        api().likePodcast(annsCast).execute();
        api().postAdComment(new CommentRequest(new CommentBody("@cleo look at this", null, null)), anAd().getId()).execute();
        sendMessage(annId, "Hi Cleo");
        long bobsCast = publish(bob, "Night market");
        Bookmark moment = api().addBookmark(new AddBookmarkRequest(1000), bobsCast).execute().body().data.getBookmark();
        api().shareBookmark(new ShareBookmarkRequest(new Share("listen here")), bobsCast, moment.getId()).execute();
        hostServesThePlayer();

        MainActivity main = start(ann);
        main.findViewById(R.id.tvTabNotifications).performClick();
        // newest first: the shared moment, the message, the new chat, the mention on the ad, the like
        tap(main, 4);
        TextView title = waitForTop(main, DetailsFragment.class).getView().findViewById(R.id.tvTitle);
        waitFor(() -> title.getText().toString().equals("Harbour walk"));
        tap(main, 3);
        waitForTop(main, AdDetailsFragment.class);
        tap(main, 1);
        waitForTop(main, ChatListFragment.class);
        tap(main, 0);
        waitFor(() -> UserSession.getInstance().getCurrentPodcastItem() != null);
        assertEquals(bobsCast, UserSession.getInstance().getCurrentPodcastItem().getCurrentItem().getPodcast().getId().longValue());
        assertEquals(moment.getId(), UserSession.getInstance().getCurrentBookmark().getId());
    }

    /** As the host: the player service is created when bound, and plays any source. */
    private static void hostServesThePlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(SHOApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(SHOApplication.getInstance(), MediaPlayerService.class), service.onBind(null));
    }

    /** Back on the notifications, the user taps row POSITION. */
    private static void tap(MainActivity main, int position) {
        if (!(top(main) instanceof NotificationsFragment)) {
            main.onBackPressed();
        }
        RecyclerView list = notifications(main);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlAllArea).performClick();
    }

    private static RecyclerView notifications(MainActivity main) {
        return waitForTop(main, NotificationsFragment.class).getView().findViewById(R.id.recyclerView);
    }

    private static String row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvMessage)).getText().toString();
    }

    private MainActivity start(String token) throws Exception {
        resetSession();
        SessionManager.getInstance().saveToken(SHOApplication.getInstance(), token);
        return (MainActivity) startApp();
    }

    private static void as(String token) {
        UserSession.getInstance().setAuthToken(token);
    }

    private static long idOf(String token) throws Exception {
        as(token);
        return api().getUserInfo().execute().body().data.getUser().getId();
    }

    private static long publish(String token, String title) throws Exception {
        as(token);
        MetaData meta = new MetaData();
        meta.setTitle(title);
        return api().publishPodcast(new PublishPodcastRequest(new PodcastRequest(
                new Audio("https://app-media-store.example/casts/" + title.hashCode() + ".m4a", 60000, 2646000), meta)))
                .execute().body().data.getPodcast().getId();
    }

    private static Ad anAd() throws Exception {
        for (FeedItem item : api().getFeed(new HashMap<>()).execute().body().data.getFeedItems()) {
            if (item.getAd() != null) {
                return item.getAd();
            }
        }
        throw new AssertionError("no ad in the feed");
    }

    private static void sendMessage(long to, String text) throws Exception {
        Participant participant = new Participant();
        participant.setId(to);
        participant.setType("User");
        Conversation conversation = new Conversation();
        conversation.setParticipants(Collections.singletonList(participant));
        CreateConversationRequest create = new CreateConversationRequest();
        create.setConversation(conversation);
        long id = api().createConversation(create).execute().body().data.getConversations().getId();
        CreateMessage message = new CreateMessage();
        message.setText(text);
        CreateMessageRequest request = new CreateMessageRequest();
        request.setMessage(message);
        api().createMessage(id, request).execute();
    }

    private static boolean follows(long userId, String username) {
        try {
            for (User user : api().getFollowedUsers(userId, new HashMap<>()).execute().body().data.getFollowedUsers()) {
                if (user.getUsername().equals(username)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
