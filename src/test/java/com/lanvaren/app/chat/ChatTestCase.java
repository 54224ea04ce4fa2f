package com.lanvaren.app.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.ServerTestCase;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.ConversationsData;
import com.lanvaren.app.model.chat.CreateAttachment;
import com.lanvaren.app.model.chat.CreateImage;
import com.lanvaren.app.model.chat.Message;
import com.lanvaren.app.model.chat.CreateConversationRequest;
import com.lanvaren.app.model.chat.CreateMessage;
import com.lanvaren.app.model.chat.CreateMessageRequest;
import com.lanvaren.app.model.chat.MetaData;
import com.lanvaren.app.model.chat.Participant;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.chat.ChatThreadFragment;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * What the chat tests share: the other side's calls (the app's own API with another user's token)
 * and finding what the user sees.
 */
abstract class ChatTestCase extends ServerTestCase {

    /** Runs CALLS as the user of TOKEN, then the app's stored token holds again. */
    static <T> T as(String token, Callable<T> calls) {
        UserSession.getInstance().setAuthToken(token);
        try {
            return calls.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            UserSession.getInstance().setAuthToken(null);
        }
    }

    /** Registers NAME on the server; answers the token. */
    static String user(String name) throws Exception {
        return register(name, name + "@mail.example", "secret123");
    }

    static long userId(String token) {
        return as(token, () -> api().getUserInfo().execute().body().data.getUser().getId());
    }

    static void follow(String token, long userId) {
        as(token, () -> api().followUser(userId).execute());
    }

    /** A conversation the user of TOKEN starts with USERS (a group when NAME is given). */
    static Conversation converse(String token, String name, long... users) {
        List<Participant> participants = new ArrayList<>();
        for (long user : users) {
            Participant participant = new Participant();
            participant.setId(user);
            participant.setType("User");
            participants.add(participant);
        }
        MetaData metaData = new MetaData();
        metaData.setName(name);
        Conversation conversation = new Conversation();
        conversation.setMetaData(metaData);
        conversation.setParticipants(participants);
        CreateConversationRequest request = new CreateConversationRequest();
        request.setConversation(conversation);
        return as(token, () -> api().createConversation(request).execute().body().data.getConversations());
    }

    static void say(String token, long conversationId, String text, CreateAttachment... attachments) {
        CreateMessage message = new CreateMessage();
        message.setText(text);
        message.setAttachments(Arrays.asList(attachments));
        CreateMessageRequest request = new CreateMessageRequest();
        request.setMessage(message);
        as(token, () -> api().createMessage(conversationId, request).execute());
    }

    static CreateAttachment attachment(String type, Consumer<CreateAttachment> fill) {
        CreateAttachment attachment = new CreateAttachment();
        attachment.setType(type);
        fill.accept(attachment);
        return attachment;
    }

    static CreateAttachment image(String url) {
        CreateImage image = new CreateImage();
        image.setImageUrl(url);
        return attachment("image", a -> a.setImage(image));
    }

    /** The conversations the user of TOKEN holds (requests not included), found by ID, or null. */
    static Conversation held(String token, long id) {
        return held(token, conversation -> conversation.getId() == id);
    }

    static Conversation held(String token, Predicate<Conversation> which) {
        Map<String, String> query = new HashMap<>();
        query.put("per_page", "100");
        ConversationsData data = as(token, () -> api().getConversations(query).execute().body().data);
        List<Conversation> all = new ArrayList<>(data.getConversations());
        all.addAll(data.getPinned());
        return all.stream().filter(which).findFirst().orElse(null);
    }

    /** The messages of a conversation as the user of TOKEN reads them, newest first. */
    static List<Message> messages(String token, long id) {
        Map<String, String> query = new HashMap<>();
        query.put("per_page", "100");
        return as(token, () -> api().getMessages(id, query).execute().body().data.getMessages());
    }

    /** Long-presses VIEW and picks LABEL from the context menu it opens. */
    static void choose(View view, String label) {
        view.performLongClick();
        settle();
        choose(label);
    }

    /** Picks LABEL from the menu that is open. */
    static void choose(String label) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            labels.add(String.valueOf(items.getItem(i)));
            if (label.equals(labels.get(i))) {
                shadowOf(menu).clickOnItem(i);
                settle();
                return;
            }
        }
        throw new AssertionError(label + " is not in the menu " + labels);
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (network answers arrive
     * on other threads; some screens post their work with a delay).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pause(5);
        } while (!condition.getAsBoolean());
    }

    /** Waits until the server holds what CONDITION asks, then until the app has taken its answer. */
    static void waitForServer(BooleanSupplier condition) {
        waitFor(condition);
        pause(200);
        settle();
    }

    /** Waits until the clock (in whole seconds, as messages are stamped) has passed SECOND. */
    static void after(long second) {
        while (System.currentTimeMillis() / 1000 <= second) {
            pause(50);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers the app's open dialog with its positive (or NEGATIVE) button. */
    static void answer(boolean positive) {
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
    }

    /** The user allows the camera, storage and microphone when asked. */
    static void grant() {
        shadowOf(SHOApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The picker or camera the app started for a result answers with FILE. */
    static void answer(MainActivity activity, File file) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    static File file(String name, byte[] bytes) throws Exception {
        File file = new File(SHOApplication.getInstance().getExternalFilesDir(null), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs the main looper for a while, so that posted work, layout, frames and screen changes (300 ms) happen. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** The view with ID on the screen on top of the main stack. */
    static <T extends View> T find(MainActivity activity, int id) {
        return top(activity).getView().findViewById(id);
    }

    /** Taps a view the user sees, then lets the screen settle. */
    static void tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError("the user can't tap a view that isn't shown: " + view);
        }
        view.performClick();
        settle();
    }

    /** Opens the conversation named NAME from the chat tab; answers its message list. */
    static RecyclerView openThread(MainActivity activity, String name) {
        tap(activity.findViewById(R.id.tvTabChat));
        return pickConversation(activity, name);
    }

    /** Picks the conversation named NAME in the chat list on top; answers the thread's message list. */
    static RecyclerView pickConversation(MainActivity activity, String name) {
        waitFor(() -> conversationRow(activity, name) != null);
        tap(conversationRow(activity, name));
        waitFor(() -> top(activity) instanceof ChatThreadFragment);
        return find(activity, R.id.recyclerView);
    }

    /** The row of the conversation named NAME in the chat list on top, pinned or not, or null. */
    static View conversationRow(MainActivity activity, String name) {
        View pinned = row(find(activity, R.id.rvPinnedConversations), name);
        return pinned != null ? pinned : row(find(activity, R.id.recyclerView), name);
    }

    /** The row at POSITION of LIST, scrolled into view. */
    static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The row of LIST that shows TEXT, scrolled into view, or null. */
    static View row(RecyclerView list, String text) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = at(list, i);
            if (row != null && shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        return text(view, text) != null;
    }

    /** The visible text view under VIEW that shows TEXT, or null. */
    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
