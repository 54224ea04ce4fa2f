/*
 * onCreateView binds the views and calls initView, which restores the draft's ranges and loads the
 * matching audio. Delete, paste and restore build a new range list with slice and cut and pass it
 * to applyEdit, which records undo; undo and redo pass a stored list straight to apply. apply
 * renumbers the list and clears the marks. It then either falls back to the original file or
 * writes a new file on a background thread and posts the result back through handler. While a file
 * is being written, isProcessing blocks every edit action as well as restore and publish.
 */
package com.lanvaren.app.ui.fragment.record;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.db.AppDataBase;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.model.podcast.publish.TimeStamp;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.draft.CommentDraft;
import com.lanvaren.app.util.lanvaren.draft.DraftHistory;
import com.lanvaren.app.util.lanvaren.waveform.soundfile.SoundFile;
import com.lanvaren.app.util.lanvaren.waveform.view.SimpleWaveformView;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits a recording without touching the original file. The edited recording is a list of
 * TimeStamps, each a range [start, end) of the original in milliseconds placed at position in the
 * edited one; it is written out as editedAudioPath and kept in the draft. A range of the edited
 * recording is marked with the start and end marks, then deleted, copied or pasted; each change
 * can be undone or redone (DraftHistory, four steps). EditFragment_ binds the five actions and the
 * toolbar broadcasts (how to, restore, publish) and runs updateRecordingItem off the main thread.
 */
public class EditFragment extends SHOBaseFragment {

    /**
     * Supplied through the builder. Its original path, edited path and stored ranges drive
     * initView, and apply writes back to it.
     */
    protected RecordingItem recordingItem;

    private SimpleWaveformView waveform;
    private SeekBar seekBar;
    private ImageView ivPlayMain;
    private TextView tvTimePass;
    private TextView tvDuration;
    private TextView tvSelection;

    private MediaPlayer mediaPlayer;
    /**
     * Created with the fragment, so its posts run on the thread that created it. It carries the
     * playback ticker and brings the background results back.
     */
    private Handler handler = new Handler();
    /**
     * Length of the original in milliseconds as the player reports it, or 0 if the file could not
     * be opened.
     */
    private int originalDuration;
    /**
     * The edited recording: ranges of the original in play order, with their positions kept
     * consecutive by renumber.
     */
    private List<TimeStamp> timeStamps = new ArrayList<>();
    /**
     * Null until the first copy, so paste does nothing before then.
     */
    private List<TimeStamp> clipboard;
    private DraftHistory history = new DraftHistory();
    /**
     * Marks in milliseconds of the edited recording, read from the seek bar; -1 means unset.
     */
    private int markStart = -1;
    private int markEnd = -1;
    /**
     * Counts every mark press and is reported when publishing.
     */
    private int markerCount;
    /**
     * True from the start of a file write until its result is posted back.
     */
    private boolean isProcessing;

    public static EditFragment newInstance(RecordingItem recordingItem) {
        return EditFragment_.builder().recordingItem(recordingItem).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_record_edit, container, false);
        waveform = (SimpleWaveformView) view.findViewById(R.id.waveform);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        ivPlayMain = (ImageView) view.findViewById(R.id.ivPlayMain);
        tvTimePass = (TextView) view.findViewById(R.id.tvTimePass);
        tvDuration = (TextView) view.findViewById(R.id.tvDuration);
        tvSelection = (TextView) view.findViewById(R.id.tvSelection);
        view.findViewById(R.id.tvMarkStart).setOnClickListener(v -> setMark(true));
        view.findViewById(R.id.tvMarkEnd).setOnClickListener(v -> setMark(false));
        view.findViewById(R.id.tvRecordMore).setOnClickListener(v -> continueRecording());
        ivPlayMain.setOnClickListener(v -> togglePlayback());
        setupSeekBar();
        // Called last because loadAudio, which it reaches, writes to the views found above.
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        // Removes the pending ticker and any posted write or waveform results before the player is
        // released.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The original's length comes from the player. A draft edited before brings back its
     * ranges; ranges that hold no audio (or none at all) mean the whole original.
     */
    private void initView() {
        // Measured before the ranges are read, because the check below compares each range's end
        // with it.
        originalDuration = prepareDuration(recordingItem.getOriginalAudioPath());
        if (recordingItem.getTimeStamps() != null) {
            for (TimeStamp timeStamp : recordingItem.getTimeStamps()) {
                // Keeps a range only if it is non-empty and ends within the original.
                if (timeStamp.getEnd() > timeStamp.getStart() && timeStamp.getEnd() <= originalDuration) {
                    timeStamps.add(copy(timeStamp));
                }
            }
        }
        if (timeStamps.isEmpty()) {
            timeStamps = wholeOriginal();
        }
        // A list equal to the whole original plays the original file; any other list expects the
        // edited file written earlier.
        loadAudio(isWholeOriginal(timeStamps) ? recordingItem.getOriginalAudioPath() : recordingItem.getEditedAudioPath());
        showSelection();
    }

