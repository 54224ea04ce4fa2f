/*
 * Connects SearchResultsWithTagFragment to the fragment lifecycle. onCreate reads the "tag"
 * argument and fills two intent filters. onCreateView inflates fragment_podcast_list unless the
 * parent supplies a view. onViewCreated then triggers onViewChanged, which looks up four views and
 * calls initView. Between onStart and onStop, receivers for "update_list" and "update_item"
 * forward to updateList and updateItem, and onDestroyView drops every view reference.
 * FragmentBuilder_ is how newInstance stores the tag in the argument Bundle.
 */
package com.lanvaren.app.ui.fragment.discover.search;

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

public final class SearchResultsWithTagFragment_ extends SearchResultsWithTagFragment implements HasViews, OnViewChangedListener {

    /**
     * This key is shared by the builder's tag() setter and injectFragmentArguments_, so both must
     * use the same string.
     */
    public final static String TAG_ARG = "tag";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Any "update_list" broadcast received while the fragment is started triggers updateList on
     * this instance, ignoring the intent's contents.
     */
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SearchResultsWithTagFragment_.this.updateList();
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Unlike the list receiver, this one passes the whole intent on to updateItem.
     */
    private final BroadcastReceiver updateItemReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SearchResultsWithTagFragment_.this.updateItem(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered inside init_ attaches to the notifier installed here, so
        // onViewChangedNotifier_ later calls this fragment's onViewChanged. The previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so view lookups only work while
        // the view exists.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Own layout is inflated only when the parent returned no view.
            contentView_ = inflater.inflate(R.layout.fragment_podcast_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these keeps the destroyed view hierarchy from being held by the fragment
        // instance. onViewChanged binds them again when a new view is created.
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        intentFilter1_.addAction("update_list");
        intentFilter2_.addAction("update_item");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This starts the view lookup and initView, so initView runs each time a view is created,
        // not once per fragment.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view ID missing from the inflated layout leaves the matching field null, and initView
        // would then fail on it.
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no "tag" key, tag keeps its current value, which is null on a
        // fresh instance.
        if (args_ != null) {
            if (args_.containsKey(TAG_ARG)) {
                tag = args_.getString(TAG_ARG);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list receiver is registered directly with the activity, while the item receiver goes
        // through registerAppReceiver. onStop unregisters both through the activity.
        getActivity().registerReceiver(updateListReceiver_, intentFilter1_);
        registerAppReceiver(updateItemReceiver_, intentFilter2_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(updateListReceiver_);
        getActivity().unregisterReceiver(updateItemReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SearchResultsWithTagFragment> {

        @Override
        public SearchResultsWithTagFragment build() {
            // Builds the subclass, not the base class, so view binding, argument injection and the
            // receivers are active.
            SearchResultsWithTagFragment_ fragment_ = new SearchResultsWithTagFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ tag(String tag) {
            // Returns the builder itself so calls can be chained before build().
            args.putString(TAG_ARG, tag);
            return this;
        }
    }
}
