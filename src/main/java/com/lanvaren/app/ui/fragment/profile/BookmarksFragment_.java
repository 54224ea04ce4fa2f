/*
 * Adds to BookmarksFragment the view binding, the "user" argument and two broadcast receivers.
 * onCreate registers this instance for view changes, reads the argument and gives both intent
 * filters their actions. onViewCreated binds the list views and then calls initView, so the list
 * is built again each time a view is created. An "update_list" broadcast calls updateList, and an
 * "update_item" broadcast calls updateItem with its intent.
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

/**
 * Generated subclass used at runtime. It inflates fragment_podcast_list, binds the view fields,
 * injects the "user" argument and listens for "update_list" and "update_item" broadcasts while
 * started.
 */
public final class BookmarksFragment_
    extends BookmarksFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The same key that the builder and injectFragmentArguments_ use as a literal.
     */
    public static final String USER_ARG = "user";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * The receivers are fields so that the instances registered in onStart are the same ones
     * unregistered in onStop.
     */
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BookmarksFragment_.this.updateList();
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver updateItemReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BookmarksFragment_.this.updateItem(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only for init_ and super.onCreate and then the
        // previous one is restored, so the listener registration goes to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The result type is inferred from the caller's assignment. A wrong view type fails at the
        // explicit cast in onViewChanged.
        return (contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_podcast_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view fields belong to the base list fragment. Nulling them after the view is
        // destroyed stops the old layout from being held.
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    /**
     * Runs before super.onCreate, so user is set and both filters have their actions before any
     * later lifecycle step reads them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        intentFilter1_.addAction("update_list");
        intentFilter2_.addAction("update_item");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BookmarksFragment_.FragmentBuilder_ builder() {
        return new BookmarksFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        // initView runs only after all four views are bound, because it hands the swipe layout,
        // the recycler and the progress bar to the list manager.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no "user" key, user keeps its previous value, which is null on a
        // new fragment. newInstance always supplies the key.
        if (args_!= null) {
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcasts sent while the fragment is
        // stopped do not reach it.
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
        extends FragmentBuilder<BookmarksFragment_.FragmentBuilder_, BookmarksFragment>
    {

        @Override
        public BookmarksFragment build() {
            BookmarksFragment_ fragment_ = new BookmarksFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BookmarksFragment_.FragmentBuilder_ user(User user) {
            // Stored as a Parcelable and read back with getParcelable under the same key in
            // injectFragmentArguments_.
            args.putParcelable("user", user);
            return this;
        }
    }

}
