/*
 * Shows trending tags as coloured cards carrying the tag's hash text and forwards taps to an
 * optional listener. setItems and addItems call notifyDataSetChanged themselves and return null
 * instead of the adapter, so callers must not use the returned value. Click handling reads the
 * shared tags list by current adapter position.
 */
package com.lanvaren.app.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.tag.trending.TrendingTag;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrendingTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<TrendingTag> {
    private Context context;
    /**
     * The constructor overwrites this initializer with its argument, which may be null;
     * getItemCount and addItems handle that case.
     */
    private List<TrendingTag> tags = new ArrayList<>();
    private OnTrendingTagClickListener listener;

    public TrendingTagAdapter(Context context, List<TrendingTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_tag, parent, false);
        return new TrendingTagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrendingTagViewHolder viewHolder = (TrendingTagViewHolder) holder;
        TrendingTag tag = tags.get(position);
        // A random colour resource is picked on every bind, so a card can change colour whenever
        // it is rebound, for example after a scroll or a notify.
        viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(PodcastActions.randomColorResource()));
        viewHolder.tagView.setText(tag.getTagWithHash());
    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }

    public void setListener(OnTrendingTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<TrendingTag> items) {
        this.tags = items;
        notifyDataSetChanged();
        return null;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<TrendingTag> items) {
        // Creates the list when the constructor or setItems left it null, so appending still
        // works.
        if (this.tags == null) this.tags = new ArrayList<>();
        this.tags.addAll(items);
        notifyDataSetChanged();
        return null;
    }

    private class TrendingTagViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView tagView;

        TrendingTagViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardTag);
            tagView = itemView.findViewById(R.id.tvTag);
            itemView.setOnClickListener(view -> handleClick(view));
        }

        private void handleClick(View view) {
            // Skips taps while the holder has no position (-1).
            if (listener != null && getAdapterPosition() > -1)
                listener.onClickTrendingTag(tags.get(getAdapterPosition()));
        }
    }

    /**
     * Receives the tag at the tapped row's current position.
     */
    public interface OnTrendingTagClickListener {
        void onClickTrendingTag(TrendingTag tag);
    }
}
