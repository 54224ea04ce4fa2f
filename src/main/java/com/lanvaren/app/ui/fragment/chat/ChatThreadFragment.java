/*
 * Runs one chat conversation screen: it pages the thread's messages into a reversed list and sends
 * text, location, image, video, recorded audio, and a shared podcast or ad as new messages. Each
 * send builds a CreateMessageRequest in createRequest and posts it. On success the input is
 * cleared and the list reloads; on failure the request becomes a local Message marked failed,
 * which the adapter can hand back to resendMessage. Media goes through S3Uploader first, and the
 * returned URL is stored in mediaUrl before createMessage reads it. Audio comments use a
 * MediaRecorder, then a MediaPlayer, seek bar and waveform for review, and cleanup tears these
 * down when the view is destroyed.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.lanvaren.app.R;
import com.lanvaren.app.adapter.chat.ChatMessageAdapter;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.chat.AdAttachment;
import com.lanvaren.app.model.chat.Attachment;
import com.lanvaren.app.model.chat.AudioAttachment;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.chat.CreateAttachment;
import com.lanvaren.app.model.chat.CreateImage;
import com.lanvaren.app.model.chat.CreateLocation;
import com.lanvaren.app.model.chat.CreateMessage;
import com.lanvaren.app.model.chat.CreateMessageRequest;
import com.lanvaren.app.model.chat.CreateMessageResponse;
import com.lanvaren.app.model.chat.CreateVideo;
import com.lanvaren.app.model.chat.Message;
import com.lanvaren.app.model.chat.MessagesData;
import com.lanvaren.app.model.chat.MetaData;
import com.lanvaren.app.model.chat.PodcastAttachment;
import com.lanvaren.app.model.chat.VideoAttachment;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.model.search.locations.SearchLocationResponse;
import com.lanvaren.app.model.shared.Images;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.chat.ChatRequestHelper;
import com.lanvaren.app.util.lanvaren.waveform.soundfile.SoundFile;
import com.lanvaren.app.util.lanvaren.waveform.view.SimpleWaveformView;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.MediaFileUtils;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.audio.RecorderVisualizerView;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.SmartListManager;
import com.lanvaren.app.util.showoff.other.media.MediaPicker;
import com.lanvaren.app.util.showoff.permission.PermissionChecker;
import com.lanvaren.app.util.showoff.upload.S3Uploader;
import com.lanvaren.app.util.showoff.video.VideoCompressor;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import retrofit2.Response;

@EFragment(R.layout.fragment_chat_thread)
public class ChatThreadFragment extends SHOBaseFragment {

    /**
     * The conversation whose messages are shown; onCreate and most methods dereference it without
     * a null check, so it has to be passed in.
     */
    @FragmentArg
    protected Conversation conversation;
    /**
     * Optional podcast to share: when non-null, the first successful page load sends it as a
     * podcast attachment, and any successful send sets it back to null.
     */
    @FragmentArg
    protected Podcast podcast;
    /**
     * Optional ad to share, handled like podcast: sent on the first successful page load and set
     * to null after any successful send.
     */
    @FragmentArg
    protected Ad ad;

    @ViewById
    protected SwipeRefreshLayout swipeRefreshLayout;
    @ViewById
    protected SHORecyclerViewWithEmptyState recyclerView;
    @ViewById
    protected SHOEmptyView emptyView;

    @ViewById
    protected ProgressBar progressBarLoadMoreFragment;
    @ViewById
    protected TextView tvSend;
    @ViewById
    protected EditText etComment;
    @ViewById
    protected ImageView ivAddMedia;

    /**
     * Created in setupRecyclerView with reverse layout and stack-from-end, so adapter position 0
     * sits at the bottom, next to the input.
     */
    protected LinearLayoutManager layoutManager;
    protected ChatMessageAdapter adapter;
    protected SmartListManager shoSmartListManager;

    /**
     * Shown by setOnSendingMode while a send is in flight, with tVProgressSending as its label.
     */
    @ViewById
    protected LinearLayout sendingContainer;
    @ViewById
    protected TextView tVProgressSending;

    /**
     * Live amplitude display while recording, fed by the updateVisualizer loop on handler.
     */
    @ViewById
    protected RecorderVisualizerView visualizerView;
    @ViewById
    protected RelativeLayout rlRecordComment;
    @ViewById
    protected RelativeLayout rlCommentPlay;
    @ViewById
    protected ImageView ivRecordComment;
    @ViewById
    protected ImageView ivRecordFlashing;
    @ViewById
    protected ImageView ivStopRecordComment;
    @ViewById
    protected ImageView ivDismissRecordedComment;
    @ViewById
    protected ImageView ivPlayRecordedComment;
    /**
     * Playback position of the kept recording in milliseconds; setupSeekBar sets its maximum to
     * the player's duration.
     */
    @ViewById
    protected SeekBar seekBar;
    @ViewById
    protected SimpleWaveformView waveform;

    /**
     * Shown over the thread when the conversation has a pending request; btnAccept hides it again.
     */
    @ViewById
    protected RelativeLayout rlRequestOverlay;
    @ViewById
    protected TextView tvRequestTitle;
    @ViewById
    protected TextView tvRequestMessage;

    /**
     * True from onResume until onStop; being static, it is shared by every instance of this
     * fragment.
     */
    public static boolean isMessageThreadOpen = false;
    /**
     * Id of the conversation of the most recently created instance; set in onCreate and not
     * cleared when the fragment goes away.
     */
    public static long conversationId = 0;

    /**
     * Cancelled when recording stops and in cleanup; both places check it for null first.
     */
    private Timer timer;
    /**
     * Podcast and ad may be null when nothing is being shared; the builder passes all three as
     * fragment arguments.
     */
    public static ChatThreadFragment newInstance(Conversation conversation, Podcast podcast, Ad ad) {
        return ChatThreadFragment_
                .builder()
                .conversation(conversation)
                .ad(ad)
                .podcast(podcast)
                .build();
    }

    /**
     * Non-null only while a recording is running; it is set back to null once stopped, released or
     * discarded.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Plays the kept recording for review; created in preserveAudioComment and released in
     * removeAudioComment and cleanup.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Path of the current recording in the external cache directory; null when no recording is
     * kept, and read by uploadAudioToS3.
     */
    private String fileName;
    private AlphaAnimation flashingAnim;

    /**
     * True while the user drags the seek bar, so the update loop in setupSeekBar does not move the
     * thumb under the finger.
     */
    private boolean isSeekBarTouched;
    /**
     * Becomes true after the first successful page load, so the shared podcast or ad is sent only
     * on that first load.
     */
    private boolean isFirstPageLoaded;
    /**
     * mHandler runs the seek bar loop and handler runs the visualizer loop; cleanup and
     * removeAudioComment clear them separately.
     */
    private Handler mHandler = new Handler();
    private Handler handler = new Handler();
    /**
     * When true at the moment microphone permission is granted, no recording starts; the grant
     * callback then resets it to false.
     */
    private boolean isCheckingForPermissions;
    /**
     * True once a recording of at least one second is kept; tvSend then uploads audio instead of
     * sending plain text.
     */
    private boolean isAudioComment;
    /**
     * Set by onLocationAdded right before a location message is built from it.
     */
    private LatLng locationPicked;
    /**
     * URL returned by the last successful upload; createRequest reads it for image, video and
     * audio attachments, so it has to be set before createMessage runs for those types.
     */
    private String mediaUrl = "";

    /**
     * Set by the media picker; it picks the upload progress text, the number passed to S3Uploader
     * and whether an image or a video attachment is built.
     */
    boolean mediaIsVideo = false;
    /**
     * Set only after a successful retry; read and cleared in getMessages.
     */
    private boolean wasOffline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static id is stored as soon as the fragment is created, before its views exist.
        conversationId = conversation.getId();
        // Resizing the window keeps the input row above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        isMessageThreadOpen = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isMessageThreadOpen = false;
    }

    @Override
    public void onDestroyView() {
        // The chat list is asked by broadcast to reload before teardown; cleanup then stops
        // recorder, players and loops before the views are released.
        SHOApplication.getInstance().sendBroadcast(new Intent("update_chat_list"));
        cleanup();
        super.onDestroyView();
    }

    @AfterViews
    protected void initView() {
        etComment.requestFocus();
        // The checker casts the context to AppCompatActivity, so the hosting activity must be one.
        permissionCheck = new PermissionChecker(((AppCompatActivity) getContext()));
        flashingAnim = new AlphaAnimation(1, 0.2f); // Change alpha from fully visible to nearly invisible
        // One fade takes 1500 ms; with reverse repeat, a full blink out and back in takes 3000 ms.
        flashingAnim.setDuration(1500);
        flashingAnim.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        flashingAnim.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in

        // The toolbar belongs to the host, so its text is set through a broadcast rather than a
        // direct call.
        setToolbarTitle();

        setupRecyclerView();

        // The list is set up and loading starts before this check; a pending request only lays an
        // overlay over the list and does not stop the load.
        if (conversation.getPendingRequest() != null) {
            rlRequestOverlay.setVisibility(View.VISIBLE);
            // Both texts insert the requester's username into a format string.
            tvRequestMessage.setText(String.format(getString(R.string.request_message_desc), conversation.getPendingRequest().getUsername()));
            tvRequestTitle.setText(String.format(getString(R.string.request_message_title), conversation.getPendingRequest().getUsername()));
        }
    }

    /**
     * Throws if conversation is null, unlike isRequestShowing, which checks for it.
     */
    public MetaData getMetaData() {
        return conversation.getMetaData();
    }

    /**
     * Returns false instead of throwing when no conversation is set.
     */
    public boolean isRequestShowing() {
        return conversation != null && conversation.getPendingRequest() != null;
    }

    /**
     * Sends the conversation's metadata name under the title_detail_text extra to whoever listens
     * for set_toolbar_detail_text.
     */
    private void setToolbarTitle() {
        Intent broadcast = new Intent("set_toolbar_detail_text");
        broadcast.putExtra("title_detail_text", conversation.getMetaData().getName());
        SHOApplication.getInstance().sendBroadcast(broadcast);
    }

    private void setupRecyclerView() {
        // Disabled so the user cannot pull to refresh; loading comes from the list manager's
        // refresh and paging.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 40 off-screen item views bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(40);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setPadding(0, 0, 0, 0);
        layoutManager = new LinearLayoutManager(getActivity());
        // With reverse layout and stack-from-end, position 0 is drawn at the bottom and later
        // items extend upward; scrollToPosition(0) in getMessages therefore shows the bottom.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMessageAdapter(getActivity(), getView());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyStateView(emptyView);
        // The manager asks for each page through this callback, which forwards the PageRequest to
        // getMessages.
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, pagination -> getMessages(pagination));
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMoreFragment);
        shoSmartListManager.refresh();

        // The adapter calls this listener with a message to send again.
        adapter.setListener(message -> resendMessage(message));
    }

    /**
     * Rebuilds a request from a local failed message: its text plus its attachments converted back
     * by convertToCreateAttachments. The message's createdAt goes along so the retry can remove
     * exactly that local copy from the adapter on success.
     */
    private void resendMessage(Message message) {
        CreateMessageRequest request = new CreateMessageRequest();
        CreateMessage createMessage = new CreateMessage();
        createMessage.setText(message.getText());
        createMessage.setAttachments(convertToCreateAttachments(message.getAttachments()));
        request.setMessage(createMessage);
        createMessageRetry(request, message.getCreatedAt());
    }

    /**
     * Disables the send button and shows the progress row while sending; a null text shows an
     * empty label.
     */
    public void setOnSendingMode(boolean sending, String messageText) {
        tvSend.setEnabled(!sending);
        sendingContainer.setVisibility(sending ? View.VISIBLE : View.GONE);
        tVProgressSending.setText(messageText == null ? "" : messageText);
    }

    /**
     * Blank text with no kept recording does nothing, and offline only a toast is shown. Online, a
     * kept recording is uploaded first and the message is sent from the upload result, carrying
     * any typed text along; otherwise the trimmed text is sent.
     */
    @Click
    protected void tvSend() {
        if (!isAudioComment && etComment.getText().toString().trim().isEmpty()) {
            return;
        }

        if (EmailValidator.isOnline(getActivity())) {
            // Blank text reaching this line means a recording is kept, because the check above
            // already returned for blank text without one.
            if (isAudioComment || etComment.getText().toString().trim().isEmpty()) {
                uploadAudioToS3();
            } else {
                createMessage(MessageType.TEXT);
            }
        } else {
            Toast.makeText(getActivity(), R.string.offline_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts the pending request by its id; the callback hides the overlay, reloads the messages
     * and asks the host by broadcast to update its toolbar.
     */
    @Click
    protected void btnAccept() {
        ChatRequestHelper.acceptRequest(getActivity(), this.conversation.getPendingRequest().getId(), () -> {
            rlRequestOverlay.setVisibility(View.GONE);
            shoSmartListManager.refresh();
            getActivity().sendBroadcast(new Intent("update_toolbar"));
        });
    }

    /**
     * Rejects the pending request by its id; the callback leaves the screen with a back press.
     */
    @Click
    protected void btnReject() {
        ChatRequestHelper.rejectRequest(getActivity(), this.conversation.getPendingRequest().getId(), () -> getActivity().onBackPressed());
    }

    /**
     * Needs storage and camera permission. The picker reports a URI and whether it is a video; a
     * video is compressed first under a progress dialog and the compressed file is prepared for
     * upload with 5, while an image goes straight to uploadImage. Each compression callback checks
     * that the fragment is still available before touching the dialog or views.
     */
    @Click
    protected void ivAddMedia() {
        permissionCheck
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withRationales(getString(R.string.dialog_msg_allow_write), getString(R.string.dialog_msg_allow_camera))
                .withCallback(new PermissionChecker.PermissionCallback() {
                    @Override
                    public void granted() {
                        new MediaPicker(ChatThreadFragment.this, (uri, isVideo) -> {
                            mediaIsVideo = isVideo;
                            // The URI is resolved to a file path; the file's name is reused as the
                            // name of the compressed video.
                            File file = new File(MediaFileUtils.getPath(getActivity(), uri));

                            if (mediaIsVideo) {
                                ProgressDialog dialog = MediaFileUtils.createProgressDialog(getActivity(), R.string.compressing_video);
                                VideoCompressor.compress(ChatThreadFragment.this.getActivity(), uri, file.getName(), new VideoCompressor.VideoCompressListener() {
                                    @Override
                                    public void onStart() {
                                        if (isFragmentStillAvailable()) {
                                            dialog.show();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(File videoFile) {
                                        if (isFragmentStillAvailable()) {
                                            dialog.dismiss();
                                            S3Uploader.getInstance().prepareUpload(5, videoFile, null);
                                            uploadMediaToS3();
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        if (isFragmentStillAvailable()) {
                                            AlertDialogs.showMessage(getActivity(), R.string.alert_title_oops, R.string.error_something_went_wrong, null);
                                        }
                                    }

                                    @Override
                                    public void onProgress(float percent) {
                                        if (isFragmentStillAvailable()) {
                                            dialog.setProgress((int) percent);
                                        }
                                    }
                                });
                            } else {
                                uploadImage(isVideo, file);
                            }
                        }, true);
                    }

                    @Override
                    public void denied(ArrayList<String> deniedPermissions) {
                        AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.permissions_overall), null);
                    }
                }).checkPermissions();
    }

    /**
     * Asks for microphone permission; on grant it clears any old recording through setRecordingUI,
     * starts a new one and logs a record event.
     */
    @Click
    protected void ivRecordComment() {
        permissionCheck.withPermissions(Manifest.permission.RECORD_AUDIO)
                .withRationales(ChatThreadFragment.this.getContext().getString(R.string.dialog_msg_allow_record))
                .withCallback(new PermissionChecker.PermissionCallback() {
                    @Override
                    public void granted() {
                        if (!isCheckingForPermissions) {
                            setRecordingUI();
                            startRecordingComment();

                            AnalyticsTracker.getInstance().trackCommentAction(AnalyticsTracker.CommentEvent.COMMENT_RECORD, null);
                        }
                        isCheckingForPermissions = false;
                    }

                    @Override
                    public void denied(ArrayList<String> deniedPermissions) {
                        AlertDialogs.showMessage(ChatThreadFragment.this.getActivity(), ChatThreadFragment.this.getString(R.string.alert_title_oops), ChatThreadFragment.this.getString(R.string.dialog_msg_allow_record), null);
                    }
                }).checkPermissions();
    }

    /**
     * Toggles playback of the kept recording and swaps the icon; mediaPlayer is dereferenced
     * without a null check, so a recording has to be kept.
     */
    @Click
    protected void ivPlayRecordedComment() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePlayPauseState();
    }

    /**
     * stopRecordingComment decides from the file's duration whether to keep or discard the
     * recording; the record button then returns in place of the stop button.
     */
    @Click
    protected void ivStopRecordComment() {
        if (timer != null) timer.cancel();
        stopRecordingComment();
        ivPlayRecordedComment.setEnabled(true);
        ivRecordComment.setVisibility(View.VISIBLE);
        ivStopRecordComment.setVisibility(View.GONE);
    }

    /**
     * Tapping the blinking indicator stops recording the same way as the stop button.
     */
    @Click
    protected void ivRecordFlashing() {
        ivStopRecordComment();
    }

    /**
     * Discards any recording. The inner try makes release run even when stop throws, which
     * MediaRecorder does when no valid data was captured; the outer catch swallows that error so
     * the UI still resets. Playing audio is stopped, and removeAudioComment clears the player,
     * file name and audio flag.
     */
    @Click
    protected void ivDismissRecordedComment() {
        enablePostButton(true);

        if (mediaRecorder != null) {
            try {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                }
                mediaRecorder = null;
                handler.removeCallbacks(updateVisualizer);
            } catch (Exception ex) {
            }
        }

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        ivStopRecordComment.setVisibility(View.GONE);
        ivRecordComment.setVisibility(View.VISIBLE);

        removeAudioComment();
    }

    /**
     * Prepares the file with 5 for a video or 4 for an image, the same numbers uploadMediaToS3
     * passes, then starts the upload.
     */
    protected void uploadImage(boolean isVideo, File file) {
        S3Uploader.getInstance().prepareUpload(isVideo ? 5 : 4, file, null);
        uploadMediaToS3();
    }

    /**
     * Ignored when the fragment is not visible; otherwise opens ChatEditGroupFragment for this
     * conversation.
     */
    protected void onMorePressed() {
        if (!isFragmentVisible()) return;
        EmailValidator.openFragment(getActivity(), ChatEditGroupFragment.newInstance(conversation));
    }

    /**
     * Ignored when not visible. Reads the picked place from the selected_location extra, keeps its
     * coordinates in locationPicked, then sends a location message built from them.
     */
    protected void onLocationAdded(Intent data) {
        if (!isFragmentVisible()) return;
        SearchLocationResponse location = data.getParcelableExtra("selected_location");
        locationPicked = new LatLng(location.getCoordinates().getLatitude(), location.getCoordinates().getLongitude());
        createMessage(MessageType.LOC);
    }

    /**
     * Reloads the thread through the list manager.
     */
    protected void updateConversation() {
        shoSmartListManager.refresh();
    }

    /**
     * Adds the recorder's peak amplitude to the view and reposts itself on handler; the loop ends
     * when handler's callbacks are removed or once visualizerView is null.
     */
    Runnable updateVisualizer = new Runnable() {
        @Override
        public void run() {
            if (visualizerView != null) {
                visualizerView.addAmplitude(mediaRecorder.getMaxAmplitude()); // update the VisualizeView
                visualizerView.invalidate(); // refresh the VisualizerView
                // update in 20 milliseconds
                handler.postDelayed(this, 20);
            }
        }
    };


    /**
     * Builds the local copy shown when a send fails: status failed and createdAt in seconds, so
     * 12345678 ms becomes 12345 s by integer division. That createdAt is what resendMessage later
     * passes so the copy can be removed.
     */
    private Message convertToMessage(CreateMessageRequest request) {
        Message message = new Message();
        message.setAttachments(convertToAttachments(request.getMessage().getAttachments()));
        message.setCreatedAt(System.currentTimeMillis() / 1000);
        message.setStatus("failed");
        message.setText(request.getMessage().getText());

        return message;
    }

    /**
     * Each attachment becomes an outer Attachment wrapping a nested one of the same type, holding
     * its payload for a resend. The image URL fills all three sizes so the medium URL read by
     * convertToCreateAttachments is always set; a shared cast or ad is the one this thread shares.
     */
    private List<Attachment> convertToAttachments(List<CreateAttachment> createAttachments) {
        List<Attachment> attachments = new ArrayList<>();
        for (CreateAttachment createAttachment : createAttachments) {
            Attachment attachment = new Attachment();
            attachment.setType(createAttachment.getType());
            Attachment nestedAttachment = new Attachment();
            nestedAttachment.setType(createAttachment.getType());

            // These checks are separate ifs, not else-ifs, so every payload present on the source
            // is copied.
            if (createAttachment.getImage() != null) {
                Images images = new Images();
                images.setSmallUrl(createAttachment.getImage().getImageUrl());
                images.setMediumUrl(createAttachment.getImage().getImageUrl());
                images.setLargeUrl(createAttachment.getImage().getImageUrl());
                nestedAttachment.setImages(images);
            }

            if (createAttachment.getLocation() != null) {
                Location location = new Location();
                location.setLongitude(createAttachment.getLocation().getLongitude());
                location.setLatitude(createAttachment.getLocation().getLatitude());
                nestedAttachment.setLocation(location);
            }

            if (createAttachment.getVideo() != null) {
                VideoAttachment videoAttachment = new VideoAttachment();
                videoAttachment.setOriginalUrl(createAttachment.getVideo().getVideoUrl());
                nestedAttachment.setVideoAttachment(videoAttachment);
            }

            // The audio object is copied by reference with no null check, so it stays null for
            // non-audio attachments.
            nestedAttachment.setAudioAttachment(createAttachment.getAudio());
            if (createAttachment.getPodcast() != null) {
                nestedAttachment.setPodcastAttachment(podcast);
            }
            if (createAttachment.getAd() != null) {
                nestedAttachment.setAdtAttachment(ad);
            }

            attachment.setAttachment(nestedAttachment);

            attachments.add(attachment);
        }

        return attachments;
    }

    /**
     * Releases the recorder, the player and the messages' player, and clears every pending callback
     * on their handlers. This stops the visualizer and the seek bar loops.
     */
    public void cleanup() {
        // handler is cleared only when a recorder exists, while mHandler, which runs the seek bar
        // loop, is cleared every time.
        if (mediaRecorder != null) {
            handler.removeCallbacksAndMessages(null);
            mediaRecorder.release();
            mediaRecorder = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    /**
     * Clears any previous recording first through ivDismissRecordedComment, then shows the
     * recording panel with the visualizer and stop button, and keeps play disabled until recording
     * ends.
     */
    private void setRecordingUI() {
        ivDismissRecordedComment();
        updatePlayPauseState();

        ivPlayRecordedComment.setEnabled(false);
        rlRecordComment.setVisibility(View.VISIBLE);

        visualizerView.setVisibility(View.VISIBLE);
        rlCommentPlay.setVisibility(View.GONE);
        ivRecordComment.setVisibility(View.GONE);
        ivStopRecordComment.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the seek bar range to the player's duration and seeks only when the user releases the
     * thumb. The runnable loops every 10 ms on mHandler, moving the thumb while playing and not
     * dragged; it keeps reposting while paused, until cleanup clears mHandler.
     */
    private void setupSeekBar() {
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarTouched = false;
                // Seeks once on release, since onProgressChanged does nothing with user drags.
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        });

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && (mediaPlayer.isPlaying()) && !isSeekBarTouched) {
                    try {
                        seekBar.setProgress((int) mediaPlayer.getCurrentPosition());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                mHandler.postDelayed(this, 10);
            }
        });
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, including when no player
     * exists.
     */
    private void updatePlayPauseState() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            ivPlayRecordedComment.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.record_pause));
        } else {
            ivPlayRecordedComment.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.comment_play));
        }
    }

    /**
     * false means recording: the blinking indicator starts, play hides, and sending and adding
     * media are disabled with the send text greyed; true reverses each of these.
     */
    private void enablePostButton(boolean isNotRecording) {
        setRecordAnimation(!isNotRecording);
        ivPlayRecordedComment.setVisibility(isNotRecording ? View.VISIBLE : View.GONE);

        tvSend.setEnabled(isNotRecording);
        ivAddMedia.setEnabled(isNotRecording);

        tvSend.setTextColor(ContextCompat.getColor(isNotRecording ? getContext() : getContext(), isNotRecording ? R.color.colorWhite : R.color.colorGreyDark));
    }

    private void setRecordAnimation(boolean isRecording) {
        if (isRecording) {
            ivRecordFlashing.startAnimation(flashingAnim);
            ivRecordFlashing.setVisibility(View.VISIBLE);
        } else {
            ivRecordFlashing.clearAnimation();
            ivRecordFlashing.setVisibility(View.GONE);
        }
    }

    /**
     * Locks the send controls, then names the file after the current time in ms, so at 1234567 ms
     * it ends in acme_comment_record_1234567.m4a and each recording gets a fresh path.
     */
    private void startRecordingComment() {
        enablePostButton(false);

        fileName = getContext().getExternalCacheDir().getAbsolutePath();
        fileName = fileName + "/acme_comment_record_" + System.currentTimeMillis() + ".m4a";
        initializeRecording();
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: source, then output format,
     * then file and encoder, recording mono AAC at 44100 Hz and 96000 bit/s. If prepare fails, the
     * recorder is released and nulled and nothing starts.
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

        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        mediaRecorder.start();
        visualizerView.clear();
        // The visualizer is cleared and its loop started only after a successful start.
        handler.post(updateVisualizer);
    }

    /**
     * Stops and releases the recorder, then reads the file's duration in ms: under 1000, for
     * example 800, the recording is discarded, and 1000 or more is kept for review. Any failure,
     * such as stop throwing or the duration metadata missing, discards it; the post controls are
     * re-enabled in every case.
     */
    private void stopRecordingComment() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                handler.removeCallbacks(updateVisualizer);

                // The retriever is released in finally even when reading the duration fails.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long time;
                try {
                    retriever.setDataSource(getContext(), Uri.parse(fileName));
                    time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    retriever.release();
                }

                if (time < 1_000) {
                    removeAudioComment();
                } else {
                    preserveAudioComment();
                }
            } catch (Exception e) {
                // Releases again only if the failure came before the recorder was nulled.
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
                removeAudioComment();
            }
        }

        enablePostButton(true);
    }

    /**
     * Resets the audio state to no recording: hides the panel, zeros the seek bar, releases the
     * player and forgets the file, so tvSend goes back to text. mediaRecorder is nulled without
     * release, so callers release it first.
     */
    private void removeAudioComment() {
        handler.removeCallbacksAndMessages(null);
        rlRecordComment.setVisibility(View.GONE);
        seekBar.setProgress(0);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        mediaRecorder = null;
        fileName = null;
        isAudioComment = false;
    }

    /**
     * Marks the audio as kept, loads the file into a player for review, swaps the visualizer for
     * the playback row and draws a waveform decoded from the file. Player or waveform errors are
     * only logged, and isAudioComment stays true.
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
            mediaPlayer.setOnPreparedListener(mp -> setupSeekBar());
            setupMediaPlayer();
            updatePlayPauseState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        visualizerView.setVisibility(View.GONE);
        rlCommentPlay.setVisibility(View.VISIBLE);

        try {
            SoundFile sf = SoundFile.create(fileName, new SoundFile.ProgressListener() {
                // Turns the fraction into a whole percent, so 0.427 gives 42, and returns true for
                // every report.
                int mLoadingLastProgress = 0;
                @Override
                public boolean reportProgress(double fractionComplete) {
                    int progress = (int) (fractionComplete * 100);
                    if (mLoadingLastProgress == progress) return true;
                    mLoadingLastProgress = progress;
                    return true;
                }
            });

            // The waveform is drawn in the accent color.
            waveform.setSoundFile(sf, getResources().getColor(R.color.colorAccent), false);
            waveform.invalidate();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SoundFile.InvalidInputException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the play icon when playback ends and keeps the play button disabled between buffering
     * start and end.
     */
    private void setupMediaPlayer() {
        mediaPlayer.setOnCompletionListener(mp -> updatePlayPauseState());

        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    ivPlayRecordedComment.setEnabled(false);
                    break;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    ivPlayRecordedComment.setEnabled(true);
                    break;
                }
            }
            // Returning false leaves the info event marked as not handled here.
            return false;
        });
    }

    /**
     * Selects what createRequest attaches: TEXT has none, and for IMG and VID createAttachments
     * lets mediaIsVideo, not the type, pick image or video.
     */
    private enum MessageType {
        TEXT, IMG, VID, LOC, AUD,POD,AD;
    }

    /**
     * Every type carries the trimmed input text. AUD reads mediaUrl and the player's duration in
     * ms, so it needs a kept recording and a finished upload; POD and AD send only the id of the
     * shared podcast or ad; LOC, IMG and VID go through createAttachments.
     */
    private CreateMessageRequest createRequest(MessageType type) {
        CreateMessageRequest request = new CreateMessageRequest();
        CreateMessage createMessage = new CreateMessage();

        if (type == MessageType.TEXT) {
            createMessage.setText(etComment.getText().toString().trim());


        } else if (type == MessageType.AUD) {
            createMessage.setText(etComment.getText().toString().trim());
            ArrayList<CreateAttachment> attachments = new ArrayList<>();
            CreateAttachment audioAttachment = new CreateAttachment();
            audioAttachment.setType("audio");
            AudioAttachment audio = new AudioAttachment();
            audio.setUrl(mediaUrl);
            audio.setDuration(mediaPlayer.getDuration());
            audioAttachment.setAudio(audio);
            attachments.add(audioAttachment);
            createMessage.setAttachments(attachments);
        } else if (type == MessageType.POD) {
            createMessage.setText(etComment.getText().toString().trim());
            ArrayList<CreateAttachment> attachments = new ArrayList<>();
            CreateAttachment podAttachment = new CreateAttachment();
            podAttachment.setType("podcast");
            PodcastAttachment podcastAttachment = new PodcastAttachment();
            podcastAttachment.setId(podcast.getId());
            podAttachment.setPodcast(podcastAttachment);
            attachments.add(podAttachment);
            createMessage.setAttachments(attachments);
        } else if (type == MessageType.AD) {
            createMessage.setText(etComment.getText().toString().trim());
            ArrayList<CreateAttachment> attachments = new ArrayList<>();
            CreateAttachment adAttachment = new CreateAttachment();
            adAttachment.setType("ad");
            AdAttachment ad1 = new AdAttachment();
            ad1.setId(ad.getId());
            adAttachment.setAd(ad1);
            attachments.add(adAttachment);
            createMessage.setAttachments(attachments);
        }
        else {
            createMessage.setText(etComment.getText().toString().trim());
            createMessage.setAttachments(createAttachments(type));
        }

        request.setMessage(createMessage);
        return request;
    }

    /**
     * Returns one attachment for LOC, IMG or VID and an empty list for any other type.
     */
    private ArrayList<CreateAttachment> createAttachments(MessageType type) {
        ArrayList<CreateAttachment> attachments = new ArrayList<>();

        if (type == MessageType.LOC) {
            attachments.add(createLocationAttachment());
        } else if (type == MessageType.IMG || type == MessageType.VID) {
            attachments.add(mediaIsVideo ? createVideoAttachment() : createImageAttachment());
        }

        return attachments;
    }

    /**
     * Inverse of convertToAttachments for a resend: the type string decides which payload is read
     * from the nested attachment, and an unknown type yields an attachment carrying only its type.
     */
    private ArrayList<CreateAttachment> convertToCreateAttachments(List<Attachment> attachments) {
        ArrayList<CreateAttachment> createAttachments = new ArrayList<>();

        // Each payload that convertToAttachments kept is rebuilt for a resend. getType() must not
        // be null here.
        for (Attachment attachment : attachments) {
            CreateAttachment createAttachment = new CreateAttachment();
            createAttachment.setType(attachment.getType());
            if (attachment.getType().equals("image")) {
                CreateImage image = new CreateImage();
                // The medium URL is the uploaded image URL that convertToAttachments stored.
                image.setImageUrl(attachment.getAttachment().getImages().getMediumUrl());
                createAttachment.setImage(image);
            } else if (attachment.getType().equals("location")) {
                CreateLocation location = new CreateLocation();
                location.setLongitude(attachment.getAttachment().getLocation().getLongitude());
                location.setLatitude(attachment.getAttachment().getLocation().getLatitude());
                createAttachment.setLocation(location);
            } else if (attachment.getType().equals("video")) {
                CreateVideo video = new CreateVideo();
                video.setVideoUrl(attachment.getAttachment().getVideoAttachment().getOriginalUrl());
                createAttachment.setVideo(video);
            } else if (attachment.getType().equals("audio")) {
                // The audio object is passed on as is, with its URL and duration.
                createAttachment.setAudio(attachment.getAttachment().getAudioAttachment());
            } else if (attachment.getType().equals("podcast")) {
                PodcastAttachment podcastAttachment = new PodcastAttachment();
                podcastAttachment.setId(attachment.getAttachment().getPodcastAttachment().getId());
                createAttachment.setPodcast(podcastAttachment);
            } else if (attachment.getType().equals("ad")) {
                AdAttachment adAttachment = new AdAttachment();
                adAttachment.setId(attachment.getAttachment().getAdtAttachment().getId());
                createAttachment.setAd(adAttachment);
            }
            createAttachments.add(createAttachment);
        }

        return createAttachments;
    }

    /**
     * Wraps mediaUrl, the URL from the last image upload.
     */
    private CreateAttachment createImageAttachment() {
        CreateAttachment imageAttachment = new CreateAttachment();
        imageAttachment.setType("image");
        CreateImage image = new CreateImage();
        image.setImageUrl(mediaUrl);
        imageAttachment.setImage(image);
        return imageAttachment;
    }

    /**
     * Wraps mediaUrl, the URL from the last video upload.
     */
    private CreateAttachment createVideoAttachment() {
        CreateAttachment videoAttachment = new CreateAttachment();
        videoAttachment.setType("video");
        CreateVideo video = new CreateVideo();
        video.setVideoUrl(mediaUrl);
        videoAttachment.setVideo(video);
        return videoAttachment;
    }

    /**
     * locationPicked has to be set first, as onLocationAdded does.
     */
    private CreateAttachment createLocationAttachment() {
        CreateAttachment locationAttachment = new CreateAttachment();
        locationAttachment.setType("location");
        CreateLocation location = new CreateLocation();
        location.setLatitude(locationPicked.latitude);
        location.setLongitude(locationPicked.longitude);
        locationAttachment.setLocation(location);
        return locationAttachment;
    }

    /**
     * Shows progress, then uploads only if S3Uploader was prepared by uploadImage or the video
     * path. On success it stores the URL in mediaUrl, sends an IMG or VID message and tells
     * MediaFileUtils which kind finished; an error shows an alert.
     */
    final void uploadMediaToS3() {
        showProgress(getString(mediaIsVideo ? R.string.progress_video_upload : R.string.progress_image_upload));
        if (S3Uploader.getInstance().prepared) {
            S3Uploader.getInstance().uploadImage(getActivity(), new S3Uploader.ImageUploadCallback() {
                @Override
                public void onSuccess(String s) {
                    if (!isFragmentStillAvailable()) return;
                    dismissProgress();
                    mediaUrl = s;
                    createMessage(mediaIsVideo ? MessageType.VID : MessageType.IMG);

                    if (mediaIsVideo) {
                        MediaFileUtils.onVideoUploaded();
                    } else {
                        MediaFileUtils.onImageUploaded();
                    }
                }

                // Multi-upload results are not used for this single upload.
                public void onSuccessMultiUpload(List<String> urls) {

                }

                @Override
                public void onError(String s) {
                    if (!isFragmentStillAvailable()) return;
                    dismissProgress();
                    AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.error_something_went_wrong), null);
                }
            }, mediaIsVideo ? 5 : 4);
        }
    }

    /**
     * Uploads the kept recording with 6; on success its URL becomes mediaUrl and an audio message
     * is sent. fileName is non-null whenever isAudioComment is true, since removeAudioComment
     * clears both together.
     */
    private void uploadAudioToS3() {
        showProgress(getString(R.string.uploading_audio));
        File file = new File(fileName);
        S3Uploader.getInstance().uploadAudio(getActivity(), file, 6,new S3Uploader.AudioUploadCallback() {
            @Override
            public void onSuccess(String s) {
                if (!isFragmentStillAvailable()) return;
                dismissProgress();

                mediaUrl = s;
                createMessage(MessageType.AUD);
            }

            @Override
            public void onError(String s) {
                if (!isFragmentStillAvailable()) return;
                dismissProgress();
                AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.error_something_went_wrong), null);
            }
        });
    }

    /**
     * Fetches one page for the list manager; errors are ignored, so the list keeps what it has.
     * After the items are added, the first page scrolls to the bottom, and the first successful
     * load sends the shared podcast and ad.
     */
    private void getMessages(PageRequest pagination) {
        SHOApiBuilder.getApiBuilder(true).getMessages(conversation.getId(), pagination.getPage()).enqueue(new SHOCallback<MessagesData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<MessagesData>> response) {
                if (!isFragmentStillAvailable()) return;
                List messages = response.body().data.getMessages();

                // wasOffline is set only after a successful retry. The next load then puts the
                // adapter's still-failed messages in front of the fetched page, sorts the combined
                // list with Message's natural order, and clears the flag so this happens once.
                if (wasOffline) {
                    messages.addAll(0, adapter.getFailedMessages());
                    Collections.sort(messages);
                    wasOffline = false;
                }

                shoSmartListManager.addItems(messages);

                if (pagination.isFirstPage()) {
                    recyclerView.scrollToPosition(0);
                }

                // Both checks read isFirstPageLoaded before it is set below, so with both podcast
                // and ad present, two messages go out on that first load.
                if (!isFirstPageLoaded && podcast != null) {
                    createMessage(MessageType.POD);
                }
                if (!isFirstPageLoaded && ad != null) {
                    createMessage(MessageType.AD);
                }

                isFirstPageLoaded = true;
            }

            @Override
            public void onError(SHOBaseResponse error) {

            }
        });
    }

    /**
     * Builds the request and, ahead of the call, its failed local copy. On success the input and
     * any recording are cleared, the list reloads, and the shared podcast and ad are dropped so
     * they are not sent again; on error the local copy is added to the adapter for a resend.
     */
    private void createMessage(MessageType type) {
        CreateMessageRequest request = createRequest(type);
        Message messageFailed = convertToMessage(request);

        setOnSendingMode(true, getString(R.string.sending_message));
        SHOApiBuilder.getApiBuilder(true).createMessage(conversation.getId(), request).enqueue(new SHOCallback<CreateMessageResponse>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<CreateMessageResponse>> response) {
                if (!isFragmentStillAvailable()) return;
                setOnSendingMode(false, null);
                etComment.setText("");
                // Runs for every type, text included; it discards any leftover recording and
                // re-enables the send controls.
                ivDismissRecordedComment();
                shoSmartListManager.refresh();
                podcast = null;
                ad = null;
            }

            @Override
            public void onError(SHOBaseResponse error) {
                if (!isFragmentStillAvailable()) return;
                setOnSendingMode(false, null);
                adapter.addMessage(messageFailed);
            }
        });
    }

    /**
     * Resends a failed message. On success it removes the local copy by its timestamp, sets
     * wasOffline and reloads; on error only the sending row is hidden and the failed copy stays in
     * the adapter.
     */
    private void createMessageRetry(CreateMessageRequest request, long oldMessageTimestamp) {
        setOnSendingMode(true, getString(R.string.sending_message));
        SHOApiBuilder.getApiBuilder(true).createMessage(conversation.getId(), request).enqueue(new SHOCallback<CreateMessageResponse>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<CreateMessageResponse>> response) {
                if (!isFragmentStillAvailable()) return;
                wasOffline = true;
                setOnSendingMode(false, null);
                etComment.setText("");
                adapter.removeMessage(oldMessageTimestamp);
                shoSmartListManager.refresh();
            }

            @Override
            public void onError(SHOBaseResponse error) {
                setOnSendingMode(false, null);
            }
        });
    }
}
