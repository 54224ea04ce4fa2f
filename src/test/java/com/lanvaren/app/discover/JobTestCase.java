package com.lanvaren.app.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvaren.app.R;
import com.lanvaren.app.ServerTestCase;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.branch.BranchResponse;
import com.lanvaren.app.model.podcast.publish.Audio;
import com.lanvaren.app.ui.activity.auth.AuthenticationActivity;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.activity.main.MainActivity_;
import com.lanvaren.app.util.lanvaren.backgroundaudio.MediaPlayerService;
import com.lanvaren.app.model.podcast.publish.LocationPublish;
import com.lanvaren.app.model.podcast.publish.MetaData;
import com.lanvaren.app.model.podcast.publish.PodcastRequest;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.model.user.User;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

/** Arranges data as other users would and finds what the user sees, for the job tests. */
public abstract class JobTestCase extends ServerTestCase {

    /** Runs the calls with TOKEN as the session's token, then hands back to the stored one. */
    protected static <T> T as(String token, Callable<T> calls) throws Exception {
        UserSession.getInstance().setAuthToken(token);
        try {
            return calls.call();
        } finally {
            UserSession.getInstance().setAuthToken(null);
        }
    }

    /** Publishes a cast as TOKEN's user (at the place, when given) and answers its id. */
    protected static long publish(String token, String title, String caption, Double lat, Double lng) throws Exception {
        MetaData meta = new MetaData();
        meta.setTitle(title);
        meta.setCaption(caption);
        if (lat != null) {
            LocationPublish location = new LocationPublish();
            location.setLatitude(lat);
            location.setLongitude(lng);
            meta.setLocation(location);
        }
        PublishPodcastRequest request = new PublishPodcastRequest(new PodcastRequest(new Audio(System.getProperty("lanvaren.api.url") + "files/a.m4a", 5000, 220500), meta));
        return as(token, () -> api().publishPodcast(request).execute().body().data.getPodcast().getId());
    }

    /** The launch intent of a link to a user, a cast or an ad, as Branch hands it on. */
    protected static Intent link(Long userId, Long podcastId, Long adId) {
        BranchResponse link = new BranchResponse();
        link.setUserId(userId == null ? null : userId.toString());
        link.setPodcastId(podcastId == null ? null : podcastId.toString());
        link.setAdId(adId == null ? null : adId.toString());
        return new Intent(SHOApplication.getInstance(), AuthenticationActivity.class).putExtra("branch_object", link);
    }

    /** The main screen that startApp(Intent) started, for intents that reach it while it runs. */
    protected static ActivityController<MainActivity_> main;

    /** Starts the launcher with the host's INTENT (push or link extras) and follows to the main screen. */
    protected static MainActivity startApp(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        main = Robolectric.buildActivity(MainActivity_.class, shadowOf(activity).getNextStartedActivity()).setup();
        return main.get();
    }

    /** Plays the host's part for the player: binds MediaPlayerService and gives every source a length. */
    protected static void hostPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        playerService = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(SHOApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(SHOApplication.getInstance(), MediaPlayerService.class), playerService.get().onBind(null));
    }

    private static ServiceController<MediaPlayerService> playerService;

    /** Runs the starts of MediaPlayerService that the app has asked for, as the host does. */
    protected static void hostStartsServices() {
        for (Intent i; (i = shadowOf(SHOApplication.getInstance()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
                playerService.withIntent(i).startCommand(0, 1);
            }
        }
    }

    /** TOKEN's user as the server now holds it. */
    protected static User me(String token) {
        try {
            return as(token, () -> api().getUserInfo().execute().body().data.getUser());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static long userId(String token) {
        return me(token).getId();
    }

    /** How many requests the app's own logging shows for METHOD and the URL's end, e.g. "GET", "popular?page=1". */
    protected static long requests(String method, String urlEnd) {
        return ShadowLog.getLogs().stream().filter(item -> item.msg != null && item.msg.startsWith("--> " + method + " ")
                && item.msg.endsWith(urlEnd)).count();
    }

    /** How many answers with STATUS (e.g. "200") the app's own logging shows for a URL holding URL_PART. */
    protected static long answers(String status, String urlPart) {
        return ShadowLog.getLogs().stream().filter(item -> item.msg != null && item.msg.startsWith("<-- " + status + " ")
                && item.msg.contains(urlPart)).count();
    }

    /** How many heat points the map view paints, as the screen would show it. */
    protected static int heatPoints(View mapView) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, mapView.getWidth()), Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888));
        mapView.draw(canvas);
        return shadowOf(canvas).getCirclePaintHistoryCount();
    }

    /** The screen on top of the main stack. */
    protected static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls to the last row, which asks for the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(count(list) - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lays the list out and answers its row at POSITION. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }
}
