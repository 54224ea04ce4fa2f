/*
 * Binds DiscoverFragment to its fragment_discover layout and listens for list broadcasts while the
 * fragment is started. onCreate registers this object with its own view notifier and sets up two
 * intent filters. onViewCreated then triggers onViewChanged, which looks up every view field the
 * superclass uses and finally calls initView, so DiscoverFragment's requests start only after its
 * views are bound. Between onStart and onStop, an update_list broadcast calls updateList and an
 * update_item broadcast passes its intent to updateItem.
 */
package com.lanvaren.app.ui.fragment.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.slider.AutoScrollViewPager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscoverFragment_
    extends DiscoverFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The filters get their actions in init_, before onStart first registers the receivers.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateList();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver updateItemReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateItem(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes init_ register this fragment with its own notifier. The old
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it has been destroyed.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_discover, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first so that DiscoverFragment can stop the slider's auto
        // scroll while the slider field is still set. The fields are cleared afterwards so the
        // destroyed hierarchy is not held.
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
        rvTags = null;
        slider = null;
        tvTrending = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter1_.addAction("update_list");
        intentFilter2_.addAction("update_item");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        rvTags = ((RecyclerView) hasViews.internalFindViewById(R.id.rvTags));
        slider = ((AutoScrollViewPager) hasViews.internalFindViewById(R.id.slider));
        tvTrending = ((TextView) hasViews.internalFindViewById(R.id.tvTrending));
        // initView runs last, after every field above is bound, because it starts requests whose
        // callbacks use these fields.
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so broadcasts arrive only while the
        // fragment is started. update_list is registered on the activity directly, and update_item
        // through registerAppReceiver.
        getActivity().registerReceiver(updateListReceiver_, intentFilter1_);
        registerAppReceiver(updateItemReceiver_, intentFilter2_);
    }

    @Override
    public void onStop() {
        // Both receivers are unregistered before super.onStop, mirroring registration after
        // super.onStart.
        getActivity().unregisterReceiver(updateListReceiver_);
        getActivity().unregisterReceiver(updateItemReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DiscoverFragment>
    {


        @Override
        public DiscoverFragment build() {
            // build returns DiscoverFragment_, the same type newInstance creates, with any builder
            // arguments attached.
            DiscoverFragment_ fragment_ = new DiscoverFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
