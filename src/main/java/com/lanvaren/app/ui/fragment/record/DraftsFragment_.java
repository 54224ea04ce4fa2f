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

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c;

/**
 * Binds the view fields, routes draft loading and deletion through wrappers, and listens for
 * "update_drafts" broadcasts between onStart and onStop.
 */
public final class DraftsFragment_
    extends DraftsFragment
    implements a_2, b_2 {


    private final c onViewChangedNotifier_ = new c();
    private View contentView_;

    public DraftsFragment_() {
        ;
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier around init_ and super.onCreate, then restores
        // whatever was there before.
        c previousNotifier = c.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence, and fragment_drafts is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_drafts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references once the view is destroyed keeps the fragment from holding
        // the old view tree.
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLoadMore = null;
        emptyState = null;
    }

    private void init_(Bundle savedInstanceState) {
        c.a(((b_2) this));
        intentFilter1_.addAction("update_drafts");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a((a_2) this);
    }

    public static DraftsFragment_.FragmentBuilder_ builder() {
        return new DraftsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(a_2 hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        recyclerView = ((SHORecyclerViewWithEmptyState) hasViews.internalFindViewById(R.id.recyclerView));
        progressBarLoadMore = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarLoadMore));
        emptyState = ((EmptyStateView) hasViews.internalFindViewById(R.id.emptyState));
        // Runs only after all four fields are bound, since setupRecyclerView dereferences
        // recyclerView and emptyState.
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the receiver is registered only while the
        // fragment is started.
        getActivity().registerReceiver(openPublishFragmentReceiver_, intentFilter1_);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(openPublishFragmentReceiver_);
        super.onStop();
    }

    @Override
    protected void populateDrafts(final List<RecordingItem> items) {
        org.a.a.b_2.a("", new Runnable() {
            @Override
            public void run() {
                DraftsFragment_.super.populateDrafts(items);
            }
        }, 0L);
    }

    @Override
    protected void getDrafts() {
        org.a.a.a_2.a(new org.a.a.a_2.a_3("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DraftsFragment_.super.getDrafts();
                } catch (Throwable e) {
                    // Any Throwable from the database work is handed to the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void deleteFromDrafts(final RecordingItem item) {
        org.a.a.a_2.a(new org.a.a.a_2.a_3("", 0L, "") {
            @Override
            public void execute() {
                try {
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
            DraftsFragment_.this.openPublishFragment();
        }

    };

    public static class FragmentBuilder_
        extends org.a.a.a.d<FragmentBuilder_, DraftsFragment>
    {


        @Override
        public DraftsFragment build() {
            DraftsFragment_ fragment_ = new DraftsFragment_();
            // Attaches the arguments collected by the builder before handing the fragment out.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
