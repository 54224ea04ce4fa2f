/*
 * Runs the recorder's draft flow with RecordFlowCase's helpers, checking both the screen and the
 * stored RecordingItem rows from drafts(). Under HostMedia each finished take is the 2 s test
 * tone, however long recording runs. The tests save a draft on closing, list it and delete it,
 * open it in the editor, and record on after it.
 */
package com.lanvaren.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.record.EditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DraftsJobTest extends RecordFlowCase {

    @Test
    public void closingAfterAStopSavesANamedDraftThatIsListedAndDeletedByLongPress() throws Exception {
        MainActivity activity = startLoggedIn("dora");
        openRecorder(activity);
        // The first tap on ivRecordPause starts recording and the second pauses it, so stop is
        // reached from a paused take.
        click(activity, R.id.ivRecordPause);
        recordFor(1000);
        click(activity, R.id.ivRecordPause);
        click(activity, R.id.ivStop);
        answer(AlertDialog.BUTTON_NEGATIVE); // not now
        click(activity, R.id.tvToolbarClose);
        idle();
        // Closing after a stop first asks whether to keep a draft and then asks for its name.
        answer(AlertDialog.BUTTON_POSITIVE); // save draft
        EditText name = editTextIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The name field starts with the autosave string.
        assertEquals(activity.getString(R.string.autosave), name.getText().toString());
        name.setText("Evening walk");
        answer(AlertDialog.BUTTON_POSITIVE);
        // A null top fragment means the recorder has closed, and the bottom bar returns with it.
        waitFor(() -> top(activity) == null && drafts().size() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBottomBar).getVisibility());
        RecordingItem draft = drafts().get(0);
        assertEquals("Evening walk", draft.getTitle());
        // The stored draft points at a real file, which is deleted along with the draft below.
        assertTrue(new File(draft.getFilePath()).isFile());

        openRecorder(activity);
        click(activity, R.id.ivDrafts);
        idle();
        RecyclerView list = view(activity, R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Evening walk", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // A long press opens a list dialog whose first item deletes the draft together with its
        // audio file.
        row.performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitFor(() -> drafts().isEmpty() && list.getChildCount() == 0);
        assertFalse(new File(draft.getFilePath()).exists());
    }

    @Test
    public void aTappedDraftOpensInTheEditorAndRecordingGoesOnAfterIt() throws Exception {
        MainActivity activity = startLoggedIn("dean");
        openRecorder(activity);
        recordAndStop(activity, true);
        activity.onBackPressed();
        idle();
        openDraft(activity);
        assertTrue(top(activity) instanceof EditFragment);
        // One stopped take of the tone lasts 2 s.
        assertEquals("00:02", text(activity, R.id.tvDuration));

        click(activity, R.id.tvRecordMore);
        idle();
        // Recording more starts the counter at the draft's length, not at zero.
        assertEquals("00:02", text(activity, R.id.tvRecordingDuration));
        Fragment editor = recordAndStop(activity, true);
        assertTrue(editor instanceof EditFragment);
        // The second 2 s take is joined to the first in the same draft, giving 00:04 and a stored
        // duration near 4000 ms.
        assertEquals("00:04", text(activity, R.id.tvDuration));
        assertEquals(1, drafts().size());
        assertEquals(4000, drafts().get(0).getDuration(), 100);
    }

    @Test
    public void aDraftRecordedOnInTwoSegmentsCountsItsLengthOnceAndIsSavedAgainAsADraft() throws Exception {
        MainActivity activity = startLoggedIn("dina");
        openRecorder(activity);
        recordAndStop(activity, true);
        activity.onBackPressed();
        idle();
        openDraft(activity);
        click(activity, R.id.tvRecordMore);
        idle();

        click(activity, R.id.ivRecordPause);
        recordFor(1000);
        click(activity, R.id.ivRecordPause);
        // Each 1 s segment adds to the draft's 2 s, giving 3 and then 4 s, so the first segment is
        // not counted twice.
        assertEquals("00:03", text(activity, R.id.tvRecordingDuration));
        click(activity, R.id.ivRecordPause);
        recordFor(1000);
        click(activity, R.id.ivRecordPause);
        assertEquals("00:04", text(activity, R.id.tvRecordingDuration));
        click(activity, R.id.ivStop);
        answer(AlertDialog.BUTTON_NEGATIVE); // not now
        click(activity, R.id.tvToolbarClose);
        idle();
        answer(AlertDialog.BUTTON_POSITIVE); // save draft
        // Keeping the suggested name saves the same draft again rather than adding a second one.
        answer(AlertDialog.BUTTON_POSITIVE); // its name
        waitFor(() -> top(activity) == null && drafts().size() == 1);
    }
}
