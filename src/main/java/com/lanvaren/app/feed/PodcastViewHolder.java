/*
 * Shows one podcast feed entry as a RecyclerView row and connects the row's buttons to podcast
 * actions. The constructor looks up every view once, builds the nested bookmark list and attaches
 * the click handlers and context menu. bind(position) then fills those views from the FeedItem at
 * that index in the FeedAdapter's shared item list. The handlers look up the podcast again through
 * getAdapterPosition when clicked, instead of keeping the bound item, and do nothing while that
 * position is -1. Callbacks from like, recast, save, report and delete all refresh the whole
 * adapter with notifyDataSetChanged.
 */
package com.lanvaren.app.feed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.BookmarkAdapter;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.podcast.PodcastItem;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.ui.fragment.details.EditTitleCaptionFragment;
import com.lanvaren.app.util.lanvaren.LikeHelper;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.ClickThrottle;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.autolink.AutoLinkTextView;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;
import com.lanvaren.app.util.showoff.share.ShareHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class PodcastViewHolder extends RecyclerView.ViewHolder {

    private CircleImageView avatar;
    private TextView username;
    private ImageView cover;
    private ImageView verifiedIcon;
    private ImageView playButton;
    private TextView title;
    private TextView dateTime;
    private TextView length;
    private TextView location;
    private AutoLinkTextView description;
    private TextView moreButton;
    private TextView listens;
    private TextView comments;
    private TextView likes;
    private TextView recasts;
    private RelativeLayout recastedLayout;
    private TextView recastedText;
    private ImageView likeButton;
    private ImageView recastButton;
    private ImageView moreMenuButton;
    private ImageView chatButton;
    private RecyclerView bookmarks;
    /**
     * Created once in setupBookmarks and reused on every bind, so a recycled row only swaps its
     * items and podcast.
     */
    private BookmarkAdapter bookmarkAdapter;
    private Context context;
    /**
     * Holds the listener added during the last bind so the next bind can remove it first, keeping
     * one expand or collapse listener on description at a time.
     */
    private AutoLinkTextView.AutoLinkListener linkListener;
    private FeedAdapter.FeedListener listener;
    private FeedAdapter feedAdapter;

    /**
     * The context must be a FragmentActivity, because the chat and edit actions cast it to one,
     * and listener may be null, which makes most click handlers do nothing.
     */
    public PodcastViewHolder(View itemView, Context context, FeedAdapter.FeedListener listener, FeedAdapter feedAdapter) {
        super(itemView);


        this.listener = listener;
        this.feedAdapter = feedAdapter;
        this.context = context;

        avatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
        cover = (ImageView) itemView.findViewById(R.id.ivPodcast);
        verifiedIcon = (ImageView) itemView.findViewById(R.id.ivVerified);
        playButton = (ImageView) itemView.findViewById(R.id.ivPlay);
        username = (TextView) itemView.findViewById(R.id.tvUsername);
        title = (TextView) itemView.findViewById(R.id.tvTitle);
        description = (AutoLinkTextView) itemView.findViewById(R.id.tvDescription);
        listens = (TextView) itemView.findViewById(R.id.tvListens);
        comments = (TextView) itemView.findViewById(R.id.tvComments);
        likes = (TextView) itemView.findViewById(R.id.tvLikes);
        recasts = (TextView) itemView.findViewById(R.id.tvRecasts);
        length = (TextView) itemView.findViewById(R.id.tvLength);
        dateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
        recastedText = (TextView) itemView.findViewById(R.id.tvRecasted);
        moreButton = (TextView) itemView.findViewById(R.id.tvMore);
        location = (TextView) itemView.findViewById(R.id.tvLocation);
        bookmarks = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        recastedLayout = (RelativeLayout) itemView.findViewById(R.id.rlRecasted);
        likeButton = (ImageView) itemView.findViewById(R.id.ivLike);
        recastButton = (ImageView) itemView.findViewById(R.id.ivRecast);
        moreMenuButton = (ImageView) itemView.findViewById(R.id.ivMore);
        chatButton = (ImageView) itemView.findViewById(R.id.ivChat);

        // Runs after this.context is assigned, since the LinearLayoutManager and BookmarkAdapter
        // are built from that field.
        setupBookmarks();

        itemView.setOnClickListener(v -> onItemClick(listener, v));
        playButton.setOnClickListener(v -> onPlayClick(listener, feedAdapter, v));
        avatar.setOnClickListener(v -> onAvatarClick(context, v));
        likeButton.setOnClickListener(v -> onLikeClick(listener, context, feedAdapter, v));
        recastButton.setOnClickListener(v -> onRecastClick(listener, context, feedAdapter, v));
        moreButton.setOnClickListener(v -> onMoreClick(v));
        chatButton.setOnClickListener(v -> onChatClick(context, v));
        // Opens the same menu a long press would, which registerContextMenu fills on demand.
        moreMenuButton.setOnClickListener(v -> openContextMenu(itemView, v));

        PodcastActions.setupAutoLink(context, description);

        registerContextMenu(itemView);
    }

    //region click listeners

    /**
     * Opens the podcast at this position, ignoring clicks that come too quickly.
     */
    private void onItemClick(FeedAdapter.FeedListener listener, View v) {

        // getAdapterPosition returns -1 once the item is removed or while a layout is pending.
        // Because of short-circuiting, ClickThrottle.allowClick is called only when a listener
        // exists and the position is valid.
        if (listener != null && getAdapterPosition() > -1 && ClickThrottle.allowClick()) {
            listener.onItemClick(getPodcast());
        }
    }

    private void onPlayClick(FeedAdapter.FeedListener listener, FeedAdapter adapter, View v) {
        if (listener != null && getAdapterPosition() > -1) {
            // PodcastItem gets the whole item list and the tapped index, so tapping the third row
            // passes index 2.
            listener.onPodcastPlay(new PodcastItem(adapter.getItems(), getAdapterPosition()));
            // Reads the same position again to log the play event against the podcast that was
            // just started.
            AnalyticsTracker.getInstance().trackPodcastAction(AnalyticsTracker.PodcastEvent.PODCAST_PLAY, ((FeedItem) adapter.getItems().get(getAdapterPosition())).getPodcast());
        }
    }

    private void onMoreClick(View v) {
        description.toggleExpanded();
    }

    private void onAvatarClick(Context context, View v) {
        if (getAdapterPosition() > -1) {
            PodcastActions.openProfile(context, getPodcast().getUser());
        }
    }

    private void onLikeClick(FeedAdapter.FeedListener listener, Context context, FeedAdapter adapter, View v) {
        if (listener != null && getAdapterPosition() > -1) {
            // Passes the FeedItem itself rather than its podcast, plus likeButton, and after the
            // toggle every visible row is rebound through notifyDataSetChanged.
            LikeHelper.toggleLike(context, (FeedItem) adapter.getItems().get(getAdapterPosition()), likeButton, adapter::notifyDataSetChanged);
        }
    }

    private void onRecastClick(FeedAdapter.FeedListener listener, Context context, FeedAdapter adapter, View v) {
        if (listener != null && getAdapterPosition() > -1) {
            // The callback ignores the podcast it gets, and refreshAdapter simply rebinds all
            // rows.
            PodcastActions.toggleRecast(context, getPodcast(), recastButton, (podcast) -> {
                refreshAdapter(adapter, podcast);
            });
        }
    }

    private static void refreshAdapter(FeedAdapter adapter, Podcast podcast) {
        adapter.notifyDataSetChanged();
    }

    private void onChatClick(Context context, View v) {
        if (getAdapterPosition() > -1) {
            // The cast throws ClassCastException if the holder was built with a context that is
            // not a FragmentActivity.
            EmailValidator.openFragment((FragmentActivity) context, ChatListFragment.newInstance(getPodcast()));
        }
    }

    //endregion

    private static void openContextMenu(View itemView, View v) {
        itemView.showContextMenu();
    }

    private void registerContextMenu(View itemView) {
        // The menu listener is the bound method below, so the menu is built fresh on each opening.
        itemView.setOnCreateContextMenuListener(this::createContextMenu);
    }

    /**
     * Items are added only inside the fetchUserInfo success callback, so the menu holds only what
     * that callback adds. In onError nothing is added.
     */
    private void createContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        UserSession.getInstance().fetchUserInfo(false, new UserSession.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoData user) {

                // If the bookmark list is in edit mode, opening the menu only turns edit mode off
                // and adds no items. Without a listener or a valid position, the menu also stays
                // empty.
                if (listener == null || getAdapterPosition() < 0 || bookmarkAdapter.getEditable() ) {
                    bookmarkAdapter.setEditable(false);
                    return;
                }

                contextMenu.add(R.string.share_cast).setOnMenuItemClickListener(item -> shareItem(item));
                // The label follows the current saved flag: a saved podcast offers unsave_cast,
                // and an unsaved one offers save_cast.
                contextMenu.add(((FeedItem) feedAdapter.getItems().get(getAdapterPosition())).getPodcast().isSaved() ? context.getString(R.string.unsave_cast) : context.getString(R.string.save_cast))
                        .setOnMenuItemClickListener(item -> saveItem(item));
                contextMenu.add(R.string.report).setOnMenuItemClickListener(item -> reportItem(item));

                // The ids are compared by longValue, so two separate Long objects with the same
                // value still match. Edit and delete appear only when the podcast's author is the
                // signed-in user.
                if (getPodcast().getUser() != null && getPodcast().getUser().getId().longValue() == user.getUser().getId().longValue()) {
                    contextMenu.add(R.string.edit).setOnMenuItemClickListener(item -> editItem(item));
                    contextMenu.add(R.string.delete).setOnMenuItemClickListener(item -> deleteItem(item));
                }
            }

            @Override
            public void onError() {

            }

            // Each menu handler returns true to mark the click as handled.
            private boolean shareItem(MenuItem item) {
                ShareHelper.sharePodcast(context, getPodcast());
                AnalyticsTracker.getInstance().trackPodcastAction(AnalyticsTracker.PodcastEvent.PODCAST_SHARE, getPodcast());
                return true;
            }

            private boolean saveItem(MenuItem item) {
                // Passes null where other toggles pass a button, so no icon is updated here, and
                // only the list refresh and toast follow success.
                PodcastActions.toggleSave(context, getPodcast(), null, podcast -> onSaveSuccess(podcast));
                return true;
            }

            private void onSaveSuccess(Podcast podcast) {
                feedAdapter.notifyDataSetChanged();
                Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
            }

            private boolean reportItem(MenuItem item) {
                PodcastActions.reportPodcast(context, getPodcast(), podcast -> onReportSuccess(podcast));
                return true;
            }

            private void onReportSuccess(Podcast podcast) {
                feedAdapter.notifyDataSetChanged();
                Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
            }

            private boolean editItem(MenuItem item) {
                if (getAdapterPosition() > -1) {
                    // Replaces the content of mainContainer with the edit screen. The final true
                    // argument is passed through to FragmentNavigator.
                    FragmentNavigator.showFragmentAnimated(((FragmentActivity) context), R.id.mainContainer, EditTitleCaptionFragment.newInstance(getPodcast()), true);
                }
                return true;
            }

            private boolean deleteItem(MenuItem item) {
                PodcastActions.deletePodcast(context, getPodcast(), podcast -> onDeleteSuccess(podcast));
                return true;
            }

            private void onDeleteSuccess(Podcast podcast) {
                feedAdapter.notifyDataSetChanged();
                Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                // Besides the local refresh, sends an "update_list" broadcast so any receiver
                // registered for that action can reload.
                context.sendBroadcast(new Intent("update_list"));
            }
        });
    }

    /**
     * position is the index the adapter is binding, and it can differ from getAdapterPosition
     * during layout, so bind reads items only through it.
     */
    public void bind(int position) {

        FeedItem feedItem = (FeedItem) feedAdapter.getItems().get(position);
        Podcast podcast = feedItem.getPodcast();

        // Without a user the avatar is not loaded, the verified icon is hidden and the username is
        // empty.
        if (podcast.getUser() != null) {
            ImageLoader.loadImage(context, null, podcast.getUser().getImages().getSmallUrl(), avatar);
        }

        ImageLoader.loadImage(context, null, podcast.getImages().getLargeUrl(), cover);

        verifiedIcon.setVisibility(podcast.getUser() != null && podcast.getUser().isVerified() ? View.VISIBLE : View.GONE);

        username.setText(podcast.getUser() != null ? podcast.getUser().getUsernameWithAt() : "");

        title.setText(podcast.getTitle());

        // Mentions, tags and links are set before the caption text and linkify. Any exception here
        // is ignored, and the caption is still shown below.
        try {
            description.setAutoLinks(podcast.getMentions().getCaption(),
                    podcast.getTags().getCaption(), podcast.getLinks());
        } catch (Exception e) {
        }

        description.setText(podcast.getCaption());
        description.linkify();

        // The line count is known only after layout, so it is read in a pre-draw callback that
        // removes itself on its first run and so runs once per bind.
        description.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                description.getViewTreeObserver().removeOnPreDrawListener(this);

                int lines = description.getLineCount();

                // Example: with maxLines 3, a caption that wraps to 5 lines shows the more button
                // and an overshoot animation, while a 2-line caption hides it.
                moreButton.setVisibility(lines > description.getMaxLines() ? View.VISIBLE : View.GONE);

                if (lines > description.getMaxLines()) {

                    description.setInterpolator(new OvershootInterpolator());
                    // Removing the old listener before making a new one stops listeners from
                    // earlier binds of this recycled row from piling up.
                    description.removeListener(linkListener);
                    linkListener = new AutoLinkTextView.AutoLinkListener() {
                        @Override
                        public void onExpand(AutoLinkTextView autoLinkTextView) {
                            moreButton.setText(R.string.less);
                        }

                        @Override
                        public void onCollapse(AutoLinkTextView autoLinkTextView) {
                            moreButton.setText(R.string.more);
                        }
                    };
                    description.addListener(linkListener);
                } else {
                    moreButton.setVisibility(View.GONE);
                    description.setInterpolator(null);
                    description.removeListener(linkListener);
                }

                // Returning true lets the pending draw go ahead.
                return true;
            }
        });

        // The counts are shown as raw numbers with no shortening.
        listens.setText(String.valueOf(podcast.getNumberOfListens()));
        comments.setText(String.valueOf(podcast.getNumberOfComments()));
        likes.setText(String.valueOf(podcast.getNumberOfLikes()));
        recasts.setText(String.valueOf(podcast.getNumberOfRecasts()));

        dateTime.setText(podcast.getCreatedAtFormatted());

        // The duration is cast to long before TimeUtils formats it.
        length.setText(TimeUtils.formatDuration((long) podcast.getAudio().getDuration()));

        // The text is cleared when there is no address so that a recycled row does not show a
        // stale location.
        if (podcast.getAddress() != null) {
            location.setText(podcast.getAddress());
            location.setVisibility(View.VISIBLE);
        } else {
            location.setText("");
            location.setVisibility(View.GONE);
        }

        // The banner names the feed item's own user, and it is shown only for recast entries.
        if (feedItem.isRecasted()) {
            recastedLayout.setVisibility(View.VISIBLE);
            recastedText.setText(feedItem.getUser().getUsernameWithAt() + " " +
                    context.getString(R.string.recasted));
        } else {
            recastedLayout.setVisibility(View.GONE);
        }

        Resources res = context.getResources();

        // The button icons come from the podcast's own recast and like flags, not from the feed
        // item.
        recastButton.setImageDrawable(res.getDrawable(podcast.isRecasted() ? R.drawable.recast_active : R.drawable.recast));
        likeButton.setImageDrawable(res.getDrawable(podcast.isLiked() ? R.drawable.like_active : R.drawable.like));

        // When bookmarks are hidden the adapter keeps its earlier items, and setPodcast below
        // still runs.
        if (feedItem.isShouldShowBookmarks()) {
            bookmarkAdapter.setItems(feedItem.getPodcast().getBookmarks());
            bookmarks.setVisibility(View.VISIBLE);
        } else {
            bookmarks.setVisibility(View.GONE);
        }

        // The bookmark rows convert their times with this podcast.
        bookmarkAdapter.setPodcast(getPodcastAt(position));

    }

    /**
     * Only valid while getAdapterPosition is not -1. Otherwise get(-1) throws, which is why
     * callers check the position first.
     */
    private Podcast getPodcast() {
        return ((FeedItem) feedAdapter.getItems().get(getAdapterPosition())).getPodcast();
    }

    /**
     * Uses the index passed to bind, which holds even before the holder's adapter position is
     * updated.
     */
    private Podcast getPodcastAt(int position) {
        return ((FeedItem) feedAdapter.getItems().get(position)).getPodcast();
    }

    private void setupBookmarks() {
        // Fixed size means the list's own size does not change when its bookmark items change.
        bookmarks.setHasFixedSize(true);
        bookmarks.setLayoutManager(new LinearLayoutManager(context));
        bookmarkAdapter = new BookmarkAdapter(context);
        bookmarks.setAdapter(bookmarkAdapter);
    }

}
