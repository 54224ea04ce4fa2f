package com.lanvaren.app.util.showoff.list;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a RecyclerView through an ItemListAdapter. refresh() (also pull to refresh) asks the
 * listener for page 1; once a load-more progress bar is set (or setLoadMoreEnabled(true)), reaching
 * the last row asks for the next page. The caller answers each request with addItems (page 1
 * replaces the rows, later pages append; an empty page ends the list) or showError.
 */
public class SmartListManager {

    public interface OnRequestDataListener {
        void onRequestNewDataFromServer(PageRequest pageRequest);
    }

    private final ItemListAdapter adapter;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final RecyclerView.LayoutManager layoutManager;
    private final OnRequestDataListener listener;

    private View loadMoreProgressBar;
    private boolean loadMoreEnabled;
    private boolean loading;
    private boolean lastPageReached;
    private int currentPage = PageRequest.FIRST_PAGE;

    public SmartListManager(Context context, ItemListAdapter adapter, SwipeRefreshLayout swipeRefreshLayout,
                            RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                            OnRequestDataListener listener) {
        this.adapter = adapter;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.listener = listener;

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::refresh);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (isAtListEnd()) {
                    // Posted, so the next page is never requested in the middle of a layout pass.
                    rv.post(() -> {
                        if (isAtListEnd()) loadPage(currentPage + 1);
                    });
                }
            }
        });
    }

    /**
     * Attaching a load-more bar turns paging on; the bar shows while a page after the first loads.
     */
    public void setLoadMoreProgressBar(View progressBar) {
        this.loadMoreProgressBar = progressBar;
        this.loadMoreEnabled = true;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Starts again at page 1.
     */
    public void refresh() {
        loadPage(PageRequest.FIRST_PAGE);
    }

    /**
     * The answer to the last request: page 1 replaces the rows, a later page appends to them. An
     * empty page means there is nothing more to load.
     */
    @SuppressWarnings("unchecked")
    public void addItems(List<?> items) {
        List rows = items == null ? new ArrayList() : new ArrayList(items);
        RecyclerView.Adapter changed = currentPage <= PageRequest.FIRST_PAGE ? adapter.setItems(rows) : adapter.addItems(rows);
        lastPageReached = rows.isEmpty();
        stopLoading();
        changed.notifyDataSetChanged();
    }

    /**
     * The last request failed: loading stops and the same page is asked for again next time.
     */
    public void showError() {
        if (currentPage > PageRequest.FIRST_PAGE) currentPage--;
        stopLoading();
        // Lets the empty state show when the first page failed on an empty list.
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void loadPage(int page) {
        if (page > PageRequest.FIRST_PAGE && (loading || lastPageReached || !loadMoreEnabled)) return;
        loading = true;
        currentPage = page;
        if (page == PageRequest.FIRST_PAGE) {
            lastPageReached = false;
            if (swipeRefreshLayout != null && swipeRefreshLayout.isEnabled()) swipeRefreshLayout.setRefreshing(true);
        } else if (loadMoreProgressBar != null) {
            loadMoreProgressBar.setVisibility(View.VISIBLE);
        }
        listener.onRequestNewDataFromServer(new PageRequest(page));
    }

    private void stopLoading() {
        loading = false;
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        if (loadMoreProgressBar != null) loadMoreProgressBar.setVisibility(View.GONE);
    }

    private boolean isAtListEnd() {
        if (!loadMoreEnabled || loading || lastPageReached || !(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int count = layoutManager.getItemCount();
        return count > 0 && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= count - 1;
    }
}
