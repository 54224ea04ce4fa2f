/*
 * Binds SearchPeopleFragment's views and connects the fragment to "search_broadcast" intents.
 * While its own notifier is installed in onCreate, init_ registers the fragment as the
 * view-changed listener and adds the search action to the filter. onViewCreated then fires the
 * notifier, which finds the list, the refresh layout and the empty-state view by id and calls
 * initView. The receiver is registered on the host activity in onStart and removed in onStop.
 * Because onStart follows view creation, the adapter exists before any broadcast reaches search.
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

import com.lanvaren.app.R;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchPeopleFragment_
    extends SearchPeopleFragment
    implements HasViews, OnViewChangedListener
{

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver searchReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes every matching broadcast to search, which filters by category itself.
            search(intent);
        }

    }
    ;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static SearchPeopleFragment_ .FragmentBuilder_ builder() {
        return new SearchPeopleFragment_ .FragmentBuilder_();
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps this fragment's registration limited to its own
        // onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The people and places pages inflate this same layout, so the ids looked up in
            // onViewChanged are the same for both.
            contentView_ = inflater.inflate(R.layout.fragment_search_page, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        // Dropping the view references lets the old hierarchy be released; onViewChanged sets them
        // again for a new view.
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter1_.addAction("search_broadcast");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Gives null when there is no content view, that is, before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(searchReceiver_, intentFilter1_);
    }

    @Override
    public void onStop() {
        // This must stay paired with the registration in onStart, because unregistering a receiver
        // that is not registered throws.
        getActivity().unregisterReceiver(searchReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SearchPeopleFragment_ .FragmentBuilder_, SearchPeopleFragment>
    {


        @Override
        public SearchPeopleFragment build() {
            SearchPeopleFragment_ fragment_ = new SearchPeopleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
