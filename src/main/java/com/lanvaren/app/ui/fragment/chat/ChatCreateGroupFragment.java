/*
 * Finishes setting up a group chat: it shows the friends passed in as a read-only list and lets
 * the user name the group, pick a photo and record an optional voice clip, then creates the
 * conversation on the server. Tapping next runs a chain: the photo upload if a photo was picked,
 * then the audio upload if a clip path is set, then the create-conversation call, with upload
 * results stored in profileUrl and mediaUrl for the request. Audio state is shared through
 * fileName, mediaRecorder and mediaPlayer: recording sets the path and recorder, stopping turns a
 * clip of at least one second into a prepared player, and dismissing clears all three. A draft of
 * name, image and audio path goes into UserSession when the user leaves to add people, and it is
 * restored once when this screen is built again.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.chat.FriendSelectAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.ConversationData;
import com.lanvaren.app.model.chat.CreateConversationRequest;
import com.lanvaren.app.model.chat.MetaData;
import com.lanvaren.app.model.chat.Participant;
import com.lanvaren.app.model.chat.PreMetaDataBundle;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.waveform.soundfile.SoundFile;
import com.lanvaren.app.util.lanvaren.waveform.view.SimpleWaveformView;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.audio.RecorderVisualizerView;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.permission.PermissionChecker;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.upload.S3Uploader;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Response;

@EFragment(R.layout.fragment_create_group)
public class ChatCreateGroupFragment extends SHOBaseFragment {
    /**
     * Passed as the chooser type when ivGroup opens EasyImage and compared with the returned type
     * in onImagesPicked, so only picks started here are handled.
     */
    private static final int INTENT_CODE_GROUP_PHOTO = 14365;

    /**
     * Friends chosen on the previous screen, injected through the generated builder; they are
     * shown read-only and are the candidates for the request's participants.
     */
    @FragmentArg
    protected ArrayList<User> friendsList = new ArrayList<>();

    /**
     * Builds the generated ChatCreateGroupFragment_ with the list stored as a fragment argument
     * rather than passed to a constructor.
     */
    public static ChatCreateGroupFragment newInstance(ArrayList<User> list) {
        return ChatCreateGroupFragment_.builder()
                .friendsList(list)
                .build();
    }

    /**
     * Declared with the base type but set to a FriendSelectAdapter in setupRecyclerView;
     * setupRecyclerView and createRequest cast it back to reach the adapter's own methods.
     */
    public RecyclerView.Adapter adapter;
    public File fileImage;
    /**
     * True while the user drags the seek bar, so the progress loop does not move the thumb under
     * the finger; the player seeks only on release.
     */
    public boolean isSeekBarTouched;
    /**
     * Set when a group photo comes from a pick or a restored draft; decides whether onNextPressed
     * starts with the image upload.
     */
    public boolean pickedImage;
    /**
     * Time in milliseconds when the current recording was started; the stop button uses it to
     * ignore taps in the first second.
     */
    private long lastPressed;
    /**
     * True while a kept clip exists: set by preserveAudioComment and cleared by
     * removeAudioComment.
     */
    public boolean isAudioComment;
    /**
     * True from setRecordingUI until the recording is stopped or dismissed; while it is true,
     * tapping next does nothing.
     */
    public boolean isRecording;
    /**
     * When true, the next granted() callback skips starting a recording, and that callback then
     * resets the flag to false.
     */
    public boolean isCheckingForPermissions;

    /**
     * Path of the current audio clip. Null means there is no clip, which makes
     * createConversationGroup skip the audio upload.
     */
    private String fileName;
    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;
    /**
     * Runs the seek bar progress loop started in setupSeekBar.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs the visualizer polling loop; removeAudioComment clears all of its pending callbacks.
     */
    private Handler handler = new Handler();
    private Timer timer;

    protected SHORecyclerViewWithEmptyState rvPeopleInGroup;
    protected SHOEmptyView emptyView;
    protected EditText etGroupName;
    protected CircleImageView ivGroup;
    protected RelativeLayout rlGroupMedia;
    protected RelativeLayout rlAddPeople;
    protected RelativeLayout rlMuteMessages;
    protected ImageView ivPlayRecordedComment, ivStopRecordComment, ivRecordComment, ivDismissRecordedComment, ivRecordFlashing;
    protected RecorderVisualizerView visualizerView;
    protected RelativeLayout audioPlayer;
    protected RelativeLayout audioRecorder;
    protected TextView tvVoiceBio;
    protected RelativeLayout rlCommentPlay;
    protected SimpleWaveformView waveform;
    protected RelativeLayout rlEditing;
    protected SeekBar seekBar;

    protected TextView tvParticipants;
    private AlphaAnimation flashingAnim;

    /**
     * Every result is forwarded to EasyImage. On a pick of this fragment's type, it takes the
     * first file (multi-pick is off), shows it in ivGroup and hands it to S3Uploader.prepareUpload
     * with index 0, the same index uploadImageToS3 uploads, together with the current group name.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagesPicked(@NonNull List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                if (type == INTENT_CODE_GROUP_PHOTO) {
                    pickedImage = true;
                    fileImage = imagesFiles.get(0);
                    Picasso.with(getActivity())
                            .load(imagesFiles.get(0))
                            .fit().centerCrop()
                            .into(ivGroup);

                    S3Uploader.getInstance().prepareUpload(0, imagesFiles.get(0), etGroupName.getText().toString());
                }

            }
        });

    }

    @AfterViews
    protected void initView() {
        // The checker is built on the hosting activity, so the cast requires this fragment to sit
        // in an AppCompatActivity.
        permissionCheck = new PermissionChecker((AppCompatActivity) getContext());

        // Alpha goes from 1.0 to 0.2 over 1500 ms and then reverses, repeating forever, so one
        // fade out and back takes 3000 ms.
        flashingAnim = new AlphaAnimation(1.0f, 0.2f);
        flashingAnim.setDuration(1500);
        flashingAnim.setRepeatCount(Animation.INFINITE);
        flashingAnim.setRepeatMode(Animation.REVERSE);
        setupFragment();
    }

    /**
     * The order matters: the draft is restored before the list is built, and with exactly one
     * friend that friend's username then replaces any restored name as the group name.
     */
    public void setupFragment() {
        handlePreviousBundle();
        setupRecyclerView();
        setupPlayerAndRecorder();
        if (friendsList.size() == 1) {
            etGroupName.setText(friendsList.get(0).getUsername());
        }
    }

    /**
     * Restores the draft that rlAddPeople saved in UserSession, once: the next screen starts
     * without it. The name is set first so the restored image upload is prepared under the
     * restored group name.
     */
    private void handlePreviousBundle() {
        PreMetaDataBundle bundle = UserSession.getInstance().getPreMetaData();
        if (bundle != null) {
            if (bundle.getName() != null)
                etGroupName.setText(UserSession.getInstance().getPreMetaData().getName());
            if (bundle.getFileImage() != null) {
                pickedImage = true;
                fileImage = bundle.getFileImage();
                Picasso.with(getActivity())
                        .load(bundle.getFileImage())
                        .fit().centerCrop()
                        .into(ivGroup);

                S3Uploader.getInstance().prepareUpload(0, bundle.getFileImage(), etGroupName.getText().toString());
            }
            if (bundle.getPathAudio() != null) {
                fileName = bundle.getPathAudio();
                // Rebuilds the player and waveform from the saved path; the button states below
                // match the state right after a kept recording.
                preserveAudioComment();
                ivPlayRecordedComment.setEnabled(true);
                ivPlayRecordedComment.setVisibility(View.VISIBLE);
                ivRecordComment.setVisibility(View.VISIBLE);
                ivStopRecordComment.setVisibility(View.GONE);
            }
            UserSession.getInstance().setPreMetaData(null);
        }

    }

    /**
     * Starting layout: the recorder controls are visible, and the player and the other optional
     * sections are hidden.
     */
    public void setupPlayerAndRecorder() {
        audioPlayer.setVisibility(View.GONE);
        audioRecorder.setVisibility(View.VISIBLE);
        rlMuteMessages.setVisibility(View.GONE);
        rlGroupMedia.setVisibility(View.GONE);
        rlEditing.setVisibility(View.GONE);
    }

    /**
     * Fills the read-only adapter from friendsList, attaches the empty-state view, and shows the
     * adapter's item count as the participant number.
     */
    public void setupRecyclerView() {
        adapter = new FriendSelectAdapter(getActivity());
        rvPeopleInGroup.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPeopleInGroup.setAdapter(adapter);
        rvPeopleInGroup.setEmptyStateView(emptyView);
        ((FriendSelectAdapter) adapter).setReadOnly(true);
        ((FriendSelectAdapter) adapter).setItems(friendsList);
        adapter.notifyDataSetChanged();
        tvParticipants.setText(String.valueOf(adapter.getItemCount()));
    }

    /**
     * Asks for storage and camera permission first. Only when both are granted does it set
     * EasyImage to single picks into the "SHOImages" folder and open the chooser, whose result
     * returns through onActivityResult.
     */
    @Click(R.id.ivGroup)
    protected void ivGroup() {
        permissionCheck.withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withRationales(getString(R.string.dialog_msg_allow_write), getString(R.string.dialog_msg_allow_camera))
                .withCallback(new PermissionChecker.PermissionCallback() {
                    @Override
                    public void granted() {
                        EasyImage.configuration(getActivity())
                                .setImagesFolderName("SHOImages")
                                .setAllowMultiplePickInGallery(false);

                        EasyImage.openChooserWithDocuments(ChatCreateGroupFragment.this, getString(R.string.add_photo), INTENT_CODE_GROUP_PHOTO);
                    }

                    @Override
                    public void denied(ArrayList<String> denied) {
                        AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.permissions_overall), null);
                    }
                })
                .checkPermissions();

    }

    /**
     * Saves the current name, image file and audio path into UserSession and then goes back;
     * handlePreviousBundle restores them when this screen is built again.
     */
    @Click(R.id.rlAddPeople)
    public void rlAddPeople() {
        PreMetaDataBundle bundle = new PreMetaDataBundle();
        bundle.setName(etGroupName.getText().toString());
        bundle.setFileImage(fileImage);
        bundle.setPathAudio(fileName);
        UserSession.getInstance().setPreMetaData(bundle);

        getActivity().onBackPressed();
    }


    /**
     * Does nothing while the fragment is hidden or a recording is running. A blank or
     * whitespace-only name shows an alert instead.
     */
    @Click(R.id.tvNext)
    protected void onNextPressed() {
        if (!isFragmentVisible() || isRecording) {
            return;
        }

        if (etGroupName.getText().toString().trim().isEmpty()) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops),
                    getString(R.string.please_enter_group_name), null);
            return;
        }
        // With a photo, the image upload's success continues to createConversationGroup through
        // createOrUpdate; without one, that step is reached at once.
        if (pickedImage) {
            uploadImageToS3();
        } else {
            createConversationGroup();
        }

    }

    /**
     * After RECORD_AUDIO is granted, it records the start time, switches to the recording UI
     * (which first dismisses any existing clip) and starts recording to a new file.
     */
    @Click(R.id.ivRecordComment)
    protected void ivRecordComment() {
        permissionCheck.withPermissions(Manifest.permission.RECORD_AUDIO)
                .withRationales(getContext().getString(R.string.dialog_msg_allow_record))
                .withCallback(new PermissionChecker.PermissionCallback() {
                    @Override
                    public void granted() {
                        // The flag lets exactly one granted callback pass without recording; it is
                        // reset on every granted call either way.
                        if (!isCheckingForPermissions) {
                            lastPressed = System.currentTimeMillis();
                            setRecordingUI();
                            startRecordingComment();
                            AnalyticsTracker.getInstance().trackCommentAction(AnalyticsTracker.CommentEvent.COMMENT_RECORD, null);
                        }

                        isCheckingForPermissions = false;
                    }

                    @Override
                    public void denied(ArrayList<String> denied) {
                        AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops),
                                getString(R.string.dialog_msg_allow_record), null);
                    }
                })
                .checkPermissions();
    }

    /**
     * Requires a non-null mediaPlayer. Each place that shows this button either runs
     * preserveAudioComment first or checks mediaPlayer before making the button visible.
     */
    @Click(R.id.ivPlayRecordedComment)
    protected void ivPlayRecordedComment() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePlayPauseState();
    }

    @Click(R.id.ivStopRecordComment)
    protected void ivStopRecordComment() {
        // The timer is cancelled before the early return below, so even an ignored tap cancels it.
        if (timer != null) {
            timer.cancel();
        }

        // A tap less than one second after recording began does nothing and recording continues;
        // e.g. started at 10000 ms and tapped at 10600 ms gives 600 < 1000.
        if (System.currentTimeMillis() - lastPressed < 1000) return;
        stopRecordingComment();

        // The play button appears only if stopRecordingComment left a player, which happens for
        // clips of 1000 ms or longer.
        ivPlayRecordedComment.setEnabled(mediaPlayer != null);
        ivPlayRecordedComment.setVisibility(mediaPlayer != null ? View.VISIBLE : View.GONE);
        ivRecordComment.setVisibility(View.VISIBLE);
        ivStopRecordComment.setVisibility(View.GONE);
    }

    /**
     * Cancels any recording and playback and clears all clip state, including the audio path in a
     * saved draft, so next will not upload audio.
     */
    @Click(R.id.ivDismissRecordedComment)
    protected void ivDismissRecordedComment() {
        isRecording = false;
        if (mediaRecorder != null) {
            try {
                // The nested try makes release() run even when stop() throws, as MediaRecorder
                // does when no valid data was recorded. The outer catch then skips the two lines
                // below, but removeAudioComment clears both the recorder field and the visualizer
                // callbacks.
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                }
                mediaRecorder = null;
                handler.removeCallbacks(updateVisualizer);
            } catch (Exception e) {
            }
        }

        // Only a playing player is stopped here; removeAudioComment releases it afterwards.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        ivStopRecordComment.setVisibility(View.GONE);
        ivRecordComment.setVisibility(View.VISIBLE);

        removeAudioComment();
        if (UserSession.getInstance().getPreMetaData() != null && UserSession.getInstance().getPreMetaData().getPathAudio() != null) {
            UserSession.getInstance().getPreMetaData().setPathAudio(null);
        }

        visualizerView.clear();

        rlCommentPlay.setVisibility(View.GONE);
        ivPlayRecordedComment.setVisibility(View.GONE);
    }

    /**
     * Each recording gets a fresh file in the external cache directory, named
     * lanvaren_comment_record_<current millis>.m4a.
     */
    private void startRecordingComment() {
        fileName = getContext().getExternalCacheDir().getAbsolutePath();
        fileName += "/lanvaren_comment_record_" + System.currentTimeMillis() + ".m4a";

        initializeRecording();
    }

    /**
     * Adds the recorder's peak amplitude to the visualizer and reposts itself every 10 ms while
     * visualizerView exists. Stopping, dismissing and removeAudioComment take it off handler.
     */
    Runnable updateVisualizer = new Runnable() {
        @Override
        public void run() {
            if (visualizerView != null) {
                visualizerView.addAmplitude(mediaRecorder.getMaxAmplitude());
                visualizerView.invalidate();
                handler.postDelayed(this, 10);
            }
        }
    };

    /**
     * Sets up the recorder for fileName: mic input, MPEG-4 container, AAC at 44.1 kHz mono and 96
     * kbps. MediaRecorder requires the source before the output format, and the format before the
     * file and encoder, all before prepare().
     */
    private void initializeRecording() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(fileName);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioEncodingBitRate(96000);


        // A failed prepare() is logged, the recorder is released and the recording is dismissed.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            ivDismissRecordedComment();
            return;
        }
        // Recording and visualizer polling start only after a successful prepare, starting from a
        // cleared visualizer.
        mediaRecorder.start();
        visualizerView.clear();
        handler.post(updateVisualizer);

    }


    /**
     * Reads the finished file's duration from its metadata. Under 1000 ms the clip is dismissed,
     * otherwise it is kept: e.g. 850 ms dismisses and 2400 ms keeps. Any exception, including a
     * failed stop, clears the clip through removeAudioComment.
     */
    private void stopRecordingComment() {
        this.isRecording = false;
        if (mediaRecorder != null) {
            try {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                }
                mediaRecorder = null;
                handler.removeCallbacks(updateVisualizer);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String duration;
                try {
                    // The retriever is released in finally even if reading the metadata throws.
                    retriever.setDataSource(getContext(), Uri.parse(fileName));
                    duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                } finally {
                    retriever.release();
                }
                // A missing duration arrives as null, and parsing it throws, which leads to the
                // catch below.
                long dur =  Long.parseLong( duration );
                if (dur < 1000) {
                    ivDismissRecordedComment();
                } else {
                    preserveAudioComment();
                }
            } catch (Exception e) {
                removeAudioComment();
            }
        }
    }

    /**
     * Needs an existing mediaPlayer; preserveAudioComment calls it after creating and preparing
     * the player.
     */
    private void setupMediaPlayer() {
        //Logic when player finishes playing audio
        mediaPlayer.setOnCompletionListener(mp -> updatePlayPauseState());

        //LOGIC FOR MEDIA PLAYER BUFFERING AND NOT BUFFERING
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    ivPlayRecordedComment.setEnabled(false);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    ivPlayRecordedComment.setEnabled(true);
                    break;
            }
            return false;
        });
    }

    /**
     * The bar's range is the clip duration in milliseconds, so progress is a playback position: a
     * 3000 ms clip gives max 3000, and releasing at the middle seeks to 1500. The update task then
     * reposts itself on mHandler every 10 ms.
     */
    private void setupSeekBar() {
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarTouched = false;
                mediaPlayer.seekTo(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // The first pass runs at once when called on the main thread, and later passes come from
        // mHandler. Progress is only set while the player is playing and the bar is not being
        // dragged.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !isSeekBarTouched) {
                    try {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mHandler.postDelayed(this, 10);
            }
        });
    }

    /**
     * Turns fileName into a playable clip: it reuses or creates the player, loads and prepares it
     * synchronously, shows the playback row, and draws the waveform from the decoded file. Player
     * or decoding failures are only logged, and the playback row is shown anyway.
     */
    private void preserveAudioComment() {
        isAudioComment = true;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(mp -> {
                setupSeekBar();
            });
            setupMediaPlayer();
            updatePlayPauseState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        visualizerView.setVisibility(View.GONE);
        rlCommentPlay.setVisibility(View.VISIBLE);
        tvVoiceBio.setText(R.string.voice_bio_added);

        try {
            // SoundFile.create decodes the whole file before returning. The listener keeps the
            // last whole percent reported and returns true on each report.
            SoundFile mSoundFile = SoundFile.create(fileName, new SoundFile.ProgressListener() {
                int mLoadingLastUpdateTime = 0;

                @Override
                public boolean reportProgress(double fractionComplete) {

                    int mProgressDialogLastUpdateTime = (int) (fractionComplete * 100);
                    if (mLoadingLastUpdateTime != mProgressDialogLastUpdateTime) {
                        mLoadingLastUpdateTime = mProgressDialogLastUpdateTime;
                    }
                    return true;
                }
            });
            waveform.setSoundFile(mSoundFile, getResources().getColor(R.color.colorAccent), false);
            waveform.invalidate();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SoundFile.InvalidInputException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any previous clip is dismissed first, so a new recording replaces it, and the play button
     * stays disabled until stopping yields a new player. isRecording is set last because
     * ivDismissRecordedComment sets it to false.
     */
    private void setRecordingUI() {
        ivDismissRecordedComment();
        updatePlayPauseState();
        ivPlayRecordedComment.setEnabled(false);
        visualizerView.setVisibility(View.VISIBLE);
        ivRecordComment.setVisibility(View.GONE);
        rlCommentPlay.setVisibility(View.GONE);
        ivStopRecordComment.setVisibility(View.VISIBLE);
        isRecording = true;
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, including when there is no
     * player.
     */
    private void updatePlayPauseState() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            ivPlayRecordedComment.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.record_pause));
        } else {
            ivPlayRecordedComment.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.comment_play));
        }
    }

    /**
     * Clears the visualizer callbacks, resets the bar and releases the player. Afterwards fileName
     * is null, so no audio will be uploaded; mediaRecorder is only dropped here, not stopped or
     * released.
     */
    private void removeAudioComment() {
        handler.removeCallbacksAndMessages(null);
        seekBar.setProgress(0);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        mediaRecorder = null;
        fileName = null;
        isAudioComment = false;
        tvVoiceBio.setText(getString(R.string.voice_bio));
    }

    /**
     * Each user the adapter reports as selected becomes a Participant of type "User", and the
     * trimmed group name fills both the name and the purpose.
     */
    private CreateConversationRequest createRequest() {
        CreateConversationRequest request = new CreateConversationRequest();

        Conversation conversation = new Conversation();
        conversation.setMessages(null);

        List<Participant> participants = new ArrayList<>();
        for (User selectedUser : ((FriendSelectAdapter)adapter).getSelectedUsers()) {
            Participant participant = new Participant();
            participant.setId(selectedUser.getId());
            participant.setType("User");
            participants.add(participant);
        }

        MetaData metaData = new MetaData();
        metaData.setImageUrl(profileUrl);
        metaData.setAudioUrl(mediaUrl);
        metaData.setName(etGroupName.getText().toString().trim());
        metaData.setPurpose(etGroupName.getText().toString().trim());

        // The URLs start as "" and stay so when nothing was uploaded; "" is sent as null instead.
        if (metaData.getImageUrl().equals("")) {
            metaData.setImageUrl(null);
        }
        if (metaData.getAudioUrl().equals("")) {
            metaData.setAudioUrl(null);
        }

        conversation.setMetaData(metaData);

        conversation.setParticipants(participants);

        request.setConversation(conversation);

        return request;
    }

    /**
     * Filled by the image and audio uploads, and read by createRequest.
     */
    public String profileUrl = "";
    public String mediaUrl = "";

    /**
     * Shows progress and has S3Uploader upload index 0, the index given to prepareUpload. Both
     * callbacks return early if the fragment is gone. Success stores the URL and continues the
     * chain; an error shows an alert and ends it.
     */
    public void uploadImageToS3() {
        showProgress(getString(R.string.progress_image_upload));
        S3Uploader.getInstance().uploadImage(getActivity(), new S3Uploader.ImageUploadCallback() {
            @Override
            public void onSuccess(String imageUrl) {
                // Returning here skips dismissing the progress and creating the group.
                if (!isFragmentStillAvailable()) return;
                dismissProgress();
                profileUrl = imageUrl;
                createOrUpdate();
            }

            public void onSuccessMultiUpload(List<String> imageUrl) {

            }

            @Override
            public void onError(String error) {
                if (!isFragmentStillAvailable()) return;
                dismissProgress();
                AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.error_something_went_wrong), null);
            }
        }, 0);
    }

    public void createOrUpdate() {
        createConversationGroup();
    }


    /**
     * Uploads the file at fileName. Success stores the URL in mediaUrl and sends the create
     * request; an error shows an alert and ends the chain.
     */
    public void uploadAudioToS3() {
        showProgress(getString(R.string.uploading_audio));
        S3Uploader.getInstance().uploadAudio(getActivity(), new File(fileName), 6, new S3Uploader.AudioUploadCallback() {
            @Override
            public void onSuccess(String audioUrl) {
                if (!isFragmentStillAvailable()) return;
                dismissProgress();
                mediaUrl = audioUrl;
                createOrUpdateAudio();
            }

            @Override
            public void onError(String error) {
                if (!isFragmentStillAvailable()) return;
                dismissProgress();
                AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.error_something_went_wrong), null);
            }
        });
    }

    public void createOrUpdateAudio() {
        callCreateNewGroup();
    }

    /**
     * A non-null fileName means a clip exists, so the audio is uploaded before creating; otherwise
     * the group is created right away.
     */
    private void createConversationGroup() {
        if (fileName != null) {
            uploadAudioToS3();
        } else {
            callCreateNewGroup();
        }
    }

    /**
     * Sends the built request. On success, if the fragment is still attached, it presses back
     * twice and then opens ChatThreadFragment with the conversations in the response; the empty
     * onError adds no handling of its own.
     */
    private void callCreateNewGroup() {
        SHOApiBuilder.getApiBuilder(false).createConversation(createRequest()).enqueue(new SHOCallback<ConversationData>
                (getActivity(), true, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<ConversationData>> response) {
                if (!isFragmentStillAvailable()) return;
                // Both back presses run before the thread screen is shown, so the new fragment is
                // added after those two screens are left.
                getActivity().onBackPressed();
                getActivity().onBackPressed();
                FragmentNavigator.showFragment(getActivity(), R.id.mainContainer,
                        ChatThreadFragment.newInstance(response.body().data.getConversations(), null, null), true, 1);
            }

            @Override
            public void onError(SHOBaseResponse errorResponse) {

            }
        });
    }
}
