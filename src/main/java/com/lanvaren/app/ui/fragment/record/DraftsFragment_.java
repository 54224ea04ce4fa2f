/*
 * Adds the view binding, threading and broadcast wiring that the drafts screen relies on, using
 * AndroidAnnotations runtime helpers. onCreate registers this instance as a view-changed listener.
 * After onViewCreated, the notifier calls onViewChanged, which looks up the four views in the
 * inflated layout and then runs initView. Database reads and deletes are moved to a background
 * executor, and list updates are posted back to the UI thread. Between onStart and onStop, an
 * "update_drafts" broadcast refreshes the list.
 */
package com.lanvaren.app.ui.fragment.record;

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
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DraftsFragment_
    extends DraftsFragment
    implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public DraftsFragment_() {
        ;
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_, so the listener registration inside
        // init_ goes to this fragment's own notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that window
        // leave the view fields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the drafts layout when the parent class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_drafts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so the fragment does not hold on to the destroyed view
        // hierarchy.
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        intentFilter1_.addAction("update_drafts");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the base fragment's own view setup is finished before views are
        // bound and initView runs.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static DraftsFragment_.FragmentBuilder_ builder() {
        return new DraftsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        // Must follow the four assignments because initView dereferences all of these fields.
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so broadcasts only arrive while the fragment
        // is started.
        getActivity().registerReceiver(openPublishFragmentReceiver_, intentFilter1_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(openPublishFragmentReceiver_);
        super.onStop();
    }

    @Override
    protected void populateDrafts(final List<RecordingItem> items) {
        // Posts the list update to the main thread with zero delay, because getDrafts calls this
        // from a background task.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DraftsFragment_.super.populateDrafts(items);
            }
        }, 0L);
    }

    @Override
    protected void getDrafts() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The parent's getDrafts calls populateDrafts, which is this class's override,
                    // so the result is handed back to the UI thread; any failure goes to the
                    // default uncaught handler instead of vanishing inside the executor.
                    DraftsFragment_.super.getDrafts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void deleteFromDrafts(final RecordingItem item) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The parent's deleteFromDrafts then calls getDrafts, which is also overridden
                    // here, so the reload is queued as a second background task.
                    DraftsFragment_.super.deleteFromDrafts(item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private final BroadcastReceiver openPublishFragmentReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver runs on the main thread, so the list manager refresh happens on the UI
            // thread.
            DraftsFragment_.this.openPublishFragment();
        }

    };

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, DraftsFragment>
    {


        @Override
        public DraftsFragment build() {
            DraftsFragment_ fragment_ = new DraftsFragment_();
            // args comes from the FragmentBuilder base class and carries whatever arguments were
            // set on the builder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
