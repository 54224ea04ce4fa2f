/*
 * Robolectric tests of the audio player started from a feed row. Each test logs a user in,
 * publishes three casts, opens the home list and presses play on row 1. It then drives the
 * player's buttons, seek bar and settings, and reads the player panel, the MediaPlayer state and
 * the requests the server answered. Time moves forward through pass(), so playback positions and
 * the end of a cast follow from the durations passed in. The helpers at the bottom set up that
 * start, read the player's title, simulate a seek-bar drag and pull listen and drop-off reports
 * out of the answered POST requests.
 */
package com.lanvaren.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.details.DetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends FeedTestCase {

    @Test
    public void aRowsPlayStartsThePlayerThatPausesSkipsSeeksAndMovesThroughTheList() throws Exception {
        MainActivity activity = startWithThreeCasts("ann");
        RecyclerView list = openHome(activity);
        // Row 1 holds "cast 3", and skipping next moves down the list to "cast 2", as the asserts
        // below check.
        play(list, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerPanel).getVisibility());
        assertEquals("cast 3", playerTitle(activity));
        assertTrue(player().getMediaPlayer().isPlaying());

        pass(Duration.ofSeconds(40));
        // From 40 s, rewind lands at 10 s and forward then returns to 40 s, so each button moves
        // the position by 30 s.
        click(activity.findViewById(R.id.ivRewind));
        assertPlayingAt(10000);
        click(activity.findViewById(R.id.ivForward));
        assertPlayingAt(40000);
        seekTo(activity, 20000);
        assertPlayingAt(20000);

        click(activity.findViewById(R.id.ivPlayMain));
        assertFalse(player().getMediaPlayer().isPlaying());
        // Pausing and resuming keeps the position the seek set, 20 s.
        click(activity.findViewById(R.id.ivPlayMain));
        assertTrue(player().getMediaPlayer().isPlaying());
        assertPlayingAt(20000);

        click(activity.findViewById(R.id.ivSkipNext));
        assertEquals("cast 2", playerTitle(activity));
        // A cast reached by skipping starts from 0, while skipping back finds "cast 3" again and
        // keeps it playing.
        assertPlayingAt(0);
        click(activity.findViewById(R.id.ivSkipPrev));
        assertEquals("cast 3", playerTitle(activity));
        assertTrue(player().getMediaPlayer().isPlaying());

        // The expanded player collapses when its comments open the cast's details
        View panel = activity.findViewById(R.id.playerPanel);
        // Tapping the handle expands the panel to the full parent height, and opening the comments
        // must bring it back down to the collapsed dimension.
        click(activity.findViewById(R.id.tvPlayerHandle));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, panel.getLayoutParams().height);
        click(activity.findViewById(R.id.llComments));
        View details = waitForTop(activity, DetailsFragment.class).getView();
        waitFor(() -> text(details, R.id.tvTitle).equals("cast 3"));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.player_collapsed_height), panel.getLayoutParams().height);
    }

    @Test
    public void atItsEndTheNextItemPlaysOnlyWhileTheUsersAutoplayIsOn() throws Exception {
        MainActivity activity = startWithThreeCasts("bea");
        RecyclerView list = openHome(activity);
        play(list, 1);
        // 61 seconds carry playback past the end of row 1's cast, and with autoplay on, the next
        // row, "cast 2", takes over.
        pass(Duration.ofSeconds(61));
        waitFor(() -> "cast 2".equals(playerTitle(activity)));
        assertTrue(player().getMediaPlayer().isPlaying());

        // Settings, from the own profile: autoplay off
        click(activity.findViewById(R.id.tvTabProfile));
        waitFor(() -> activity.findViewById(R.id.tvToolbarSettings).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.tvToolbarSettings));
        click(activity.findViewById(R.id.switchPlayInList));
        // The switch is saved with one PUT of the user, and the session's copy must also show
        // autoplay off before time moves on, or the end of "cast 2" could still start the next
        // cast.
        waitFor(() -> answered("PUT /api/v1/users/me").size() == 1);
        waitFor(() -> !com.lanvaren.app.analytics.UserSession.getInstance().getUserInfo().getUser().isAutoPlay());

        pass(Duration.ofSeconds(61));
        // With autoplay off, the end of "cast 2" leaves it as the player's cast, stopped.
        assertEquals("cast 2", playerTitle(activity));
        assertFalse(player().getMediaPlayer().isPlaying());
    }

    @Test
    public void aListenIsReportedOnceAtTheConfiguredPercentageAndDropOffsAtEachTenthAndOnPause() throws Exception {
        MainActivity activity = startWithThreeCasts("cai");
        RecyclerView list = openHome(activity);
        play(list, 1);
        pass(Duration.ofSeconds(17));
        // Within 17 s, drop-offs for 0, 10 and 20 percent have been reported and no listen yet.
        // Eight more seconds and a pause then add 30, 40 and a final drop-off at the paused
        // percent, 41, along with the single listen.
        waitFor(() -> dropOffs().size() == 3);
        assertEquals(0, listens());
        pass(Duration.ofSeconds(8));
        click(activity.findViewById(R.id.ivPlayMain));
        waitFor(() -> dropOffs().size() == 6 && listens() == 1);
        assertEquals(List.of("0", "10", "20", "30", "40", "41"), dropOffs());
    }

    // ------------------------------------------------------------------

    private MainActivity startWithThreeCasts(String user) throws Exception {
        logIn(user);
        for (int i = 1; i <= 3; i++) publish(null, "cast " + i, "");
        return (MainActivity) startApp();
    }

    private void play(RecyclerView list, int position) {
        // hostStartsServices() follows the row's play click before the player panel or player() is
        // read, and every test here calls play() first.
        row(list, position).findViewById(R.id.ivPlay).performClick();
        hostStartsServices();
    }

    private static String playerTitle(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitleMain)).getText().toString();
    }

    /** The user drags the player's seek bar to the position. */
    private static void seekTo(MainActivity activity, int ms) {
        SeekBar bar = activity.findViewById(R.id.seekBar);
        // The listener comes from the Robolectric shadow and is called in the order a touch drag
        // produces: start tracking, move the progress, stop tracking. Progress is in milliseconds,
        // as seekTo(activity, 20000) followed by assertPlayingAt(20000) shows.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        listener.onStopTrackingTouch(bar);
        // idle() lets the main looper run any work the callbacks queued before the caller asserts
        // the position.
        idle();
    }

    private static long listens() {
        // A listen is any answered podcast POST whose text contains "/listens". Requests are
        // counted, so a second report would show as 2.
        return answered("POST /api/v1/podcasts/").stream().filter(r -> r.contains("/listens")).count();
    }

    private static List<String> dropOffs() {
        // The regular expression keeps only the digits after "percent": in each drop-off request,
        // so a body holding "percent":40 yields "40". The list keeps the order that answered()
        // returns.
        return answered("POST /api/v1/podcasts/").stream().filter(r -> r.contains("/drop_offs"))
                .map(r -> r.replaceAll(".*\"percent\":(\\d+).*", "$1")).collect(Collectors.toList());
    }
}
