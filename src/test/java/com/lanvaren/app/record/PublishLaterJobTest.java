package com.lanvaren.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvaren.app.R;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.record.EditFragment;
import com.lanvaren.app.ui.fragment.record.PublishFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishLaterJobTest extends RecordFlowCase {

    @Test
    public void titleCaptionPlaceAndPhotoAreKeptInTheDraftAndComeBack() throws Exception {
        MainActivity activity = startLoggedIn("lara");
        openRecorder(activity);
        recordAndStop(activity, false);
        type(view(activity, R.id.etTitle), "Harbour sounds");
        type(view(activity, R.id.etCaption), "Gulls at dawn");
        pickPhoto(activity);
        pickPlace(activity, "Dubl");
        click(activity, R.id.btnPublishLater);
        waitFor(() -> top(activity) == null);
        RecordingItem draft = drafts().get(0);
        assertEquals("Harbour sounds", draft.getTitle());
        assertEquals("Dublin, Ireland", draft.getLocation().getAddress());
        assertNotNull(draft.getPhotoPath());

        openRecorder(activity);
        click(activity, R.id.ivDrafts);
        idle();
        RecyclerView list = view(activity, R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        idle();
        assertTrue(top(activity) instanceof EditFragment);
        click(activity, R.id.tvToolbarPublish);
        idle();
        assertTrue(top(activity) instanceof PublishFragment);
        assertEquals("Harbour sounds", text(activity, R.id.etTitle));
        assertEquals("Gulls at dawn", text(activity, R.id.etCaption));
        assertEquals("Dublin, Ireland", text(activity, R.id.tvLocation));
        assertEquals(View.VISIBLE, view(activity, R.id.ivPhoto).getVisibility());
        assertEquals("00:02", text(activity, R.id.tvCastLength));
    }
}
