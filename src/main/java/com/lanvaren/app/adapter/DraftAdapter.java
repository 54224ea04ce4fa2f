/*
 * Shows recording drafts in a RecyclerView, one row per draft with its title and creation time.
 * Row taps and a context-menu Delete entry are passed to one optional OnDraftActionListener.
 * setItems and addItems change the list and return the adapter, but neither calls a notify method,
 * so redrawing is left to the caller. View holders read the shared drafts list by current adapter
 * position when clicked, so the list must match what the RecyclerView shows.
 */
package com.lanvaren.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.db.RecordingItem;
import com.lanvaren.app.util.showoff.TimeUtils;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<RecordingItem> {
    private Context context;
    /**
     * Starts empty so getItemCount is 0 before any setItems; after setItems this holds the
     * caller's own list, which addItems appends to.
     */
    private List<RecordingItem> drafts = new ArrayList<>();
    /**
     * Optional; while null, taps and Delete do nothing.
     */
    private OnDraftActionListener listener;

    public DraftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_draft, parent, false);
        return new DraftViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DraftViewHolder viewHolder = (DraftViewHolder) holder;
        RecordingItem draft = drafts.get(position);
        viewHolder.titleView.setText(draft.getTitle());
        // Formats the same timestamp twice, date pattern then 12-hour time pattern, joined by one
        // space.
        viewHolder.timeView.setText(TimeUtils.formatDate(draft.getCreatedAt(), "dd/MM/yy") + " " + TimeUtils.formatDate(draft.getCreatedAt(), "h:mma"));
    }

    @Override
    public int getItemCount() {
        // Guards against setItems having been given null.
        return drafts != null ? drafts.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<RecordingItem> items) {
        // Stores the reference, so later changes the caller makes to this list appear at the next
        // bind.
        this.drafts = items;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<RecordingItem> items) {
        this.drafts.addAll(items);
        return this;
    }

    public void setListener(OnDraftActionListener listener) {
        this.listener = listener;
    }

    private class DraftViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, timeView;

        DraftViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            timeView = itemView.findViewById(R.id.tvTime);
            // Taps anywhere on the row go to handleClick.
            itemView.setOnClickListener(v -> handleClick(v));
            itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                    // The menu is rebuilt each time it opens and holds only the Delete entry.
                    MenuItem deleteItem = menu.add(R.string.delete);
                    deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // getAdapterPosition is -1 while the holder has no valid position, so
                            // the check keeps drafts.get from receiving -1.
                            if (listener != null && getAdapterPosition() > -1) {
                                listener.onItemDelete(drafts.get(getAdapterPosition()));
                            }
                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });
                }
            });
        }

        private void handleClick(View v) {
            if (listener != null && getAdapterPosition() > -1) {
                listener.onItemClick(drafts.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Both callbacks receive the draft at the row's position when the action fired.
     */
    public interface OnDraftActionListener {
        void onItemClick(RecordingItem draft);
        void onItemDelete(RecordingItem draft);
    }
}
