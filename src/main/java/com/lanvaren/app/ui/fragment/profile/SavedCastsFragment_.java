/*
 * Generated subclass that adds argument handling, view binding and broadcast wiring to the
 * saved-casts fragment. The builder puts the user into the argument bundle, and onCreate reads it
 * back into the user field. After the view exists, onViewChanged looks up the four views by id and
 * then calls initView, which starts the list loading. Between onStart and onStop two receivers are
 * registered: "update_list" broadcasts call updateList and "update_item" broadcasts pass their
 * intent to updateItem. When the view is destroyed, every view reference is cleared.
 */
package com.lanvaren.app.ui.fragment.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SavedCastsFragment_
    extends SavedCastsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key; it matches the literal used by the builder and by injectFragmentArguments_.
     */
    public static final String USER_ARG = "user";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SavedCastsFragment_.this.updateList();
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver updateItemReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SavedCastsFragment_.this.updateItem(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ go to this fragment's own notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so that registrations made by other components are not
        // sent to this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the fixed podcast-list layout is inflated instead.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_podcast_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view hierarchy is gone at this point, so these references are dropped and the old
        // views are not kept alive until the next onCreateView.
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The filters get their actions here, once per onCreate, before onStart first registers
        // the receivers.
        intentFilter1_.addAction("update_list");
        intentFilter2_.addAction("update_item");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, which binds the views and runs initView; this
        // repeats on every view creation, so each new view gets a fresh list manager and reload.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SavedCastsFragment_.FragmentBuilder_ builder() {
        return new SavedCastsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        // initView needs the views above, so it has to come after the lookups.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or without a "user" key, the user field stays null.
        if (args_!= null) {
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The two receivers are only registered while the fragment is started; onStop removes
        // both.
        getActivity().registerReceiver(updateListReceiver_, intentFilter1_);
        registerAppReceiver(updateItemReceiver_, intentFilter2_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(updateListReceiver_);
        getActivity().unregisterReceiver(updateItemReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SavedCastsFragment_.FragmentBuilder_, SavedCastsFragment>
    {

        @Override
        public SavedCastsFragment build() {
            SavedCastsFragment_ fragment_ = new SavedCastsFragment_();
            // args is the bundle the chained setters such as user() filled in.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SavedCastsFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }
    }

}
