/*
 * Drives one recording through the app's record flow twice over its saved draft, then publishes it
 * and checks what the server keeps. The test records, fills title, caption, photo and place, saves
 * with Publish Later and reads the stored draft back. It then reopens that draft through
 * reopenDraft, which goes from the recorder's drafts to the editor and on to the publish screen,
 * and checks that the form is filled again. Last, it saves once more, reopens and publishes, and
 * checks the server's podcast.
 */
package com.lanvaren.app.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanvaren.app.R;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.record.EditFragment;
import com.lanvaren.app.ui.fragment.record.PublishFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PublishLaterJobTest extends RecordFlowCase {

    @Test
    public void titleCaptionPlaceAndPhotoAreKeptInTheDraftComeBackAndArePublished() throws Exception {
        MainActivity activity = startLoggedIn("lara");
        openRecorder(activity);
        // Passing false answers the edit-or-publish dialog with its negative button, so the
        // publish screen opens instead of the editor.
        recordAndStop(activity, false);
        type(view(activity, R.id.etTitle), "Harbour sounds");
        type(view(activity, R.id.etCaption), "Gulls at dawn");
        pickPhoto(activity);
        // The first result for the partial query is tapped; the checks below expect it to be
        // stored with the address "Dublin, Ireland".
        pickPlace(activity, "Dubl");
        click(activity, R.id.btnPublishLater);
        // Saving empties the record container, so top returns null once the draft is stored.
        waitFor(() -> top(activity) == null);
        // get(0) relies on this recording being the only draft.
        RecordingItem draft = drafts().get(0);
        assertEquals("Harbour sounds", draft.getTitle());
        assertEquals("Dublin, Ireland", draft.getLocation().getAddress());
        assertNotNull(draft.getPhotoPath());

        reopenDraft(activity);
        assertEquals("Harbour sounds", text(activity, R.id.etTitle));
        assertEquals("Gulls at dawn", text(activity, R.id.etCaption));
        assertEquals("Dublin, Ireland", text(activity, R.id.tvLocation));
        assertEquals(View.VISIBLE, view(activity, R.id.ivPhoto).getVisibility());
        // One segment was recorded for 1000 ms of clock time, yet the length reads 00:02, so the
        // shown length is taken from the 2 s audio file the host writes, not from the clock.
        assertEquals("00:02", text(activity, R.id.tvCastLength));

        // A second save checks that place and photo survive a full draft → form → draft round
        // trip.
        click(activity, R.id.btnPublishLater);
        waitFor(() -> top(activity) == null);
        draft = drafts().get(0);
        assertEquals("Dublin, Ireland", draft.getLocation().getAddress());
        assertNotNull(draft.getPhotoPath());
        reopenDraft(activity);
        click(activity, R.id.btnPublishNow);
        // Publishing both closes the record screens and removes the draft, so the wait covers
        // both.
        waitFor(() -> top(activity) == null && drafts().isEmpty());
        long laraId = api().getUserInfo().execute().body().data.getUser().getId();
        Podcast cast = api().getPodcastsForUserId(laraId, new HashMap<>()).execute().body().data.getPodcasts().get(0);
        // The published podcast carries only "Dublin", while the draft kept the full "Dublin,
        // Ireland".
        assertEquals("Dublin", cast.getAddress());
        // pickPhoto wrote the bytes 1, 2, 3 as the picture, so the uploaded large image must serve
        // back the same bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, bytes(cast.getImages().getLargeUrl()));
    }

    /** From the recorder's drafts, the only draft through its editor to the publish screen. */
    private static void reopenDraft(MainActivity activity) {
        // openDraft grants the microphone, opens the recorder and taps the single row of the
        // drafts list.
        openDraft(activity);
        assertTrue(top(activity) instanceof EditFragment);
        // The editor's toolbar action leads on to the publish screen; idle runs the posted
        // transaction before the check.
        click(activity, R.id.tvToolbarPublish);
        idle();
        assertTrue(top(activity) instanceof PublishFragment);
    }
}
