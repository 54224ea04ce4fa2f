/*
 * Records microphone audio as a chain of AAC segments in the external cache dir. Pausing stops and
 * releases the current MediaRecorder and prepares a new one on a new file. On save the segments,
 * with a loaded draft's file in front, are joined into one merged m4a with mp4parser. Its duration
 * is then read and a RecordingItem row is updated or inserted, after which the fragment closes or
 * opens the Edit or Publish screen. The static fileName always names the current segment and later
 * the merged output, and the running clock adds timeSwapBuff (earlier segments) to the current
 * segment's elapsed time. A phone call, ringing or off-hook, pauses recording through the same
 * ivRecordPause path.
 */
package com.lanvaren.app.ui.fragment.record;

import android.Manifest;
import android.animation.Animator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.db.AppDataBase;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.audio.RecorderVisualizerView;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.permission.PermissionChecker;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecordFragment
        extends SHOBaseFragment {

    /**
     * Static, so it is shared by every instance; null means no output path could be made, and
     * saveFileDetails then exits early.
     */
    private static String fileName = null;

    protected RecordingItem recordingItem;

    protected ImageView ivDrafts, ivRecordPause, ivStop;
    protected TextView tvRecordingDuration;
    protected RecorderVisualizerView visualizerView;

    private int brightness;
    private ContentResolver cResolver;
    private MediaRecorder mediaRecorder;
    private Handler visualizerHandler = new Handler(), timerHandler = new Handler();
    private Window window;
    private boolean isRecording, isRecorded, isPermissionOn, isMergedAudio, isPreviouslyLoadedAdded;
    /**
     * startTime is the uptime at which the current segment started, recordingDuration that
     * segment's elapsed time, timeSwapBuff the sum of all earlier segments plus any loaded draft,
     * and updatedTime the total shown on screen.
     */
    private long startTime = 0L, timeSwapBuff = 0L, updatedTime = 0L, recordingDuration = 0L;
    /**
     * Finished segment paths in recording order; stopRecording may insert the draft's file at
     * index 0 before merging.
     */
    private ArrayList<String> audioFilePaths = new ArrayList<>() ;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;

    public RecordFragment(){
    }

    /**
     * Builds the RecordFragment_ subclass so that recordingItem is passed as a fragment argument.
     */
    public static RecordFragment newInstance(RecordingItem recordingItem){
        return RecordFragment_.builder()
                .recordingItem(recordingItem)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The broadcast is sent before the recorder is released and the phone listener removed,
        // and only while an activity is attached.
        if (getActivity() != null)
            getActivity().sendBroadcast(new Intent("update_toolbar"));
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (phoneStateListener != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    /**
     * Prepares the first recorder only from the permission-granted callback; on denial
     * isPermissionOn stays false, and ivRecordPause then shows an alert instead of starting.
     */
    protected void initView() {
        cResolver = getActivity().getContentResolver();
        window = getActivity().getWindow();
        getDrafts();
        UserSession.getInstance().setLoggedIn(false);
        permissionCheck.withPermissions(Manifest.permission.RECORD_AUDIO)
                .withRationales(getString(R.string.dialog_msg_allow_record))
                .withCallback(new PermissionChecker.PermissionCallback() {
                    @Override
                    public void granted() {
                        isPermissionOn = true;
                        proceed();
                    }

                    @Override
                    public void denied(ArrayList<String> notGrantedPermissions) {
                            isPermissionOn = false;
                            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.dialog_msg_allow_record), null);
                    }
                }).checkPermissions();

        try {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including a missing cache dir, sets fileName to null, so saveFileDetails later
     * returns without saving.
     */
    private void proceed() {
        try {
            // Each call makes a new timestamped file, so every segment gets its own path, e.g.
            // <cache>/lanvaren_record<millis>.m4a.
            fileName = getActivity().getExternalCacheDir().getAbsolutePath() ;
            fileName += "/lanvaren_record" + System.currentTimeMillis() + ".m4a";
            initializeRecording();
        } catch (Exception e) {
            fileName = null;
            Crashlytics.log("RecordFragment: cant getExternalCacheDir issue");
        }
    }

    /**
     * Queries the database on the calling thread; an empty table hides the drafts button.
     */
    protected void getDrafts(){
        List<RecordingItem> data = AppDataBase.getInstance(getActivity()).recordingDao().getAll();

        if (data.size() <= 0)
            hideDrafts();
    }

    protected void hideDrafts() {
        ivDrafts.setVisibility(View.GONE);
    }

    protected void ivDrafts(){
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.recordContainer, DraftsFragment.newInstance(), true);
    }

    /**
     * Pause branch: adds the segment's elapsed time to timeSwapBuff and stops the timer, then
     * stops the recorder without saving and keeps its file. For example, after a 5000 ms segment
     * timeSwapBuff becomes 5000, so the next segment's clock starts at 5000.
     */
    protected void ivRecordPause(){
        if (isRecording){
            timeSwapBuff += recordingDuration;
            timerHandler.removeCallbacks(updateTimerThread);
            stopRecording(false, false, null);
            audioFilePaths.add(fileName);
            // Marks the recording as multi-segment, so saving merges, and also keeps
            // initializeRecording from adding the draft duration again.
            isMergedAudio = true;

            // Prepares a new recorder on a new file so that the next record tap starts a fresh
            // segment.
            proceed();

            isRecording = false;
            ivRecordPause.setImageDrawable(getResources().getDrawable(R.drawable.record_record));
        }
        else {
            if (!isPermissionOn){
                AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.no_mic_permissions_post_alert), null);
            } else {
                try {
                    // Can throw IllegalStateException, for example when prepare failed in
                    // initializeRecording; the catch below shows a generic error and the clock is
                    // not started.
                    startRecording();

                    AnalyticsTracker.getInstance().trackRecordingAction(AnalyticsTracker.RecordingEvent.RECORDING_START);

                    // The start time is taken only after the recorder has started, so the first
                    // timer pass shows timeSwapBuff plus roughly zero.
                    startTime = SystemClock.uptimeMillis();
                    timerHandler.postDelayed(updateTimerThread, 0);
                    ivRecordPause.setImageDrawable(getResources().getDrawable(R.drawable.record_pause));
                } catch (Exception e){
                    AlertDialogs.showMessage(getActivity(), R.string.alert_title_oops, R.string.error_something_went_wrong, null);
                }
            }
        }
    }

    /**
     * Pauses first when recording, so the current segment is already in audioFilePaths before any
     * save choice is made; Cancel resumes only when this call did the pausing.
     */
    protected void ivStop(){
        boolean wasRecording = false;
        if (isRecording){
            ivRecordPause();
            wasRecording = true;
        }
        final boolean finalWasRecording = wasRecording;
        // Confirming stop opens a second dialog: Edit calls stopRecording with isEdit true and
        // Publish with isEdit false, both saving without a title.
        AlertDialogs.showDialog(getActivity(), getString(R.string.hey), getString(R.string.do_you_wish_to_stop),
                (dialog1, which1) -> AlertDialogs.showDialogWithNeutral(
                        getActivity(),
                        getString(R.string.record),
                        getString(R.string.edit_or_publish_prompt),
                        (dialog, which) -> stopRecording(true, true, null),
                        getString(R.string.edit),
                        (dialog, which) -> stopRecording(true, false, null),
                        getString(R.string.publish)),
                getString(R.string.stop_recording),
                (dialog, which) -> {
                    if (finalWasRecording)
                        ivRecordPause();
                },
                getString(R.string.cancel));
        // Set as soon as the dialog is shown, even if the user cancels, so dismiss afterwards
        // offers to save a draft.
        isRecorded = true;
    }

    /**
     * Set up for AAC in an MPEG-4 container at 44100 Hz, mono, 96000 bit/s; a failed prepare is
     * only printed and surfaces later when start throws.
     */
    private void initializeRecording(){
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(fileName);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioEncodingBitRate(96000);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only on the first recorder for a loaded draft: the clock is seeded with the draft's
        // duration, for example 30000 ms shows as 0:30, and isMergedAudio is set so saving merges
        // the draft file with the new segments.
        if (recordingItem != null && !isMergedAudio){
            updatedTime = recordingItem.getDuration();
            timeSwapBuff = timeSwapBuff + updatedTime;
            tvRecordingDuration.setText(TimeUtils.formatClock(updatedTime));
            isMergedAudio = true;
        }
        // Re-registered for every new recorder; callStateListener drops the previous listener
        // first.
        callStateListener();
    }

    private void startRecording() throws IllegalStateException {
        mediaRecorder.start();
        visualizerHandler.post(updateVisualizer);
        YoYo.with(Techniques.RubberBand).duration(500).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ivRecordPause != null)
                    ivRecordPause.setImageDrawable(getResources().getDrawable(R.drawable.record_pause));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(ivRecordPause);
        // The stop button appears only once recording has actually started.
        ivStop.setVisibility(View.VISIBLE);

        isRecording = true;
    }

    /**
     * stop is tried first, and release always runs in the finally block even when stop throws, for
     * example on a recorder that was prepared but never started; the error is caught and the
     * recorder reference cleared.
     */
    private void stopRecording(boolean isSaving, boolean isEdit, String title) {
        if (mediaRecorder != null) {
            try {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder = null;

            visualizerHandler.removeCallbacks(updateVisualizer);
            ivRecordPause.setImageDrawable(getResources().getDrawable(R.drawable.record_record));

            // Without isSaving the call only stops the recorder, as on pause; nothing is merged or
            // written.
            if (isSaving){
                if(isMergedAudio){
                    // The draft's file is added once only, however often this runs, ahead of the
                    // new segments. Tracks are joined in list order.
                    if (recordingItem != null && !isPreviouslyLoadedAdded) {
                        audioFilePaths.add(0, recordingItem.getFilePath());
                        isPreviouslyLoadedAdded = true;
                    }

                    // A segment still recording has not yet been added by the pause path, so it is
                    // added here as the last piece.
                    if (isRecording) {
                        audioFilePaths.add(fileName);
                    }

                    // The merged output goes to a new name, so the segment files being read are
                    // never overwritten.
                    fileName = getActivity().getExternalCacheDir().getAbsolutePath() ;
                    fileName += "/lanvaren_record_" + System.currentTimeMillis() + "_merged.m4a";
                    try {
                        List<Movie> videos = new ArrayList<>();
                        for (String filePath : audioFilePaths) {
                            videos.add(MovieCreator.build(filePath));
                        }
                        List<Track> audioTracks = new LinkedList<>();

                        for (Movie m : videos) {
                            for (Track t : m.getTracks()) {
                                // Keeps only tracks whose handler is "soun", so any non-audio
                                // track in a segment is dropped before the tracks are appended in
                                // list order.
                                if (t.getHandler().equals("soun")) {
                                    audioTracks.add(t);
                                }
                            }
                        }
                        Movie result = new Movie();
                        // With no audio tracks found, an empty movie is still written to the
                        // merged file.
                        if (!audioTracks.isEmpty()) {
                            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                        }
                        Container out = new DefaultMp4Builder().build(result);

                        // The "rws" mode writes content and metadata synchronously to the device.
                        RandomAccessFile ram = new RandomAccessFile(String.format(fileName), "rws");
                        try {
                            FileChannel fc = ram.getChannel();
                            out.writeContainer(fc);
                            fc.close();
                        } finally {
                            ram.close();
                        }
                        // Runs only after the merged file has been written; the list includes the
                        // draft's earlier file when one was added.
                        EmailValidator.deleteFiles(audioFilePaths);

                    } catch (IOException e) {
                        e.printStackTrace();
                        AlertDialogs.showMessage(getActivity(), R.string.alert_title_oops, R.string.error_something_went_wrong, null);
                        // On any I/O error nothing is saved; fileName already names the merged
                        // path, which may not exist.
                        return;
                    }
                }
                // isDraft is true only when a title is given, which happens only from the dismiss
                // dialog.
                saveFileDetails(isEdit, title != null, title);
            }
        }
    }

    /**
     * Reads the duration in milliseconds from the file's metadata; if reading fails the value
     * stays "0" and the error alert is shown.
     */
    protected void saveFileDetails(boolean isToEdit, boolean isDraft, String title) {
        if (fileName == null || Uri.parse(fileName) == null){
            Crashlytics.log("RecordFragment - saveFileDetails Still happens");
            return;
        }

        String duration = "0";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(getActivity(), Uri.parse(fileName));
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e){
            Crashlytics.log("MediaMetadataRetriever IllegalArgument");
            AlertDialogs.showMessage(getActivity(), R.string.alert_title_oops, R.string.error_something_went_wrong, null);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<RecordingItem> recordingItems = AppDataBase.getInstance(getActivity()).recordingDao().getAll();
        // A row with the same id as the loaded draft is updated in place with the new file and
        // duration, and no new row is added.
        if (recordingItem != null && recordingItems != null && recordingItems.size() > 0)
            for (RecordingItem itm : recordingItems){
                if (itm.getId() == recordingItem.getId()){
                    recordingItem.setFilePath(fileName);
                    recordingItem.setOriginalAudioPath(fileName);
                    recordingItem.setDuration(Long.parseLong(duration));
                    AppDataBase.getInstance(getActivity()).recordingDao().update(recordingItem);
                    if (isDraft)
                        FragmentNavigator.removeFragments(getActivity(), "BACK_STACK_TAG_RECORD");
                    else
                        openEditFragment(recordingItem, isToEdit);
                    return;
                }
            }

        // With no matching row a new recording is inserted, titled "autosave" unless a draft name
        // was given.
        RecordingItem newRecording = new RecordingItem();

        newRecording.setTitle(title == null ? getString(R.string.autosave) : title);
        newRecording.setFilePath(fileName);
        newRecording.setOriginalAudioPath(fileName);
        newRecording.setDuration(Long.parseLong(duration));
        // Stored in seconds since the epoch, not milliseconds.
        newRecording.setCreatedAt(System.currentTimeMillis() / 1000);

        AppDataBase.getInstance(getActivity()).recordingDao().insert(newRecording);

        // The list is read again and its last entry is handed on as the saved recording, with its
        // database id.
        recordingItems = AppDataBase.getInstance(getActivity()).recordingDao().getAll();

        if (isDraft)
            FragmentNavigator.removeFragments(getActivity(), "BACK_STACK_TAG_RECORD");
        else
            openEditFragment(recordingItems.get(recordingItems.size() - 1), isToEdit);
    }

    /**
     * Both branches first clear the recording back stack, then log an analytics event and show
     * EditFragment or PublishFragment in recordContainer.
     */
    public void openEditFragment(RecordingItem recordingItem, boolean openEditFrag){
        if (openEditFrag) {
            FragmentNavigator.removeFragments(getActivity(), "BACK_STACK_TAG_RECORD");
            AnalyticsTracker.getInstance().trackRecordingAction(AnalyticsTracker.RecordingEvent.RECORDING_EDIT);

            FragmentNavigator.showFragmentAnimated(getActivity(), R.id.recordContainer, EditFragment.newInstance(recordingItem), true);
        }
        else {
            FragmentNavigator.removeFragments(getActivity(), "BACK_STACK_TAG_RECORD");
            AnalyticsTracker.getInstance().trackRecordingAction(AnalyticsTracker.RecordingEvent.RECORDING_PUBLISH);

            FragmentNavigator.showFragmentAnimated(getActivity(), R.id.recordContainer, PublishFragment.newInstance(recordingItem), true);
        }
    }

    /**
     * Every 20 ms it feeds the peak amplitude since the last call to the visualizer; it stops
     * rescheduling once the view is null or the fragment is unavailable, and stopRecording removes
     * it.
     */
    private Runnable updateVisualizer = new Runnable() {
        @Override
        public void run() {
            if (visualizerView == null || !isFragmentStillAvailable())
                return;

            visualizerView.addAmplitude(mediaRecorder.getMaxAmplitude());
            visualizerView.invalidate();
            visualizerHandler.postDelayed(this, 20);
        }
    };

    /**
     * Reposts itself with no delay, so the label refreshes on every pass of the handler's loop;
     * for example timeSwapBuff 5000 plus 1200 ms elapsed shows 6200 ms.
     */
    private Runnable updateTimerThread = new Runnable() {

        @Override
        public void run() {
            recordingDuration = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + recordingDuration;
            if (tvRecordingDuration != null)
                tvRecordingDuration.setText(TimeUtils. formatClock(updatedTime));
            timerHandler.postDelayed(this, 0);
        }
    };

    private void callStateListener() {
        // Get the telephony manager
        telephonyManager = (TelephonyManager) SHOApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Unregisters the listener from the previous recorder, so only one call-state listener is
        // active at a time.
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        //Starting listening for PhoneState changes
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    //if at least one call exists or the phone is ringing
                    //pause the recording
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaRecorder != null) {
                            if (isRecording) {
                                ivRecordPause();
                            }
                        }
                        break;
                }
            }
        };
        // Register the listener wit the telephony manager
        // Listen for changes to the device call state.
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }
    protected void dismiss(){
        // Once stop has been tapped, the user is asked whether to save a draft; otherwise the
        // recording screens are closed straight away.
        if (isRecorded){
            AlertDialogs.showDialogWithNeutral(getActivity(), getString(R.string.hey), getString(R.string.what_to_do_with_recording), (dialog, which) -> {
                        // Set up the input
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.give_draft_name);
                        final EditText input = new EditText(getActivity());
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        input.setText(getString(R.string.autosave));
                        builder.setView(input);

                        // Set up the buttons
                        builder.setPositiveButton(getString(R.string.save), (dialog1, which1) -> {
                            // A blank name is rejected with a toast; a non-blank one calls
                            // stopRecording with that title, which saves as a draft and then
                            // closes the recording screens.
                            if (!input.getText().toString().trim().equals(""))
                                stopRecording(true, false, input.getText().toString().trim());
                            else
                                Toast.makeText(getActivity(), R.string.name_cant_be_empty, Toast.LENGTH_SHORT).show();
                        });
                        // Cancelling the name prompt leaves the recording untouched and the
                        // fragment open.
                        builder.setNegativeButton(getString(R.string.cancel), (dialog12, which12) -> dialog12.cancel());

                        builder.show();
                    }, getString(R.string.save_draft),
                    (dialog, which) -> FragmentNavigator.removeFragments(getActivity(), "BACK_STACK_TAG_RECORD"), getString(R.string.dont_save_draft));
        } else {
            FragmentNavigator.removeFragments(getActivity(), "BACK_STACK_TAG_RECORD");
        }
    }
}
