/*
 * Runs one editing session from start to end. A range is deleted, copied, pasted, undone and
 * redone, with each step checked against the edited audio file's length within 60 ms. The edits
 * are then restored away, and a 1 s deletion is carried into the publish screen.
 */
package com.lanvaren.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lanvaren.app.R;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.record.PublishFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditJobTest extends RecordFlowCase {

    @Test
    public void aMarkedRangeIsDeletedCopiedPastedUndoneRestoredAndPublished() throws Exception {
        MainActivity activity = startLoggedIn("eddie");
        openRecorder(activity);
        recordAndStop(activity, true);
        long whole = drafts().get(0).getDuration();

        mark(activity, 500, 1000);
        // In the selection label 500 ms shows as 00:00 and 1000 ms as 00:01.
        assertEquals("Selection: 00:00 – 00:01", text(activity, R.id.tvSelection));
        edit(activity, R.id.tvDelete);
        assertEquals(whole - 500, editedLength(), 60);
        mark(activity, 0, 500);
        click(activity, R.id.tvCopy);
        // An end of -1 marks a single point, which is where the paste goes.
        mark(activity, 1000, -1);
        edit(activity, R.id.tvPaste);
        assertEquals(whole, editedLength(), 60);
        edit(activity, R.id.tvUndo);
        assertEquals(whole - 500, editedLength(), 60);
        edit(activity, R.id.tvRedo);
        assertEquals(whole, editedLength(), 60);

        click(activity, R.id.tvToolbarHowTo);
        idle();
        assertEquals(activity.getString(R.string.edit_how_to_message), dialogMessage());
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        click(activity, R.id.tvToolbarRestore);
        idle();
        waitFor(() -> drafts().get(0).getTimeStamps().isEmpty());

        mark(activity, 0, 1000);
        edit(activity, R.id.tvDelete);
        click(activity, R.id.tvToolbarPublish);
        idle();
        assertTrue(top(activity) instanceof PublishFragment);
        // The 2 s tone less the 1 s deleted leaves 00:01.
        assertEquals("00:01", text(activity, R.id.tvCastLength));
    }

    /**
     * The length of the draft's edited audio, read from its movie header, or 0 when that file is
     * missing or unreadable.
     */
    private static long editedLength() {
        RecordingItem draft = drafts().get(0);
        return HostMedia.durationMs(draft.getEditedAudioPath());
    }
}
