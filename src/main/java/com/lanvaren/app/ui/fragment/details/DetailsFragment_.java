/*
 * Extends DetailsFragment with argument injection, view binding, click wiring and broadcast
 * listening, using the AndroidAnnotations runtime. onCreate reads the podcast, ad and
 * shouldAutoPlay arguments and gives six intent filters their actions. onCreateView keeps the root
 * view the superclass returns, and onViewCreated fires the notifier. Its onViewChanged callback
 * looks up each view field by id, attaches click handlers and ends by calling initView. Between
 * onStart and onStop, six receivers forward broadcasts to handler methods of the superclass, and
 * instances come from builder(), which stores arguments under the same keys the injection step
 * reads.
 */
package com.lanvaren.app.ui.fragment.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.util.lanvaren.comments.CommentView;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailsFragment_ extends DetailsFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key for the Ad argument; the builder and injectFragmentArguments_ use the same string
     * as a literal.
     */
    public final static String AD_ARG = "ad";

    public final static String PODCAST_ARG = "podcast";

    public final static String SHOULD_AUTO_PLAY_ARG = "shouldAutoPlay";

    /**
     * Root view returned by the superclass in onCreateView; it is null before creation and after
     * onDestroyView, and then internalFindViewById returns null for any id.
     */
    private View contentView_;

    /**
     * Collects the listeners registered while it is the current notifier, which is this fragment
     * via init_, and notifies them in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Empty until init_ adds play_pressed in onCreate; the receivers are registered only in
     * onStart, which always comes after onCreate.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Forwards each play_pressed broadcast, with its intent, to playAudio.
     */
    private final BroadcastReceiver playAudioReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            playAudio(intent);
        }

    };

    /**
     * Receives update_list and calls updateList, which takes no intent, so any extras are ignored.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();

    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateList();
        }

    };

    /**
     * Receives update_comments and passes the whole intent to updateComments; EditCommentFragment
     * sends this action after a comment is saved.
     */
    private final IntentFilter intentFilter3_ = new IntentFilter();

    private final BroadcastReceiver updateCommentsReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateComments(intent);
        }

    };

    /**
     * Receives checking_permissions and passes the intent to setCheckingPermissions.
     */
    private final IntentFilter intentFilter4_ = new IntentFilter();

    private final BroadcastReceiver setCheckingPermissionsReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setCheckingPermissions(intent);
        }

    };

    /**
     * Receives update_item, which EditTitleCaptionFragment sends with the updated podcast as its
     * podcast extra, and passes the intent to updateItem.
     */
    private final IntentFilter intentFilter5_ = new IntentFilter();

    private final BroadcastReceiver updateItemReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateItem(intent);
        }

    };

    /**
     * Receives update_screen and calls updatePodcast without the intent.
     */
    private final IntentFilter intentFilter6_ = new IntentFilter();

    private final BroadcastReceiver updatePodcastReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updatePodcast();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's notifier current while initializing, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so podcast, ad and shouldAutoPlay are already injected
        // when the superclass's onCreate runs, and the registration goes to this fragment's
        // notifier.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null rather than throwing when there is no view, which is why each listener in
     * onViewChanged is guarded by a null check; the cast to T is unchecked.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    /**
     * Inflates nothing itself; the root comes wholly from DetailsFragment.onCreateView, and a null
     * return leaves every binding in onViewChanged null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    /**
     * Clears the root and each bound view after the superclass tears down, so no view is held
     * while the fragment has none, for example on the back stack; they are bound again on the next
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        progressBarLoadMore = null;
        emptyState = null;
        ivPodcast = null;
        ivAvatar = null;
        tvUsername = null;
        tvLength = null;
        tvDateTime = null;
        tvListens = null;
        tvLikes = null;
        tvComments = null;
        tvRecasts = null;
        tvTitle = null;
        tvReplyingTo = null;
        ivLike = null;
        ivRecast = null;
        ivInfo = null;
        ivMore = null;
        ivCloseComment = null;
        rlMain = null;
        rlReply = null;
        rlOverlay = null;
        commentView = null;
    }

    /**
     * Registers this fragment with the notifier current at that moment, injects arguments and
     * gives each filter its single action.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        intentFilter1_.addAction("play_pressed");
        intentFilter2_.addAction("update_list");
        intentFilter3_.addAction("update_comments");
        intentFilter4_.addAction("checking_permissions");
        intentFilter5_.addAction("update_item");
        intentFilter6_.addAction("update_screen");
    }

    /**
     * The notifier fires after the superclass's onViewCreated, so onViewChanged and initView run
     * only once the base class has set up its view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each view is found by id; an id missing from the layout leaves that field null. ivPlay,
     * rlUsername, rlRecast, llLikers and ivChat are looked up only to attach click handlers and
     * are not stored.
     */
    @Override
    public void onViewChanged(HasViews hasViewBindings) {
        this.recyclerView = ((SHORecyclerViewWithEmptyState) hasViewBindings.internalFindViewById(R.id.recyclerView));
        this.swipeRefreshLayout = ((SwipeRefreshLayout) hasViewBindings.internalFindViewById(R.id.swipeRefreshLayout));
        this.progressBarLoadMore = ((ProgressBar) hasViewBindings.internalFindViewById(R.id.progressBarLoadMore));
        this.emptyState = ((EmptyStateView) hasViewBindings.internalFindViewById(R.id.emptyState));
        this.ivPodcast = ((ImageView) hasViewBindings.internalFindViewById(R.id.ivPodcast));
        this.ivAvatar = ((ImageView) hasViewBindings.internalFindViewById(R.id.ivAvatar));
        this.tvUsername = ((TextView) hasViewBindings.internalFindViewById(R.id.tvUsername));
        this.tvLength = ((TextView) hasViewBindings.internalFindViewById(R.id.tvLength));
        this.tvDateTime = ((TextView) hasViewBindings.internalFindViewById(R.id.tvDateTime));
        this.tvListens = ((TextView) hasViewBindings.internalFindViewById(R.id.tvListens));
        this.tvLikes = ((TextView) hasViewBindings.internalFindViewById(R.id.tvLikes));
        this.tvComments = ((TextView) hasViewBindings.internalFindViewById(R.id.tvComments));
        this.tvRecasts = ((TextView) hasViewBindings.internalFindViewById(R.id.tvRecasts));
        this.tvTitle = ((TextView) hasViewBindings.internalFindViewById(R.id.tvTitle));
        this.tvReplyingTo = ((TextView) hasViewBindings.internalFindViewById(R.id.tvReplyingTo));
        this.ivLike = ((ImageView) hasViewBindings.internalFindViewById(R.id.ivLike));
        this.ivRecast = ((ImageView) hasViewBindings.internalFindViewById(R.id.ivRecast));
        this.ivInfo = ((ImageView) hasViewBindings.internalFindViewById(R.id.ivInfo));
        this.ivMore = ((ImageView) hasViewBindings.internalFindViewById(R.id.ivMore));
        this.ivCloseComment = ((ImageView) hasViewBindings.internalFindViewById(R.id.ivCloseComment));
        this.rlMain = ((RelativeLayout) hasViewBindings.internalFindViewById(R.id.rlMain));
        this.rlReply = ((RelativeLayout) hasViewBindings.internalFindViewById(R.id.rlReply));
        this.rlOverlay = ((RelativeLayout) hasViewBindings.internalFindViewById(R.id.rlOverlay));
        this.commentView = ((CommentView) hasViewBindings.internalFindViewById(R.id.commentView));
        View view_ivPlay = hasViewBindings.internalFindViewById(R.id.ivPlay);
        View view_rlUsername = hasViewBindings.internalFindViewById(R.id.rlUsername);
        View view_rlRecast = hasViewBindings.internalFindViewById(R.id.rlRecast);
        View view_llLikers = hasViewBindings.internalFindViewById(R.id.llLikers);
        View view_ivChat = hasViewBindings.internalFindViewById(R.id.ivChat);
        // A listener is attached only when its view exists, and each click calls the superclass
        // method of the same name.
        if (ivCloseComment!= null) {
            ivCloseComment.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            ivCloseComment();
                        }

            }

            );
        }
        if (ivCloseComment!= null) {
            ivCloseComment.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            ivCloseComment();
                        }

            }

            );
        }
        if (view_ivPlay!= null) {
            view_ivPlay.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            ivPlay();
                        }

            }

            );
        }
        if (view_rlUsername!= null) {
            view_rlUsername.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            rlUsername();
                        }

            }

            );
        }
        if (ivLike!= null) {
            ivLike.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            ivLike();
                        }

            }

            );
        }
        if (ivRecast!= null) {
            ivRecast.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            ivRecast();
                        }

            }

            );
        }
        if (ivInfo!= null) {
            ivInfo.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            ivInfo();
                        }

            }

            );
        }
        if (view_rlRecast!= null) {
            view_rlRecast.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            rlRecast();
                        }

            }

            );
        }
        if (view_llLikers!= null) {
            view_llLikers.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            llLikers();
                        }

            }

            );
        }
        if (view_ivChat!= null) {
            view_ivChat.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            ivChat();
                        }

            }

            );
        }
        if (ivMore!= null) {
            ivMore.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            ivMore();
                        }

            }

            );
        }
        // initView runs last, so it sees every bound field and attached listener.
        initView();
    }

    /**
     * Each key is read only if present, so a missing key leaves the field with whatever value it
     * already had, and a null arguments Bundle changes nothing.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("podcast")) {
                podcast = ((Podcast) args.getParcelable("podcast"));
            }
            if (args.containsKey("ad")) {
                ad = ((Ad) args.getParcelable("ad"));
            }
            if (args.containsKey("shouldAutoPlay")) {
                // The builder stores shouldAutoPlay as a Serializable, so it is read back with
                // getSerializable; it can be a null Boolean if the builder was given null.
                shouldAutoPlay = ((Boolean) args.getSerializable("shouldAutoPlay"));
            }
        }
    }

    /**
     * Broadcasts are handled only while the fragment is started. Five receivers go through the
     * host activity, and the update_item receiver goes through registerAppReceiver.
     */
    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(playAudioReceiver_, intentFilter1_);
        getActivity().registerReceiver(updateListReceiver_, intentFilter2_);
        getActivity().registerReceiver(updateCommentsReceiver_, intentFilter3_);
        getActivity().registerReceiver(setCheckingPermissionsReceiver_, intentFilter4_);
        registerAppReceiver(updateItemReceiver_, intentFilter5_);
        getActivity().registerReceiver(updatePodcastReceiver_, intentFilter6_);
    }

    /**
     * Receivers are removed before super.onStop, while getActivity still returns the host.
     */
    @Override
    public void onStop() {
        getActivity().unregisterReceiver(playAudioReceiver_);
        getActivity().unregisterReceiver(updateListReceiver_);
        getActivity().unregisterReceiver(updateCommentsReceiver_);
        getActivity().unregisterReceiver(setCheckingPermissionsReceiver_);
        getActivity().unregisterReceiver(updateItemReceiver_);
        getActivity().unregisterReceiver(updatePodcastReceiver_);
        super.onStop();
    }

    /**
     * Collects arguments in the args Bundle held by the FragmentBuilder base and turns them into a
     * fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DetailsFragment>
    {


        /**
         * Creates DetailsFragment_ rather than DetailsFragment, so the injection, binding and
         * receivers above apply; the arguments are set before the fragment is added.
         */
        @Override
        public DetailsFragment build() {
            DetailsFragment_ fragment_ = new DetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns the builder for chaining, for example
         * builder().podcast(p).shouldAutoPlay(true).build().
         */
        public FragmentBuilder_ podcast(Podcast podcast) {
            args.putParcelable("podcast", podcast);
            return this;
        }

        public FragmentBuilder_ ad(Ad ad) {
            args.putParcelable("ad", ad);
            return this;
        }

        public FragmentBuilder_ shouldAutoPlay(Boolean shouldAutoPlay) {
            args.putSerializable("shouldAutoPlay", shouldAutoPlay);
            return this;
        }

    }

}
