/*
 * Subclass that connects AddFriendsFragment to its layout and arguments: it copies the fragment
 * arguments into the parent's fields during onCreate, inflates the layout, binds every view once
 * the view exists and then calls initView. While the fragment is started it listens for the
 * "next_pressed" broadcast and forwards it to onNextPressed. The nested builder is how the
 * parent's newInstance methods put their arguments into the Bundle.
 */
package com.lanvaren.app.ui.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvaren.app.R;
import com.lanvaren.app.model.chat.Conversation;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.showoff.SHOEmptyView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddFriendsFragment_
        extends AddFriendsFragment
        implements HasViews, OnViewChangedListener {

    public final static String EVENT_ARG = "event";
    public final static String CONVERSATION_ARG = "conversation";
    public final static String PREVIOUS_SELECTED_ARG = "previousSelected";
    public final static String HIDE_INVITE_ALL_ARG = "hideInviteAll";
    private View contentView_;
    /**
     * Per-instance notifier; onViewCreated fires it, which runs onViewChanged on this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Calls the parent's onNextPressed directly, passing the intent through unchanged.
     */
    private final BroadcastReceiver onNextPressedReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AddFriendsFragment_.super.onNextPressed(intent);
        }

    };

    /**
     * The shared notifier is swapped for this instance's one so that the listener registered
     * inside init_ lands on it, and the previous one is restored afterwards. init_ runs before
     * super.onCreate, so argument fields are already set when the base class's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no content view.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; the layout is inflated only if the base returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_friends, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references once the view is destroyed keeps the fragment from holding
        // a dead hierarchy; they are bound again on the next onViewChanged.
        contentView_ = null;
        searchView = null;
        emptyView = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        progressBarLoadMore = null;
        rlSearch = null;
        rlMainContainer = null;
        rvSelected = null;
        llSelectedFriends = null;
        rlBottomButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        intentFilter1_.addAction("next_pressed");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddFriendsFragment_.FragmentBuilder_ builder() {
        return new AddFriendsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are looked up before initView, which uses them; an id missing from the layout
        // yields a null field.
        searchView = ((SearchView) hasViews.internalFindViewById(R.id.searchView));
        emptyView = ((SHOEmptyView) hasViews.internalFindViewById(R.id.emptyView));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        rlSearch = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSearch));
        rlMainContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMainContainer));
        rvSelected = ((RecyclerView) hasViews.internalFindViewById(R.id.rvSelected));
        llSelectedFriends = ((LinearLayout) hasViews.internalFindViewById(R.id.llSelectedFriends));
        rlBottomButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlBottomButton));
        initView();
    }

    /**
     * Keys not present leave the defaults: previousSelected stays an empty list, hideInviteAll
     * false, event and conversation null.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(EVENT_ARG)) {
                event = args_.getParcelable(EVENT_ARG);
            }
            if (args_.containsKey(CONVERSATION_ARG)) {
                conversation = args_.getParcelable(CONVERSATION_ARG);
            }
            if (args_.containsKey(PREVIOUS_SELECTED_ARG)) {
                previousSelected = args_.getParcelableArrayList(PREVIOUS_SELECTED_ARG);
            }
            if (args_.containsKey(HIDE_INVITE_ALL_ARG)) {
                hideInviteAll = args_.getBoolean(HIDE_INVITE_ALL_ARG);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so "next" is ignored while
        // the fragment is stopped; unregistering happens before super.onStop.
        getActivity().registerReceiver(onNextPressedReceiver_, intentFilter1_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(onNextPressedReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<AddFriendsFragment_.FragmentBuilder_, AddFriendsFragment> {


        @Override
        public AddFriendsFragment build() {
            AddFriendsFragment_ fragment_ = new AddFriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key into the builder's Bundle and returns the builder for
         * chaining; each of the parent's newInstance methods sets at most one.
         */
        public AddFriendsFragment_.FragmentBuilder_ event(Podcast event) {
            args.putParcelable(EVENT_ARG, event);
            return this;
        }

        public AddFriendsFragment_.FragmentBuilder_ conversation(Conversation conversation) {
            args.putParcelable(CONVERSATION_ARG, conversation);
            return this;
        }


        public AddFriendsFragment_.FragmentBuilder_ previousSelected(ArrayList<User> previousSelected) {
            args.putParcelableArrayList(PREVIOUS_SELECTED_ARG, previousSelected);
            return this;
        }

        public AddFriendsFragment_.FragmentBuilder_ hideInviteAll(boolean hideInviteAll) {
            args.putBoolean(HIDE_INVITE_ALL_ARG, hideInviteAll);
            return this;
        }

    }

}
