/*
 * Connects SearchTagsFragment to the fragment lifecycle. onCreate registers the view listener and
 * sets the "search_broadcast" filter. onCreateView inflates fragment_search_page unless the parent
 * supplies a view. onViewCreated then looks up the three views and calls initView. Between onStart
 * and onStop, a receiver forwards each search broadcast to search, and onDestroyView drops the
 * view references.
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

public final class SearchTagsFragment_ extends SearchTagsFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Every "search_broadcast" intent is handed to search, which itself checks the category and
     * text.
     */
    private final BroadcastReceiver searchReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SearchTagsFragment_.this.search(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ attaches to the notifier installed here, so
        // onViewChangedNotifier_ later calls onViewChanged. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, before onCreateView or after onDestroyView.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Own layout is inflated only when the parent returned no view.
            contentView_ = inflater.inflate(R.layout.fragment_search_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the destroyed view hierarchy is not retained. onViewChanged sets these again
        // for the next view.
        contentView_ = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only this action reaches searchReceiver_.
        intentFilter1_.addAction("search_broadcast");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so the recycler view and adapter are set up again each time
        // a view is created.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view ID missing from the layout leaves the field null, and setupRecyclerView would
        // then fail on it.
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is active only while the fragment is started, so searches broadcast while
        // it is stopped are never applied.
        getActivity().registerReceiver(searchReceiver_, intentFilter1_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(searchReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SearchTagsFragment> {

        @Override
        public SearchTagsFragment build() {
            // The builder defines no argument setters, so the fragment receives whatever args
            // already holds.
            SearchTagsFragment_ fragment_ = new SearchTagsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
