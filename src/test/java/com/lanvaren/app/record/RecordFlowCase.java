package com.lanvaren.app.record;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.ServerTestCase;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.db.AppDataBase;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.model.podcast.publish.TimeStamp;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.record.EditFragment;
import com.lanvaren.app.ui.fragment.record.PublishFragment;
import com.lanvaren.app.ui.fragment.record.SearchLocationFragment;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The record flow from the app's start, with the host's media parts (HostMedia). */
@Config(shadows = {HostMedia.Recorder.class, HostMedia.Retriever.class, HostMedia.Extractor.class})
public abstract class RecordFlowCase extends ServerTestCase {

    /** Each test is a new app start: the draft database opens anew (a process keeps it once). */
    @Before
    public void hostMediaAndFreshStorage() throws Exception {
        HostMedia.install();
        Field field = AppDataBase.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * While recording, the clock display re-posts itself at once, so the looper is stepped task by
     * task after the time goes by.
     */
    protected static void recordFor(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The view of the record flow's screen on top, else of the activity (tabs, toolbar). */
    protected static <T extends View> T view(MainActivity activity, int id) {
        Fragment top = top(activity);
        View found = top != null && top.getView() != null ? top.getView().findViewById(id) : null;
        return (T) (found != null ? found : activity.findViewById(id));
    }

    protected static void click(MainActivity activity, int id) {
        view(activity, id).performClick();
    }

    protected static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Taps a button of the dialog on top (AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL). */
    protected static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static Fragment top(MainActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.recordContainer);
        return top != null && top.isAdded() ? top : null;
    }

    /** The record entry, with the microphone already allowed. */
    protected static void openRecorder(MainActivity activity) {
        shadowOf(SHOApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(activity, R.id.tvTabRecord);
        idle();
    }

    /** From the recorder's drafts, taps the only draft. */
    protected static void openDraft(MainActivity activity) {
        openRecorder(activity);
        click(activity, R.id.ivDrafts);
        idle();
        RecyclerView list = view(activity, R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        idle();
    }

    protected static List<RecordingItem> drafts() {
        return AppDataBase.getInstance(SHOApplication.getInstance()).recordingDao().getAll();
    }

    /** Records one segment, stops and chooses Edit (or Publish); answers the screen it opens. */
    protected static Fragment recordAndStop(MainActivity activity, boolean edit) {
        click(activity, R.id.ivRecordPause);
        recordFor(1000);
        click(activity, R.id.ivStop);
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(edit ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> top(activity) instanceof EditFragment || top(activity) instanceof PublishFragment);
        return top(activity);
    }

    protected static File cacheFile(String name) {
        return new File(SHOApplication.getInstance().getExternalCacheDir(), name);
    }

    protected static void type(EditText field, String text) {
        field.requestFocus();
        field.setSelection(field.length());
        field.getText().insert(field.getSelectionStart(), text);
        idle();
    }

    /** The picker stand-in opens the system's chooser; the host answers with a picture. */
    protected static void pickPhoto(MainActivity activity) throws Exception {
        shadowOf(SHOApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(activity, R.id.tvPhoto);
        idle();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Uri picture = Uri.fromFile(Files.write(cacheFile("picked.png").toPath(), new byte[]{1, 2, 3}).toFile());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    protected static void pickPlace(MainActivity activity, String query) {
        click(activity, R.id.tvLocation);
        idle();
        assertTrue(top(activity) instanceof SearchLocationFragment);
        ((SearchView) view(activity, R.id.searchView)).setQuery(query, false);
        RecyclerView places = view(activity, R.id.recyclerView);
        waitFor(() -> places.getChildCount() > 0);
        places.getChildAt(0).performClick();
        idle();
        assertTrue(top(activity) instanceof PublishFragment);
    }

    /** Marks a range on the editor's waveform by the seek bar (no end mark for end < 0). */
    protected static void mark(MainActivity activity, int start, int end) {
        SeekBar seekBar = view(activity, R.id.seekBar);
        seekBar.setProgress(start);
        click(activity, R.id.tvMarkStart);
        if (end >= 0) {
            seekBar.setProgress(end);
            click(activity, R.id.tvMarkEnd);
        }
    }

    /** Taps an action and waits until the edited recording is written and stored. */
    protected static void edit(MainActivity activity, int id) {
        String before = ranges();
        click(activity, id);
        waitFor(() -> !ranges().equals(before));
    }

    protected static String ranges() {
        StringBuilder text = new StringBuilder();
        if (drafts().get(0).getTimeStamps() != null) {
            for (TimeStamp range : drafts().get(0).getTimeStamps()) {
                text.append(text.length() > 0 ? " " : "").append(range.getStart()).append("-").append(range.getEnd()).append("@").append(range.getPosition());
            }
        }
        return text.toString();
    }

    /** The bytes the server serves at URL. */
    protected static byte[] bytes(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
