package com.lanvaren.app.util.showoff.list;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lanvaren.app.util.showoff.SHOEmptyView;

/**
 * RecyclerView that shows its empty-state view whenever the adapter reports a change and holds no
 * rows, and hides it otherwise. The empty view stays hidden until the first such report, so it does
 * not flash up before the first page arrives.
 */
public class SHORecyclerViewWithEmptyState extends RecyclerView {

    private SHOEmptyView emptyStateView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public SHORecyclerViewWithEmptyState(Context context) {
        super(context);
    }

    public SHORecyclerViewWithEmptyState(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SHORecyclerViewWithEmptyState(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
    }

    public void setEmptyStateView(SHOEmptyView emptyStateView) {
        this.emptyStateView = emptyStateView;
        if (emptyStateView != null) emptyStateView.setVisibility(View.GONE);
    }

    private void updateEmptyState() {
        if (emptyStateView == null) return;
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyStateView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
