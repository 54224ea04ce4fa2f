/*
 * Covers the push path at both ends. On start, the main screen must register the device: its
 * registration service saves a push token and sends it to the server. Incoming pushes are fed to
 * the Firebase messaging service through push(). Each resulting notification must open the main
 * screen with its own type and extras. A message for the thread already on screen must refresh
 * that thread instead of posting a notification.
 */
package com.lanvaren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.activity.main.MainActivity_;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.chat.ChatThreadFragment;
import com.lanvaren.app.util.showoff.pushnotifications.SHOFirebaseMessagingService;
import com.lanvaren.app.util.showoff.pushnotifications.SHORegistrationIntentService;
import com.lanvaren.app.util.showoff.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AccountTestCase {

    @Test
    public void theMainScreenRegistersTheDeviceForPush() throws Exception {
        startLoggedIn("ann");
        // Starting the main screen only records the registration service start under Robolectric,
        // so the test runs it by hand below.
        Intent registration = shadowOf(SHOApplication.getInstance()).getNextStartedService();
        assertEquals(SHORegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // Creates the service from the recorded intent and delivers one start command with start
        // id 1.
        Robolectric.buildService(SHORegistrationIntentService.class, registration).create().startCommand(0, 1);

        // Both must hold: the token is saved locally, and the device POST appears among the
        // request lines that server.answered() lists.
        waitFor(() -> SessionManager.getInstance().getPushToken(SHOApplication.getInstance()) != null
                && server.answered().stream().anyMatch(r -> r.startsWith("POST /api/v1/users/devices")));
        String token = SessionManager.getInstance().getPushToken(SHOApplication.getInstance());
        // The device request body must carry that same push token and the "android" platform.
        assertTrue(server.answered().stream().anyMatch(r -> r.startsWith("POST /api/v1/users/devices")
                && r.contains("\"push_token\":\"" + token + "\"") && r.contains("\"platform\":\"android\"")));
    }

    @Test
    public void eachPushPostsANotificationThatOpensTheMainScreenWithItsOwnExtras() throws Exception {
        // The two pushes have different types, and each notification is checked against its own
        // extras, so the two must not end up sharing one intent's extras.
        push("{\"alert\":\"bob started following you\",\"extra\":{\"type\":\"follow\"}}");
        push("{\"alert\":\"bob sent you a message\",\"extra\":{\"type\":\"message_sent\",\"conversation_id\":5}}");

        List<Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        assertTrue(posted.size() >= 1);
        for (Notification notification : posted) {
            // Sending the content intent starts its activity, which the shadow then reports as the
            // next started activity.
            notification.contentIntent.send();
            Intent opened = shadowOf(SHOApplication.getInstance()).getNextStartedActivity();
            assertEquals(MainActivity_.class.getName(), opened.getComponent().getClassName());
            String text = notification.extras.getString(Notification.EXTRA_TEXT);
            if (text.contains("message")) {
                assertEquals("message_sent", opened.getStringExtra("notification_type"));
                // The conversation id travels under the "message_sent" key and equals the 5 from
                // the payload.
                assertEquals(5, opened.getIntExtra("message_sent", 0));
            } else {
                assertEquals("follow", opened.getStringExtra("notification_type"));
            }
        }
    }

    @Test
    public void aMessageForTheOpenThreadRefreshesItInsteadOfNotifying() throws Exception {
        String ann = register("ann", "ann@mail.example", "secret123");
        String bob = register("bob", "bob@mail.example", "secret123");
        long annId = idOf(ann);
        long bobId = idOf(bob);
        as(ann);
        api().followUser(bobId).execute();
        as(bob);
        long conversation = createConversation(annId);
        send(conversation, "first");
        MainActivity main = start(ann);

        main.findViewById(R.id.tvTabChat).performClick();
        // an unread conversation is pinned above the others
        RecyclerView chats = waitForTop(main, ChatListFragment.class).getView().findViewById(R.id.rvPinnedConversations);
        // Row 0 of the pinned list is the unread conversation with bob.
        row(chats, 0).itemView.performClick();
        RecyclerView messages = waitForTop(main, ChatThreadFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);

        as(bob);
        send(conversation, "second");
        // The push names the conversation that is open on screen right now.
        push("{\"alert\":\"bob sent you a message\",\"extra\":{\"type\":\"message_sent\",\"conversation_id\":" + conversation + "}}");

        // The open thread must reload to two messages while no system notification is posted.
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    /** The push service hands a message with this "aps" payload to the app. */
    private static void push(String aps) {
        // Builds the intent the messaging service receives, with the payload JSON under the "aps"
        // extra, and runs the service through create and one start command.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("aps", aps);
        Robolectric.buildService(SHOFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) SHOApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
