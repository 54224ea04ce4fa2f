/*
 * Plays the audio of the user session's current podcast or ad item in an Android service that can
 * be both started and bound. onStartCommand requests audio focus, builds a MediaSessionCompat
 * whose callbacks drive a single MediaPlayer, and starts asynchronous preparation; onPrepared then
 * starts playback. Notification buttons come back as start commands carrying action strings, which
 * handleIntent routes to the session's transport controls or to the next and previous helpers. A
 * PlayNewAudio broadcast restarts the player on whatever item the session now holds. Phone calls,
 * noisy-audio events and focus changes pause or resume that same player, and a list of millisecond
 * progress points splits each track into tenths so that callers can read a percentage.
 */
package com.lanvaren.app.util.lanvaren.backgroundaudio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.feed.BaseFeedItem;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.model.podcast.PodcastItem;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.activity.main.MainActivity_;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.lanvaren.ads.AdRequests;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * The service is itself the listener for every MediaPlayer callback it registers and for audio
 * focus changes, so one instance receives all player and AudioManager events.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer
        .OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer
        .OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Created lazily in preparePlayer and set to null after release in onDestroy or on permanent
     * focus loss; most methods return early while it is null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Assigned only on Lollipop and later; once it is set, initMediaSession returns without
     * building a second session.
     */
    private MediaSessionManager sessionManager;
    private MediaSessionCompat mediaSession;
    /**
     * This is the controller side of mediaSession. handleIntent and startPlayback send commands
     * through it, so the work is done by the session callback set in initMediaSession.
     */
    protected MediaControllerCompat.TransportControls transportControls;
    private AudioManager audioManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * User-level pause flag, set by handleIntent, onCompletion and the noisy receiver. While it is
     * true, the focus and call handlers leave the player alone.
     */
    private boolean paused;
    private PodcastItem currentPodcast;
    /**
     * Millisecond position that resumePlayback seeks to; updateProgressPoints also uses it as the
     * cut-off for dropping points that have already passed.
     */
    private long resumePosition;
    /**
     * Percentage in steps of ten, always derived as progressStep times 10.
     */
    private int progress;
    private int progressStep;
    /**
     * Number of equal slices the track is divided into for progress reporting.
     */
    private final int stepCount = 10;
    /**
     * Ascending millisecond offsets at each tenth of the duration; advanceProgress removes the
     * head each time one is reached.
     */
    private List<Integer> progressPoints;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    /**
     * Marks a pause caused by a call, so that only that pause is undone when the call ends.
     */
    private boolean pausedByCall;
    private final IBinder binder = new LocalBinder();
    /**
     * Picasso holds Target callbacks only weakly, so these fields keep the artwork callbacks
     * reachable until each load finishes.
     */
    private Target notificationArtworkTarget;
    private Target metadataArtworkTarget;
    /**
     * Set in onDestroy so that the user-info callback started in onCompletion does nothing once
     * the service is gone.
     */
    private boolean destroyed;

    /**
     * Selects the icon and the PendingIntent for the middle notification button.
     */
    public enum PlaybackState {PLAYING, PAUSED}

    public MediaPlayerService() {
        // Filled here so that getProgressPoints never returns null before the first preparation.
        progressPoints = new ArrayList<>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The LocalBinder gives bound clients the service instance itself, so they can call its
        // public methods directly.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receivers registered here are unregistered unconditionally in onDestroy, so
        // registration and unregistration must stay paired.
        initPhoneListener();
        registerNoisyReceiver();
        registerPlayNewAudioReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If the session lookup throws NullPointerException, the service asks to stop.
            currentPodcast = UserSession.getInstance().getCurrentPodcastItem();
        } catch (NullPointerException e) {
            stopSelf();
        }

        // Request audio focus
        if (!requestAudioFocus()) {
            // Could not gain focus. The session is still made, so a later PlayNewAudio finds it.
            stopSelf();
            if (mediaSession == null) {
                try {
                    initMediaSession();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // START_NOT_STICKY keeps the system from recreating the service after a kill when
            // focus was refused.
            return START_NOT_STICKY;
        }

        // mediaSession is only set by initMediaSession, so this block acts as the first-start
        // guard. Later start commands skip session setup and go straight to handleIntent.
        if (mediaSession == null) {
            try {
                initMediaSession();
                preparePlayer();
            } catch (RemoteException e) {
                e.printStackTrace();
                stopSelf();
            }
            // The PLAYING notification is posted as soon as preparation starts, before onPrepared
            // actually starts the audio.
            updateNotification(PlaybackState.PLAYING);

        }

        // Handle Intent action from MediaSession.TransportControls
        handleIntent(intent);
        // Uses Service's default return value, so successful starts get the platform's default
        // restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The session created in initMediaSession is kept after unbind and released in onDestroy.
        cancelNotification();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so that any user-info callback arriving later sees the service as finished.
        destroyed = true;

        if (mediaPlayer != null) {
            stopPlayer();
            // The player is released and nulled, so later focus or call events return at their
            // null checks.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // abandonAudioFocus catches any exception, which also covers audioManager never being
        // assigned because no start command arrived.
        abandonAudioFocus();

        // Disable the PhoneStateListener
        if (phoneStateListener != null) {
            // LISTEN_NONE detaches the call listener registered in initPhoneListener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        cancelNotification();
        if (mediaSession != null) {
            mediaSession.release();
        }

        // Both receivers were registered in onCreate.
        unregisterReceiver(noisyReceiver);
        unregisterReceiver(playNewAudioReceiver);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Setting paused and clearing resumePosition makes the focus and call handlers ignore the
        // finished player, and makes a later resume start from zero.
        paused = true;
        resumePosition = 0;
        stopPlayer();
        // The callback checks destroyed because stopSelf follows right after this request, and the
        // service may be gone when the response arrives.
        UserSession.getInstance().fetchUserInfo(false,
                new UserSession.UserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfoData response) {
                        if (destroyed) return;
                        // With autoplay on, the next item starts; when there is no next item, or
                        // autoplay is off, the playback notification is removed.
                        if (response.getUser().isAutoPlay()) {
                            if (!playNextItem()) {
                                cancelNotification();
                            }
                        } else {
                            cancelNotification();
                        }
                    }

                    @Override
                    public void onError() {}
                });
        // stopSelf ends the service only once no client is still bound, so a bound activity keeps
        // it alive for autoplay.
        stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Reached after prepareAsync in preparePlayer completes.
        startPlayback();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A released player or a user pause means focus changes must not restart audio.
        if (mediaPlayer == null || paused) {
            return;
        }

        switch (focusChange) {
            // resume playback when the broadcast comes back
            case AudioManager.AUDIOFOCUS_GAIN:
                // On regaining focus, playback restarts after a transient loss, and the volume is
                // restored after ducking.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;

            // temporarily duck stream volume when other broadcasts come
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mediaPlayer.isPlaying()) {
                    // Ducks to one tenth of full volume; AUDIOFOCUS_GAIN restores it.
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;

            // pause playback when incoming call, resume when end call
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer.isPlaying()) {
                    // paused is not set here, so a later AUDIOFOCUS_GAIN restarts playback.
                    mediaPlayer.pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // After a permanent loss the player is gone; only preparePlayer, through
                // restartPlayback or a new start, creates another one.
                mediaPlayer.release();
                mediaPlayer = null;
                break;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false marks the info event as not handled.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false makes MediaPlayer call the completion listener, so a playback error also
        // runs onCompletion.
        return false;
    }

    /**
     * Returns true when the next item was either handed to the running activity or started here,
     * and false at the end of the queue or when there is no current item.
     */
    private boolean playNextItem() {

        if (!UserSession.getInstance().getCurrentPodcastItem().moveToNext()) {
            return false;
        }
        /**
         * This is here for handling it in the background.
         */
        if (MainActivity.isActivityRunning) {
            // While MainActivity reports that it is running, the switch is left to whatever
            // receives the play_podcast broadcast; the service does not restart the player itself.
            Intent intent = new Intent("play_podcast");
            SHOApplication.getInstance().sendBroadcast(intent);


            return true;
        } else {
            FeedItem currentItem = UserSession.getInstance().getCurrentPodcastItem().getCurrentItem();

            if (currentItem != null) {
                // restartPlayback builds a fresh notificationBuilder, and updateNotificationText
                // then rewrites its text before it is posted under the shared id 101.
                restartPlayback();
                updateNotificationText(currentItem);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(101, notificationBuilder.build());

                return true;
            } else {
                return false;
            }
        }

    }

    private boolean playPreviousItem() {

        // The result of moveToPrev is ignored, so this returns true whenever a current item
        // exists, even if the position did not change.
        UserSession.getInstance().getCurrentPodcastItem().moveToPrev();
        /**
         * This is here for handling it in the background.
         */
        if (MainActivity.isActivityRunning) {
            Intent intent = new Intent("play_podcast");
            SHOApplication.getInstance().sendBroadcast(intent);

            return true;
        } else {
            FeedItem currentItem = UserSession.getInstance().getCurrentPodcastItem().getCurrentItem();

            if (currentItem != null) {
                restartPlayback();
                updateNotificationText(currentItem);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(101, notificationBuilder.build());

                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Podcast items show the author's name with @ and the podcast title; any item without a
     * podcast is treated as an ad and shows the opinion label with the ad title.
     */
    private void updateNotificationText(FeedItem currentItem) {
        if (currentItem.getPodcast() != null) {
            notificationBuilder
                    .setContentText(currentItem.getPodcast().getUser().getUsernameWithAt())
                    .setContentTitle(currentItem.getPodcast().getTitle());
        } else {

            notificationBuilder
                    .setContentText(getString(R.string.opinion))
                    .setContentTitle(currentItem.getAd().getTitle());
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public List<Integer> getProgressPoints() {
        return progressPoints;
    }

    public int getProgress() {
        // The clamp is written back to the field. For example, a 1000 ms track gives 11 points (0,
        // 100, ..., 1000); after 11 advanceProgress calls progress would be 110, and it is
        // reported as 100.
        if (progress > 100) {
            progress = 100;
        }

        return progress;
    }

    public void setResumePosition(long resumePosition) {
        // Recomputes progress from the new position, so callers that seek should use this setter.
        this.resumePosition = resumePosition;
        updateProgressPoints();
    }

    private boolean requestAudioFocus() {
        // Stored in the field because abandonAudioFocus needs the same manager.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus on the music stream; only AUDIOFOCUS_REQUEST_GRANTED counts as
        // success.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //Focus gained
            return true;
        } else {
            //Could not gain focus
            return false;
        }
    }

    private boolean abandonAudioFocus() {
        try {
            // Returns true only when the platform grants the abandon request.
            int result = audioManager.abandonAudioFocus(this);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reuses or creates the player, registers this service as every listener, then resets it and
     * loads the session's current audio. Preparation is asynchronous, and onPrepared continues the
     * flow.
     */
    private void preparePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);

        // reset returns a reused player to the idle state, where setDataSource is allowed.
        mediaPlayer.reset();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // The URL comes from the session's current item, not from currentPodcast.
            mediaPlayer.setDataSource(getAudioUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // When the source cannot be set or prepared, the notification is removed and the
            // service asks to stop.
            cancelNotification();
            stopSelf();
        }

    }

    /**
     * Rebuilds the points from the new duration. The loop stride is a local value of duration
     * divided by 10: for example, 600000 ms gives a stride of 60000 and 11 points, 0, 60000, ...,
     * 600000.
     */
    private void resetProgressPoints() {
        progress = 0;
        progressStep = 0;
        progressPoints.clear();
        int audioDuration = mediaPlayer.getDuration();
        int progressStep = audioDuration / stepCount;
        for (int i = 0; i <= audioDuration; i += progressStep) {
            progressPoints.add(i);
        }
    }

    private void startPlayback() {
        // Resets both pause flags and rebuilds the progress points before starting, and does
        // nothing if the player is already running.
        if (!mediaPlayer.isPlaying()) {
            pausedByCall = false;
            paused = false;
            resetProgressPoints();
            mediaPlayer.start();

            // A pending bookmark is applied once after start and then cleared, so the next
            // playback does not seek to it again. Its timestamp is converted through
            // feedItemSamplesToMilliseconds.
            if (UserSession.getInstance().getCurrentBookmark() != null) {
                transportControls.seekTo((int) PodcastActions.feedItemSamplesToMilliseconds(currentPodcast.getCurrentItem(),
                        UserSession.getInstance().getCurrentBookmark().getTimestamp()));

                UserSession.getInstance().setCurrentBookmark(null);
            }
        }
    }

    private void stopPlayer() {
        // Only a running player is stopped; after stop it needs reset and preparation before it
        // can play again.
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Reports the listening percentage before pausing, then keeps the paused position for
     * resumePlayback. The paused flag is left to the caller.
     */
    public void pausePlayback() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {

            saveListeningProgress();
            
            mediaPlayer.pause();
            resumePosition = mediaPlayer.getCurrentPosition();
        }
    }

    public void resumePlayback() {
        if (mediaPlayer == null) return;
        if (!mediaPlayer.isPlaying()) {
            // Seeks before starting, so after onCompletion, which clears resumePosition, playback
            // starts from zero.
            mediaPlayer.seekTo((int) resumePosition);
            mediaPlayer.start();
        }
    }

    /**
     * Thin wrappers used by the session callbacks; the success result of the helpers is discarded.
     */
    private void skipToNext() {
        playNextItem();
    }

    private void skipToPrevious() {
        playPreviousItem();
    }

    /**
     * Handles ACTION_AUDIO_BECOMING_NOISY. paused is set first, so the focus and call handlers do
     * not resume afterwards.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            paused = true;
            pausePlayback();
            updateNotification(MediaPlayerService.PlaybackState.PAUSED);
        }
    };

    private void registerNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);
    }

    private void initPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // pausedByCall marks playback paused by a call, so that only that pause is resumed when
        // the call ends. The paused flag is not set by pausePlayback; it comes from user actions
        // in handleIntent, from onCompletion and from the noisy receiver.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // Both ringing and an active call pause playback, unless the user had already
                    // paused.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null && !paused) {
                            pausePlayback();
                            pausedByCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Resumes only a pause this listener caused and only if the user has not
                        // paused since then.
                        if (mediaPlayer != null && !paused && pausedByCall) {
                            pausedByCall = false;
                            resumePlayback();
                        }
                        break;
                }
            }
        };

        // Call-state events start arriving from here until onDestroy detaches the listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Creates and activates the media session, sets its flags, publishes metadata and installs the
     * callback that carries out all transport commands.
     */
    private void initMediaSession() throws RemoteException {
        if (sessionManager != null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        }

        // Create a new MediaSession
        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        // The controls belong to the session's own controller, so commands sent through them loop
        // back into the callback installed below.
        transportControls = mediaSession.getController().getTransportControls();

        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Metadata is requested before the callback is set; the artwork arrives later anyway.
        updateMetadata();

        // Each handler returns early while currentPodcast is null, so no player call happens
        // before an item is known.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                if (currentPodcast == null) {
                    return;
                }
                super.onPlay();

                resumePlayback();
                updateNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onPause() {
                if (currentPodcast == null) {
                    return;
                }
                super.onPause();

                pausePlayback();
                updateNotification(PlaybackState.PAUSED);
            }

            @Override
            public void onSkipToNext() {
                if (currentPodcast == null) {
                    return;
                }
                super.onSkipToNext();

                // Skips first so that the metadata and the notification describe the new item.
                skipToNext();
                updateMetadata();
                updateNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onSkipToPrevious() {
                if (currentPodcast == null) {
                    return;
                }
                super.onSkipToPrevious();

                skipToPrevious();
                updateMetadata();
                updateNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onStop() {
                if (currentPodcast == null) {
                    return;
                }
                super.onStop();

                // Removes the notification and asks the service to stop; onDestroy releases the
                // player.
                cancelNotification();
                stopSelf();
            }

            @Override
            public void onSeekTo(long position) {
                if (currentPodcast == null) {
                    return;
                }
                super.onSeekTo(position);

                // Seeks the player, records the position for later resumes, and drops progress
                // points that are now behind it.
                mediaPlayer.seekTo((int) position);
                resumePosition = position;
                updateProgressPoints();
            }
        });
    }

    /**
     * Does nothing without a current podcast or ad. Otherwise the session metadata is set only
     * when the artwork bitmap loads; if loading fails, the previous metadata stays.
     */
    private void updateMetadata() {
        final BaseFeedItem baseItem = getCurrentBaseItem();

        if (baseItem == null) {
            return;
        }

        Picasso.with(this)
                .load(getArtworkUrl())
                .into(metadataArtworkTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, baseItem.getUser().getUsername())
                                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "")
                                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, baseItem.getTitle())
                                .build());
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    /**
     * Rebuilds the builder on every call. The notification is posted only from the artwork
     * callbacks below, once the image has loaded or failed.
     */
    private void updateNotification(PlaybackState state) {
        if (currentPodcast == null || currentPodcast.getCurrentItem() == null) {
            cancelNotification();
            return;
        }

        FeedItem currentItem = currentPodcast.getCurrentItem();
        // The pause icon stays for PLAYING; PAUSED swaps in the play icon.
        int notificationAction = R.drawable.audio_pause;//needs to be initialized
        PendingIntent play_pauseAction = null;

        if (state == PlaybackState.PLAYING) {
            //create the pause action
            play_pauseAction = buildActionIntent(1);
        } else if (state == PlaybackState.PAUSED) {
            //create the play action
            notificationAction = R.drawable.player_bar_play;
            play_pauseAction = buildActionIntent(0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only on Android O and later; creating the same channel id again does
            // not add a duplicate.
            createNotificationChannel();
        }

        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                getApplicationContext(), MainActivity_.class), 0);

        // Items without a podcast are assumed to be ads.
        String noticificationTitle =
                (currentPodcast.getCurrentItem().getPodcast() != null)
                        ? currentItem.getPodcast().getTitle() : currentItem.getAd().getTitle();

        String notificationDescription =
                (currentPodcast.getCurrentItem().getPodcast() != null)
                        ? currentItem.getPodcast().getUser().getUsernameWithAt() : getString(R.string
                        .opinion);

        notificationBuilder = new NotificationCompat.Builder(this, "media_playback_channel")
                .setShowWhen(false)
                        // Set the Notification style
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                                // Show our playback controls in the compat view
                        .setShowActionsInCompactView(0, 1, 2))
                        // Set the Notification color
                .setColor(getResources().getColor(R.color.colorPrimary))
                        // Set the small icon
                .setSmallIcon(R.drawable.notification)
                        // Set Notification content information
                .setContentText(notificationDescription)
                .setContentTitle(noticificationTitle)
                .setContentIntent(contentPendingIntent)
                        // Add playback actions
                .addAction(R.drawable.ic_skip_previous_wht, "rewind", buildActionIntent(3))
                .addAction(notificationAction, "pause", play_pauseAction)
                .addAction(R.drawable.ic_skip_next_wht, "forward", buildActionIntent(2));

        // Both callbacks post under id 101, the same id that cancelNotification removes; a failed
        // load falls back to a bundled image.
        Picasso.with(this)
                .load(getArtworkUrl())
                .into(notificationArtworkTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        notificationBuilder.setLargeIcon(bitmap);
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(101, notificationBuilder.build());
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.podcast);
                        notificationBuilder.setLargeIcon(bitmap);
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(101, notificationBuilder.build());
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    /**
     * The channel id must match the one passed to the NotificationCompat.Builder in
     * updateNotification; low importance keeps the channel silent.
     */
    private void createNotificationChannel() {
        String name = "Media playback";
        String description = "Media playback controls";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel("media_playback_channel", name, importance);
        mChannel.setDescription(description);
        mChannel.setShowBadge(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Maps codes 0 to 3 to play, pause, next and previous. Each intent targets this service, so a
     * tap arrives in onStartCommand and then handleIntent. Any other code yields null.
     */
    private PendingIntent buildActionIntent(int actionNumber) {

        Intent intent = new Intent(this, MediaPlayerService.class);

        switch (actionNumber) {
            case 0:
                // Play
                intent.setAction("com.lanvaren.app.ACTION_PLAY");
                // The action code doubles as the request code, which keeps the four PendingIntents
                // distinct.
                return PendingIntent.getService(this, actionNumber, intent, 0);
            case 1:
                // Pause
                intent.setAction("com.lanvaren.app.ACTION_PAUSE");
                return PendingIntent.getService(this, actionNumber, intent, 0);
            case 2:
                // Next track
                intent.setAction("com.lanvaren.app.ACTION_SKP_NEXT");
                return PendingIntent.getService(this, actionNumber, intent, 0);
            case 3:
                // Previous track
                intent.setAction("com.lanvaren.app.ACTION_SKP_PREV");
                return PendingIntent.getService(this, actionNumber, intent, 0);
            default:
                break;
        }
        return null;
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 101 is shared with every notify call in this service.
        notificationManager.cancel(101);
    }

    /**
     * Matches actions case-insensitively. Play, pause and stop set paused before going through the
     * session; skip actions call the helpers directly and bypass the session callbacks.
     */
    public void handleIntent(Intent intent) {

        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();

        if (action.equalsIgnoreCase("com.lanvaren.app.ACTION_PLAY")) {

            paused = false;
            transportControls.play();
        } else if (action.equalsIgnoreCase("com.lanvaren.app.ACTION_PAUSE")) {

            paused = true;
            transportControls.pause();
        } else if (action.equalsIgnoreCase("com.lanvaren.app.ACTION_FWD")) {

            // Jumps 30 s only while playing and only when the target stays before the end: at
            // 50000 ms of a 60000 ms track, 80000 is not less than 60000, so no seek happens.
            if (mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() + 30000 < mediaPlayer.getDuration())
                transportControls.seekTo(mediaPlayer.getCurrentPosition() + 30000);
        } else if (action.equalsIgnoreCase("com.lanvaren.app.ACTION_REW")) {

            // At 20000 ms the target would be -10000, which is not above zero, so no seek happens.
            if (mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() - 30000 > 0)
                transportControls.seekTo(mediaPlayer.getCurrentPosition() - 30000);
        } else if (action.equalsIgnoreCase("com.lanvaren.app.ACTION_STOP")) {

            paused = true;
            transportControls.stop();
        } else if (action.equalsIgnoreCase("com.lanvaren.app.ACTION_SKP_NEXT")) {

            // These helpers refresh the notification through restartPlayback only when the player
            // is restarted here.
            playNextItem();
        } else if (action.equalsIgnoreCase("com.lanvaren.app.ACTION_SKP_PREV")) {

            playPreviousItem();
        }
    }

    /**
     * Bound clients call getService to reach this instance.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * Stops and resets any existing player, then prepares the current item anew; playback starts
     * again in onPrepared. Metadata and a PLAYING notification are refreshed right away.
     */
    private void restartPlayback() {
        stopPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        preparePlayer();
        updateMetadata();
        updateNotification(PlaybackState.PLAYING);
    }

    private BroadcastReceiver playNewAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Re-reads the session's item so that the notification and metadata follow the newly
            // selected audio.
            currentPodcast = UserSession.getInstance().getCurrentPodcastItem();

            restartPlayback();
        }
    };

    private void registerPlayNewAudioReceiver() {
        // Matches broadcasts whose action is exactly PlayNewAudio.
        IntentFilter filter = new IntentFilter("PlayNewAudio");
        registerReceiver(playNewAudioReceiver, filter);
    }

    /**
     * Prefers the podcast over the ad and returns null when there is no current podcast item or
     * when its current item has neither.
     */
    private BaseFeedItem getCurrentBaseItem() {
        if (hasPodcast()) {
            return currentPodcast.getCurrentItem().getPodcast();
        } else if (hasAd()) {
            return currentPodcast.getCurrentItem().getAd();
        }

        return null;
    }

    private String getArtworkUrl() {
        if (hasPodcast()) {
            return currentPodcast.getCurrentItem().getPodcast().getImages().getLargeUrl();
        } else {
            // Ads use the large image of their first gallery entry.
            return currentPodcast.getCurrentItem().getAd().getGallery().get(0).getImages().getLargeUrl();
        }
    }

    private boolean hasPodcast() {
        // Both checks call getCurrentItem on currentPodcast, so they need a non-null current item
        // once currentPodcast is set.
        return currentPodcast != null && currentPodcast.getCurrentItem().getPodcast() != null;
    }

    private boolean hasAd() {
        return currentPodcast != null && currentPodcast.getCurrentItem().getAd() != null;
    }

    /**
     *
     * @return the audio url or an empty string
     */
    private String getAudioUrl() {
        // Reads the session's item directly, so it follows the session even before currentPodcast
        // is refreshed.
        FeedItem currentItem = UserSession.getInstance().getCurrentPodcastItem().getCurrentItem();

        if (currentItem.getPodcast() != null) {
            return currentItem.getPodcast().getAudio().getAudioUrl();
        }
        else if (currentItem.getAd() != null) {
            return currentItem.getAd().getAudio().getAudioUrl();
        }

        return "";
    }

    /**
     * Called each time playback passes the head point. After three calls progressStep is 3 and
     * progress is 30.
     */
    public void advanceProgress() {
        progressPoints.remove(0);
        progressStep++;
        progress = (progressStep) * 10;
    }

    protected void saveListeningProgress() {
        FeedItem currentItem = UserSession.getInstance().getCurrentPodcastItem().getCurrentItem();
        // Percentage of the track heard: 45000 ms of 180000 ms gives 25, truncated to an int when
        // reported.
        float progress = ((float)mediaPlayer.getCurrentPosition() / (float)mediaPlayer.getDuration()) * 100;

        // Podcasts and ads report their drop-off percentage to different endpoints.
        if (currentItem.getPodcast() != null) {
            PodcastActions.dropOffPodcast(getApplicationContext(), currentItem.getPodcast(), (int)progress);
        } else if (currentItem.getAd() != null) {
            AdRequests.recordDropoff(getApplicationContext(), currentItem.getAd(), (int)progress);
        }
    }

    /**
     * Keeps only points strictly after resumePosition and derives the step from how many remain.
     * For example, with 11 points spaced 60000 ms apart and a position of 150000 ms, 8 points
     * remain, so progressStep is 10 - 7 = 3 and progress is 30.
     */
    public void updateProgressPoints() {
        List<Integer> newProgressPoints = new ArrayList<>();
        for (Integer item : progressPoints) {
            if (item > resumePosition) {
                newProgressPoints.add(item);
            }
        }

        progressStep = stepCount - (newProgressPoints.size() - 1);
        progress = progressStep * 10;
        progressPoints = newProgressPoints;
    }

}
