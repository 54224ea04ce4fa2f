/*
 * Shows stored recordings as a list of drafts read from the app database's recording table.
 * initView wires up the RecyclerView, adapter and list manager, then loads every draft. The list
 * manager's page callback reloads the whole list rather than one page. Clicking a draft goes back
 * twice and opens the editor for that item. Deleting a draft removes its recording file, then its
 * database row, and reloads the list. The view fields must be assigned before initView runs,
 * because every setup step uses them.
 */
package com.lanvaren.app.ui.fragment.record;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ProgressBar;

import com.lanvaren.app.R;
import com.lanvaren.app.adapter.DraftAdapter;
import com.lanvaren.app.db.AppDataBase;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.lanvaren.emptystateview.EmptyStateView;
import com.lanvaren.app.util.showoff.EmailValidator;
import com.lanvaren.app.util.showoff.list.SHORecyclerViewWithEmptyState;
import com.lanvaren.app.util.showoff.list.SmartListManager;
import com.lanvaren.app.util.showoff.navigation.FragmentNavigator;

import java.util.Collections;
import java.util.List;

public class DraftsFragment extends SHOBaseFragment implements DraftAdapter.OnDraftActionListener {


    protected SwipeRefreshLayout swipeRefreshLayout;

    protected SHORecyclerViewWithEmptyState recyclerView;

    protected ProgressBar progressBarLoadMore;

    protected EmptyStateView emptyState;

    private SmartListManager shoSmartListManager;
    private LinearLayoutManager layoutManager;

    private DraftAdapter adapter;

    public DraftsFragment() { }

    public static DraftsFragment newInstance() {
        return new DraftsFragment_();
    }

    /**
     * Needs the view fields set first; setupRecyclerView has to run before getDrafts so that the
     * list manager exists when items are handed to it.
     */
    protected void initView() {
        setupRecyclerView();
        getDrafts();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DraftAdapter(getActivity());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        emptyState.setTextPlaceholder(R.string.no_drafts_found);
        recyclerView.setEmptyStateView(emptyState);

        // The list manager is created last because it takes the adapter and layout manager built
        // above.
        initListManager();
    }

    private void initListManager() {
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager,
                pageRequest -> DraftsFragment.this.getDrafts());
        shoSmartListManager.refresh();
    }

    @Override
    public void onItemClick(RecordingItem item) {
        // Leave the drafts screen and the screen below it before opening the editor
        getActivity().onBackPressed();
        getActivity().onBackPressed();

        FragmentNavigator.showFragmentAnimated(getActivity(), R.id.recordContainer, EditFragment.newInstance(item), true);

    }

    @Override
    public void onItemDelete(RecordingItem item) {
        // The file is deleted first and the row second; the list reload happens inside
        // deleteFromDrafts.
        EmailValidator.deleteFiles(Collections.singletonList(item.getFilePath()));
        deleteFromDrafts(item);
    }

    protected void getDrafts() {
        // Queries on whatever thread calls it; the subclass overrides this method to run on a
        // background executor.
        List<RecordingItem> items = AppDataBase.getInstance(getActivity()).recordingDao().getAll();
        populateDrafts(items);
    }

    protected void deleteFromDrafts(RecordingItem item) {
        AppDataBase.getInstance(getActivity()).recordingDao().delete(item);
        getDrafts();
    }


    protected void populateDrafts(List<RecordingItem> items) {
        // Changes adapter data, so it must run on the UI thread; the subclass override makes sure
        // of that.
        shoSmartListManager.addItems(items);
    }

    /**
     * Despite its name, this only asks the list manager to refresh the drafts list.
     */
    protected void openPublishFragment() {
        shoSmartListManager.refresh();
    }

}
