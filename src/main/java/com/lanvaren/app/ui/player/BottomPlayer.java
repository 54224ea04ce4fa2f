/*
 * Drives an expandable player view for one feed item, which is either a podcast or an ad.
 * loadFeedItem or updatePodcastInfo sets feedItem, populatePodcastData fills the views, and
 * playPodcast starts or binds MediaPlayerService. Once bound, the service instance held in player
 * receives control intents from the play, skip and seek buttons. A 50 ms Handler loop started from
 * setupSeekBar polls the service's MediaPlayer to move the seek bar, report drop-off points and
 * count one listen per play. Changes made here reach the rest of the app through "update_item"
 * broadcasts, and navigation away first broadcasts "collapse_player"; onDestroy unbinds the
 * service and ends the loop.
 */
package com.lanvaren.app.ui.player;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.bookmark.add.AddBookmarkRequest;
import com.lanvaren.app.model.bookmark.share.Share;
import com.lanvaren.app.model.bookmark.share.ShareBookmarkRequest;
import com.lanvaren.app.model.common.Gallery;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.profile.UserListFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.lanvaren.ads.AdRequests;
import com.lanvaren.app.util.lanvaren.ads.AdView;
import com.lanvaren.app.util.lanvaren.backgroundaudio.MediaPlayerService;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.autolink.AutoLinkTextView;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.share.ShareHelper;
import com.lanvaren.app.util.showoff.suggestions.SuggestionSearch;
import com.lanvaren.app.util.showoff.suggestions.SuggestionsManager;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class BottomPlayer extends LinearLayout {

    /**
     * The item shown and played. Every listener reads it at click time, so replacing it through
     * loadFeedItem or updatePodcastInfo retargets all buttons without registering them again.
     */
    FeedItem feedItem;
    /**
     * The last bookmark returned by the add-bookmark request. BookmarkAddCallback sets it, and the
     * share dialog reads its timestamp and id.
     */
    Bookmark bookmarkToShare;
    Context context;
    /**
     * Bookmark confirmation row; BookmarkAddCallback shows it and HideBookmarkTimer hides it
     * again.
     */
    RelativeLayout rlBookmark;
    /**
     * Rebuilt each time the share dialog opens. The query callback reads this field when a query
     * arrives, so it uses the manager of the most recently opened dialog.
     */
    SuggestionsManager suggestionsManager;
    private AdView adView;
    private RelativeLayout rlOverlay;
    private ImageView ivPlayMain;
    private ImageView ivRecast;
    private ImageView ivLike;
    private ImageView ivInfo;
    private ImageView ivAvatar;
    private ImageView ivForward;
    private ImageView ivRewind;
    private TextView tvComments;
    private TextView tvDateTimeMain;
    private TextView tvLengthMain;
    private TextView tvDuration;
    /**
     * Created together with the view, so it posts to the looper of the thread that built it. It
     * carries the polling loop from setupSeekBar and is cleared in onDestroy.
     */
    private Handler mHandler = new Handler();
    private SeekBar seekBar;
    private TextView tvTimePass;
    private AutoLinkTextView tvPodcastDescription;
    private AutoLinkTextView tvTitleMain;
    private AutoLinkTextView tvTitle;
    private ImageView ivSaveTop;
    /**
     * True while the user drags the seek bar. It stops the polling loop from moving the thumb and
     * lets onProgressChanged write the elapsed-time label instead.
     */
    private boolean isSeekBarTouched;
    private ImageView ivSkipNext;
    private ImageView ivSkipPrev;
    private ProgressBar progressBuffer;
    /**
     * Sections that only apply to a podcast, collected so that showPodcastViews can hide or show
     * them together for ads.
     */
    private List<View> podcastViews = new ArrayList<>();
    /**
     * Service instance received on bind. It is null until onServiceConnected runs, which is why
     * the button handlers check it before sending intents.
     */
    private MediaPlayerService player;
    /**
     * Chooses in playAudio between starting and binding the service and broadcasting to one that
     * is already bound. It also gates updatePlayPauseState and the polling loop.
     */
    boolean serviceBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Bound to MediaPlayerService: take the service instance from the binder
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            // The flag is set after player is assigned, so code that finds serviceBound true on
            // this thread also finds a player.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here; player keeps its last value.
            serviceBound = false;
        }
    };

    /**
     * Every constructor defers to init, so the layout is inflated and the listeners are wired
     * whichever way the view is created.
     */
    public BottomPlayer(Context context) {
        super(context);
        init(context);
    }

    public BottomPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public BottomPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates bottom_player into this layout, looks up every child view, then wires the
     * listeners. setupViews must come last because it dereferences the fields found here.
     */
    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.bottom_player, this);

        this.ivPodcastImage = (ImageView) findViewById(R.id.ivPodcastImage);
        this.tvPodcastDescription = (AutoLinkTextView) findViewById(R.id.tvPodcastDescription);
        this.ivPodcastImageSmall = (ImageView) findViewById(R.id.ivPodcastImageSmall);
        this.ivRecast = (ImageView) findViewById(R.id.ivRecast);
        this.ivLike = (ImageView) findViewById(R.id.ivLike);
        this.ivInfo = (ImageView) findViewById(R.id.ivInfo);
        this.ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        this.ivPlayMain = (ImageView) findViewById(R.id.ivPlayMain);
        this.ivPlay = (ImageView) findViewById(R.id.ivPlay);
        this.ivSave = (ImageView) findViewById(R.id.ivSave);

        this.ivSkipNext = (ImageView) findViewById(R.id.ivSkipNext);
        this.ivSkipPrev = (ImageView) findViewById(R.id.ivSkipPrev);
        this.ivSaveTop = (ImageView) findViewById(R.id.ivSaveTop);

        this.ivRewind = (ImageView) findViewById(R.id.ivRewind);
        this.ivForward = (ImageView) findViewById(R.id.ivForward);
        rlOverlay = (RelativeLayout) findViewById(R.id.rlOverlay);
        tvTitle = (AutoLinkTextView) findViewById(R.id.tvTitle);
        tvTitleMain = (AutoLinkTextView) findViewById(R.id.tvTitleMain);
        tvDateTime = (TextView) findViewById(R.id.tvDateTime);
        tvLengthMain = (TextView) findViewById(R.id.tvLengthMain);
        tvDateTimeMain = (TextView) findViewById(R.id.tvDateTimeMain);
        tvRecasts = (TextView) findViewById(R.id.tvRecasts);
        tvLikes = (TextView) findViewById(R.id.tvLikes);
        tvTimePass = (TextView) findViewById(R.id.tvTimePass);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        tvUsername = (TextView) findViewById(R.id.tvUsername);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        progressBuffer = (ProgressBar) findViewById(R.id.progressBuffer);
        ivBookmark = (ImageView) findViewById(R.id.ivBookmark);
        rlBookmark = (RelativeLayout) findViewById(R.id.rlBookmark);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvListens = (TextView) findViewById(R.id.tvListens);
        tvComments = (TextView) findViewById(R.id.tvComments);
        llComments = (LinearLayout) findViewById(R.id.llComments);
        llLikes = (LinearLayout) findViewById(R.id.llLikes);
        llRecast = (LinearLayout) findViewById(R.id.llRecast);
        ivChat = (ImageView) findViewById(R.id.ivChat);
        adView = (AdView) findViewById(R.id.adView);


        // Each of these is hidden for ads and shown for podcasts by showPodcastViews.
        podcastViews.add(findViewById(R.id.rlUsername));
        podcastViews.add(findViewById(R.id.viewUnderline));
        podcastViews.add(findViewById(R.id.rlPodcastContainer));
        podcastViews.add(findViewById(R.id.llPodcastInfo));
        podcastViews.add(findViewById(R.id.llInfoButtons));


        setupViews();
    }

    /**
     * Starts playback of the current session item. A pending bookmark is handed to UserSession
     * once and then cleared, so it applies only to this play.
     */
    private void playAudio() {
        if (bookmarkToPlay != null) {
            UserSession.getInstance().setCurrentBookmark(bookmarkToPlay);
            bookmarkToPlay = null;
        }
        if (!serviceBound) {
            // When unbound, startService keeps the service running independently of this view.
            // bindService with BIND_AUTO_CREATE delivers the instance later through
            // serviceConnection, and no play intent is sent from here in that case.
            Intent playerIntent = new Intent(context, MediaPlayerService.class);
            context.startService(playerIntent);
            context.bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //Service is active
            //Send a broadcast to the service -> PLAY_NEW_AUDIO
            Intent broadcastIntent = new Intent("PlayNewAudio");
            // An already bound service is told to play the new item through this broadcast action.
            context.sendBroadcast(broadcastIntent);
        }

        // Registers the seek listener again and starts a polling loop. updatePlayPauseState
        // returns early if the bind has not completed, and the loop refreshes the icons on later
        // ticks.
        setupSeekBar();
        updatePlayPauseState();
    }

    /**
     * Registers every click handler. The handlers read feedItem and player when clicked, not now,
     * so they act on whichever item is loaded later.
     */
    private void setupViews() {
        ivAvatar.setOnClickListener((v) -> {
            SHOApplication.getInstance().sendBroadcast(new Intent("collapse_player"));
            PodcastActions.openProfile(this.context, this.feedItem.getPodcast().getUser());
        });
        // Like and recast send their request through PodcastActions. The callback stores the
        // returned podcast, redraws counts and icons, and broadcasts the podcast so other lists
        // can update the same item.
        ivLike.setOnClickListener((v) -> PodcastActions.toggleLike(this.context, this.feedItem.getPodcast(), this.ivLike, (podcast) -> {
            this.feedItem.setPodcast(podcast);
            this.populatePodcastData();
            SHOApplication.getInstance().sendBroadcast(new Intent("update_item").putExtra("podcast", podcast));
        }));
        ivRecast.setOnClickListener((v) -> PodcastActions.toggleRecast(this.context, this.feedItem.getPodcast(), this.ivRecast, (podcast) -> {
            this.feedItem.setPodcast(podcast);
            this.populatePodcastData();
            SHOApplication.getInstance().sendBroadcast(new Intent("update_item").putExtra("podcast", podcast));
        }));
        // Toggles the info overlay and swaps the icon between info and close to match.
        ivInfo.setOnClickListener((v) -> {
            if (this.rlOverlay.getVisibility() == View.VISIBLE) {
                this.rlOverlay.setVisibility(View.GONE);
                this.ivInfo.setImageDrawable(this.context.getResources().getDrawable(R.drawable.homefeed_info));
            } else {
                this.rlOverlay.setVisibility(View.VISIBLE);
                this.ivInfo.setImageDrawable(this.context.getResources().getDrawable(R.drawable.homefeed_close));
            }
        });
        // Handlers that navigate away broadcast "collapse_player" before opening the target
        // screen.
        llComments.setOnClickListener(v -> {
            SHOApplication.getInstance().sendBroadcast(new Intent("collapse_player"));
            PodcastActions.openDetails(this.context, this.feedItem.getPodcast());
        });
        llRecast.setOnClickListener(v -> {
            SHOApplication.getInstance().sendBroadcast(new Intent("collapse_player"));
            // Casts context to FragmentActivity, so the view must be hosted by one for these
            // navigation calls.
            FragmentNavigator.showFragmentAnimated((FragmentActivity) this.context, R.id.mainContainer, UserListFragment.newInstance(null, this.feedItem.getPodcast(), UserListFragment.Mode.RECASTERS), true);
        });
        llLikes.setOnClickListener(v -> {
            SHOApplication.getInstance().sendBroadcast(new Intent("collapse_player"));
            FragmentNavigator.showFragmentAnimated((FragmentActivity) this.context, R.id.mainContainer, UserListFragment.newInstance(null, this.feedItem.getPodcast(), UserListFragment.Mode.LIKERS), true);
        });
        ivChat.setOnClickListener(v -> {
            // This handler opens the chat list before broadcasting the collapse, the reverse of
            // the other navigation handlers.
            EmailValidator.openFragment((FragmentActivity) this.context, ChatListFragment.newInstance(this.feedItem.getPodcast()));
            SHOApplication.getInstance().sendBroadcast(new Intent("collapse_player"));
        });
        // Both save buttons get the same handler, so either one toggles the same saved state.
        setupSaveButton(ivSave);
        setupSaveButton(ivSaveTop);
        // Tints the seek bar's progress drawable with one fixed color. SRC_IN keeps the drawable's
        // shape and replaces only its color.
        seekBar.getProgressDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        ivBookmark.setOnClickListener(v -> {
            // The click is ignored until the service is bound and has a MediaPlayer.
            if (this.player == null || this.player.getMediaPlayer() == null) return;
            // Bookmarks the current playback position (ms, whole seconds taken), converted by
            // secondsToSamples for this podcast. The result is handled by BookmarkAddCallback.
            SHOApiBuilder.getApiBuilder(true)
                    .addBookmark(new AddBookmarkRequest(PodcastActions.secondsToSamples(this.feedItem.getPodcast(), this.player.getMediaPlayer().getCurrentPosition() / 1000)), this.feedItem.getPodcast().getId())
                    .enqueue(new BookmarkAddCallback(this, this.context, false, true));
        });

        // Both play buttons share one handler, and updatePlayPauseState swaps both icons together.
        setupPlayButton(ivPlay);
        setupPlayButton(ivPlayMain);
        this.setupForwardRewind();
        this.setupNextPrev();

        // Opens the share-bookmark dialog for bookmarkToShare, so a bookmark must have been added
        // first. The input field supports mentions through SuggestionsManager.
        tvShare.setOnClickListener(v -> {
            Dialog dialog = new Dialog(this.context);
            // Touches outside do not close the dialog; a successful share closes it from
            // ShareBookmarkCallback.
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.view_bookmark_share);
            LinearLayout rlMain = (LinearLayout) dialog.findViewById(R.id.llMain);
            TextView tvBookmark = (TextView) dialog.findViewById(R.id.tvBookmark);
            MentionsEditText etInput = (MentionsEditText) dialog.findViewById(R.id.etInput);
            Button btnSend = (Button) dialog.findViewById(R.id.btnSend);
            // The bookmark timestamp is stored in samples, so it is converted to milliseconds for
            // this podcast before being formatted as a clock.
            tvBookmark.setText(this.getContext().getString(R.string.bookmark) + " " +
                    TimeUtils.formatClock(PodcastActions.samplesToMilliseconds(this.feedItem.getPodcast(), this.bookmarkToShare.getTimestamp())));
            this.suggestionsManager = new SuggestionsManager.Builder(this.context)
                    .setEditText(etInput)
                    .setQueryTokenReceiver(query -> SuggestionSearch.search(this.context, query, this.suggestionsManager))
                    .setContainer(rlMain)
                    .build();
            // Each tap sends a new share request with the typed text, the podcast id and the
            // bookmark id.
            btnSend.setOnClickListener(v2 -> SHOApiBuilder.getApiBuilder(true)
                    .shareBookmark(new ShareBookmarkRequest(new Share(etInput.getText().toString())), this.feedItem.getPodcast().getId(), this.bookmarkToShare.getId())
                    .enqueue(new ShareBookmarkCallback(this, this.context, false, true, dialog)));
            dialog.show();
        });
    }

    /**
     * Toggles playback on a service that is already bound. Offline, an alert is shown and nothing
     * else happens. Without a service or MediaPlayer the click does nothing, so the first play
     * must come from playPodcast.
     */
    private void setupPlayButton(ImageView ivPlay) {
        ivPlay.setOnClickListener(v -> {

                    if (!EmailValidator.isOnline(this.context)) {
                        AlertDialogs.showMessage(this.context, this.context.getResources().getString(com.lanvaren.app.R.string.alert_title_oops), this.context.getString(R.string.cant_play_podcasts_offline), null);
                        return;
                    }
                    if (this.player != null && this.player.getMediaPlayer() != null) {
                        if (this.player.getMediaPlayer().isPlaying()) {

                            // Pause and play are handed to the service by calling handleIntent
                            // directly, not through a broadcast.
                            Intent intent = new Intent().setAction("com.lanvaren.app.ACTION_PAUSE");
                            this.player.handleIntent(intent);
                        } else {
                            // "play_pressed" is broadcast before the resume is requested.
                            this.context.sendBroadcast(new Intent("play_pressed"));
                            Intent intent = new Intent().setAction("com.lanvaren.app.ACTION_PLAY");
                            this.player.handleIntent(intent);

                        }
                        // Refreshes both icons right after the request; if the MediaPlayer has not
                        // changed state yet, the next polling tick corrects them.
                        this.updatePlayPauseState();
                    }
                }
        );
    }

    /**
     * The skip buttons forward their action to the service and do nothing before it is bound.
     */
    private void setupNextPrev() {
        ivSkipPrev.setOnClickListener(v -> {
            if (this.player == null) return;
            Intent intent = new Intent().setAction("com.lanvaren.app.ACTION_SKP_PREV");
            this.player.handleIntent(intent);
        });
        ivSkipNext.setOnClickListener(v -> {
            if (this.player == null) return;
            Intent intent = new Intent().setAction("com.lanvaren.app.ACTION_SKP_NEXT");
            this.player.handleIntent(intent);
        });
    }

    /**
     * Forward and rewind send ACTION_FWD and ACTION_REW to the service and do nothing before it is
     * bound.
     */
    private void setupForwardRewind() {
        ivForward.setOnClickListener(v -> {
            if (this.player == null) return;
            Intent intent = new Intent().setAction("com.lanvaren.app.ACTION_FWD");
            this.player.handleIntent(intent);
        });
        ivRewind.setOnClickListener(v -> {
            if (this.player == null) return;
            Intent intent = new Intent().setAction("com.lanvaren.app.ACTION_REW");
            this.player.handleIntent(intent);
        });
    }

    private TextView tvRecasts;
    private TextView tvLikes;
    private LinearLayout llComments;
    private LinearLayout llLikes;
    private LinearLayout llRecast;
    private TextView tvShare;
    private ImageView ivPodcastImage;
    private TextView tvUsername;
    private ImageView ivPlay;
    private ImageView ivSave;
    private TextView tvDateTime;
    private ImageView ivBookmark;
    private ImageView ivPodcastImageSmall;
    private TextView tvListens;

    private ImageView ivChat;
    /**
     * Bookmark passed to loadFeedItem, held until the next playAudio hands it to UserSession.
     */
    private Bookmark bookmarkToPlay;
    /**
     * Whether a listen has been reported for the current play. playPodcast and a seek back to 0
     * clear it; passing the listen threshold sets it.
     */
    private boolean isListened;

    /**
     * Installs the seek bar listener and starts a self-repeating UI task. Seek bar values are
     * milliseconds, because the loop sets its max to the MediaPlayer duration and its progress to
     * the current position.
     */
    private void setupSeekBar() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the user drags, the label follows the thumb; otherwise the polling loop
                // writes it.
                if (isSeekBarTouched)
                    tvTimePass.setText(TimeUtils.formatClock(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarTouched = false;
                // A drag released before the service is bound only clears the flag, and the
                // polling loop later moves the thumb back.
                if (BottomPlayer.this.player == null || BottomPlayer.this.player.getMediaPlayer() == null) return;
                // Seeks and also records the resume position in the service, both in milliseconds
                // taken from the thumb.
                BottomPlayer.this.player.getMediaPlayer().seekTo(seekBar.getProgress());
                player.setResumePosition(seekBar.getProgress());
                // Dragging back to the very start lets the listen be counted again on this play.
                if (seekBar.getProgress() == 0)
                    isListened = false;
            }
        });

        ((MainActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread and reschedules itself every 50 ms at the end. The cast
                // above requires the context to be a MainActivity.
                BottomPlayer.this.updatePlayPauseState();
                // Nothing is read while unbound or without a MediaPlayer. Nothing moves while
                // paused or while the user drags, so the bar keeps its last position then.
                if (BottomPlayer.this.serviceBound && BottomPlayer.this.player.getMediaPlayer() != null) {
                    if (BottomPlayer.this.player.getMediaPlayer().isPlaying()) {
                        if (!isSeekBarTouched) {
                            // Max is reset on every tick, so a new item's duration is picked up
                            // without separate handling.
                            seekBar.setMax(player.getMediaPlayer().getDuration());
                            tvDuration.setText(TimeUtils.formatClock(player.getMediaPlayer().getDuration()));
                            seekBar.setProgress(player.getMediaPlayer().getCurrentPosition());
                            tvTimePass.setText(TimeUtils.formatClock(player.getMediaPlayer().getCurrentPosition()));
                            // Rewind is dimmed within 30000 ms of the start and forward within
                            // 30000 ms of the end. At 20000 ms into a 600000 ms item, for example,
                            // rewind shows 0.6 and forward 1.
                            ivRewind.setAlpha((player.getMediaPlayer().getCurrentPosition() - 30000) <= 0 ? 0.6f : 1f);
                            ivForward.setAlpha((player.getMediaPlayer().getCurrentPosition() + 30000) >= player.getMediaPlayer().getDuration() ? 0.6f : 1f);
                            // Reports a drop-off point if the position has reached the next one.
                            BottomPlayer.this.checkToSendDropoff();
                            // The item counts as listened once the configured percentage of it has played
                            try {
                                // With a listen percentage of 30 and a 200000 ms item, the
                                // threshold is 60000 ms, so the first tick past 60000 ms reports a
                                // listen once. The double cast keeps 30/100 from becoming 0 in
                                // integer division.
                                if (BottomPlayer.this.player.getMediaPlayer().getCurrentPosition() > (((double) UserSession.getInstance().getListenPercentage()) / 100) * BottomPlayer.this.player.getMediaPlayer().getDuration()) {
                                    if (!BottomPlayer.this.isListened) {
                                        BottomPlayer.this.isListened = true;
                                        BottomPlayer.this.itemListened();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                // Rescheduled even when nothing was updated, so polling continues while paused or
                // unbound until onDestroy removes it. A failed listen check is swallowed above, so
                // this line is still reached.
                BottomPlayer.this.mHandler.postDelayed(this, 50);
            }
        });
    }

    /**
     * Compares the position with the first of the service's progress points. Once that point is
     * reached, the service's getProgress value is reported as a drop-off for the podcast, or else
     * for the ad, and then advanceProgress is called. With an empty list it returns at once.
     */
    private void checkToSendDropoff() {
        if (player.getProgressPoints().size() <= 0) return;
        if (player.getMediaPlayer().getCurrentPosition() >= player.getProgressPoints().get(0)) {
            if (this.feedItem.getPodcast() != null)
                PodcastActions.dropOffPodcast(this.context, this.feedItem.getPodcast(), player.getProgress());
            else if (this.feedItem.getAd() != null)
                AdRequests.recordDropoff(this.context, this.feedItem.getAd(), player.getProgress());
            player.advanceProgress();
        }
    }

    /**
     * Toggles the saved state of the podcast. On success the returned podcast replaces the one in
     * feedItem, populatePodcastData redraws both save icons, and a toast says whether it was saved
     * or removed.
     */
    private void setupSaveButton(ImageView view) {
        view.setOnClickListener(v -> PodcastActions.toggleSave(this.context, this.feedItem.getPodcast(), view, (podcast -> {
            this.feedItem.setPodcast(podcast);
            this.populatePodcastData();
            SHOApplication.getInstance().sendBroadcast(new Intent("update_item").putExtra("podcast", podcast));
            Toast.makeText(this.context, podcast.isSaved() ? this.context.getString(R.string.saved) : this.context.getString(R.string.removed_from_saved), Toast.LENGTH_SHORT).show();
        })));
    }

    /**
     * Opens the overflow menu. For a podcast, the current user is fetched first so
     * UserInfoActionsCallback can decide whether to offer editing. For an ad, a two-item dialog
     * appears: index 0 shares and index 1 reports.
     */
    public void contextMenu() {
        if (this.feedItem.getPodcast() != null) {
            UserSession.getInstance().fetchUserInfo(false, new UserInfoActionsCallback(this));
        } else {
            CharSequence dialogItems[] = new CharSequence[]{this.context.getString(R.string.share), this.context.getString(R.string.report)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setItems(dialogItems, (dialog, item) -> {
                switch (item) {
                    case 0:
                        ShareHelper.shareAd(this.context, this.feedItem.getAd());
                        break;
                    case 1:
                        // A successful ad report only shows a toast; the ad in feedItem is not
                        // replaced.
                        PodcastActions.reportAd(this.context, this.feedItem.getAd(), (ad -> Toast.makeText(this.context, R.string.success, Toast.LENGTH_SHORT).show()));
                        break;
                }
            });
            builder.show();
        }
    }

    /**
     * Unbinds and stops the service if it is bound, then removes every pending Handler message,
     * which ends the polling loop.
     */
    public void onDestroy() {
        if (serviceBound) {
            context.unbindService(serviceConnection);
            //service is active
            this.player.stopSelf();
        }
        // Runs even when unbound, because playAudio starts the polling loop whether or not the
        // bind has finished.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reloads feedItem from UserSession's current item and redraws. Unlike loadFeedItem, it leaves
     * context and the pending bookmark untouched.
     */
    public void updatePodcastInfo() {
        this.feedItem = UserSession.getInstance().getCurrentPodcastItem().getCurrentItem();
        populatePodcastData();
    }

    /**
     * Fills the views from feedItem. A podcast enables the save and bookmark buttons, hides the ad
     * view and fills every podcast field. An ad disables those buttons, hides the podcast-only
     * views and shows the ad view. If the item has neither, no view changes; the helper callbacks
     * call this after updating the podcast.
     */
    final void populatePodcastData() {
        if (this.feedItem.getPodcast() != null) {
            adView.setVisibility(View.GONE);
            disableButton(this.ivSave, true);
            disableButton(this.ivSaveTop, true);
            disableButton(this.ivBookmark, true);
            showPodcastViews(true);
            // If the medium image fails to load, the bundled podcast drawable is shown instead.
            Picasso.with(context).load(this.feedItem.getPodcast().getImages().getMediumUrl()).centerCrop().fit().into(this.ivPodcastImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    ivPodcastImage.setImageResource(R.drawable.podcast);
                }
            });
            // The small artwork and the owner's avatar come from their small image URLs.
            ImageLoader.loadImage(this.context, null, this.feedItem.getPodcast().getImages().getSmallUrl(), this.ivPodcastImageSmall);
            ImageLoader.loadImage(this.context, null, this.feedItem.getPodcast().getUser().getImages().getSmallUrl(), this.ivAvatar);
            // Each auto-link view is configured before its text and link data are assigned.
            PodcastActions.setupAutoLink(this.context, this.tvPodcastDescription);
            PodcastActions.setupAutoLink(this.context, this.tvTitle);
            PodcastActions.setupAutoLink(this.context, this.tvTitleMain);
            this.tvUsername.setText(this.feedItem.getPodcast().getUser().getUsernameWithAt());
            this.tvTitle.setText(this.feedItem.getPodcast().getTitle());
            this.tvPodcastDescription.setText(this.feedItem.getPodcast().getCaption());
            this.tvTitleMain.setText(this.feedItem.getPodcast().getTitle());
            this.tvDateTime.setText(this.feedItem.getPodcast().getCreatedAtFormatted());
            tvLengthMain.setText(TimeUtils.formatDuration((long) this.feedItem.getPodcast().getAudio().getDuration()));
            tvDateTimeMain.setText(this.feedItem.getPodcast().getCreatedAtFormatted());
            tvLikes.setText(String.valueOf(this.feedItem.getPodcast().getNumberOfLikes()));
            tvRecasts.setText(String.valueOf(this.feedItem.getPodcast().getNumberOfRecasts()));

            // Caption mentions, caption tags and links are applied to the description and to both
            // titles alike.
            tvPodcastDescription.setAutoLinks(
                    this.feedItem.getPodcast().getMentions().getCaption(),
                    this.feedItem.getPodcast().getTags().getCaption(),
                    this.feedItem.getPodcast().getLinks()
            );
            // The listen and comment counts shown here are the local ones, which podcastListened
            // increments after a reported listen.
            tvListens.setText(String.valueOf(this.feedItem.getPodcast().getNumberOfListens()));
            tvComments.setText(String.valueOf(this.feedItem.getPodcast().getNumberOfComments()));

            this.tvTitle.setAutoLinks(
                    this.feedItem.getPodcast().getMentions().getCaption(),
                    this.feedItem.getPodcast().getTags().getCaption(),
                    this.feedItem.getPodcast().getLinks()
            );
            this.tvTitleMain.setAutoLinks(
                    this.feedItem.getPodcast().getMentions().getCaption(),
                    this.feedItem.getPodcast().getTags().getCaption(),
                    this.feedItem.getPodcast().getLinks()
            );
            // Like, recast and save icons follow the podcast's flags, so redrawing after an action
            // callback shows the new state.
            if (this.feedItem.getPodcast().isRecasted())
                ivRecast.setImageDrawable(this.context.getResources().getDrawable(R.drawable.recast_active));
            else ivRecast.setImageDrawable(this.context.getResources().getDrawable(R.drawable.recast));


            if (this.feedItem.getPodcast().isLiked())
                ivLike.setImageDrawable(this.context.getResources().getDrawable(R.drawable.like_active));
            else ivLike.setImageDrawable(this.context.getResources().getDrawable(R.drawable.like));

            // Both save buttons always show the same state.
            if (this.feedItem.getPodcast().isSaved()) {
                ivSave.setImageDrawable(this.context.getResources().getDrawable(R.drawable.active));
                ivSaveTop.setImageDrawable(this.context.getResources().getDrawable(R.drawable.active));
            } else {
                ivSave.setImageDrawable(this.context.getResources().getDrawable(R.drawable.save_later));
                ivSaveTop.setImageDrawable(this.context.getResources().getDrawable(R.drawable.save_later));
            }


        } else if (this.feedItem.getAd() != null) {
            // Ads reuse only tvTitle and the small image; the date line shows a fixed label
            // instead of a date.
            Ad ad = this.feedItem.getAd();
            showPodcastViews(false);
            disableButton(this.ivSave, false);
            disableButton(this.ivSaveTop, false);
            disableButton(this.ivBookmark, false);
            PodcastActions.setupAutoLink(this.context, tvTitle);
            tvTitle.setText(ad.getTitle());
            this.tvTitle.setAutoLinks(
                    ad.getMentions().getCaption(),
                    ad.getTags().getCaption(),
                    ad.getLinks()
            );
            tvDateTime.setText(R.string.opinion);
            this.adView.setVisibility(View.VISIBLE);
            // Takes the first gallery entry, so an ad must have at least one.
            ImageLoader.loadImage(context, null, ((Gallery) ad.getGallery().get(0)).getImages().getSmallUrl(), ivPodcastImageSmall);
            // The ad view gets the whole ad to render its own content.
            adView.setDataForPlayer(ad);
        }
    }

    /**
     * A value of true enables the button at full opacity; false disables it at 0.2 opacity.
     */
    private void disableButton(ImageView button, boolean enabled) {
        button.setAlpha(enabled ? 1f : 0.2f);
        button.setEnabled(enabled);
    }

    /**
     * Sets the item, its host context and an optional starting bookmark, then redraws. Playback
     * does not start here, and the bookmark is used only by the next playAudio.
     */
    public void loadFeedItem(Context context, FeedItem item, Bookmark bookmark) {
        this.context = context;
        this.feedItem = item;
        this.bookmarkToPlay = bookmark;
        populatePodcastData();
    }

    private void showPodcastViews(boolean show) {
        for (View v : podcastViews) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same as playPodcast.
     */
    public void resetPlayerAndPlay() {
        playPodcast();
    }

    /**
     * Does nothing until the service has been bound.
     */
    public void pausePodcast() {
        if (this.player != null)
            player.pausePlayback();
    }

    /**
     * Offline, it shows an alert and, unless something is already playing, resets both play icons
     * and dims forward and rewind. It then returns without touching isListened.
     */
    public void playPodcast() {
        if (!EmailValidator.isOnline(context)) {
            AlertDialogs.showMessage(context, context.getResources().getString(com.lanvaren.app.R.string.alert_title_oops), context.getString(R.string.cant_play_podcasts_offline), null);
            if (player == null || player.getMediaPlayer() == null || !player.getMediaPlayer().isPlaying()) {
                ivPlayMain.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.play_button_main));
                ivPlay.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.player_bar_play));
                ivRewind.setAlpha(0.6f);
                ivForward.setAlpha(0.6f);
            }
            return;
        }
        // Reset so the new play can report its own listen.
        this.isListened = false;
        this.playAudio();
    }

    private void updatePlayPauseState() {
        if (!serviceBound) return;
        // Shows play icons and dims forward and rewind when nothing is playing. The playing branch
        // leaves button opacity to the polling loop.
        if (player == null || player.getMediaPlayer() == null || !player.getMediaPlayer().isPlaying()) {
            ivPlayMain.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.play_button_main));
            ivPlay.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.player_bar_play));
            ivRewind.setAlpha(0.6f);
            ivForward.setAlpha(0.6f);
        } else {
            ivPlayMain.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.pause_button_main));
            ivPlay.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.audio_pause));
        }
    }

    /**
     * Reports one listen for the current item; the polling loop calls it once per play.
     */
    private void itemListened() {
        if (this.feedItem.getPodcast() != null) {
            podcastListened();
        } else if (this.feedItem.getAd() != null) {
            // For an ad, the local count is bumped by one and broadcast under the "ad" extra only
            // after AdRequests confirms.
            AdRequests.recordListen(this.getContext(), this.feedItem.getAd(), () -> {
                this.feedItem.getAd().setNumberOfListens(this.feedItem.getAd().getNumberOfListens() + 1);
                this.tvListens.setText(String.valueOf(this.feedItem.getAd().getNumberOfListens()));
                SHOApplication.getInstance().sendBroadcast(new Intent("update_item").putExtra("ad", this.feedItem.getAd()));
            });
        }
    }

    private void podcastListened() {
        // Tells the server the podcast was listened to, with loader and error display off. Only on
        // success is the local count bumped by one, the label updated and the podcast broadcast; a
        // failure leaves the count unchanged.
        SHOApiBuilder.getApiBuilder(true).podcastListened(this.feedItem.getPodcast().getId()).enqueue(new SHOCallback<SHOBaseData>(context, false, false) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SHOBaseData>> response) {
                feedItem.getPodcast().setNumberOfListens(feedItem.getPodcast().getNumberOfListens() + 1);
                tvListens.setText(String.valueOf(feedItem.getPodcast().getNumberOfListens()));
                SHOApplication.getInstance().sendBroadcast(new Intent("update_item").putExtra("podcast", feedItem.getPodcast()));
            }

            @Override
            public void onError(SHOBaseResponse error) {

            }
        });
    }
}
