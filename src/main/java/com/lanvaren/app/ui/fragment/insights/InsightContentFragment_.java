/*
 * Extends InsightContentFragment with argument and view wiring through AndroidAnnotations.
 * onCreate reads the mode argument and registers for view changes, and onViewChanged binds the
 * five views before calling initView. A broadcast receiver for "update_list" calls updateList
 * while the fragment is started. The nested builder stores mode in the arguments bundle that is
 * read back at creation.
 */
package com.lanvaren.app.ui.fragment.insights;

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
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InsightContentFragment_ extends InsightContentFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Key for the serialized Mode in the arguments: the builder writes it and
     * injectFragmentArguments_ reads it.
     */
    public static final String MODE_ARG = "mode";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Any "update_list" broadcast received while registered reloads the list from its first page.
     */
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateList();
        }

    };

    public InsightContentFragment_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Own notifier is current while init_ registers the listener, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so mode and the intent filter are set before any later
        // lifecycle step uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_insight_content, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // View fields are cleared together with the root; onViewChanged binds them again when a
        // new view is created.
        tvTitle = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The filter gains its action in onCreate, before onStart registers the receiver with it.
        intentFilter1_.addAction("update_list");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        recyclerView = (SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView);
        progressBarLoadMore = (ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore);
        emptyState = (EmptyStateView) hasViews.internalFindViewById(R.id.emptyState);
        // initView dereferences all five views, so it is called only after they are bound.
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key, mode keeps its current value, which is null on a fresh instance.
            if (args.containsKey(MODE_ARG)) {
                mode = (Mode) args.getSerializable(MODE_ARG);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop. The pair must stay balanced, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(updateListReceiver_, intentFilter1_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(updateListReceiver_);
        super.onStop();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, InsightContentFragment> {

        @Override
        public InsightContentFragment build() {
            InsightContentFragment_ fragment_ = new InsightContentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mode(Mode mode) {
            // Mode is an enum, so it can be stored with putSerializable.
            args.putSerializable(MODE_ARG, mode);
            return this;
        }

    }
}
