/*
 * Concrete AdDetailsFragment that the builder creates. In onCreate it reads the podcast, ad and
 * auto-play flag from the fragment arguments. Once the view exists, it finds the layout's views by
 * id and calls initView, and onDestroyView clears those references again. Between onStart and
 * onStop it registers five broadcast receivers on the activity, mapping "play_pressed",
 * "update_list", "update_comments", "open_context_menu" and "update_screen" to the matching parent
 * methods. View lookups go through internalFindViewById, which returns null until onCreateView has
 * stored the root view.
 */
package com.lanvaren.app.ui.fragment.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.util.lanvaren.ads.AdView;
import com.lanvaren.app.util.lanvaren.comments.CommentView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdDetailsFragment_
    extends AdDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this fragment alone. It holds the listener registered in init_ and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bundle keys shared by the builder and injectFragmentArguments_. A key written under one name
     * can only be read under the same name.
     */
    public final static String PODCAST_ARG = "podcast";
    public final static String AD_ARG = "ad";
    public final static String SHOULD_AUTO_PLAY_ARG = "shouldAutoPlay";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ land on it. The
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates fragment_ad_details, and the root is kept for id lookups.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Setting the view fields to null lets a destroyed view hierarchy be collected while the
        // fragment instance lives on, for example on the back stack. onViewChanged binds them
        // again for the next view.
        super.onDestroyView();
        contentView_ = null;
        tvReplyingTo = null;
        rlMain = null;
        rlReply = null;
        commentView = null;
        adView = null;
    }

    /**
     * The IntentFilter fields are already built when the instance is constructed, so actions can
     * be added here. Each filter gets exactly one action.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        intentFilter1_.addAction("play_pressed");
        intentFilter2_.addAction("update_list");
        intentFilter3_.addAction("update_comments");
        intentFilter4_.addAction("open_context_menu");
        intentFilter5_.addAction("update_screen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds views and calls initView, only after the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AdDetailsFragment_.FragmentBuilder_ builder() {
        return new AdDetailsFragment_.FragmentBuilder_();
    }

    /**
     * Views are bound by id. The casts assume the layout types match, otherwise a
     * ClassCastException is thrown. An id missing from the layout leaves its field null. initView
     * runs last because it uses the bound fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvReplyingTo = ((TextView) hasViews.internalFindViewById(R.id.tvReplyingTo));
        rlMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMain));
        rlReply = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlReply));
        commentView = ((CommentView) hasViews.internalFindViewById(R.id.commentView));
        adView = ((AdView) hasViews.internalFindViewById(R.id.adView));
        View view_ivCloseComment = hasViews.internalFindViewById(R.id.ivCloseComment);
        // The close button is optional in the layout. Its click calls the parent's ivCloseComment.
        if (view_ivCloseComment!= null) {
            view_ivCloseComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivCloseComment();
                }

            }
            );
        }
        initView();
    }

    /**
     * Only keys that are present are copied, so a missing key leaves the field unchanged. A key
     * stored with null, such as shouldAutoPlay(null), sets the field to null.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(PODCAST_ARG)) {
                podcast = args.getParcelable(PODCAST_ARG);
            }
            if (args.containsKey(AD_ARG)) {
                ad = args.getParcelable(AD_ARG);
            }
            if (args.containsKey(SHOULD_AUTO_PLAY_ARG)) {
                shouldAutoPlay = ((Boolean) args.getSerializable(SHOULD_AUTO_PLAY_ARG));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(playAudioReceiver_, intentFilter1_);
        getActivity().registerReceiver(updateListReceiver_, intentFilter2_);
        getActivity().registerReceiver(updateCommentsReceiver_, intentFilter3_);
        getActivity().registerReceiver(contextMenuReceiver_, intentFilter4_);
        getActivity().registerReceiver(updateScreenReceiver_, intentFilter5_);
    }

    @Override
    public void onStop() {
        // Unregistering happens before super.onStop. Each receiver must have been registered in
        // onStart, because unregisterReceiver throws IllegalArgumentException for a receiver that
        // was never registered.
        getActivity().unregisterReceiver(playAudioReceiver_);
        getActivity().unregisterReceiver(updateListReceiver_);
        getActivity().unregisterReceiver(updateCommentsReceiver_);
        getActivity().unregisterReceiver(contextMenuReceiver_);
        getActivity().unregisterReceiver(updateScreenReceiver_);
        super.onStop();
    }

    /**
     * Filters and receivers pair up by number with the action added in init_ and the registration
     * in onStart. For example, filter 5 with "update_screen" drives updateScreen.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver playAudioReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            playAudio(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateList();
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver updateCommentsReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateComments(intent);
        }

    }
    ;
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver contextMenuReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            contextMenu();
        }

    }
    ;
    private final IntentFilter intentFilter5_ = new IntentFilter();
    private final BroadcastReceiver updateScreenReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateScreen();
        }

    }
    ;

    /**
     * Collects arguments in the inherited args Bundle. build always creates this concrete
     * subclass, even though the declared return type is the parent.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AdDetailsFragment_.FragmentBuilder_, AdDetailsFragment>
    {


        @Override
        public AdDetailsFragment build() {
            AdDetailsFragment_ fragment_ = new AdDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AdDetailsFragment_.FragmentBuilder_ podcast(Podcast podcast) {
            args.putParcelable(PODCAST_ARG, podcast);
            return this;
        }

        public AdDetailsFragment_.FragmentBuilder_ ad(Ad ad) {
            args.putParcelable(AD_ARG, ad);
            return this;
        }

        /**
         * Stored as a Serializable, so a null Boolean can be passed and is read back as null.
         */
        public AdDetailsFragment_.FragmentBuilder_ shouldAutoPlay(Boolean shouldAutoPlay) {
            args.putSerializable(SHOULD_AUTO_PLAY_ARG, shouldAutoPlay);
            return this;
        }
    }
}
