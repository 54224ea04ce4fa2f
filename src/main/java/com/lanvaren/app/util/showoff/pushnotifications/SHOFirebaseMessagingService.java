/*
 * Turns incoming push messages into system notifications that open the main activity.
 * onMessageReceived reads a JSON object from the "aps" data entry. buildIntent turns its "extra"
 * part into an Intent carrying the notification type and, for sent messages, the conversation id.
 * showNotification then decides whether to notify: a message for the chat thread that is currently
 * open only triggers a broadcast and no notification, and every other message is posted under a
 * random id.
 */
package com.lanvaren.app.util.showoff.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvaren.app.R;
import com.lanvaren.app.ui.activity.main.MainActivity_;
import com.lanvaren.app.ui.fragment.chat.ChatThreadFragment_;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SHOFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        message.getFrom();
        Map<String, String> map = message.getData();
        // Messages with no "aps" entry are ignored.
        if (map.get("aps") == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(map.get("aps"));
            // A missing "alert", "extra" or "type", or for sent messages a missing
            // "conversation_id", throws JSONException here, which is caught below, so no
            // notification is shown.
            showNotification(jsonObject.getString("alert"), buildIntent(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String text, Intent intent) {
        // An absent extra reads as 0, so only "message_sent" notifications with a conversation id
        // above 0 reach the chat checks.
        int messageSent = intent.getIntExtra("message_sent", 0);
        if (messageSent > 0) {
            // Example: with thread 42 open, a message for 42 sends update_conversation and returns
            // without notifying, while a message for 7 sends update_conversation_icon and still
            // notifies.
            if (ChatThreadFragment_.isMessageThreadOpen && ChatThreadFragment_.conversationId == messageSent) {
                getApplicationContext().sendBroadcast(new Intent("update_conversation"));
                return;
            } else {
                getApplicationContext().sendBroadcast(new Intent("update_conversation_icon"));
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Random mGenerator = new Random();
        // nextInt(999) gives 0 to 998, so ids run from 1 to 999.
        int id = mGenerator.nextInt(999) + 1;

        // The notification's id is the request code, so each notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder notificationBuilder =
                new Notification.Builder(this)
                        .setSmallIcon(R.drawable.notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                R.mipmap.ic_launcher))
                        .setStyle(new Notification.BigTextStyle().bigText(text))
                        .setContentTitle("Podwave")
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From API 26 a notification without a channel is not shown, so the channel is created and
        // set before build.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("channel_01", "Notifications", android.app.NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId("channel_01");
        }
        notificationManager.notify(id, notificationBuilder.build());
    }

    public Intent buildIntent(JSONObject jsonObject) throws JSONException {
        JSONObject extras = jsonObject.getJSONObject("extra");
        String notificationType = extras.getString("type");
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("notification_type", notificationType);
        if (notificationType.equals("message_sent")) {
            intent.putExtra("message_sent", extras.getInt("conversation_id"));
        }
        return intent;
    }
}
