/*
 * Checks the editor's rules through the draft's time stamps and through the undo history's limit
 * of four steps. Each time stamp is a range of the original audio placed at an offset in the
 * edited audio.
 */
package com.lanvaren.app.record;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.lanvaren.app.R;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.model.podcast.publish.TimeStamp;
import com.lanvaren.app.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditRulesTest extends RecordFlowCase {

    @Test
    public void rangesFollowDeleteCopyPasteAndRestore() throws Exception {
        MainActivity activity = startLoggedIn("rhea");
        int whole = openEditor(activity);
        click(activity, R.id.tvDelete);
        // Delete with nothing marked, or with the whole recording marked, only shows a message.
        assertEquals(activity.getString(R.string.edit_mark_range_first), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        mark(activity, 0, whole);
        click(activity, R.id.tvDelete);
        assertEquals(activity.getString(R.string.edit_cant_delete_all), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        mark(activity, 500, 1000);
        edit(activity, R.id.tvDelete);
        // Deleting 500–1000 leaves two ranges of the original, 0–500 at 0 and the rest moved back
        // to 500; with whole at 2000 that gives 1000-2000@500.
        assertEquals("0-500@0 1000-" + whole + "@500", ranges());
        mark(activity, 250, 750);
        click(activity, R.id.tvCopy);
        mark(activity, 0, -1);
        edit(activity, R.id.tvPaste);
        // The copy of edited 250–750 spans both ranges, taking 250–500 and 1000–1250 of the
        // original; pasted at 0 these fill 0–500, and the old ranges move 500 later, so the length
        // is whole again.
        assertEquals("250-500@0 1000-1250@250 0-500@500 1000-" + whole + "@1000", ranges());
        assertEquals(whole, HostMedia.durationMs(drafts().get(0).getEditedAudioPath()), 60);

        click(activity, R.id.tvToolbarRestore);
        waitFor(() -> ranges().isEmpty());
        RecordingItem draft = drafts().get(0);
        // Restoring drops all ranges and points the edited audio back at the original file.
        assertEquals(draft.getOriginalAudioPath(), draft.getEditedAudioPath());
    }

    @Test
    public void undoAndRedoReachBackFourSteps() throws Exception {
        MainActivity activity = startLoggedIn("uma");
        int whole = openEditor(activity);
        for (int i = 1; i <= 5; i++) {
            mark(activity, 0, 100);
            edit(activity, R.id.tvDelete);
        }
        assertEquals(whole - 500, length());
        for (int i = 1; i <= 4; i++) {
            edit(activity, R.id.tvUndo);
        }
        // Only four of the five deletions can be undone, so the first stays and the length is
        // whole − 100.
        assertEquals(whole - 100, length());
        // This step uses click and idle rather than edit, since this undo changes nothing.
        click(activity, R.id.tvUndo);
        idle();
        assertEquals(whole - 100, length());
        for (int i = 1; i <= 4; i++) {
            edit(activity, R.id.tvRedo);
        }
        assertEquals(whole - 500, length());

        // Undo brings the length to whole − 400, and the new deletion brings it back to whole −
        // 500, which the redo then leaves as it is.
        edit(activity, R.id.tvUndo);
        mark(activity, 0, 100);
        edit(activity, R.id.tvDelete);
        click(activity, R.id.tvRedo); // a new change leaves nothing to redo
        idle();
        assertEquals(whole - 500, length());
    }

    /** Records 2 s, stops into the editor; answers the original's length in ms. */
    private static int openEditor(MainActivity activity) {
        openRecorder(activity);
        recordAndStop(activity, true);
        // The length of the original file, read from its movie header.
        return (int) HostMedia.durationMs(drafts().get(0).getOriginalAudioPath());
    }

    /**
     * Sums end − start over the draft's ranges, which is the edited length as the time stamps
     * describe it.
     */
    private static int length() {
        int total = 0;
        for (TimeStamp range : drafts().get(0).getTimeStamps()) {
            total += range.getEnd() - range.getStart();
        }
        return total;
    }
}