    // region Actions

    protected void tvDelete() {
        if (!hasSelection()) {
            return;
        }
        AnalyticsTracker.getInstance().trackRecordingEditAction(AnalyticsTracker.RecordingEditEvent.RECORDING_EDIT_DELETE);
        // Example: with 7000 ms edited and marks at 3000 and 5000, the 2000 ms between the marks
        // go and 5000 ms remain.
        List<TimeStamp> edited = cut(timeStamps, markStart, markEnd);
        // This happens when the marks cover the whole edited recording, because an empty list
        // cannot be written.
        if (edited.isEmpty()) {
            AlertDialogs.showMessage(getActivity(), R.string.alert_title_oops, R.string.edit_cant_delete_all, null);
            return;
        }
        applyEdit(edited);
    }

    protected void tvCopy() {
        if (!hasSelection()) {
            return;
        }
        // Stored as ranges of the original file, so the copy stays valid after later edits change
        // the timeline.
        clipboard = slice(timeStamps, markStart, markEnd);
        Toast.makeText(getActivity(), R.string.edit_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pastes at the start mark, or at the playback position when no mark is set.
     */
    protected void tvPaste() {
        if (clipboard == null || isProcessing) {
            return;
        }
        AnalyticsTracker.getInstance().trackRecordingEditAction(AnalyticsTracker.RecordingEditEvent.RECORDING_EDIT_COPY_PASTE);
        // Both values are milliseconds in the edited recording, so the split point lines up with
        // slice.
        int at = markStart >= 0 ? markStart : seekBar.getProgress();
        List<TimeStamp> edited = slice(timeStamps, 0, at);
        // Copies again because renumber sets positions in place, so the clipboard's own objects
        // never change and the same clipboard can be pasted many times.
        edited.addAll(copyAll(clipboard));
        edited.addAll(slice(timeStamps, at, totalLength(timeStamps)));
        applyEdit(edited);
    }

    protected void tvUndo() {
        if (!history.hasUndo() || isProcessing) {
            return;
        }
        // The current state goes to redo before the top undo state is applied. apply is called
        // rather than applyEdit, so the redo stack survives.
        history.pushRedo(new CommentDraft(recordingItem.getId(), null, copyAll(timeStamps)));
        // Read before popUndo removes the entry.
        List<TimeStamp> previous = history.peekUndo().getTimeStamps();
        history.popUndo();
        apply(previous);
    }

    protected void tvRedo() {
        if (!history.hasRedo() || isProcessing) {
            return;
        }
        // Mirrors tvUndo: the current state goes to undo and the top redo state is applied.
        history.pushUndo(new CommentDraft(recordingItem.getId(), null, copyAll(timeStamps)));
        List<TimeStamp> next = history.peekRedo().getTimeStamps();
        history.popRedo();
        apply(next);
    }

    protected void openHowToEdit() {
        AlertDialogs.showMessage(getActivity(), getString(R.string.edit_how_to_title), getString(R.string.edit_how_to_message), null);
    }

    protected void restoreToInitialState() {
        if (isProcessing || isWholeOriginal(timeStamps)) {
            return;
        }
        // Goes through applyEdit, so restoring can itself be undone.
        applyEdit(wholeOriginal());
    }

    protected void openPublishFragment() {
        if (isProcessing) {
            // Publishing waits until the edited file has been written.
            Toast.makeText(getActivity(), R.string.processing_audio, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updatePlayPauseState();
        }
        // markerCount includes every mark press since the fragment was created, even marks later
        // cleared by an edit.
        AnalyticsTracker.getInstance().trackMarkerCount(String.valueOf(markerCount));
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.recordContainer, PublishFragment.newInstance(recordingItem), true);
    }

    /**
     * Goes on recording this draft: the recorder takes the edit screen's place and joins the new
     * audio after the draft's.
     */
    private void continueRecording() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        getActivity().onBackPressed();
        FragmentNavigator.pushFragmentFromBottom(getActivity(), R.id.recordContainer, RecordFragment.newInstance(recordingItem), "BACK_STACK_TAG_RECORD");
    }

    protected void updateRecordingItem() {
        // Writes the whole item, including its ranges and edited path, through the DAO.
        AppDataBase.getInstance(getActivity()).recordingDao().update(recordingItem);
    }

    private void setMark(boolean isStart) {
        // Marks take the seek bar position, which follows the loaded file, so they are in the
        // edited timeline.
        int position = seekBar.getProgress();
        if (isStart) {
            markStart = position;
        } else {
            markEnd = position;
        }
        markerCount++;
        showSelection();
    }

    private boolean hasSelection() {
        if (isProcessing) {
            return false;
        }
        // Needs both marks set with the end after the start; equal marks select nothing. The end
        // is not checked against the length, because slice clamps to it.
        if (markStart < 0 || markEnd <= markStart) {
            AlertDialogs.showMessage(getActivity(), R.string.alert_title_oops, R.string.edit_mark_range_first, null);
            return false;
        }
        return true;
    }

    private void showSelection() {
        // An unset mark (-1) is shown as "--".
        String start = markStart >= 0 ? TimeUtils.formatClock(markStart) : "--";
        String end = markEnd >= 0 ? TimeUtils.formatClock(markEnd) : "--";
        tvSelection.setText(getString(R.string.edit_selection_format, start, end));
    }

    // endregion

    // region Edited recording

    /**
     * A change the user made: the state before it can be undone, and nothing is left to redo.
     */
    private void applyEdit(List<TimeStamp> edited) {
        // The snapshot is copied because apply replaces timeStamps and renumber changes ranges in
        // place.
        history.pushUndo(new CommentDraft(recordingItem.getId(), null, copyAll(timeStamps)));
        history.clearRedo();
        apply(edited);
    }

    /**
     * Takes the ranges as the edited recording: the whole original needs no file of its own;
     * anything else is written out off the main thread, then stored in the draft and played.
     */
    private void apply(List<TimeStamp> edited) {
        // Kept so the ranges can be restored if the write fails.
        final List<TimeStamp> previous = timeStamps;
        timeStamps = renumber(edited);
        // The marks referred to the old timeline, so they are cleared.
        markStart = -1;
        markEnd = -1;
        showSelection();
        if (isWholeOriginal(timeStamps)) {
            // An empty list is what initView reads back as the whole original.
            recordingItem.setTimeStamps(new ArrayList<>());
            recordingItem.setEditedAudioPath(null);
            updateRecordingItem();
            loadAudio(recordingItem.getOriginalAudioPath());
            return;
        }
        isProcessing = true;
        showProgress(getString(R.string.processing_audio));
        // A separate copy for the writer thread, so later changes to timeStamps cannot reach it.
        final List<TimeStamp> ranges = copyAll(timeStamps);
        // A fresh file name for each write, taken from the current time, in the app's external
        // cache.
        final String outputPath = getActivity().getExternalCacheDir().getAbsolutePath() + "/lanvaren_edit_" + System.currentTimeMillis() + ".m4a";
        new Thread(() -> {
            boolean written = writeEditedAudio(recordingItem.getOriginalAudioPath(), ranges, outputPath);
            // Results are applied on the handler's thread, and if the fragment is gone by then
            // they are dropped.
            handler.post(() -> {
                if (!isFragmentStillAvailable()) {
                    return;
                }
                isProcessing = false;
                dismissProgress();
                if (!written) {
                    // The ranges return to their state before this change, and the draft is not
                    // updated.
                    timeStamps = previous;
                    AlertDialogs.showMessage(getActivity(), R.string.alert_title_oops, R.string.error_something_went_wrong, null);
                    return;
                }
                recordingItem.setTimeStamps(ranges);
                recordingItem.setEditedAudioPath(outputPath);
                updateRecordingItem();
                loadAudio(outputPath);
            });
        }).start();
    }

    /**
     * Joins the original's audio samples that fall in each range, in list order, into one m4a.
     */
    private static boolean writeEditedAudio(String originalPath, List<TimeStamp> ranges, String outputPath) {
        try {
            Track audio = null;
            for (Track track : MovieCreator.build(originalPath).getTracks()) {
                // "soun" is the MP4 handler type of audio tracks. The loop keeps the last such
                // track.
                if (track.getHandler().equals("soun")) {
                    audio = track;
                }
            }
            if (audio == null) {
                return false;
            }
            List<Track> pieces = new ArrayList<>();
            for (TimeStamp range : ranges) {
                // Range ends are converted to sample indices. A range shorter than one sample
                // gives to == from and is skipped.
                long from = sampleAt(audio, range.getStart());
                long to = sampleAt(audio, range.getEnd());
                if (to > from) {
                    pieces.add(new CroppedTrack(audio, from, to));
                }
            }
            if (pieces.isEmpty()) {
                return false;
            }
            Movie result = new Movie();
            // AppendTrack plays the pieces one after another in list order.
            result.addTrack(new AppendTrack(pieces.toArray(new Track[pieces.size()])));
            Container out = new DefaultMp4Builder().build(result);
            FileOutputStream stream = new FileOutputStream(outputPath);
            try {
                out.writeContainer(stream.getChannel());
            } finally {
                // Closed in finally, so a write that fails still releases the file.
                stream.close();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Index of the first sample that starts at or after the given millisecond.
     */
    private static long sampleAt(Track track, int millis) {
        long timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            // The comparison is multiplied out in long so nothing is divided by the timescale.
            // Example: timescale 1000, durations [20, 20, 20] and millis 30 check times 0 and 20,
            // then 40 >= 30 at i = 2, so 2 is returned.
            if (time * 1000 >= (long) millis * timescale) {
                return i;
            }
            time += durations[i];
        }
        // A time past the last sample returns the sample count, which is the end of the track.
        return durations.length;
    }

    private List<TimeStamp> wholeOriginal() {
        List<TimeStamp> whole = new ArrayList<>();
        whole.add(new TimeStamp(0, originalDuration, 0));
        return whole;
    }

    private boolean isWholeOriginal(List<TimeStamp> ranges) {
        // A single range whose end is at or past originalDuration counts as the whole original.
        return ranges.size() == 1 && ranges.get(0).getStart() == 0 && ranges.get(0).getEnd() >= originalDuration;
    }

    private static int totalLength(List<TimeStamp> ranges) {
        int total = 0;
        for (TimeStamp range : ranges) {
            // Sums the range lengths in milliseconds, giving the edited recording's length.
            total += range.getEnd() - range.getStart();
        }
        return total;
    }

    /**
     * The parts of the ranges that lie in [from, to) of the edited recording.
     */
    private static List<TimeStamp> slice(List<TimeStamp> ranges, int from, int to) {
        List<TimeStamp> result = new ArrayList<>();
        int offset = 0;
        for (TimeStamp range : ranges) {
            int length = range.getEnd() - range.getStart();
            // Clamps [from, to) to this range's span [offset, offset + length) in the edited
            // timeline, then maps it back to the original. Example: ranges [0, 4000) and [9000,
            // 12000) sliced at 3000 to 5000 give [3000, 4000) and [9000, 10000).
            int start = Math.max(from, offset);
            int end = Math.min(to, offset + length);
            if (end > start) {
                result.add(new TimeStamp(range.getStart() + start - offset, range.getStart() + end - offset, 0));
            }
            offset += length;
        }
        return renumber(result);
    }

    private static List<TimeStamp> cut(List<TimeStamp> ranges, int from, int to) {
        // Keeps [0, from) and [to, end); the part between them is removed.
        List<TimeStamp> result = slice(ranges, 0, from);
        result.addAll(slice(ranges, to, totalLength(ranges)));
        return renumber(result);
    }

    private static List<TimeStamp> renumber(List<TimeStamp> ranges) {
        int position = 0;
        for (TimeStamp range : ranges) {
            // Positions are set in place so each range starts where the previous one ends; lengths
            // of 4000 and 3000 give positions 0 and 4000.
            range.setPosition(position);
            position += range.getEnd() - range.getStart();
        }
        return ranges;
    }

    private static TimeStamp copy(TimeStamp range) {
        return new TimeStamp(range.getStart(), range.getEnd(), range.getPosition());
    }

    private static List<TimeStamp> copyAll(List<TimeStamp> ranges) {
        List<TimeStamp> result = new ArrayList<>();
        for (TimeStamp range : ranges) {
            result.add(copy(range));
        }
        return result;
    }

    // endregion

    // region Player and waveform

    private int prepareDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            // The temporary player is released whether or not preparing it worked.
            player.release();
        }
    }

    /**
     * A file the player can't open leaves mediaPlayer null, so playback controls do nothing.
     */
    private void loadAudio(String path) {
        if (mediaPlayer != null) {
            // Only one player is kept, and the old one is released before the new file loads.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A file that fails to load gives duration 0, so the seek bar spans nothing, but the
        // waveform is still attempted.
        int duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(mp -> updatePlayPauseState());
        }
        // The seek bar's maximum is the loaded file's duration in milliseconds, so its progress is
        // a position in that file.
        seekBar.setMax(duration);
        seekBar.setProgress(0);
        tvTimePass.setText(TimeUtils.formatClock(0));
        tvDuration.setText(TimeUtils.formatClock(duration));
        updatePlayPauseState();
        loadWaveform(path);
    }

    private void loadWaveform(String path) {
        // Decoding runs on a new thread. The view is updated through handler only if the fragment
        // is still shown.
        new Thread(() -> {
            try {
                SoundFile soundFile = SoundFile.create(path, fractionComplete -> isFragmentStillAvailable());
                handler.post(() -> {
                    if (isFragmentStillAvailable()) {
                        waveform.setSoundFile(soundFile, getResources().getColor(R.color.waveform_selected), true);
                        waveform.invalidate();
                    }
                });
            } catch (IOException | SoundFile.InvalidInputException | RuntimeException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
            // Starts the ticker, which stops by itself once playback ends or pauses.
            handler.post(playbackTicker);
        }
        updatePlayPauseState();
    }

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvTimePass.setText(TimeUtils.formatClock(progress));
                // Only drags by the user move the waveform here; during playback the ticker moves
                // it.
                if (fromUser) {
                    waveform.setPlaybackPosition(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    // The player seeks only when the drag ends, not on every move.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Follows playback every 50 ms while the player plays.
     */
    private final Runnable playbackTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !mediaPlayer.isPlaying() || !isFragmentStillAvailable()) {
                return;
            }
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            waveform.setPlaybackPosition(mediaPlayer.getCurrentPosition());
            // Reposts itself 50 ms later, and the checks above end the loop.
            handler.postDelayed(this, 50);
        }
    };

    private void updatePlayPauseState() {
        // Guards against calls made before the views are bound.
        if (ivPlayMain == null) {
            return;
        }
        boolean isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
        ivPlayMain.setImageDrawable(getResources().getDrawable(isPlaying ? R.drawable.pause_button_main : R.drawable.play_button_main));
    }

    // endregion
}
