/*
 * Checks the rules under the record flow: the order in which segments are joined, and how a draft
 * is stored and parcelled. The joining test queues host takes of different lengths. It compares
 * the merged file's AAC sample sizes, taken with mp4parser, against the takes' sizes placed end to
 * end, first for a new draft and then after Record More adds a take. The storage test saves a full
 * RecordingItem, reads it back through the DAO and through a Parcel, and compares the two as a
 * single text line. It then clears the optional fields and deletes the item.
 */
package com.lanvaren.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.lanvaren.app.R;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.db.AppDataBase;
import com.lanvaren.app.db.RecordingDao;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.model.podcast.publish.TimeStamp;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest extends RecordFlowCase {

    @Test
    public void segmentsAreJoinedInRecordingOrderAndAContinuedDraftKeepsItsAudioFirst() throws Exception {
        // The short take has 20 frames, while the full tone has more, so the two takes' size lists
        // can't be mistaken for each other.
        File shortTake = shortTake();
        File tone = HostMedia.writeTone(cacheFile("tone.m4a"));
        MainActivity activity = startLoggedIn("sam");
        openRecorder(activity);
        // The takes are queued in order: the first recorded segment is expected to receive the
        // short take and the second the tone.
        HostMedia.takes.addAll(Arrays.asList(shortTake, tone));
        click(activity, R.id.ivRecordPause);
        recordFor(500);
        // The second tap pauses after 500 ms; recordAndStop then taps record once more for the
        // second segment, stops and chooses Edit.
        click(activity, R.id.ivRecordPause);
        recordAndStop(activity, true);
        List<Integer> first = sizes(drafts().get(0).getOriginalAudioPath());
        // Equal sample sizes in this order show that the merged file holds exactly the short
        // take's frames followed by the tone's.
        assertEquals(concat(sizes(shortTake.getPath()), sizes(tone.getPath())), first);

        // Record More goes back from the editor to the recorder for the same draft, so
        // drafts().get(0) still names it below.
        click(activity, R.id.tvRecordMore);
        idle();
        HostMedia.takes.add(shortTake);
        recordAndStop(activity, true);
        // The continued draft keeps its earlier audio first and appends the new short take after
        // it.
        assertEquals(concat(first, sizes(shortTake.getPath())), sizes(drafts().get(0).getOriginalAudioPath()));
    }

    @Test
    public void aDraftSurvivesStorageAndParcelWithItsPlaceAndRanges() {
        RecordingItem item = new RecordingItem();
        item.setTitle("Harbour");
        item.setCaption("Gulls");
        item.setFilePath("/cache/a.m4a");
        item.setOriginalAudioPath("/cache/a.m4a");
        item.setEditedAudioPath("/cache/b.m4a");
        item.setPhotoPath("/cache/p.png");
        item.setDuration(2040);
        item.setCreatedAt(1700000000);
        Location place = new Location();
        place.setAddress("Dublin, Ireland");
        place.setLatitude(53.3498);
        place.setLongitude(-6.2603);
        item.setLocation(place);
        // Each TimeStamp gives start, end and position, as ranges() prints them: here 0-500@0 and
        // 1000-2040@500. The end 2040 equals the duration.
        item.setTimeStamps(new ArrayList<>(Arrays.asList(new TimeStamp(0, 500, 0), new TimeStamp(1000, 2040, 500))));
        RecordingDao dao = AppDataBase.getInstance(SHOApplication.getInstance()).recordingDao();
        dao.insert(item);
        RecordingItem stored = dao.getAll().get(0);
        // Comparing one text line per item shows every differing field at once when the check
        // fails.
        assertEquals(describe(item), describe(stored));
        Parcel parcel = Parcel.obtain();
        stored.writeToParcel(parcel, 0);
        // The position is rewound to 0 so that createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);
        assertEquals(describe(item), describe(RecordingItem.CREATOR.createFromParcel(parcel)));

        // Location, ranges and edited path are cleared to check how null fields are stored and
        // read back.
        stored.setLocation(null);
        stored.setTimeStamps(null);
        stored.setEditedAudioPath(null);
        dao.update(stored);
        RecordingItem bare = dao.getAll().get(0);
        assertNull(bare.getLocation());
        assertNull(bare.getTimeStamps());
        // A stored null edited path reads back as the original path, "/cache/a.m4a".
        assertEquals("/cache/a.m4a", bare.getEditedAudioPath());
        dao.delete(bare);
        // After the delete, getAll returns an empty list.
        assertEquals(0, dao.getAll().size());
    }

    private static String describe(RecordingItem item) {
        // describe reads the location and the ranges with no null checks, so it only fits items
        // that have both; the bare item is checked with assertNull instead.
        StringBuilder text = new StringBuilder(item.getId() + " " + item.getTitle() + " " + item.getCaption() + " "
                + item.getFilePath() + " " + item.getOriginalAudioPath() + " " + item.getEditedAudioPath() + " "
                + item.getPhotoPath() + " " + item.getDuration() + " " + item.getCreatedAt() + " "
                + item.getLocation().getAddress() + " " + item.getLocation().getLatitude() + " " + item.getLocation().getLongitude());
        for (TimeStamp range : item.getTimeStamps()) {
            text.append(" ").append(range.getStart()).append("-").append(range.getEnd()).append("@").append(range.getPosition());
        }
        return text.toString();
    }

    /** The first 20 AAC frames of the tone: a take told apart from the tone by its length. */
    private static File shortTake() throws Exception {
        File tone = HostMedia.writeTone(cacheFile("source.m4a"));
        Movie movie = new Movie();
        // The first track is cropped to the samples from index 0 up to 20, which keeps the first
        // 20 AAC frames unchanged.
        movie.addTrack(new CroppedTrack(MovieCreator.build(tone.getPath()).getTracks().get(0), 0, 20));
        Container out = new DefaultMp4Builder().build(movie);
        File take = cacheFile("short.m4a");
        try (FileOutputStream stream = new FileOutputStream(take)) {
            // The built MP4 is written through the file's channel, so the take can be read back
            // later by MovieCreator.
            out.writeContainer(stream.getChannel());
        }
        return take;
    }

    private static List<Integer> sizes(String path) throws Exception {
        List<Integer> sizes = new ArrayList<>();
        // Only the first track is read; the list of its sample sizes serves as the file's
        // fingerprint.
        Track track = MovieCreator.build(path).getTracks().get(0);
        for (Sample sample : track.getSamples()) {
            sizes.add((int) sample.getSize());
        }
        return sizes;
    }

    private static List<Integer> concat(List<Integer> a, List<Integer> b) {
        // a is copied, so neither list passed in is changed.
        List<Integer> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }
}
