/*
 * Lets the user review a recorded draft before it goes out: it plays the audio with a seek bar,
 * 30-second jumps and a waveform, and collects a title, caption, location and optional photo.
 * initView must run first because it creates and prepares the MediaPlayer, which every playback
 * control and the publish chain read later. Publish Later writes the form into recordingItem,
 * saves it to the database and leaves the recording screens. Publish Now runs a chain of
 * callbacks: an optional photo upload, then the audio upload, then the publish request, then the
 * original audio upload and a podcast update, and finally it deletes the draft. filePathToPublish,
 * tempPhotoPath, isImageAdded and podcastLocation carry state between the form handlers and that
 * chain.
 */
package com.lanvaren.app.ui.fragment.record;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.db.AppDataBase;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.feed.PodcastData;
import com.lanvaren.app.model.podcast.publish.Audio;
import com.lanvaren.app.model.podcast.publish.LocationPublish;
import com.lanvaren.app.model.podcast.publish.MetaData;
import com.lanvaren.app.model.podcast.publish.PodcastRequest;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.model.podcast.publish.TimeStamp;
import com.lanvaren.app.model.podcast.update.PodcastUpdateInfo;
import com.lanvaren.app.model.podcast.update.UpdatePodcastRequest;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.lanvaren.waveform.soundfile.SoundFile;
import com.lanvaren.app.util.lanvaren.waveform.view.SimpleWaveformView;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.permission.PermissionChecker;
import com.lanvaren.app.util.showoff.suggestions.SuggestionSearch;
import com.lanvaren.app.util.showoff.suggestions.SuggestionsManager;
import com.lanvaren.app.util.showoff.upload.S3Uploader;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.fragment_publish)
public class PublishFragment extends SHOBaseFragment {

    /**
     * Horizontal dialog that shows how far the audio has been decoded for the waveform;
     * initializePlayer creates and shows it, and the loader thread dismisses it through handler.
     */
    protected ProgressDialog progressDialog;
    /**
     * Time of the last progress dialog update, which throttles updates from the decode listener to
     * one every 100 ms.
     */
    protected long loadingLastUpdateTime;
    /**
     * The progress listener returns this flag to SoundFile.create; the cancel listener clears it,
     * and the loader thread then skips its own dismissal of the dialog.
     */
    boolean loadingKeepGoing;
    @ViewById(R.id.etTitle)
    protected MentionsEditText etTitle;
    @ViewById(R.id.etCaption)
    protected MentionsEditText etCaption;
    @ViewById(R.id.ivPhoto)
    protected ImageView ivPhoto;
    @ViewById(R.id.tvPhoto)
    protected TextView tvPhoto;
    @ViewById(R.id.tvLocation)
    protected TextView tvLocation;
    @ViewById(R.id.ivSkipPrev)
    protected ImageView ivSkipPrev;
    @ViewById(R.id.ivRewind)
    protected ImageView ivRewind;
    @ViewById(R.id.ivPlayMain)
    protected ImageView ivPlayMain;
    @ViewById(R.id.ivForward)
    protected ImageView ivForward;
    @ViewById(R.id.ivSkipNext)
    protected ImageView ivSkipNext;
    @ViewById(R.id.seekBar)
    protected SeekBar seekBar;
    @ViewById(R.id.tvTimePass)
    protected TextView tvTimePass;
    @ViewById(R.id.tvDuration)
    protected TextView tvDuration;
    @ViewById(R.id.waveform)
    protected SimpleWaveformView waveform;
    @ViewById(R.id.tvCastLength)
    protected TextView tvCastLength;
    @ViewById(R.id.rlMain)
    protected RelativeLayout rlMain;
    @ViewById(R.id.btnPublishNow)
    protected Button btnPublishNow;
    /**
     * Draft being reviewed, set through newInstance; initView reads it at once, so it must not be
     * null.
     */
    @FragmentArg
    protected RecordingItem recordingItem;
    /**
     * Edited audio path when the draft has timestamps, otherwise the original path; this one file
     * is both played and uploaded as the podcast audio.
     */
    String filePathToPublish;
    private MediaPlayer mediaPlayer;
    /**
     * Drives the 30 ms playback refresh loop started in setupSeekBar; onDestroy clears it so the
     * loop stops.
     */
    private Handler mHandler = new Handler();
    /**
     * True while the user drags the seek bar, so the refresh loop leaves the thumb alone and
     * onProgressChanged updates the clock only for drags.
     */
    private boolean isSeekBarTouched;
    /**
     * Location from the draft or from SearchLocationFragment; publishing sends its latitude and
     * longitude, and Publish Later stores it back on the draft.
     */
    private Location podcastLocation;
    /**
     * Whether a photo is attached: it makes goToPublish upload the image first and makes
     * openImagePicker offer to replace or remove the photo.
     */
    private boolean isImageAdded;
    /**
     * Photo path that Publish Later writes to the draft; replacing or removing the photo sets it
     * to null.
     */
    private String tempPhotoPath;
    private SuggestionsManager suggestionsManager;
    private SuggestionsManager suggestionsManagerCaption;

