/*
 * Shows one ad in one of three layouts, chosen by two XML attributes: a feed card with an
 * expandable description, a player layout, or a coordinator layout that also holds a refreshable
 * list with an empty state. The constructors read the attributes, then setupView inflates the
 * matching layout, looks up the child views and wires their clicks. setAd or setDataForPlayer
 * stores the ad, and bindAd copies its fields into the views. bindAd then fills either the caption
 * (coordinator) or the description (feed). Clicks go to PodcastActions, LikeHelper, ShareHelper
 * and the optional AdActionListener, and play and view events also go to analytics.
 */
package com.lanvaren.app.util.lanvaren.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaren.app.R;
import com.lanvaren.app.analytics.AnalyticsTracker;
import com.lanvaren.app.analytics.AnalyticsTracker.OpinionEvent;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.ui.fragment.chat.ChatListFragment;
import com.lanvaren.app.util.lanvaren.LikeHelper;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.ClickThrottle;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.autolink.AutoLinkTextView;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.share.ShareHelper;
import com.lanvaren.app.util.showoff.view.ImageSlider;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdView extends RelativeLayout {
    /**
     * Set only from the XML attribute in the two-argument constructor; it picks the coordinator
     * layout and makes bindAd use the caption view.
     */
    private boolean coordinatorMode;
    /**
     * Set only from the XML attribute; in player mode bindAd skips the description, because the
     * player layout has no description views looked up.
     */
    private boolean playerMode;
    private CircleImageView avatar;
    private TextView titleView;
    private TextView listensView;
    private TextView commentsView;
    private TextView learnMoreView;
    private AutoLinkTextView podcastDescription;
    private TextView likesView;
    private ImageView moreButton;
    private ImageView playButton;
    private ImageView likeButton;
    private ImageView chatButton;
    private ImageView infoButton;
    private Ad ad;
    private RelativeLayout overlay;
    private AutoLinkTextView description;
    private LinearLayout descriptionLayout;
    private TextView showMoreView;
    /**
     * The expand/collapse listener added most recently, kept so the next bind can remove it before
     * adding a new one.
     */
    private AutoLinkTextView.AutoLinkListener moreLessListener;
    private AdView.AdActionListener listener;
    private ImageSlider imageSlider;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyStateView emptyState;
    private SHORecyclerViewWithEmptyState recyclerView;
    private ProgressBar progressBar;
    private LinearLayout likersLayout;
    /**
     * Used only to decide whether the report success toast may still be shown; it stays null
     * unless setAd supplies one.
     */
    private SHOBaseFragment fragment;

    /**
     * Both modes stay false here, so the feed layout is inflated.
     */
    public AdView(Context context) {
        super(context);
        setupView(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdView);
        // Attributes are read by index 0 and 1 of the AdView styleable array, before setupView,
        // because setupView picks the layout from these flags.
        this.coordinatorMode = a.getBoolean(0, false);
        this.playerMode = a.getBoolean(1, false);
        a.recycle();
        this.setupView(context);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes are not read on this path, so the feed layout is used whatever the XML
        // says.
        this.setupView(context);
    }

    private void setupView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the feed layout has the description views, and only the coordinator layout has the
        // list views. Fields for the other layout stay null, and the getters return null for them.
        if (!this.coordinatorMode) {
            if (!this.playerMode) {
                inflater.inflate(R.layout.view_ad, this);
                this.description = findViewById(R.id.tvDescription);
                this.descriptionLayout = (LinearLayout) this.findViewById(R.id.llDsc);
                this.showMoreView = this.findViewById(R.id.tvMore);
                this.showMoreView.setOnClickListener(this::onShowMoreClicked);
                PodcastActions.setupAutoLink(context, this.description);
                if (this.ad != null) {
                    this.updateDescription();
                }
            } else {
                inflater.inflate(R.layout.view_ad_player, this);
            }

            // In both the feed and the player layout, tapping the main area opens the ad details.
            this.findViewById(R.id.llMain).setOnClickListener(v -> this.openAd(context, v));
        } else {
            inflater.inflate(R.layout.view_ad_coordinator, this);
            this.swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            this.emptyState = findViewById(R.id.emptyState);
            this.recyclerView = findViewById(R.id.recyclerView);
            this.progressBar = findViewById(R.id.progressBarLoadMore);
        }

        // The views below are looked up in every mode, so every layout must contain these ids. The
        // click wiring dereferences several of them at once.
        this.podcastDescription = this.findViewById(R.id.tvPodcastDescription);
        PodcastActions.setupAutoLink(this.getContext(), this.podcastDescription);
        this.avatar = findViewById(R.id.ivAvatar);
        this.titleView = findViewById(R.id.tvAdTitle);
        this.listensView = findViewById(R.id.tvListens);
        this.commentsView = findViewById(R.id.tvComments);
        this.learnMoreView = findViewById(R.id.tvLearnMore);
        this.likesView = findViewById(R.id.tvLikes);
        this.moreButton = findViewById(R.id.ivMore);
        this.playButton = findViewById(R.id.ivPlay);
        this.likeButton = findViewById(R.id.ivLike);
        this.infoButton = this.findViewById(R.id.ivInfo);
        this.imageSlider = findViewById(R.id.imageSlider);
        this.overlay = this.findViewById(R.id.rlOverlay);
        this.likersLayout = this.findViewById(R.id.llLikers);
        this.chatButton = this.findViewById(R.id.ivChat);
        this.chatButton.setOnClickListener(v -> this.onChatClicked(context, v));
        this.avatar.setOnClickListener(v -> this.onAvatarClicked(context, v));
        this.likeButton.setOnClickListener(v -> this.onLikeClicked(context, v));
        this.playButton.setOnClickListener(this::onPlayClicked);
        this.findViewById(R.id.rlLearnMore).setOnClickListener(v -> this.onLearnMoreClicked(context, v));
        this.infoButton.setOnClickListener(this::onInfoClicked);
        this.moreButton.setOnClickListener(this::onMoreMenuClicked);
    }

    private void onShowMoreClicked(View v) {
        this.description.toggleExpanded();
    }

    private void openAd(Context context, View v) {
        // The throttle drops rapid repeated taps, so one burst opens the details screen at most
        // once.
        if (ClickThrottle.allowClick()) {
            PodcastActions.openAdDetails(context, this.ad);
        }

    }

    private void onChatClicked(Context context, View v) {
        // Casts the view's context, so this view must live in a FragmentActivity. The broadcast
        // then asks any listener to collapse the player while the chat list opens.
        EmailValidator.openFragment((FragmentActivity) context, ChatListFragment.newInstance(this.ad));
        SHOApplication.getInstance().sendBroadcast(new Intent("collapse_player"));
    }

    private void onAvatarClicked(Context context, View v) {
        // Needs a bound ad, since it reads the ad's user.
        PodcastActions.openProfile(context, this.ad.getUser());
    }

    private void onLikeClicked(Context context, View v) {
        if (this.ad != null) {
            if (this.listener != null) {
                // With a listener, the owner reloads its data after the like toggles. Without one,
                // this view just rebinds its own ad to redraw the counts and the icon.
                LikeHelper.toggleLike(context, new FeedItem(this.ad), this.likeButton, this.listener::refreshData);
            } else {
                LikeHelper.toggleLike(context, new FeedItem(this.ad), this.likeButton, this::bindAd);
            }
        }

    }

    private void onPlayClicked(View v) {
        this.notifyAdPlayed();
    }

    private void onLearnMoreClicked(Context context, View v) {
        // One tap records both a view event here and a play event through notifyAdPlayed below.
        AnalyticsTracker.getInstance().trackOpinionAction(OpinionEvent.OPINION_VIEW, this.ad);
        PodcastActions.openAdWebView(context, this.ad);
        this.notifyAdPlayed();
    }

    private void onInfoClicked(View v) {
        // Toggles the caption overlay. The info icon shows while the overlay is hidden, and the
        // close icon shows while it is open.
        if (this.overlay.getVisibility() == View.VISIBLE) {
            this.overlay.setVisibility(View.GONE);
            this.infoButton.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.homefeed_info));
        } else {
            this.overlay.setVisibility(View.VISIBLE);
            this.infoButton.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.homefeed_close));
        }

    }

    private void onMoreMenuClicked(View v) {
        this.showShareReportDialog();
    }

    public void showShareReportDialog() {
        // The item order must match the indices in onDialogItemClicked: 0 is share, 1 is report.
        CharSequence[] items = new CharSequence[]{this.getContext().getString(R.string.share), this.getContext().getString(R.string.report)};
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this.getContext());
        dialog.setItems(items, (DialogInterface dialogInterface, int which) -> onDialogItemClicked(dialogInterface, which));
        dialog.show();
    }

    private void onDialogItemClicked(DialogInterface dialogInterface, int which) {
        switch (which) {
            case 0:  // Share
                ShareHelper.shareAd(this.getContext(), this.ad);
                break;
            case 1:  // Report
                // The toast only appears after the report succeeds, through the callback passed to
                // reportAd.
                PodcastActions.reportAd(this.getContext(), this.ad, ad -> showSuccessToast(ad));
        }

    }

    private void showSuccessToast(Ad ad) {
        // Without a fragment, for example after setDataForPlayer, no toast is shown, and a
        // fragment that is gone gets no toast either.
        if(fragment == null){
            return;
        }

        if(fragment.isFragmentStillAvailable()){
            Toast.makeText(this.getContext(), R.string.success, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Needs a non-null ad with a user and images, and it reads the counts as numbers and shows
     * them as text. The info button is set here by mode first, and updateCaption may then change
     * it by caption. For example, in coordinator mode with an empty caption, it is first made
     * visible and then hidden.
     */
    public void bindAd() {
        ImageLoader.loadImage(this.getContext(), null, this.ad.getUser().getImages().getLargeUrl(), this.avatar);
        this.titleView.setText(this.ad.getTitle());
        this.imageSlider.setGallery(this.ad.getGallery());
        this.commentsView.setText(String.valueOf(this.ad.getNumberOfComments()));
        this.listensView.setText(String.valueOf(this.ad.getNumberOfListens()));
        this.likesView.setText(String.valueOf(this.ad.getNumberOfLikes()));
        this.learnMoreView.setText(this.ad.getLearnMoreTitle());
        this.infoButton.setVisibility(this.coordinatorMode ? VISIBLE : GONE);
        Resources res = this.getContext().getResources();
        this.likeButton.setImageDrawable(res.getDrawable(this.ad.isLiked() ? R.drawable.like_active : R.drawable.like));
        if (this.coordinatorMode) {
            // The feed description is filled only outside coordinator and player mode, since only
            // the feed layout has those views.
            this.updateCaption();
        } else if (!this.playerMode) {
            this.updateDescription();
        }

    }

    public void notifyAdPlayed() {
        // The listener is optional, but the analytics play event is always logged.
        if (this.listener != null) {
            this.listener.onAdPlay(this.ad);
        }

        AnalyticsTracker.getInstance().trackOpinionAction(OpinionEvent.OPINION_PLAY, this.ad);
    }

    public void setAd(Ad ad, AdView.AdActionListener listener, SHOBaseFragment fragment) {
        // All three fields are stored before bindAd, which reads the ad, and the later click
        // handlers read the listener and fragment.
        this.ad = ad;
        this.listener = listener;
        this.fragment = fragment;
        this.bindAd();
    }

    public void setDataForPlayer(Ad ad) {
        this.ad = ad;
        this.bindAd();
        // In the player, bindAd first hides the info button, then this line shows it, and
        // updateCaption has the last word based on the caption. So its final state depends only on
        // whether the caption is empty.
        this.playButton.setVisibility(GONE);
        this.moreButton.setVisibility(GONE);
        this.infoButton.setVisibility(View.VISIBLE);
        this.updateCaption();
    }

    private void updateCaption() {
        // The ad's mentions and tags must be non-null here, since their captions feed the
        // auto-links.
        this.podcastDescription.setText(this.ad.getCaption());
        this.podcastDescription.setAutoLinks(this.ad.getMentions().getCaption(), this.ad.getTags().getCaption(), this.ad.getLinks());
        // A null or empty caption hides the info button, because the overlay would have nothing to
        // show.
        if (this.ad.getCaption() != null && this.ad.getCaption().length() != 0) {
            this.infoButton.setVisibility(View.VISIBLE);
        } else {
            this.infoButton.setVisibility(View.GONE);
        }

    }

    private void updateDescription() {
        // The caption must be non-null here, because equals is called on it; an empty caption
        // hides the whole description block.
        if (this.ad.getCaption().equals("")) {
            this.descriptionLayout.setVisibility(View.GONE);
        } else {
            this.descriptionLayout.setVisibility(View.VISIBLE);
            this.description.setAutoLinks(this.ad.getMentions().getCaption(), this.ad.getTags().getCaption(), this.ad.getLinks());
            this.description.setText(this.ad.getCaption());
            this.description.linkify();
            // The line count is known only after layout, so it is checked just before the next
            // draw.
            this.description.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the check runs once per bind and not
                    // on every frame.
                    AdView.this.description.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount = AdView.this.description.getLineCount();
                    // For example, with a limit of 3 lines and text that wraps to 5, the more
                    // label is shown and expanding is enabled. Text of 2 lines hides it.
                    AdView.this.showMoreView.setVisibility(lineCount > AdView.this.description.getMaxLines() ? VISIBLE : GONE);
                    if (lineCount > AdView.this.description.getMaxLines()) {
                        AdView.this.description.setInterpolator(new OvershootInterpolator());
                        // The previous listener is removed before the new one is added, so
                        // rebinding the same view does not stack up listeners that all rewrite the
                        // label.
                        AdView.this.description.removeListener(AdView.this.moreLessListener);
                        AdView.this.moreLessListener = new AutoLinkTextView.AutoLinkListener() {
                            @Override
                            public void onExpand(AutoLinkTextView autoLinkTextView) {
                                AdView.this.showMoreView.setText(R.string.less);
                            }

                            @Override
                            public void onCollapse(AutoLinkTextView autoLinkTextView) {
                                AdView.this.showMoreView.setText(R.string.more);
                            }
                        };
                        AdView.this.description.addListener(AdView.this.moreLessListener);
                    } else {
                        AdView.this.showMoreView.setVisibility(GONE);
                        AdView.this.description.setInterpolator(null);
                        // Short text drops the expand listener and the interpolator, so a recycled
                        // view does not keep the state of an earlier, longer caption.
                        AdView.this.description.removeListener(AdView.this.moreLessListener);
                    }

                    // Returning true lets the current frame draw normally.
                    return true;
                }
            });
        }

    }

    public ImageView getIvLike() {
        return this.likeButton;
    }

    public ImageView getIvMore() {
        return this.moreButton;
    }

    /**
     * These list-related getters return null unless the view was built in coordinator mode.
     */
    public SHORecyclerViewWithEmptyState getRecyclerView() {
        return this.recyclerView;
    }

    public EmptyStateView getEmptyState() {
        return this.emptyState;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.swipeRefreshLayout;
    }

    public ProgressBar getProgressBarLoadMore() {
        return this.progressBar;
    }

    public LinearLayout getLlLikers() {
        return this.likersLayout;
    }

    public ImageSlider getImageSlider() {
        return this.imageSlider;
    }

    /**
     * onAdPlay is called from notifyAdPlayed on a play or learn-more tap, and refreshData is
     * called after a like is toggled.
     */
    public interface AdActionListener {
        void onAdPlay(Ad ad);

        void refreshData();
    }
}
