/*
 * Checks where the app lands when it is started from a push notification or from a link intent
 * carrying a branch_object extra. tapPush runs the messaging service on a built payload and
 * returns the intent its notification would open. startApp or main.newIntent then delivers that
 * intent to a new or already running main screen, and each step waits for the top fragment's type.
 * The second test chains three links and a push into one running activity. It then checks that a
 * later list refresh does not act on those launch extras again.
 */
package com.lanvaren.app.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.details.AdDetailsFragment;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;
import com.lanvaren.app.ui.fragment.notifications.NotificationsFragment;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.util.showoff.pushnotifications.SHOFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest extends JobTestCase {

    /** The intent that the notification for this push opens. */
    private static Intent tapPush(String type) {
        // The payload is a JSON string under the "aps" extra. Its extra.type picks the route, and
        // the alert text "news" is what finds this notification below.
        String aps = "{\"alert\":\"news\",\"extra\":{\"type\":\"" + type + "\",\"conversation_id\":5}}";
        // Starting the service with the MESSAGING_EVENT action lets it handle the payload as an
        // incoming message and post the notification read below.
        Robolectric.buildService(SHOFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("aps", aps))
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) SHOApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's own notification may be shown too: take the push's by its text.
        PendingIntent content = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "news".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get().contentIntent;
        // The intent saved inside the notification's PendingIntent is the one a tap would start.
        // It is returned instead of being fired, so the caller decides how it reaches the app.
        return shadowOf(content).getSavedIntent();
    }

    @Test
    public void tappingAChatPushOpensTheChatList() throws Exception {
        logIn("reader");
        // A message_sent push is expected to put the chat list on top.
        MainActivity activity = startApp(tapPush("message_sent"));
        waitFor(() -> top(activity) instanceof ChatListFragment);
    }

    @Test
    public void linksOpenUserBeforeCastBeforeAdOtherPushesOpenNotificationsAndEachIsHandledOnce() throws Exception {
        String author = register("author", "author@mail.example", "secret123");
        long authorId = userId(author);
        long castId = publish(author, "Hello", "First cast", null, null);
        // Page 1 of the author's feed is read, and its first item's ad supplies the ad id used in
        // the links. This relies on that first item carrying an ad.
        FeedItem adItem = as(author, () -> api().getFeed(Collections.singletonMap("page", "1")).execute().body().data.getFeedItems().get(0));
        logIn("linkreader");
        // The player service is bound before any link arrives. hostStartsServices later runs the
        // start that the cast link requests.
        hostPlayer();

        // The link holds a user id and a cast id. The profile must open and must belong to
        // authorId, so the user id takes precedence over the cast.
        MainActivity activity = startApp(link(authorId, castId, null));
        waitFor(() -> top(activity) instanceof ProfileFragment);
        assertEquals(authorId, ((ProfileFragment) top(activity)).getCurrentUser().getId().longValue());

        // This link has no user but has both a cast and an ad, so the cast's details are expected
        // rather than the ad.
        main.newIntent(link(null, castId, adItem.getAd().getId()));
        waitFor(() -> top(activity) instanceof DetailsFragment);
        // Runs the pending MediaPlayerService start before the next intent replaces the screen.
        hostStartsServices();
        main.newIntent(link(null, null, adItem.getAd().getId()));
        waitFor(() -> top(activity) instanceof AdDetailsFragment);
        // A follow push, unlike message_sent, routes to the notifications screen.
        main.newIntent(tapPush("follow"));
        waitFor(() -> top(activity) instanceof NotificationsFragment);

        // Discover refreshes on update_list and reads the launch extras again: they are gone.
        int screens = activity.getSupportFragmentManager().getBackStackEntryCount();
        // A second published cast gives the popular list two rows. The wait below can therefore
        // tell when the update_list refresh has finished.
        publish(author, "Later", "Second cast", null, null);
        RecyclerView popular = activity.getSupportFragmentManager().findFragmentByTag("DiscoverFragment").getView().findViewById(R.id.recyclerView);
        activity.sendBroadcast(new Intent("update_list"));
        waitFor(() -> count(popular) == 2);
        // The back-stack depth is unchanged, so the refresh opened no screen from the extras of
        // earlier launches.
        assertEquals(screens, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
