package com.lanvaren.app.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.ISession;
import android.media.session.ISessionController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.ServerTestCase;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.comment.request.CommentBody;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.podcast.publish.Audio;
import com.lanvaren.app.model.podcast.publish.MetaData;
import com.lanvaren.app.model.podcast.publish.PodcastRequest;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.activity.main.MainActivity_;
import com.lanvaren.app.util.lanvaren.backgroundaudio.MediaPlayerService;
import com.lanvaren.app.util.showoff.ClickThrottle;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSessionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * What the feed, player and details tests share: the host's part in playback (it starts
 * MediaPlayerService when the app asks, routes media session controls to the session, and plays
 * every audio URL as a minute of sound), casts published as their users would, and small UI steps.
 */
@Config(shadows = FeedTestCase.HostMediaSessionManager.class)
public abstract class FeedTestCase extends ServerTestCase {
    protected static final int CAST_MS = 60000;

    protected ServiceController<MediaPlayerService> playerService;
    private int startId;
    private static int answeredBefore;

    @Before
    public void hostPlaysAudio() throws Exception {
        answeredBefore = server.answered().size();
        // A new process: no click has been taken yet (the device clock starts again per test)
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CAST_MS, 0));
        playerService = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(SHOApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(SHOApplication.getInstance(), MediaPlayerService.class), playerService.get().onBind(null));
    }

    /**
     * The system's media session service: a controller's transport calls reach the callback of
     * the session that made the token, as they do on a device.
     */
    @Implements(MediaSessionManager.class)
    public static class HostMediaSessionManager extends ShadowMediaSessionManager {
        @Implementation
        protected ISession createSession(MediaSession.CallbackStub callback, String tag, Bundle info) {
            String pkg = SHOApplication.getInstance().getPackageName();
            Binder binder = new Binder();
            ISessionController controller = proxy(ISessionController.class, binder, (name, args) -> {
                switch (name) {
                    case "play": callback.onPlay(pkg, 0, 0); break;
                    case "pause": callback.onPause(pkg, 0, 0); break;
                    case "stop": callback.onStop(pkg, 0, 0); break;
                    case "next": callback.onNext(pkg, 0, 0); break;
                    case "previous": callback.onPrevious(pkg, 0, 0); break;
                    case "seekTo": callback.onSeekTo(pkg, 0, 0, (Long) args[1]); break;
                    default: return null;
                }
                return null;
            });
            return proxy(ISession.class, binder, (name, args) -> name.equals("getController") ? controller : null);
        }

        private interface Call {
            Object answer(String name, Object[] args);
        }

        private static <T> T proxy(Class<T> type, Binder binder, Call call) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
                switch (method.getName()) {
                    case "asBinder": return binder;
                    case "hashCode": return System.identityHashCode(self);
                    case "equals": return self == args[0];
                    case "toString": return type.getSimpleName();
                    default:
                }
                Object answer = call.answer(method.getName(), args);
                Class<?> r = method.getReturnType();
                if (answer != null || !r.isPrimitive() || r == void.class) return answer;
                return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f
                        : r == double.class ? (Object) 0d : (Object) 0;
            }));
        }
    }

    // ------------------------------------------------------------------ host

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the device's clock (players advance, delayed work runs). */
    protected static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs each start of MediaPlayerService that the app has asked for, as the host does. */
    protected void hostStartsServices() {
        idle();
        Intent intent;
        while ((intent = shadowOf(SHOApplication.getInstance()).getNextStartedService()) != null) {
            if (MediaPlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                playerService.withIntent(intent).startCommand(0, ++startId);
            }
        }
        idle();
    }

    protected MediaPlayerService player() {
        return playerService.get();
    }

    // ------------------------------------------------------------------ server

    /** Publishes a cast of CAST_MS as the user whose token is given (null: the stored user). */
    protected static Podcast publish(String token, String title, String caption) throws Exception {
        return as(token, () -> {
            MetaData meta = new MetaData();
            meta.setTitle(title);
            meta.setCaption(caption);
            Audio audio = new Audio("https://app-media-store.example/podcast_audio_direct_upload/" + title.replaceAll("\\W", "") + ".m4a",
                    CAST_MS, (long) (CAST_MS * 44.1));
            return api().publishPodcast(new PublishPodcastRequest(new PodcastRequest(audio, meta))).execute().body().data.getPodcast();
        });
    }

    /**
     * Moves the server's ids past 127, as on a server in use: boxed ids (Long) above 127 are
     * distinct objects, so only comparisons by value find the same cast or ad.
     */
    protected static void serverInUse() throws Exception {
        String filler = register("filler", "filler@mail.example", "secret123");
        Podcast cast = publish(filler, "filler", "");
        as(filler, () -> {
            long id = 0;
            while (id <= 127) {
                id = api().postComment(new CommentRequest(new CommentBody("filler", null, null)), cast.getId()).execute()
                        .body().data.getComment().getId();
            }
            return id;
        });
    }

    /** The analytics events sent with the action, e.g. "Podcast Like". */
    protected static long tracked(String action) {
        return ShadowLog.getLogsForTag("GAv4").stream().filter(log -> log.msg.contains("&ea=" + action + ",")).count();
    }

    /** Calls the server as another user (null: the stored user). */
    protected static <T> T as(String token, Callable<T> call) throws Exception {
        UserSession.getInstance().setAuthToken(token);
        try {
            return call.call();
        } finally {
            UserSession.getInstance().setAuthToken(null);
        }
    }

    /** This test's answered requests that start with the prefix, e.g. "POST /api/v1/ads/". */
    protected static List<String> answered(String prefix) {
        List<String> all = server.answered();
        return all.subList(answeredBefore, all.size()).stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ screens

    /** Opens the Home tab and waits for the first page of the feed. */
    protected static RecyclerView openHome(MainActivity activity) {
        click(activity, R.id.tvTabHome);
        RecyclerView list = activity.findViewById(R.id.mainContainer).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Scrolls the row into view and answers its view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        pass(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View click(Activity activity, int id) {
        return click(activity.findViewById(id));
    }

    protected static View click(View view) {
        view.performClick();
        idle();
        return view;
    }

    /** Starts the app as the host does, with the launch extras given (e.g. link data). */
    protected static MainActivity startAppWith(Intent launch) throws Exception {
        Activity activity = Robolectric.buildActivity(AuthenticationActivity.class, launch).setup().get();
        Intent next = shadowOf(SHOApplication.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity_.class, next).setup().get();
    }

    /** The screen on top: the record flow's if it is open, else the main stack's. */
    protected static Fragment top(MainActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.recordContainer);
        return top != null ? top : activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of every shown view with the id under the root, e.g. the names in a list. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return found;
        if (root.getId() == id && root instanceof TextView) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** Waits until the screen on top is of the type and has its first list rows laid out. */
    protected static <T extends Fragment> T waitForTop(MainActivity activity, Class<T> type) {
        waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        pass(Duration.ofMillis(50));
        return type.cast(top(activity));
    }

    /** The user types the text at the cursor, one key at a time. */
    protected static void type(EditText field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        }
        idle();
    }

    /** The user picks a suggestion from the list the server's answer shows over the text. */
    protected static void pickSuggestion(int textId, String text) {
        waitFor(() -> {
            PopupWindow popup = popup();
            return popup != null && popup.isShowing() && texts(popup.getContentView(), textId).contains(text);
        });
        View list = popup().getContentView();
        pass(Duration.ofMillis(50));
        click(viewWithText(list, textId, text));
    }

    protected static PopupWindow popup() {
        return shadowOf(SHOApplication.getInstance()).getLatestPopupWindow();
    }

    private static View viewWithText(View root, int id, String text) {
        if (root.getId() == id && ((TextView) root).getText().toString().equals(text)) {
            View row = root;
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            return row;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user picks the item with the label in the menu or list dialog on top. */
    protected static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** The user answers yes (or OK) in the dialog on top. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The drawable resource an image view shows. */
    protected static int drawable(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The user taps the link (an @mention, #tag or URL) in the text view. */
    protected static void tapLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(link);
        text.getSpans(start, start + link.length(), ClickableSpan.class)[0].onClick(view);
        idle();
    }
}
