/*
 * Shows a paged list of notifications. initView sets up the list, its empty-state text and a
 * SmartListManager, then calls refresh. The manager hands each PageRequest to getNotifications,
 * and the response goes back to it through addItems or, on failure, showError. The adapter, layout
 * manager, swipe layout, list and progress bar are all passed to the manager, which drives loading
 * from then on.
 */
package com.lanvaren.app.ui.fragment.notifications;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.NotificationAdapter;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.notification.NotificationsData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import retrofit2.Response;

public class NotificationsFragment extends SHOBaseFragment {

    /**
     * Created in initListManager; both request callbacks reach the manager through this field.
     */
    private SmartListManager shoSmartListManager;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SHORecyclerViewWithEmptyState recyclerView;
    protected ProgressBar progressBarLoadMore;
    protected EmptyStateView emptyState;

    private NotificationAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Creates the subclass directly rather than through its builder, so no arguments are set; the
     * subclass is required because it binds the view fields.
     */
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment_();
    }

    protected void initView() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NotificationAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        emptyState.setTextPlaceholder(R.string.no_notifications_available);
        // The placeholder text is set before the empty-state view is attached, so the list shows
        // the no-notifications message when it has no items.
        recyclerView.setEmptyStateView(emptyState);
        // Runs last, because the manager needs the adapter and layout manager created above.
        initListManager();
    }

    private void initListManager() {
        shoSmartListManager = new SmartListManager(getActivity(),
                adapter,
                swipeRefreshLayout,
                recyclerView,
                layoutManager,
                pageRequest -> {
                    getNotifications(pageRequest);
                }
        );
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        // Starts the first load; the manager supplies the page request through the lambda above.
        shoSmartListManager.refresh();
    }

    private void getNotifications(PageRequest pageRequest) {
        SHOApiBuilder.getApiBuilder(true)
                .getNotifications(pageRequest.getPage())
                .enqueue(new SHOCallback<NotificationsData>(getActivity(), false, true) {
                    @Override
                    public void onSuccess(Response<SHOBaseResponse<NotificationsData>> response) {
                        // Results reach the manager only while the fragment is still available,
                        // since the views it was given may have been cleared by then.
                        if (isFragmentStillAvailable()) {
                            shoSmartListManager.addItems(response.body().data.getNotifications());
                        }
                    }

                    @Override
                    public void onError(SHOBaseResponse response) {
                        if (isFragmentStillAvailable())
                            shoSmartListManager.showError();
                    }
                });
    }
}
