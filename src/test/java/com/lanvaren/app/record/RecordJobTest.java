/*
 * Follows the recorder from first opening to a saved draft, and checks the back stack after the
 * recorder closes. The first test answers the microphone request by hand and records in two
 * segments, with an incoming call between them. It then stops, chooses Publish and checks the
 * single merged draft against the host's tone. The second test opens the recorder over a profile
 * sub-screen, closes it and presses back, and expects the profile screen to be left in the main
 * container.
 */
package com.lanvaren.app.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;

import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.profile.ProfileFragment;
import com.lanvaren.app.ui.fragment.record.PublishFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordJobTest extends RecordFlowCase {

    @Test
    public void recordingInSegmentsIsMergedIntoADraftAndPublishOpens() throws Exception {
        MainActivity activity = startLoggedIn("rita");
        click(activity, R.id.tvTabRecord);
        idle();
        // Robolectric only records the permission request, so the test grants the permission in
        // the app's shadow and then delivers the result to the activity itself.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        shadowOf(SHOApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        click(activity, R.id.ivRecordPause);
        recordFor(2000);
        assertEquals("00:02", text(activity, R.id.tvRecordingDuration));
        // a call comes in (told to the listener the recorder registered): the segment is closed
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
        idle();
        // After the call is handled the clock still reads 00:02, showing that the first segment's
        // time stopped with it.
        assertEquals("00:02", text(activity, R.id.tvRecordingDuration));
        click(activity, R.id.ivRecordPause);
        recordFor(1000);
        // Tapping record again resumes the count: 2000 ms plus 1000 ms reads 00:03, so the clock
        // sums time across segments.
        assertEquals("00:03", text(activity, R.id.tvRecordingDuration));
        click(activity, R.id.ivStop);
        // The positive answer confirms the stop; the next dialog is the edit-or-publish prompt,
        // and its negative button chooses Publish.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.edit_or_publish_prompt), dialogMessage());
        answer(AlertDialog.BUTTON_NEGATIVE);

        waitFor(() -> top(activity) instanceof PublishFragment);
        List<RecordingItem> drafts = drafts();
        assertEquals(1, drafts.size());
        File merged = new File(drafts.get(0).getOriginalAudioPath());
        // The draft points at the joined file, which carries the "_merged.m4a" suffix.
        assertTrue(merged.getName().endsWith("_merged.m4a"));
        // two segments of the host's 2 s recording
        long expected = 2 * HostMedia.durationMs(HostMedia.writeTone(cacheFile("one.m4a")).getPath());
        // Each segment file lasts as long as the host's tone, whatever clock time passed, so the
        // expected length is twice a freshly written tone rather than 3000 ms; 50 ms of difference
        // is allowed.
        assertEquals(expected, HostMedia.durationMs(merged.getPath()), 50);
        // The stored duration follows the merged file too, not the 3 s shown by the clock.
        assertEquals(expected, drafts.get(0).getDuration(), 50);
    }

    @Test
    public void backAfterTheRecorderIsClosedLeavesTheScreenUnderIt() throws Exception {
        MainActivity activity = startLoggedIn("remy");
        click(activity, R.id.tvTabProfile);
        idle();
        click(activity, R.id.tvBookmarks);
        idle();
        openRecorder(activity);
        // The test waits until the drafts button is hidden, so the recorder has settled before it
        // is closed.
        waitFor(() -> view(activity, R.id.ivDrafts).getVisibility() == View.GONE);
        click(activity, R.id.tvToolbarClose);
        idle();
        // One back press after closing should pop only the bookmarks screen, not the already
        // closed recorder, which leaves ProfileFragment on top.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ProfileFragment);
    }
}
