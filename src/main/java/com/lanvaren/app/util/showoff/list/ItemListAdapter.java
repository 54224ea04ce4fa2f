package com.lanvaren.app.util.showoff.list;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter whose rows come from a list. Both methods return the adapter itself and
 * send no change notification: the caller (SmartListManager) notifies it.
 */
public interface ItemListAdapter<T> {

    /**
     * Replaces the rows with the given list.
     */
    RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<T> items);

    /**
     * Appends the given rows after the current ones.
     */
    RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<T> items);
}