    /**
     * Builds the generated PublishFragment_ subclass through its builder, which stores
     * recordingItem as a fragment argument.
     */
    public static PublishFragment newInstance(RecordingItem recordingItem) {
        PublishFragment_ fragment = (PublishFragment_) PublishFragment_.builder().recordingItem(recordingItem).build();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the picker result to EasyImage; when an image is picked, the callback shows its
        // preview, records its path, prepares it for upload and marks a photo as attached.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                if (imagesFiles.size() > 0) {
                    ivPhoto.setVisibility(View.VISIBLE);
                    tempPhotoPath = imagesFiles.get(0).getAbsolutePath();
                }
                ImageLoader.loadImage(getActivity(), imagesFiles.get(0), null, ivPhoto);
                // Prepares the file with key 1 and the name "podcast_photo", matching the call in
                // populateExistingData, so uploadImageToS3 can later upload it without a path.
                S3Uploader.getInstance().prepareUpload(1, imagesFiles.get(0), "podcast_photo");
                isImageAdded = true;
            }
        });
    }

    /**
     * Removes pending callbacks from both handlers before releasing the player, because the
     * refresh loop reposts itself every 30 ms and would otherwise keep running; the player is then
     * nulled, which the loop checks.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            handler.removeCallbacksAndMessages(null);
            mHandler.removeCallbacksAndMessages(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * initializePlayer must run first because setupViews reads the player's duration and attaches
     * listeners to it; populateExistingData then fills the form.
     */
    @AfterViews
    protected void initView() {
        initializePlayer();
        setupViews();
        populateExistingData();
    }

    private void populateExistingData() {
        // A title equal to "autosave", ignoring case, is not copied, so a draft titled "AutoSave"
        // opens with an empty title field that isValidated will reject until the user types one.
        if (recordingItem.getTitle() != null && recordingItem.getTitle().length() > 0 && !recordingItem.getTitle().equalsIgnoreCase("autosave"))
            etTitle.setText(recordingItem.getTitle());
        if (recordingItem.getCaption() != null && recordingItem.getCaption().length() > 0)
            etCaption.setText(recordingItem.getCaption());
        // The stored place and photo stay the ones published and saved until the user picks others.
        if (recordingItem.getLocation() != null && recordingItem.getLocation().getAddress() != null) {
            tvLocation.setText(recordingItem.getLocation().getAddress());
            podcastLocation = recordingItem.getLocation();
        }
        if (recordingItem.getPhotoPath() != null) {
            tempPhotoPath = recordingItem.getPhotoPath();
            ImageLoader.loadImage(getActivity(), new File(Uri.parse(recordingItem.getPhotoPath()).getPath()), null, ivPhoto);
            S3Uploader.getInstance().prepareUpload(1, new File(Uri.parse(recordingItem.getPhotoPath()).getPath()), "podcast_photo");
            ivPhoto.setVisibility(View.VISIBLE);
            // Marks the stored photo as attached so that Publish Now uploads it, just like a photo
            // picked in onActivityResult.
            isImageAdded = true;
        }
    }

    /**
     * Plays the edited audio only when the draft has timestamps. It prepares the player
     * synchronously so the duration is known right away, then decodes the same file on a worker
     * thread to draw the waveform.
     */
    private void initializePlayer() {
        if (!isFragmentStillAvailable()) return;
        mediaPlayer = new MediaPlayer();
        filePathToPublish = (recordingItem.getTimeStamps() != null && recordingItem.getTimeStamps().size() > 0) ? recordingItem.getEditedAudioPath() :recordingItem.getOriginalAudioPath();
        try {
            mediaPlayer.setDataSource(filePathToPublish);
            // prepare() blocks until the file is ready; setupViews depends on this because it
            // calls getDuration as soon as this method returns.
            mediaPlayer.prepare();
            // A draft with no timestamps gets a single TimeStamp built from the duration; for a 90
            // s file that is TimeStamp(90000, 90000, 0).
            if (recordingItem.getTimeStamps()==null||recordingItem.getTimeStamps().size()==0) {
                TimeStamp timeStamp = new TimeStamp(mediaPlayer.getDuration(), mediaPlayer.getDuration(), 0);
                ArrayList<TimeStamp> timeStamps = new ArrayList<>();
                timeStamps.add(timeStamp);
                recordingItem.setTimeStamps(timeStamps);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Resets the throttle clock and the keep-going flag before a new decode starts.
        loadingLastUpdateTime = System.currentTimeMillis();
        loadingKeepGoing = true;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.processing_audio));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                loadingKeepGoing = false;
            }
        });
        progressDialog.show();

        // Progress updates are throttled to one every 100 ms
        final SoundFile.ProgressListener listener =
                new SoundFile.ProgressListener() {
                    // Runs on the loader thread and scales the fraction to the dialog maximum;
                    // with the default maximum of 100, a fraction of 0.42 sets the progress to 42.
                    public boolean reportProgress(double fractionComplete) {
                        long now = System.currentTimeMillis();
                        // Updates that arrive within 100 ms of the last shown one are dropped; the
                        // return value is still sent so a cancel takes effect at once.
                        if (now - loadingLastUpdateTime > 100) {
                            progressDialog.setProgress(
                                    (int) (progressDialog.getMax() * fractionComplete));
                            loadingLastUpdateTime = now;
                        }
                        return loadingKeepGoing;
                    }
                };

        // Load the sound file in a background thread
        Thread mLoadSoundFileThread = new Thread() {
            // SoundFile.create blocks while it decodes, so it runs off the UI thread. The fragment
            // can detach at any point, so availability is checked before decoding, after it, and
            // again inside each runnable posted back.
            public void run() {
                if (!isFragmentStillAvailable()) return;
                SoundFile soundFile = null;
                try {
                    soundFile = SoundFile.create(filePathToPublish, listener);
                    if (!isFragmentStillAvailable()) return;

                    final SoundFile loadedSoundFile = soundFile;
                    // Views may only be touched on the UI thread, so the decoded file is handed to
                    // the waveform through handler.
                    handler.post(() -> {
                        if (!isFragmentStillAvailable()) return;
                        waveform.setSoundFile(loadedSoundFile, getResources().getColor(R.color.waveform_selected), true);
                        invalidateWaveform();
                    });

                } catch (IOException e) {
                        e.printStackTrace();
                } catch (SoundFile.InvalidInputException e) {
                        e.printStackTrace();
                }


                // Reached after a successful decode and after a caught decode failure alike, so a
                // failed decode still closes the dialog; the step is skipped once the cancel
                // listener has cleared the flag.
                if (loadingKeepGoing) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            if (!isFragmentStillAvailable()) return;
                            progressDialog.dismiss();
                        }
                    };
                    handler.post(runnable);
                }
            }
        };
        mLoadSoundFileThread.start();
    }

    /**
     * Forces the waveform view to redraw with the newly set sound file, unless the fragment has
     * already gone.
     */
    protected void invalidateWaveform() {
        if (!isFragmentStillAvailable()) return;
        waveform.invalidate();
    }

    /**
     * Handler bound to the looper of the thread that constructs the fragment; the loader thread
     * posts its UI work through it, and onDestroy clears it.
     */
    Handler handler = new Handler();

    /**
     * Both jumps act only while playing and only when the target stays inside the track: at 75000
     * ms of 100000 ms, forward (105000) is ignored and rewind goes to 45000; at 20000 ms, rewind
     * (-10000) is ignored.
     */
    private void setupForwardRewind() {
        ivForward.setOnClickListener(v -> {
            if (mediaPlayer.isPlaying()) {
                if (mediaPlayer.getCurrentPosition() + 30000 < mediaPlayer.getDuration()) {
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 30000);
                }
            }
        });
        ivRewind.setOnClickListener(v -> {
            if (mediaPlayer.isPlaying()) {
                if (mediaPlayer.getCurrentPosition() - 30000 > 0) {
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 30000);
                }
            }
        });

    }

    @Click(R.id.tvPhoto)
    protected void tvPhoto() {
        openImagePicker();
    }

    @Click(R.id.ivPhoto)
    protected void ivPhoto() {
        openImagePicker();
    }

    /**
     * With a photo attached, shows a Replace/Remove choice. Otherwise it asks for storage and
     * camera permissions and opens EasyImage's chooser, and the result comes back through
     * onActivityResult.
     */
    private void openImagePicker() {
        if (isImageAdded) {
            AlertDialogs.showDialogWithNeutral(getActivity(), null, getString(R.string.select_option),
                    (dialog, which) -> {
                            isImageAdded = false;
                            ivPhoto.setVisibility(View.GONE);
                            tempPhotoPath = null;
                            // isImageAdded was just cleared, so this call goes straight to the
                            // permission and chooser path instead of showing the dialog again.
                            openImagePicker();
                    },
                    getString(R.string.replace_photo),
                    (dialog, which) -> {
                        isImageAdded = false;
                        tempPhotoPath = null;
                        ivPhoto.setVisibility(View.GONE);
                    }, getString(R.string.remove_photo));
            return;
        }

        permissionCheck
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withRationales(getString(R.string.dialog_msg_allow_write), getString(R.string.dialog_msg_allow_camera))
                .withCallback(new PermissionChecker.PermissionCallback() {
                    @Override
                    public void granted() {
                        // Sets the picker to save into the "SHOImages" folder and to allow only
                        // one gallery pick, matching onActivityResult, which reads only the first
                        // file.
                        EasyImage.configuration(getActivity())
                                .setImagesFolderName("SHOImages")
                                .setAllowMultiplePickInGallery(false);
                        EasyImage.openChooserWithDocuments(PublishFragment.this, getString(R.string.add_photo), 1);
                    }

                    @Override
                    public void denied(ArrayList<String> deniedPermissions) {
                        // Shows a general permissions message when any requested permission is
                        // denied, and the picker stays closed.
                        AlertDialogs.showMessage(getActivity(),
                                getString(R.string.alert_title_oops),
                                getString(R.string.permissions_overall), null);

                    }
                }).checkPermissions();
    }

    @Click(R.id.tvLocation)
    protected void tvLocation() {
        // Opens the location search over the recording container; the listener stores the chosen
        // Location and shows its address.
        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.recordContainer,
                SearchLocationFragment.newInstance(new SearchLocationFragment.Listener() {
                    @Override
                    public void onLocationSelected(Location location) {
                        podcastLocation = location;
                        tvLocation.setText(location.getAddress());
                    }
                }),
                true);
    }

    @Click(R.id.ivPlayMain)
    protected void ivPlayMain() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else {
            mediaPlayer.stop();
        }
    }

    @Click(R.id.btnPublishNow)
    protected void btnPublishNow() {
        // When EmailValidator.isOnline reports no connection, the user confirms in a dialog: Yes
        // publishes anyway and No only closes the dialog.
        if (!EmailValidator.isOnline(getContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Alert").setCancelable(false).setMessage(getString(R.string.poor_internet_connection)).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToPublish();
                }
            });
            builder.show();
        } else {
            goToPublish();
        }
    }

    /**
     * Pauses playback and refreshes the play icon, then publishes only when both text fields are
     * filled. The button stays disabled until the final success or handleError, so the user cannot
     * start the chain twice.
     */
    public void goToPublish() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updatePlayPauseState();
        }

        if (isValidated()) {

            UserSession.getInstance().setLoggedIn(true);

            btnPublishNow.setEnabled(false);
            // With a photo, uploadImageToS3 gets the image URL first and then calls
            // publishPodcast; without one, publishPodcast gets a null image URL.
            if (isImageAdded) {
                uploadImageToS3();
            } else {
                // The PUBLISH_NOW event is tracked only on this branch; the photo branch goes
                // straight to the image upload.
                AnalyticsTracker.getInstance().trackPublishAction(AnalyticsTracker.PublishEvent.PUBLISH_NOW);
                publishPodcast(null);
            }
        }
    }

    /**
     * Saves the form into the draft instead of publishing. An empty title or caption keeps the
     * value already stored, and no validation is done.
     */
    @Click(R.id.btnPublishLater)
    protected void btnPublishLater() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updatePlayPauseState();
        }

        UserSession.getInstance().setLoggedIn(true);

        if (etTitle.getText().toString().length() > 0)
            recordingItem.setTitle(etTitle.getText().toString());
        if (etCaption.getText().toString().length() > 0)
            recordingItem.setCaption(etCaption.getText().toString());
        if (podcastLocation != null)
            recordingItem.setLocation(podcastLocation);
        // Not guarded, unlike the fields above, so removing a photo clears the draft's stored
        // photo path.
        recordingItem.setPhotoPath(tempPhotoPath);
        updateRecordingItem();

        AnalyticsTracker.getInstance().trackPublishAction(AnalyticsTracker.PublishEvent.PUBLISH_LATER);

        // Passes the record back stack tag and the three screen names to
        // FragmentNavigator.popFragments to leave the recording flow, as the publish success path
        // does.
        FragmentNavigator.popFragments(getActivity(), "BACK_STACK_TAG_RECORD",
                "DraftsFragment",
                "EditFragment",
                "PublishFragment");
        getActivity().sendBroadcast(new Intent("update_toolbar_delayed"));
    }

    /**
     * Requires both title and caption; only an exactly empty string fails, so a title of " "
     * passes.
     */
    private boolean isValidated() {
        if (etTitle.getText().toString().equals("") || etCaption.getText().toString().equals("")) {
            AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), getString(R.string.empty_fields_prompt), null);
            return false;
        }
        return true;
    }

    /**
     * Shows a progress message and uploads the image prepared earlier. On success the progress is
     * dismissed and the URL is passed to publishPodcast; on error the button is enabled again and
     * the message is shown.
     */
    private void uploadImageToS3() {
        showProgress(getString(R.string.progress_image_upload));
        S3Uploader.getInstance().uploadImage(getActivity(), new S3Uploader.ImageUploadCallback() {
            @Override
            public void onSuccess(String imageUrl) {
                // No availability check here because publishPodcast does that check first.
                dismissProgress();
                publishPodcast(imageUrl);
            }

            public void onSuccessMultiUpload(List<String> imagesUrl) {

            }

            @Override
            public void onError(String err) {
                if (!isFragmentStillAvailable()) return;
                dismissProgress();
                btnPublishNow.setEnabled(true);
                AlertDialogs.showMessage(getActivity(), getString(R.string.alert_title_oops), err, null);
            }
        }, 4);
    }

    /**
     * Each text field gets its own SuggestionsManager, and each query lambda returns results to
     * its own manager inside rlMain. The play button toggles pause and start, and the completion
     * listener resets the icon. mediaPlayer must already exist, which initializePlayer ensures.
     */
    private void setupViews() {
        suggestionsManager = new SuggestionsManager.Builder(getActivity())
                .setEditText(etTitle)
                .setQueryTokenReceiver(query -> SuggestionSearch.search(getActivity(), query, suggestionsManager))
                .setContainer(rlMain)
                .build();
        suggestionsManagerCaption = new SuggestionsManager.Builder(getActivity())
                .setEditText(etCaption)
                .setQueryTokenReceiver(query -> SuggestionSearch.search(getActivity(), query, suggestionsManagerCaption))
                .setContainer(rlMain)
                .build();

        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ivPlayMain.setOnClickListener(v-> {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePlayPauseState();
        });
        // When playback ends, isPlaying is false, so the icon returns to play and both jump
        // buttons are dimmed.
        mediaPlayer.setOnCompletionListener(mp -> updatePlayPauseState());

        setupForwardRewind();
        setupSeekBar();
        updatePlayPauseState();
        ivSkipNext.setVisibility(View.GONE);
        ivSkipPrev.setVisibility(View.GONE);
    }

    /**
     * The seek bar maximum is the duration in milliseconds, so progress equals the play position.
     * The refresh loop first runs on the UI thread and then reposts itself every 30 ms through
     * mHandler.
     */
    private void setupSeekBar() {
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While playing, the refresh loop sets this label itself; this path only follows
                // the thumb while the user drags.
                if (isSeekBarTouched) {
                    tvTimePass.setText(TimeUtils.formatClock(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarTouched = false;
                // Seeks once, on release, so a drag does not seek for every progress change.
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        });
        tvDuration.setText(TimeUtils.formatClock(mediaPlayer.getDuration()));
        tvCastLength.setText(TimeUtils.formatClock(mediaPlayer.getDuration()));

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (!isSeekBarTouched && seekBar != null) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        tvTimePass.setText(TimeUtils.formatClock(mediaPlayer.getCurrentPosition()));

                        // Dims each jump button to 0.6 when a 30 s jump would leave the track: at
                        // 10000 ms rewind is dimmed, and at 80000 of 100000 ms forward is dimmed.
                        ivRewind.setAlpha((mediaPlayer.getCurrentPosition() - 30000 <= 0) ? 0.6f : 1f);
                        ivForward.setAlpha((mediaPlayer.getCurrentPosition() + 30000 >= (mediaPlayer.getDuration())) ? 0.6f : 1f);
                        waveform.setPlaybackPosition(mediaPlayer.getCurrentPosition());
                    }
                }
                // Reposts even while paused, so the loop keeps running until onDestroy clears
                // mHandler.
                mHandler.postDelayed(this, 30);
            }
        });
    }

    /**
     * The jump buttons do nothing unless the player is playing, so both are dimmed whenever
     * playback stops.
     */
    private void updatePlayPauseState() {
        if (mediaPlayer.isPlaying()) {
            ivPlayMain.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.pause_button_main));
        } else {
            ivPlayMain.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.play_button_main));
            ivRewind.setAlpha(0.6f);
            ivForward.setAlpha(0.6f);
        }
    }

    /**
     * Removes the draft from the database; only the final success of the publish chain calls it.
     */
    protected void deleteFromDrafts() {
        AppDataBase.getInstance(getActivity()).recordingDao().delete(recordingItem);
    }

    /**
     * Writes the changed draft fields to the database row for recordingItem.
     */
    protected void updateRecordingItem() {
        AppDataBase.getInstance(getActivity()).recordingDao().update(recordingItem);
    }

    /**
     * Uploads filePathToPublish, then builds the publish request from the returned URL, the form
     * and the location, then sends it; when the server answers with success, uploadOriginalAudio
     * runs. The progress message stays up across every step until the end of the chain or
     * handleError.
     */
    private void publishPodcast(String imageUrl) {
        if (!isFragmentStillAvailable()) return;
        showProgress(getString(R.string.uploading_audio));
        S3Uploader.getInstance().uploadAudio(getActivity(), new File(Uri.parse(filePathToPublish).getPath()),
                2,
                new S3Uploader.AudioUploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        if (!isFragmentStillAvailable()) return;

                        PublishPodcastRequest podcastRequest = new PublishPodcastRequest();
                        PodcastRequest podcast = new PodcastRequest();

                        // Reads the sample rate of track 0; samplerate/1000 is samples per
                        // millisecond (44100 Hz gives 44.1), and PodcastActions.scaleToLong
                        // combines it with the duration in ms.
                        MediaExtractor mex = new MediaExtractor();
                        try {
                            mex.setDataSource(filePathToPublish);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MediaFormat mf = mex.getTrackFormat(0);
                        double samplerate = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        mex.release();
                        // The duration comes from the player, which was prepared on the same file,
                        // so it is given in milliseconds.
                        double duration = mediaPlayer.getDuration();
                        long samples = PodcastActions.scaleToLong(samplerate/1000, mediaPlayer.getDuration());
                        Audio audio = new Audio(url, duration, samples);
                        podcast.setAudio(audio);

                        MetaData metaData = new MetaData();
                        metaData.setTitle(etTitle.getText().toString());
                        metaData.setCaption(etCaption.getText().toString());
                        metaData.setImageUrl(imageUrl);

                        // Only latitude and longitude are sent; the address shown in tvLocation is
                        // not part of the request.
                        if (podcastLocation != null) {
                            LocationPublish location = new LocationPublish();
                            location.setLatitude(podcastLocation.getLatitude());
                            location.setLongitude(podcastLocation.getLongitude());
                            metaData.setLocation(location);
                        }

                        podcast.setMetaData(metaData);
                        podcastRequest.setPodcast(podcast);

                        Call<SHOBaseResponse<PodcastData>> call = SHOApiBuilder.getApiBuilder(true).publishPodcast(podcastRequest);
                        call.enqueue(new SHOCallback<PodcastData>(getActivity(), true, true) {
                            @Override
                            public void onSuccess(Response<SHOBaseResponse<PodcastData>> response) {
                                if (!isFragmentStillAvailable()) return;
                                // The created podcast from the response is used twice: once for
                                // analytics and once as the target of the original audio update.
                                AnalyticsTracker.getInstance().trackPodcastAction(AnalyticsTracker.PodcastEvent.PODCAST_CREATE, response.body().data.getPodcast());
                                uploadOriginalAudio(response.body().data.getPodcast());
                            }

                            @Override
                            public void onError(SHOBaseResponse response) {
                                if (!isFragmentStillAvailable()) return;
                                handleError();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        if (!isFragmentStillAvailable()) return;
                        handleError();
                    }
                });
    }

    /**
     * Update podcast with original audio
     */
    private void uploadOriginalAudio(Podcast podcast) {

        // Uploads the unedited original audio even when an edited file was published, then updates
        // the podcast by id with that URL. Only when the update succeeds is the draft deleted and
        // the flow left; any failure keeps the draft and calls handleError.
        S3Uploader.getInstance().uploadAudio(getActivity(), new File(Uri.parse(recordingItem.getOriginalAudioPath()).getPath()), 2,
                new S3Uploader.AudioUploadCallback() {
                    @Override
                    public void onSuccess(String originalAudioUrl) {
                        if (!isFragmentStillAvailable()) return;
                        PodcastUpdateInfo updateInfo = new PodcastUpdateInfo();
                        updateInfo.setOriginalAudioUrl(originalAudioUrl);

                        SHOApiBuilder.getApiBuilder(true).updatePodcast(new UpdatePodcastRequest(updateInfo), podcast.getId()).enqueue(new SHOCallback<PodcastData>(getActivity(), true, true) {
                            @Override
                            public void onSuccess(Response<SHOBaseResponse<PodcastData>> response) {
                                // Called before the availability check, so the progress message
                                // closes even when the fragment has gone.
                                dismissProgress();
                                if (isFragmentStillAvailable()) {
                                    btnPublishNow.setEnabled(true);
                                    // The draft is deleted only after the server has the original
                                    // audio, so a failure at any earlier step leaves the recording
                                    // in drafts.
                                    deleteFromDrafts();
                                    FragmentNavigator.popFragments(getActivity(), "BACK_STACK_TAG_RECORD",
                                            "DraftsFragment",
                                            "EditFragment",
                                            "PublishFragment");
                                    getActivity().sendBroadcast(new Intent("update_toolbar_delayed"));
                                }
                            }

                            @Override
                            public void onError(SHOBaseResponse response) {
                                if (isFragmentStillAvailable())
                                    handleError();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        if (isFragmentStillAvailable())
                            handleError();
                    }
                });
    }

    /**
     * Shared by every failing step of the publish chain; it enables the button again and removes
     * the progress message so the user can retry.
     */
    private void handleError() {
        btnPublishNow.setEnabled(true);
        dismissProgress();
    }

}
