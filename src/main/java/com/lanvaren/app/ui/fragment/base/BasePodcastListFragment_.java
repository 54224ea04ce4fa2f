/*
 * Concrete BasePodcastListFragment that inflates fragment_podcast_list, binds its views through
 * the androidannotations OnViewChangedNotifier and listens for update_list and update_item
 * broadcasts. During onCreate this instance's notifier is made current so init_ can register the
 * fragment as its listener. After onViewCreated the notifier calls onViewChanged, which looks up
 * four views and then calls initView. Receivers are registered in onStart and removed in onStop,
 * so they act only while the fragment is started. builder() creates this subclass with the
 * builder's arguments.
 */
package com.lanvaren.app.ui.fragment.base;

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

public final class BasePodcastListFragment_ extends BasePodcastListFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BasePodcastListFragment_.this.updateList();
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver updateItemReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BasePodcastListFragment_.this.updateItem(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before; it is put back after
        // super.onCreate, so the registration in init_ goes to this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // at those times.
        return (T) (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass provides no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_podcast_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references after super lets the destroyed view tree be collected while
        // the fragment instance is kept.
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // update_list triggers updateList and update_item triggers updateItem.
        intentFilter1_.addAction("update_list");
        intentFilter2_.addAction("update_item");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires after the base onViewCreated, so SHOBaseFragment's screen tracking
        // runs before the views are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are bound before initView because setupRecyclerView uses recyclerView and
        // emptyState.
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        recyclerView = (SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView);
        progressBarLoadMore = (ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore);
        emptyState = (EmptyStateView) hasViews.internalFindViewById(R.id.emptyState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // update_list uses the activity's plain registerReceiver, while update_item goes through
        // registerAppReceiver.
        getActivity().registerReceiver(updateListReceiver_, intentFilter1_);
        registerAppReceiver(updateItemReceiver_, intentFilter2_);
    }

    @Override
    public void onStop() {
        // Mirrors onStart: unregistering a receiver that was not registered throws
        // IllegalArgumentException.
        getActivity().unregisterReceiver(updateListReceiver_);
        getActivity().unregisterReceiver(updateItemReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BasePodcastListFragment> {

        @Override
        public BasePodcastListFragment build() {
            BasePodcastListFragment_ fragment_ = new BasePodcastListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
