/*
 * Wires HomeFragment into the AndroidAnnotations view lifecycle and adds two broadcast listeners.
 * onCreate registers this object with its own OnViewChangedNotifier. After onViewCreated, that
 * notifier calls onViewChanged, which looks up the swipe layout, recycler view, load-more bar and
 * empty state by id and then runs initView. Between onStart and onStop, an "update_list" broadcast
 * calls updateList() and an "update_item" broadcast passes its Intent to updateItem().
 * onDestroyView drops the view references so this class no longer holds the old layout.
 */
package com.lanvaren.app.ui.fragment.home;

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
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Each instance has its own notifier, so only this fragment's onViewChanged runs when its view
     * is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFragment_.this.updateList();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver updateItemReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFragment_.this.updateItem(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so the registration
        // inside init_ lands on it; the previous notifier is put back once super.onCreate returns,
        // so other objects are not registered on this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so lookups made
        // outside that window find nothing.
        return   contentView_ == null?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the base class supplies no view, the podcast list layout is inflated with
        // attachToRoot false, since the fragment framework adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_podcast_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each filter matches one action name and is used by the receiver registered with it in
        // onStart.
        intentFilter1_.addAction("update_list");
        intentFilter2_.addAction("update_item");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged is triggered only after the base class has finished its own onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.internalFindViewById(R.id.swipeRefreshLayout);
        recyclerView = ((SHORecyclerViewWithEmptyState) view.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) view.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) view.internalFindViewById(R.id.emptyState));
        // initView runs last, after every field it may use has been bound from the new view.
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list receiver is registered on the activity directly, while the item receiver goes
        // through the inherited registerAppReceiver helper; both are removed in onStop, so
        // broadcasts sent while the fragment is stopped do not reach it.
        getActivity().registerReceiver(updateListReceiver_, intentFilter1_);
        registerAppReceiver(updateItemReceiver_, intentFilter2_);
    }

    @Override
    public void onStop() {
        // Unregistering comes before super.onStop(), mirroring onStart where registration follows
        // super.onStart().
        getActivity().unregisterReceiver(updateListReceiver_);
        getActivity().unregisterReceiver(updateItemReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // The builder always produces this subclass, so built fragments get the view binding
            // and receivers above; the builder's collected arguments are attached before it is
            // returned.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
