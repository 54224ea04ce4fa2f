/*
 * Binds a list of Comment objects into RecyclerView rows that show the avatar, username, linked
 * text, like and listen counts, timestamp and, for comments with audio, an inline player with a
 * seek bar. Each adapter owns one MediaPlayer that all of its rows share. A play tap recreates
 * that player and prepares it asynchronously; once it is prepared, the adapter records the playing
 * holder and comment id, so later taps pause or resume instead of reloading. Rows with replies
 * build a nested CommentAdapter with its own player, whose reply taps are routed back to the
 * enclosing row. A long-press menu is filled only after the current user's info is fetched, and
 * offers copy, report and, depending on ownership, edit and delete.
 */
package com.lanvaren.app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.comment.Comment;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.ui.activity.main.MainActivity;
import com.lanvaren.app.ui.fragment.details.CommentsFragment;
import com.lanvaren.app.ui.fragment.details.EditCommentFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.lanvaren.comments.CommentApi;
import com.lanvaren.app.util.showoff.AlertDialogs;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.autolink.AutoLinkTextView;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<Comment> {


    /**
     * Set only by the Ad constructor. In the context menu, when the current user owns this ad,
     * they may delete other users' comments.
     */
    private Ad ad;

    /**
     * Receives the comment whose reply control was tapped. Nested adapters forward their taps to
     * the enclosing row, so a reply always targets that top-level comment.
     */
    public interface CommentReplyListener {
        void onCommentReply(Comment comment);
    }


    //Context
    private Context context;
    /**
     * Set only by the Podcast constructor and null otherwise. The menu checks it for null before
     * comparing its owner with the current user.
     */
    private Podcast podcast;
    /**
     * Id of the comment whose replies this adapter lists. It is set by the nested constructor and
     * passed to the edit screen, and it is null for top-level adapters.
     */
    private Long parentId;
    private boolean nested;
    //Data
    private List<Comment> comments = new ArrayList<>();

    //Listener
    private CommentReplyListener replyListener;
    /**
     * Holder that most recently finished preparing a clip, set in onPrepared. pauseCurrentAudio
     * pauses through it.
     */
    private CommentViewHolder playingHolder;
    /**
     * Id of the comment whose clip was last prepared, or 0 before any. onPlayClick compares it
     * with the tapped comment's id to choose between pause, resume and a fresh load.
     */
    private long playingCommentId;
    /**
     * Set when this adapter adds items to a context menu. An enclosing row skips its own items
     * while its nested adapter's flag is set, and then clears that flag.
     */
    private boolean menuOpened;

    /**
     * A single player shared by every row of this adapter. Each fresh load replaces it, and
     * releasePlayer sets it to null.
     */
    private MediaPlayer mediaPlayer;


    //Constructor
    public CommentAdapter(Context context, Podcast podcast, boolean nested) {
        // For comments on a podcast. The podcast's owner may also delete other users' comments.
        this.context = context;
        this.podcast = podcast;
        this.nested = nested;
        mediaPlayer = new MediaPlayer();
    }


    /**
     * For comments on an ad. The ad's owner may also delete other users' comments.
     */
    public CommentAdapter(Context context, Ad ad, boolean nested) {
        this.context = context;
        this.ad = ad;
        this.nested = nested;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Neither podcast nor ad is set, so the menu offers delete only on the current user's own
     * comments.
     */
    public CommentAdapter(Context context, boolean nested) {
        this.context = context;
        this.nested = nested;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Used by onBindViewHolder for reply lists. parentId is the id of the comment being replied
     * to.
     */
    public CommentAdapter(Context context, boolean nested, Long parentId) {
        this.context = context;
        this.nested = nested;
        this.parentId = parentId;
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        // The cast holds because onCreateViewHolder creates only CommentViewHolder instances.
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        Comment comment = comments.get(i);
        ImageLoader.loadImage(context, null, comment.getUser().getImages().getSmallUrl(), viewHolder.ivAvatar);
        viewHolder.tvUsername.setText(comment.getUser().getUsernameWithAt());
        viewHolder.tvComment.setAutoLinks(comment.getMentions().getContentMention(), comment.getTags().getContentTags(), comment.getLinks());
        viewHolder.tvComment.setText(comment.getContent());
        // A count of 0 gives an empty label, 1 gives "1 " plus the singular like string, and 5
        // gives "5 " plus the lower-case plural string.
        viewHolder.tvCommentLikes.setText(comment.getNumberOfLikes() == 0 ? "" : comment.getNumberOfLikes() == 1 ? String.valueOf(comment.getNumberOfLikes()) + " " + context.getString(R.string.like) : String.valueOf(comment.getNumberOfLikes()) + " " + context.getString(R.string.likes_lower));
        viewHolder.tvTimestamp.setText(TimeUtils.timeAgo(comment.getCreatedAt()));
        // The player area and listen count appear only when the comment has audio with a URL;
        // otherwise both are hidden.
        if (comment.getAudio() != null && comment.getAudio().getUrl() != null) {
            if (comment.getNumberOfListens() > 0) {
                // A count of 1 uses the singular format and larger counts the plural one, each
                // filled with the number as text. Zero leaves the label blank.
                viewHolder.tvCommentListens.setText(context.getString(comment.getNumberOfListens() == 1 ? R.string.listen_format : R.string.listens_format, String.valueOf(comment.getNumberOfListens())));
            } else {
                viewHolder.tvCommentListens.setText("");
            }
            viewHolder.tvCommentListens.setVisibility(View.VISIBLE);
            viewHolder.rlAudioComment.setVisibility(View.VISIBLE);
            viewHolder.seekBar.setProgress(0);
            // isLoaded is set in onPrepared once the shared player holds this comment's clip, so a
            // loaded row reads its duration and position from the player. Any other row resets to
            // 00:00 and the clip's stored duration, cancels ticker posts left from an earlier
            // binding of this recycled holder, and clears listenCounted so a new playback can
            // record a listen again.
            if (comment.isLoaded()) {
                viewHolder.startProgressUpdates();

            } else {
                viewHolder.tvTimePass.setText("00:00");
                viewHolder.tvDuration.setText("");
                viewHolder.tvDuration.setText(TimeUtils.formatDuration(comment.getAudio().getDuration()));
                viewHolder.seekBar.setProgress(0);
                viewHolder.handler.removeCallbacksAndMessages(null);
                viewHolder.listenCounted = false;
            }
            // isPlaying is set as soon as a load starts, so the pause icon can show while the clip
            // is still preparing.
            if (comment.isPlaying()) {
                viewHolder.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.audio_pause));
            } else {
                viewHolder.playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.audio_play));
            }
        } else {
            viewHolder.rlAudioComment.setVisibility(View.GONE);
            viewHolder.tvCommentListens.setVisibility(View.GONE);
        }
        if (comment.isLiked()) {
            viewHolder.ivCommentLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_active));
        } else {
            viewHolder.ivCommentLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like));
        }
        // A fresh nested adapter is built on every bind. The old one's player is released first,
        // because each adapter owns its own MediaPlayer.
        if (comment.getComments().size() > 0) {
            viewHolder.rvNestedComments.setVisibility(View.VISIBLE);
            viewHolder.rvNestedComments.setHasFixedSize(true);
            viewHolder.rvNestedComments.setLayoutManager(new LinearLayoutManager(context));
            if (viewHolder.nestedAdapter != null) {
                viewHolder.nestedAdapter.releasePlayer();
            }
            viewHolder.nestedAdapter = new CommentAdapter(context, true, comment.getId());
            // A reply tapped inside the nested list is reported as a reply to this row's comment,
            // through this adapter's listener.
            viewHolder.nestedAdapter.setReplyListener(comment1 -> {

                viewHolder.replyToComment();
            });
            viewHolder.rvNestedComments.setAdapter(viewHolder.nestedAdapter);
            viewHolder.nestedAdapter.setItems(comment.getComments());
            // Turning off nested scrolling makes the inner list move with the outer list instead
            // of scrolling on its own.
            viewHolder.rvNestedComments.setNestedScrollingEnabled(false);

            // The two reply avatars are loaded only when exactly two replies are present; with any
            // other count those images keep their earlier content.
            if (comment.getComments().size() == 2) {
                Picasso.with(context).load(comment.getComments().get(0).getUser().getImages().getSmallUrl()).fit().centerCrop().into(viewHolder.ivPersonUnderneath);
                Picasso.with(context).load(comment.getComments().get(1).getUser().getImages().getSmallUrl()).fit().centerCrop().into(viewHolder.ivPersonAbove);
            }
        } else {

            // With no replies, the nested list is hidden and its adapter's player is released
            // before the reference is dropped.
            viewHolder.rvNestedComments.setVisibility(View.GONE);
            if (viewHolder.nestedAdapter != null) {
                viewHolder.nestedAdapter.releasePlayer();
            }
            viewHolder.nestedAdapter = null;
        }
        // A comment count of 3 or more shows the view-all-replies control, which opens
        // CommentsFragment for that comment.
        if (comment.getCommentCount() > 2) {
            viewHolder.rlViewAllReplies.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rlViewAllReplies.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // setItems may store null, so a null list counts as zero rows.
        return comments != null ? comments.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<Comment> items) {
        // Keeps the caller's list reference rather than a copy, so later removals here change the
        // caller's list. Nothing is notified; the caller must refresh the view. Returns this for
        // chaining.
        comments = items;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<Comment> items) {
        // Appends to the current list without notifying the view; it throws if setItems stored
        // null.
        comments.addAll(items);
        return this;
    }


    public boolean isMenuOpen() {
        return menuOpened;
    }

    /**
     * Pauses through the holder that last prepared audio. pausePlayback also descends into that
     * row's nested adapter.
     */
    public void pauseCurrentAudio() {
        if (playingHolder != null) {
            playingHolder.pausePlayback();
        }
    }

    /**
     * stop() throws IllegalStateException in states such as idle or preparing, so it is guarded.
     * release() is still reached, and the field is then nulled.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //View holder
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Created on the thread that builds the holder, so the 10 ms ticker posted through it runs
         * on that thread's looper.
         */
        private Handler handler = new Handler();
        /**
         * Adapter for this row's replies. onBindViewHolder replaces or clears it, releasing the
         * old one's player.
         */
        private CommentAdapter nestedAdapter;

        CircleImageView ivAvatar;
        ImageView playButton;
        SeekBar seekBar;
        /**
         * True while the user drags the seek bar. Meanwhile the ticker leaves the bar and elapsed
         * label alone, and the drag handler updates the label.
         */
        boolean isSeeking;
        /**
         * Limits listen recording to once per playback of the bound comment. It is cleared when
         * the row rebinds as not loaded.
         */
        boolean listenCounted;
        /**
         * The comment whose clip is being prepared. onPrepared reads it later, after the row may
         * have been rebound.
         */
        private Comment preparingComment;
        TextView tvTimePass, tvDuration;
        RelativeLayout rlAudioComment;
        TextView tvUsername;
        AutoLinkTextView tvComment;
        TextView tvCommentListens;
        TextView tvTimestamp;
        TextView tvCommentLikes;
        ImageView ivCommentLike;
        TextView tvCommentReply;
        RecyclerView rvNestedComments;
        RelativeLayout rlViewAllReplies;
        View viewBorder;
        CircleImageView ivPersonUnderneath, ivPersonAbove;
        private ClipboardManager clipboardManager;


        CommentViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            playButton = itemView.findViewById(R.id.ivPlay);
            seekBar = itemView.findViewById(R.id.seekBar);
            tvTimePass = itemView.findViewById(R.id.tvTimePass);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            rlAudioComment = itemView.findViewById(R.id.rlAudioComment);
            tvUsername = itemView.findViewById(R.id.tvUsername);
            tvComment = itemView.findViewById(R.id.tvComment);
            tvCommentListens = itemView.findViewById(R.id.tvCommentListens);
            tvTimestamp = itemView.findViewById(R.id.tvTimestamp);
            tvCommentLikes = itemView.findViewById(R.id.tvCommentLikes);
            ivCommentLike = itemView.findViewById(R.id.ivCommentLike);
            tvCommentReply = itemView.findViewById(R.id.tvCommentReply);
            rvNestedComments = itemView.findViewById(R.id.rvNestedComments);
            rlViewAllReplies = itemView.findViewById(R.id.rlViewAllReplies);
            viewBorder = itemView.findViewById(R.id.viewBorder);
            ivPersonUnderneath = itemView.findViewById(R.id.ivPersonUnderneath);
            ivPersonAbove = itemView.findViewById(R.id.ivPersonAbove);
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            ivAvatar.setOnClickListener(this::onAvatarClick);
            tvCommentReply.setOnClickListener(this::onReplyClick);
            rlViewAllReplies.setOnClickListener(this::onViewAllRepliesClick);
            ivCommentLike.setOnClickListener(this::onLikeClick);
            playButton.setOnClickListener(this::onPlayClick);


            // Link handling is configured once per holder, before any text is bound.
            PodcastActions.setupAutoLink(context, tvComment);
            registerContextMenu(itemView);
        }

        private void onAvatarClick(View v) {
            // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed or awaits
            // layout, so taps at that time are ignored.
            if (getAdapterPosition() > -1) {
                PodcastActions.openProfile(context, comments.get(getAdapterPosition()).getUser());
            }
        }

        private void onReplyClick(View v) {
            if (replyListener != null && getAdapterPosition() > -1) {
                replyListener.onCommentReply(comments.get(getAdapterPosition()));
            }
        }

        private void onViewAllRepliesClick(View v) {
            if (getAdapterPosition() > -1) {
                // context must be a FragmentActivity. The full reply list for this comment opens
                // in the recordContainer view.
                FragmentNavigator.showFragmentAnimated((FragmentActivity) context, R.id.recordContainer, CommentsFragment.newInstance(comments.get(getAdapterPosition()).getId()), true);
            }
        }

        /**
         * Ignores its argument and redraws every row after a like toggle completes.
         */
        private void refreshComments(Comment comment) {
            notifyDataSetChanged();
        }

        private void onLikeClick(View v) {
            if (getAdapterPosition() > -1) {
                // Passes the comment, the like icon and a redraw callback to
                // CommentApi.toggleLike.
                CommentApi.toggleLike(context, comments.get(getAdapterPosition()), ivCommentLike, this::refreshComments);
            }
        }


        private void onPlayClick(View v) {

            if (getAdapterPosition() <= -1) {
                return;
            }

            // There are three cases. If the player is playing this comment it pauses; if this
            // comment was prepared but paused it resumes; otherwise a fresh load starts. For
            // example, when row A plays and row B is tapped, B's id differs from playingCommentId,
            // so the third branch reloads.
            if (mediaPlayer.isPlaying() && comments.get(getAdapterPosition()).getId() == playingCommentId) {
                mediaPlayer.pause();
                comments.get(getAdapterPosition()).setPlaying(false);
            } else if (comments.get(getAdapterPosition()).isLoaded()
                    && comments.get(getAdapterPosition()).getId() == playingCommentId) {      // this is for resuming
                // Sends the same pause_podcast broadcast that onPrepared sends before the first
                // start.
                SHOApplication.getInstance().sendBroadcast(new Intent("pause_podcast"));
                mediaPlayer.start();
                startProgressUpdates();
                comments.get(getAdapterPosition()).setPlaying(true);
            } else {
                // Clears every row's flags so that only the tapped row counts as playing. The
                // loaded flag stays false until onPrepared sets it.
                for (Comment comment : comments) {
                    comment.setLoaded(false);
                    comment.setPlaying(false);
                }
                comments.get(getAdapterPosition()).setPlaying(true);
                preparingComment = comments.get(getAdapterPosition());

                // A new MediaPlayer starts in the Idle state, which setDataSource requires. The
                // old one may be idle, preparing, playing, paused or completed, and stop() throws
                // in the first two.
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException ignored) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                // The fresh player is in the Idle state, so setDataSource is legal on it next.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                seekBar.setProgress(0);
                final String url = comments.get(getAdapterPosition()).getAudio().getUrl();

                try {
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                    // Listeners belong to a single player instance, so they are attached again on
                    // each new player.
                    attachPlayerListeners();

                    mediaPlayer.setOnPreparedListener(this::onPrepared);
                } catch (Exception e) {
                    // Failures from setDataSource or prepareAsync are logged and the row is no
                    // longer marked playing.
                    e.printStackTrace();
                    preparingComment.setPlaying(false);
                }
            }
            // Redraws this row's icon from its playing flag: pause after a load or resume, play
            // after a pause.
            updatePlayIcon();
        }

        /**
         * If the row has no adapter position when preparation finishes, nothing starts. Otherwise
         * this holder and comment become current, the comment is marked loaded so rebinds and the
         * resume branch find it, the play event is tracked, and every row is redrawn.
         */
        private void onPrepared(MediaPlayer mp) {
            if (getAdapterPosition() > -1) {
                SHOApplication.getInstance().sendBroadcast(new Intent("pause_podcast"));
                playingHolder = this;
                playingCommentId = preparingComment.getId();
                preparingComment.setLoaded(true);
                AnalyticsTracker.getInstance().trackCommentAction(AnalyticsTracker.CommentEvent.COMMENT_PLAY, preparingComment);
                mp.start();
                startProgressUpdates();
                notifyDataSetChanged();
            }
        }


        /**
         * Pauses only when the player is playing this row's comment, then forwards the pause to
         * any nested adapter, whose own player may be playing a reply.
         */
        private void pausePlayback() {
            if (getAdapterPosition() < 0) {
                return;
            }

            if (mediaPlayer.isPlaying() && comments.get(getAdapterPosition()).getId() == playingCommentId) {
                mediaPlayer.pause();
                comments.get(getAdapterPosition()).setPlaying(false);
                updatePlayIcon();
            }

            if (nestedAdapter != null && nestedAdapter.getItemCount() > 0) {
                nestedAdapter.pauseCurrentAudio();
            }
        }

        /**
         * Called from the nested adapter's reply listener. It reports this row's comment, not the
         * nested reply.
         */
        private void replyToComment() {


            if (replyListener != null && getAdapterPosition() > -1) {
                replyListener.onCommentReply(comments.get(getAdapterPosition()));
            }
        }


        private void attachPlayerListeners() {
            mediaPlayer.setOnCompletionListener(this::onCompletion);
            mediaPlayer.setOnInfoListener(this::onPlayerInfo);
        }

        /**
         * Clears the flags of every row and stops the player. Because the clip is no longer
         * loaded, the next tap takes the fresh-load branch.
         */
        private void onCompletion(MediaPlayer mp) {
            for (Comment comment : comments) {
                comment.setLoaded(false);
                comment.setPlaying(false);
            }
            mp.stop();
            notifyDataSetChanged();
        }

        /**
         * The play button is disabled while the player buffers and re-enabled when buffering ends.
         * Returning false leaves the event unhandled.
         */
        private boolean onPlayerInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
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
         * Fills the duration and position from the shared player, then wires the seek bar and
         * starts a ticker.
         */
        private void startProgressUpdates() {


            if (mediaPlayer != null) {
                tvDuration.setText(TimeUtils.formatClock(mediaPlayer.getDuration()));
                // Duration and position are in milliseconds, so the bar's units match the value
                // later passed to seekTo.
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }


            // Replaces any earlier listener on this bar, so repeated calls do not stack listeners.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    if (isSeeking) {
                        tvTimePass.setText(TimeUtils.formatClock(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isSeeking = false;
                    // Playback seeks only when the drag ends, not on every progress change.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            });


            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {

                        if (!isSeeking) {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            tvTimePass.setText(TimeUtils.formatClock(mediaPlayer.getCurrentPosition()));

                            try {
                                double currentPosition = (double) mediaPlayer.getCurrentPosition();

                                // getListenPercentage() is a percentage. With 30 and a 20000 ms
                                // clip, the listen is recorded after 6000 ms.
                                double threshold = UserSession.getInstance().getListenPercentage() / 100.0d;
                                // Once the played share passes the threshold, the listen is sent
                                // through CommentApi.recordListen, which also receives the
                                // listen-count view.
                                if (currentPosition > (threshold * mediaPlayer.getDuration())) {
                                    // listenCounted limits recording to once per playback of the
                                    // bound comment.
                                    if (!listenCounted) {
                                        listenCounted = true;
                                        if (getAdapterPosition() > -1) {
                                            CommentApi.recordListen(context, comments.get(getAdapterPosition()).getId(), comments.get(getAdapterPosition()), tvCommentListens);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }


                    }
                    // The ticker reposts only while the player is playing; it is cleared on rebind too.
                    if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                        // Reposts itself every 10 ms. A pause, completion or rebind ends the
                        // chain, because the rebind clears the handler.
                        handler.postDelayed(this, 10);
                    }

                }
            });
        }

        /**
         * The pause icon shows while the row is flagged playing. Otherwise the play icon shows and
         * the bar moves to the player's current position.
         */
        private void updatePlayIcon() {

            if (comments.get(getAdapterPosition()).isPlaying()) {
                playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.audio_pause));
            } else {
                playButton.setImageDrawable(SHOApplication.getInstance().getResources().getDrawable(R.drawable.player_bar_play));
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }

        }

        private void registerContextMenu(View itemView) {
            // Menu items are added asynchronously inside the user-info callback, not during the
            // listener call itself.
            itemView.setOnCreateContextMenuListener(this::onCreateContextMenu);
        }

        private void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
                // The comment under the menu when it was built. The delete handlers use it, while
                // report and edit look the comment up again by position.
                private Comment target;

                @Override
                public void onSuccess(UserInfoData userInfoData) {
                    // Items are added only when a reply listener is set, the row has a position,
                    // and no nested adapter has just filled the menu.
                    if (replyListener != null && getAdapterPosition() >= 0 && (nestedAdapter == null || !nestedAdapter.isMenuOpen())) {
                        menuOpened = true;
                        target = comments.get(getAdapterPosition());

                        menu.add(R.string.copy).setOnMenuItemClickListener(this::copyComment);
                        menu.add(R.string.report).setOnMenuItemClickListener(this::reportComment);

                        // Ids are unboxed with longValue so the values are compared, not the Long
                        // references.
                        if (comments.get(getAdapterPosition()).getUser().getId().longValue() == userInfoData.getUser().getId().longValue()) {
                            menu.add(R.string.edit).setOnMenuItemClickListener(this::editComment);
                            menu.add(R.string.delete).setOnMenuItemClickListener(this::confirmDeleteOwnComment);
                        } else if ((podcast != null && podcast.getUser().getId().longValue() == userInfoData.getUser().getId().longValue()) || (ad != null && ad.getUser().getId().longValue() == userInfoData.getUser().getId().longValue())) {
                            menu.add(R.string.delete).setOnMenuItemClickListener(this::confirmDeleteComment);
                        }
                    }
                    // Resets the nested adapter's flag after the check, so the next long-press on
                    // this row is judged afresh.
                    if (nestedAdapter != null) {
                        nestedAdapter.menuOpened = false;
                    }
                }

                @Override
                public void onError() {

                }

                private boolean copyComment(MenuItem item) {
                    // Copies the text shown in the view, as plain text labelled "text".
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", tvComment.getText().toString()));
                    Toast.makeText(context, R.string.text_copied, Toast.LENGTH_SHORT).show();

                    return true;
                }

                private boolean reportComment(MenuItem item) {


                    // A success toast is shown; errors are silently ignored.
                    CommentApi.reportComment(context, comments.get(getAdapterPosition()), new CommentApi.CommentCallback() {
                        @Override
                        public void onSuccess(Comment comment) {
                            Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            return;
                        }
                    });

                    return true;
                }


                private boolean editComment(MenuItem item) {
                    // parentId is passed so the edit screen knows which comment, if any, this one
                    // replies to; it is null for top-level comments.
                    FragmentNavigator.showFragmentAnimated((FragmentActivity) context, R.id.recordContainer, EditCommentFragment.newInstance(comments.get(getAdapterPosition()), parentId), true);
                    return true;
                }

                private boolean confirmDeleteOwnComment(MenuItem item) {
                    // The delete runs only when the yes/no dialog calls back.
                    AlertDialogs.showYesNo(context, context.getString(R.string.delete), context.getString(R.string.remove_comment_prompt), this::deleteOwnComment);
                    return true;
                }

                private void deleteOwnComment(DialogInterface dialog, int which) {

                    CommentApi.deleteComment(context, target, new CommentApi.CommentCallback() {

                        @Override
                        public void onSuccess(Comment comment) {
                            // List.remove(Object) finds the entry with Comment.equals, on the same
                            // list reference that setItems stored.
                            comments.remove(comment);
                            notifyDataSetChanged();

                            // Sends update_screen after the local list changes, so other parts of
                            // the app listening for it can refresh.
                            SHOApplication.getInstance().sendBroadcast(new Intent("update_screen"));
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                private boolean confirmDeleteComment(MenuItem item) {
                    AlertDialogs.showYesNo(context, context.getString(R.string.delete), context.getString(R.string.remove_comment_prompt), this::deleteComment);
                    return true;
                }

                private void deleteComment(DialogInterface dialog, int which) {

                    CommentApi.deleteComment(context, target, new CommentApi.CommentCallback() {
                        @Override
                        public void onSuccess(Comment comment) {
                            // Same removal and broadcast as an own-comment delete, used when the
                            // content owner removes someone else's comment.
                            comments.remove(comment);
                            notifyDataSetChanged();
                            SHOApplication.getInstance().sendBroadcast(new Intent("update_screen"));
                        }

                        @Override
                        public void onError() {
                            return;
                        }
                    });
                }
            });
        }
    }

    /**
     * Without a listener, reply taps do nothing and long-press menus stay empty, since both check
     * for it.
     */
    public void setReplyListener(CommentReplyListener replyListener) {
        this.replyListener = replyListener;
    }
}
