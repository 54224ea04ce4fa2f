package com.lanvaren.app.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.ServerTestCase;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.podcast.publish.Audio;
import com.lanvaren.app.model.podcast.publish.MetaData;
import com.lanvaren.app.model.podcast.publish.PodcastRequest;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.activity.main.MainActivity_;
import com.lanvaren.app.util.lanvaren.backgroundaudio.MediaPlayerService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSessionManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * What the feed, player and details tests share: the host's part in playback (it starts
 * MediaPlayerService when asked, routes media session controls to the session, and plays every
 * audio URL as a minute of sound), casts published as their users would, and user steps.
 */
@Config(shadows = FeedTestCase.HostMediaSessionManager.class)
public abstract class FeedTestCase extends ServerTestCase {
    private static int answeredBefore;
    private ServiceController<MediaPlayerService> playerService;
    private int startId;

    @Before
    public void hostPlaysAudio() throws Exception {
        answeredBefore = server.answered().size();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        playerService = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(SHOApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(SHOApplication.getInstance(), MediaPlayerService.class), playerService.get().onBind(null));
    }

    /** The system's media session service: a controller's transport calls reach the session. */
    @Implements(MediaSessionManager.class)
    public static class HostMediaSessionManager extends ShadowMediaSessionManager {
        @Implementation
        protected ISession createSession(MediaSession.CallbackStub session, String tag, Bundle info) {
            String pkg = SHOApplication.getInstance().getPackageName();
            Binder binder = new Binder();
            Object controller = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ISessionController.class}, (self, m, args) -> {
                switch (m.getName()) {
                    case "play": session.onPlay(pkg, 0, 0); return null;
                    case "pause": session.onPause(pkg, 0, 0); return null;
                    case "stop": session.onStop(pkg, 0, 0); return null;
                    case "next": session.onNext(pkg, 0, 0); return null;
                    case "previous": session.onPrevious(pkg, 0, 0); return null;
                    case "seekTo": session.onSeekTo(pkg, 0, 0, (Long) args[1]); return null;
                    default: return nothing(self, m.getName(), m.getReturnType(), binder);
                }
            });
            return (ISession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ISession.class},
                    (self, m, args) -> m.getName().equals("getController") ? controller : nothing(self, m.getName(), m.getReturnType(), binder));
        }

        private static Object nothing(Object self, String name, Class<?> type, Binder binder) {
            if (name.equals("asBinder")) return binder;
            if (name.equals("hashCode")) return System.identityHashCode(self);
            if (!type.isPrimitive() || type == void.class) return null;
            return type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : (Object) 0;
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the time pass on the device's clock (players advance, delayed work runs). */
    protected static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs each start of MediaPlayerService that the app has asked for, as the host does. */
    protected void hostStartsServices() {
        idle();
        for (Intent i; (i = shadowOf(SHOApplication.getInstance()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
                playerService.withIntent(i).startCommand(0, ++startId);
            }
        }
        idle();
    }

    protected MediaPlayerService player() {
        return playerService.get();
    }

    /** The player is at the second that begins at the position (ms). */
    protected void assertPlayingAt(int ms) {
        int at = player().getMediaPlayer().getCurrentPosition();
        org.junit.Assert.assertTrue(at + " ms", at >= ms && at < ms + 1000);
    }

    /** Publishes a one-minute cast (44.1 kHz) as the user whose token is given (null: the stored user). */
    protected static Podcast publish(String token, String title, String caption) throws Exception {
        MetaData meta = new MetaData();
        meta.setTitle(title);
        meta.setCaption(caption);
        Audio audio = new Audio("https://app-media-store.example/podcast_audio_direct_upload/" + title.replaceAll("\\W", "") + ".m4a", 60000, 2646000);
        return as(token, () -> api().publishPodcast(new PublishPodcastRequest(new PodcastRequest(audio, meta))).execute().body().data.getPodcast());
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

    /** Starts the app as the host does, with launch extras (e.g. link data). */
    protected static MainActivity startAppWith(Intent launch) {
        Robolectric.buildActivity(AuthenticationActivity.class, launch).setup();
        return Robolectric.buildActivity(MainActivity_.class, shadowOf(SHOApplication.getInstance()).getNextStartedActivity()).setup().get();
    }

    /** Opens the Home tab and waits for the first page of the feed. */
    protected static RecyclerView openHome(MainActivity activity) {
        click(activity.findViewById(R.id.tvTabHome));
        RecyclerView list = activity.findViewById(R.id.mainContainer).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Scrolls the row into view and answers it. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        pass(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View click(View view) {
        view.performClick();
        idle();
        return view;
    }

    /** The screen on top: the record flow's if it is open, else the main stack's. */
    protected static Fragment top(MainActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.recordContainer);
        return top != null ? top : activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Waits for a screen of the type on top, with its first rows laid out. */
    protected static <T extends Fragment> T waitForTop(MainActivity activity, Class<T> type) {
        waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        pass(Duration.ofMillis(50));
        return type.cast(top(activity));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown views with the id under the root, e.g. the names in a list. */
    protected static List<TextView> shown(View root, int id) {
        List<TextView> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return found;
        if (root.getId() == id) found.add((TextView) root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(shown(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    protected static List<String> texts(View root, int id) {
        return shown(root, id).stream().map(view -> view.getText().toString()).collect(Collectors.toList());
    }

    /** The user types at the cursor, one key at a time. */
    protected static void type(EditText field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        idle();
    }

    /** The user picks the item with the label in the menu or list dialog on top. */
    protected static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** The user answers yes in the dialog on top. */
    protected static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The drawable resource an image view shows. */
    protected static int drawable(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The user taps the link (an @mention, #tag or URL) in the text. */
    protected static void tapLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(link);
        text.getSpans(start, start + link.length(), ClickableSpan.class)[0].onClick(view);
        idle();
    }
}
