/*
 * Concrete CommentsFragment that the builder creates. In onCreate it reads commentId and
 * replyingTo from the arguments. In onViewCreated it binds the layout's views and calls initView,
 * and onDestroyView clears them again. If the parent's onCreateView returns no view, it inflates
 * fragment_comments itself. One receiver for "checking_permissions" is registered on the activity
 * between onStart and onStop and forwards to setCheckingPermissions.
 */
package com.lanvaren.app.ui.fragment.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanvaren.app.R;
import com.lanvaren.app.util.lanvaren.comments.CommentView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentsFragment_
    extends CommentsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    public final static String COMMENT_ID_ARG = "commentId";
    public final static String REPLYING_TO_ARG = "replyingTo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ land on it. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no stored root view, before onCreateView or after onDestroyView, every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent returns null, this fragment's own layout is inflated without attaching
        // it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_comments, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Setting the view fields to null lets the destroyed view be collected while the fragment
        // lives on. onViewChanged binds them again for a new view.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        progressBarLoadMore = null;
        rlCommentPlay = null;
        seekBar = null;
        svOverlay = null;
        rlMain = null;
        commentView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the parent's onCreate, so commentId is already set by the
        // time initView runs.
        injectFragmentArguments_();
        intentFilter1_.addAction("checking_permissions");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommentsFragment_.FragmentBuilder_ builder() {
        return new CommentsFragment_.FragmentBuilder_();
    }

    /**
     * initView runs last because it uses recyclerView, swipeRefreshLayout, progressBarLoadMore,
     * rlMain and commentView. A cast to the wrong view type throws ClassCastException, and an id
     * missing from the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        rlCommentPlay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCommentPlay));
        seekBar = ((SeekBar) hasViews.internalFindViewById(R.id.seekBar));
        svOverlay = ((NestedScrollView) hasViews.internalFindViewById(R.id.svOverlay));
        rlMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMain));
        commentView = ((CommentView) hasViews.internalFindViewById(R.id.commentView));
        initView();
    }

    /**
     * Only keys that are present are copied. commentId is read back as a Serializable Long, so a
     * null passed to the builder comes back as null.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(COMMENT_ID_ARG)) {
                commentId = ((Long) args.getSerializable(COMMENT_ID_ARG));
            }
            if (args.containsKey(REPLYING_TO_ARG)) {
                replyingTo = args.getString(REPLYING_TO_ARG);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is live only while started. onStop must unregister it before super.onStop
        // while the activity is still reachable.
        getActivity().registerReceiver(setCheckingPermissionsReceiver_, intentFilter1_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(setCheckingPermissionsReceiver_);
        super.onStop();
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver setCheckingPermissionsReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            setCheckingPermissions(intent);
        }

    }
    ;

    /**
     * Collects arguments in the inherited args Bundle, with commentId stored as a Serializable
     * Long and replyingTo as a String. build always returns this concrete subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CommentsFragment_.FragmentBuilder_, CommentsFragment>
    {


        @Override
        public CommentsFragment build() {
            CommentsFragment_ fragment_ = new CommentsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CommentsFragment_.FragmentBuilder_ commentId(Long commentId) {
            args.putSerializable(COMMENT_ID_ARG, commentId);
            return this;
        }

        public CommentsFragment_.FragmentBuilder_ replyingTo(String replyingTo) {
            args.putString(REPLYING_TO_ARG, replyingTo);
            return this;
        }
    }
}
