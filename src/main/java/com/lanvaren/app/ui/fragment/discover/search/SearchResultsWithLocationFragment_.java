/*
 * Adds view binding, argument reading and broadcast wiring to SearchResultsWithLocationFragment.
 * In onCreate, with its own notifier installed, init_ registers this fragment as the view-changed
 * listener, copies the "location" argument into the location field and prepares one filter per
 * action, all before the superclass onCreate runs. After the view is created, the notifier binds
 * five views by id and then calls initView. While the fragment is started, "update_list"
 * broadcasts call updateList and "update_item" broadcasts hand their intent to updateItem. The
 * nested builder is how a location is supplied.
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
import android.widget.RelativeLayout;

import com.lanvaren.app.R;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultsWithLocationFragment_
    extends SearchResultsWithLocationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This is the key the builder stores the location under; it must equal the literal that
     * injectFragmentArguments_ reads, and both are "location".
     */
    public final static String LOCATION_ARG = "location";
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Ignores the intent's contents and simply asks for the list to be updated.
     */
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateList();
        }

    }
    ;
    /**
     * Unlike the list receiver, this one forwards the whole intent so updateItem can read its
     * extras.
     */
    private final BroadcastReceiver updateItemReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateItem(intent);
        }

    }
    ;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static SearchResultsWithLocationFragment_ .FragmentBuilder_ builder() {
        return new SearchResultsWithLocationFragment_ .FragmentBuilder_();
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here, so the content view is whatever the superclass returns. If
        // that is null, every lookup in onViewChanged yields null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
        rlMap = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so location is already set when the superclass's onCreate
        // runs.
        injectFragmentArguments_();
        intentFilter1_.addAction("update_list");
        intentFilter2_.addAction("update_item");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        rlMap = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMap));
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args != null) {
            // With no arguments or no "location" key, the field keeps its current value, since
            // nothing else here assigns it.
            if (args.containsKey("location")) {
                location = args.getParcelable("location");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(updateListReceiver_, intentFilter1_);
        // Each receiver has its own filter, so one action never triggers the other handler.
        registerAppReceiver(updateItemReceiver_, intentFilter2_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(updateListReceiver_);
        getActivity().unregisterReceiver(updateItemReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SearchResultsWithLocationFragment_ .FragmentBuilder_, SearchResultsWithLocationFragment>
    {


        @Override
        public SearchResultsWithLocationFragment build() {
            SearchResultsWithLocationFragment_ fragment_ = new SearchResultsWithLocationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SearchResultsWithLocationFragment_ .FragmentBuilder_ location(Location location) {
            // Stored as a parcelable in the argument bundle, which build attaches, so the location
            // stays with the fragment's arguments when it is recreated.
            args.putParcelable(LOCATION_ARG, location);
            return this;
        }

    }

}
