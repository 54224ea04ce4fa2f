/*
 * A comment composer view that handles typed text with mention suggestions and short voice
 * recordings, which can be replayed before posting. initialize() must run after inflation to
 * supply the host activity, the listener and the mention container, because recording, replies and
 * dialogs depend on them. Recording goes requestRecording → showRecordingUi → startRecorder →
 * prepareRecordingFile. finishRecording → stopAndLoadRecording → loadRecordedAudio then turns the
 * file into a playable clip with a waveform. The recorder, player, both Handlers and recordingPath
 * are shared state that cancelRecording, resetRecordingState and release tear down, and posting
 * only hands the content to CommentPostListener.
 */
package com.lanvaren.app.util.lanvaren.comments;

import android.Manifest;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.comment.Comment;
import com.lanvaren.app.util.lanvaren.waveform.soundfile.SoundFile;
import com.lanvaren.app.util.lanvaren.waveform.view.SimpleWaveformView;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.ClickThrottle;
import com.lanvaren.app.util.showoff.audio.RecorderVisualizerView;
import com.lanvaren.app.util.showoff.permission.PermissionChecker;
import com.lanvaren.app.util.showoff.suggestions.SuggestionSearch;
import com.lanvaren.app.util.showoff.suggestions.SuggestionsManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CommentView extends RelativeLayout {
    /**
     * Path of this view's current recording. resetRecordingState() in this instance sets it
     * to null.
     */
    private String recordingPath;
    /**
     * Set by initialize(). It is used for dialogs, the keyboard service and the progress runnable,
     * so it stays null until initialize() runs.
     */
    private FragmentActivity activity;
    private CommentPostListener listener;
    private MediaRecorder recorder;
    private AlphaAnimation blinkAnimation;
    /**
     * Runs the 10 ms seek-bar loop. Clearing this Handler's queue is the only way that loop stops.
     */
    private Handler playerHandler = new Handler();
    private MediaPlayer player;
    /**
     * True while the user drags the seek bar, so the loop does not overwrite the thumb position
     * mid-drag.
     */
    private boolean seeking;
    /**
     * When true, the next granted permission result is swallowed once instead of starting a
     * recording, and the flag is then cleared.
     */
    private boolean skipPermissionCheck;
    /**
     * Set once a clip of at least one second is loaded. postComment then sends the file instead of
     * text only.
     */
    private boolean isAudioComment;
    /**
     * The reply target sent with every post until clearParentComment() runs. Null means a
     * top-level comment.
     */
    private Long parentCommentId;
    private PermissionChecker permissionHelper;
    private SuggestionsManager mentionHelper;

    protected ImageView stopRecordButton;
    protected MentionsEditText commentInput;
    protected TextView postButton;
    protected RelativeLayout recordLayout;
    protected ImageView recordButton;
    protected RecorderVisualizerView visualizerView;
    protected ImageView dismissButton;
    protected ImageView playButton;
    protected ImageView recordFlashing;
    protected RelativeLayout playLayout;
    protected SeekBar seekBar;
    protected NestedScrollView overlayScroll;
    protected SimpleWaveformView waveformView;
    protected RelativeLayout mentionContainer;
    /**
     * Drives amplitudeUpdater every 20 ms while recording.
     */
    private Handler recorderHandler = new Handler();
    private Timer timer;

    public CommentView(Context context) {
        super(context);
        setupView(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * Inflates the layout into this view and wires every click. The blink animation is built once
     * here and reused by setRecordAnimation.
     */
    private void setupView(Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_comment_view, this);
        stopRecordButton = (ImageView) findViewById(R.id.ivStopRecordComment);
        commentInput = (MentionsEditText) findViewById(R.id.etComment);
        postButton = (TextView) findViewById(R.id.tvPost);
        recordLayout = (RelativeLayout) findViewById(R.id.rlRecordComment);
        recordButton = (ImageView) findViewById(R.id.ivRecordComment);
        visualizerView = (RecorderVisualizerView) findViewById(R.id.visualizerView);
        dismissButton = (ImageView) findViewById(R.id.ivDismissRecordedComment);
        playButton = (ImageView) findViewById(R.id.ivPlayRecordedComment);
        recordFlashing = (ImageView) findViewById(R.id.ivRecordFlashing);
        playLayout = (RelativeLayout) findViewById(R.id.rlCommentPlay);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        overlayScroll = (NestedScrollView) findViewById(R.id.svOverlay);
        waveformView = (SimpleWaveformView) findViewById(R.id.waveform);

        stopRecordButton.setOnClickListener(this::onStopRecordClick);
        recordFlashing.setOnClickListener(this::onRecordFlashClick);
        dismissButton.setOnClickListener(this::onDismissClick);
        recordButton.setOnClickListener(this::onRecordClick);
        postButton.setOnClickListener(this::onPostClick);
        playButton.setOnClickListener(this::onPlayClick);

        blinkAnimation = new AlphaAnimation(1, 0.2f); // Fade from fully visible to 20% opacity
        blinkAnimation.setDuration(1500); // duration - one and a half seconds
        blinkAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        blinkAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void onStopRecordClick(View view){
        finishRecording();
    }

    /**
     * Tapping the blinking indicator stops recording the same way the stop button does.
     */
    private void onRecordFlashClick(View view){
        finishRecording();
    }

    private void onDismissClick(View view){
        cancelRecording();
    }

    private void onRecordClick(View view){
        requestRecording();
    }

    private void onPostClick(View view){
        postComment();
    }

    private void onPlayClick(View view){
        togglePlayback();
    }

    /**
     * Must run before any recording, reply or mention lookup. getContext() is cast to
     * AppCompatActivity, so this view must live inside one. The mention manager calls
     * searchMentions for each query token typed into commentInput.
     */
    public void initialize(RelativeLayout mentionContainer, FragmentActivity activity, CommentPostListener listener){
        this.activity = activity;
        this.mentionContainer = mentionContainer;
        this.listener = listener;

        permissionHelper = new PermissionChecker((AppCompatActivity) getContext());

        mentionHelper = new SuggestionsManager.Builder(getContext())
                .setEditText(commentInput)
                .setQueryTokenReceiver(query -> this.searchMentions(query))
                .setContainer(mentionContainer)
                .build();
    }

    private List searchMentions(QueryToken queryToken) {
        return SuggestionSearch.search(getContext(), queryToken, mentionHelper);
    }

    /**
     * Frees the recorder and the player and clears their Handler loops; call it when the host is
     * torn down. The fields are set to null, so repeated calls skip them.
     */
    public void release(){
        if (recorder != null) {
            recorderHandler.removeCallbacksAndMessages(null);
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            playerHandler.removeCallbacksAndMessages(null);
            player.release();
            player = null;
        }
        if (timer != null){
            timer.cancel();
        }
    }

    public void ignoreNextRecord(){
        skipPermissionCheck = true;
    }

    /**
     * cancelRecording runs first to drop any earlier recorder or player, and that also hides the
     * record layout. The steps that follow show the layout again in recording state. The play
     * button stays disabled until finishRecording enables it.
     */
    private void showRecordingUi(){
        cancelRecording();
        updatePlayButtonIcon();
        playButton.setEnabled(false);
        recordLayout.setVisibility(View.VISIBLE);
        visualizerView.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        stopRecordButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the seek bar range to the clip length in milliseconds. It then starts a loop on
     * playerHandler that reschedules itself and moves the thumb every 10 ms while playing. The
     * loop keeps polling while paused. Releasing the thumb seeks the player to that position.
     */
    private void startPlaybackProgress() {
        seekBar.setMax(player.getDuration());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                player.seekTo(seekBar.getProgress());
            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying() && !seeking) {
                    try {
                        // MediaPlayer throws if its state changes between the check and this call.
                        // The exception is logged and the loop simply tries again on the next
                        // tick.
                        seekBar.setProgress(player.getCurrentPosition());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                playerHandler.postDelayed(this,10);
            }
        });
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise. The completion listener also
     * calls this to restore the play icon.
     */
    private void updatePlayButtonIcon(){
        if (player != null && player.isPlaying()){
            playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.record_pause));
        }
        else {
            playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.comment_play));
        }
    }

    /**
     * Needs a loaded player. The play button only becomes enabled in finishRecording.
     */
    protected void togglePlayback(){
        if (player.isPlaying()) {
            player.pause();
        }
        else {
            player.start();
        }
        updatePlayButtonIcon();
    }

    /**
     * Asks for the microphone permission with a rationale. On grant it starts a fresh recording
     * unless ignoreNextRecord() was called, and the skip flag is cleared either way. On denial an
     * alert repeats the rationale text.
     */
    protected void requestRecording(){
        permissionHelper.withPermissions(Manifest.permission.RECORD_AUDIO)
                        .withRationales(getContext().getString(R.string.dialog_msg_allow_record))
                        .withCallback(new PermissionChecker.PermissionCallback() {
                            @Override
                            public void granted() {
                                if (!skipPermissionCheck) {
                                    showRecordingUi();
                                    startRecorder();

                                    AnalyticsTracker.getInstance().trackCommentAction(AnalyticsTracker.CommentEvent.COMMENT_RECORD, null);
                                }
                                skipPermissionCheck = false;
                            }

                            @Override
                            public void denied(ArrayList<String> deniedPermissions) {
                                AlertDialogs.showMessage(activity, activity.getString(R.string.alert_title_oops), activity.getString(R.string.dialog_msg_allow_record), null);
                            }
                        }).checkPermissions();
    }

    /**
     * Discards whatever is in progress: it stops and releases the recorder, stops playback,
     * restores the record button and clears the audio state. MediaRecorder.stop() throws when
     * nothing valid was recorded; that exception is ignored so that release() still runs.
     */
    protected void cancelRecording(){
        setRecordingMode(true);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored){}
            recorder.release();
            recorder = null;
            recorderHandler.removeCallbacks(amplitudeUpdater);
        }
        if (player != null && player.isPlaying()){
            player.stop();
        }
        stopRecordButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        resetRecordingState();
    }

    /**
     * Remembers the parent's id and prefills the input with getUsernameWithAt() plus a space. It
     * then forces the soft keyboard open and puts the caret after the prefilled text. After a 300
     * ms delay, the mention helper's raw input type is turned off.
     */
    public void replyTo(Comment parentComment){
        parentCommentId = parentComment.getId();
        commentInput.requestFocus();
        commentInput.setText(parentComment.getUser().getUsernameWithAt() + " ");

        InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        commentInput.setSelection(commentInput.getText().toString().length());

        new Handler().postDelayed(this::dismissMentions, 300);
    }

    private void dismissMentions(){
        mentionHelper.toggleRawInputType(false);
    }

    public void clearParentComment(){
        parentCommentId = null;
    }

    /**
     * Stops the recorder and loads the clip, then enables play and swaps the stop button back to
     * the record button.
     */
    protected void finishRecording(){
        if (timer != null) {
            timer.cancel();
        }
        stopAndLoadRecording();
        playButton.setEnabled(true);
        recordButton.setVisibility(View.VISIBLE);
        stopRecordButton.setVisibility(View.GONE);
    }

    /**
     * Throttled, so a quick double tap posts only once. A post needs text or a loaded clip. The
     * input is disabled afterwards until reset() or enableInputField() runs. An audio post sends
     * the recording as a File along with the typed text. Both kinds of post carry parentCommentId,
     * which may be null.
     */
    protected void postComment(){
        if (ClickThrottle.allowClick()) {
            if (commentInput.getText().toString().length() > 0 || isAudioComment) {
                commentInput.setEnabled(false);

                String content = commentInput.getText().toString();

                if (isAudioComment) {
                    if (listener != null) {
                        listener.onAudioCommentPosted(new File(Uri.parse(recordingPath).getPath()), content, parentCommentId);
                    }
                } else {
                    if (listener != null) {
                        listener.onCommentPosted(content, parentCommentId);
                    }
                }
            }
        }
    }

    public MediaPlayer getMediaPlayer(){
        return player;
    }

    private void startRecorder(){
        setRecordingMode(false);
        // Recordings are written to the app's external cache directory.
        recordingPath = getContext().getExternalCacheDir().getAbsolutePath();
        // The timestamp makes each file name unique, e.g. lanvaren_comment_record_<millis>.m4a in the
        // external cache dir.
        recordingPath += "/lanvaren_comment_record_" + System.currentTimeMillis() + ".m4a";

        prepareRecordingFile();
    }

    /**
     * Records mono AAC in an MPEG-4 container at 44,100 Hz and 96,000 bit/s. Source, format,
     * output file and encoder are set in the order MediaRecorder requires. If prepare() throws an
     * IOException, the attempt is cancelled and a generic error dialog is shown.
     */
    private void prepareRecordingFile(){
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordingPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioChannels(1);
        recorder.setAudioEncodingBitRate(96000);

        try {
            recorder.prepare();
            recorder.start();

            visualizerView.clear();
            // Starts polling the microphone level for the live visualizer.
            recorderHandler.post(amplitudeUpdater);

        }
        catch (IOException e) {
            cancelRecording();
            AlertDialogs.showMessage(activity,
                                     activity.getString(R.string.alert_title_oops),
                                     activity.getString(R.string.error_something_went_wrong), null);
        }
    }

    /**
     * Adds the recorder's peak amplitude since the previous call to the visualizer, then
     * reschedules itself 20 ms later. It is removed from recorderHandler when recording stops or
     * is cancelled.
     */
    Runnable amplitudeUpdater = new Runnable() {

        public void run() {

            if (visualizerView != null) {
                visualizerView.addAmplitude(recorder.getMaxAmplitude());
                visualizerView.invalidate();

                recorderHandler.postDelayed(this, 20);

            }
        }
    };

    /**
     * Stops recording and reads the file's duration. A take of at least 1000 ms is kept: an 800 ms
     * take is cleared via resetRecordingState, while a 2500 ms take is loaded for playback. Any
     * failure, such as stop() on an empty take or missing metadata, also clears the audio state.
     * Recording mode is switched back off in every case.
     */
    private void stopAndLoadRecording(){
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
                recorderHandler.removeCallbacks(amplitudeUpdater);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long duration;
                try {
                    retriever.setDataSource(getContext(), Uri.parse(recordingPath));
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    // The retriever is released even when reading the metadata throws.
                    retriever.release();
                }
                // Recordings shorter than one second are discarded
                if (duration < 1000) {
                    resetRecordingState();
                } else {
                    loadRecordedAudio();
                }
            } catch (Exception e){
                if (recorder != null) {
                    recorder.release();
                }
                resetRecordingState();
            }
        }
        setRecordingMode(true);
    }

    /**
     * Marks the post as audio and creates a player if none exists. It prepares the player
     * synchronously on the file, then decodes the file with SoundFile to draw its waveform in the
     * accent colour. Player and decode errors are only logged, and the play layout is shown
     * regardless.
     */
    private void loadRecordedAudio(){
        isAudioComment = true;
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            player.setLooping(false);
            player.setDataSource(recordingPath);
            player.prepare();
            player.setOnPreparedListener(this::onPlayerPrepared);
            attachPlayerListeners();
            updatePlayButtonIcon();
        } catch (Exception e){
            e.printStackTrace();
        }

        visualizerView.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);

        try {
            SoundFile file = null;
            file = SoundFile.create(recordingPath, new SoundFile.ProgressListener() {
                int lastProgress = 0;

                @Override
                public boolean reportProgress(double fractionComplete) {

                    // Converts the fraction to a whole percent, so 0.437 becomes 43. The callback
                    // returns true for every value.
                    int progress = (int) (fractionComplete * 100);
                    if (lastProgress == progress) {
                        return true;
                    }
                    lastProgress = progress;

                    return true;
                }
            });
            waveformView.setSoundFile(file, getResources().getColor(R.color.colorAccent), false);
            waveformView.invalidate();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SoundFile.InvalidInputException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the seek-bar loop once the player reports it is prepared.
     */
    private void onPlayerPrepared(MediaPlayer mediaPlayer){
        startPlaybackProgress();
    }

    private void onPlaybackCompleted(MediaPlayer mediaPlayer){
        updatePlayButtonIcon();
    }

    private void attachPlayerListeners(){
        player.setOnCompletionListener(this::onPlaybackCompleted);
        player.setOnInfoListener(this::onPlayerInfo);
    }

    /**
     * Disables play while the player buffers and re-enables it when buffering ends. Returning
     * false reports every info event as not handled.
     */
    private boolean onPlayerInfo(MediaPlayer mp, int what, int extra){
        switch (what){
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                playButton.setEnabled(false);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                playButton.setEnabled(true);
                break;
        }
        return false;
    }

    /**
     * Clears all audio state so the next post is text-only. This view's recordingPath becomes null
     * here.
     */
    private void resetRecordingState(){
        recorderHandler.removeCallbacksAndMessages(null);
        recordLayout.setVisibility(View.GONE);
        seekBar.setProgress(0);
        if (player != null) {
            playerHandler.removeCallbacksAndMessages(null);
            player.release();
        }
        player = null;
        recorder = null;
        recordingPath = null;
        isAudioComment = false;
    }

    /**
     * Clears the text and any audio and re-enables input, returning the view to idle after a post.
     */
    public void reset(){
        commentInput.setText("");
        resetRecordingState();
        commentInput.setEnabled(true);
    }

    public void enableInputField(){
        commentInput.setEnabled(true);
    }

    /**
     * false is passed while a recording runs: the blink indicator shows, play is hidden, and Post
     * is disabled and grey. true brings back play and an enabled white Post button, and stops the
     * blink.
     */
    private void setRecordingMode(boolean isRecording){
        setRecordAnimation(!isRecording);
        playButton.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        postButton.setEnabled(isRecording);
        postButton.setTextColor(ContextCompat.getColor(isRecording ? getContext() : getContext(), isRecording ? R.color.colorWhite : R.color.colorGreyDark));
    }

    private void setRecordAnimation(boolean showAnimation){
        if (showAnimation){
            recordFlashing.startAnimation(blinkAnimation);
            recordFlashing.setVisibility(View.VISIBLE);
        }
        else {
            recordFlashing.clearAnimation();
            recordFlashing.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host. The view only reports what to post; the host does the upload and
     * the network call.
     */
    public interface CommentPostListener{
        void onCommentPosted(String text, Long parentId);
        void onAudioCommentPosted(File audio, String text, Long parentId);
    }
}
