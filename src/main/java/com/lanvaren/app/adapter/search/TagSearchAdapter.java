/*
 * Lists trending tags from a tag search; each row shows the tag with its hash sign and how many
 * casts use it. The tapped tag goes to an optional TagClickListener. setItems keeps the given list
 * and addItems appends to it, each followed by notifyDataSetChanged.
 */
package com.lanvaren.app.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.tag.trending.TrendingTag;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TagSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<TrendingTag> {

    private Context context;
    private List<TrendingTag> tags = new ArrayList<>();
    private TagClickListener listener;

    public TagSearchAdapter(Context context) {
        this.context = context;
    }

    public void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_tag, parent, false);
        RecyclerView.ViewHolder vh = new TagViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TagViewHolder holder = (TagViewHolder) viewHolder;
        TrendingTag tag = tags.get(position);
        holder.tagText.setText(tag.getTagWithHash());
        // The leading "" makes this string concatenation, turning the count into text. Only a
        // count of exactly 1 takes the singular cast string: count 1 gives "1 " plus that string,
        // while 0 or 5 give the number plus the casts_lower string.
        holder.castsText.setText("" + tag.getCount() + " " + (tag.getCount() == 1 ? context.getString(R.string.cast) : context.getString(R.string.casts_lower)));
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return tags != null ? tags.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<TrendingTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<TrendingTag> tags) {
        // Appends to whatever list setItems stored, which may be the caller's own list.
        this.tags.addAll(tags);
        notifyDataSetChanged();
        return this;
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagText;
        TextView castsText;

        TagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tvTag);
            castsText = (TextView) itemView.findViewById(R.id.tvCasts);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both a listener and a bound position are required; -1 means the holder is no
                    // longer tied to an item.
                    if (listener != null && getAdapterPosition() > -1) {
                        listener.onItemClick(tags.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Receives the TrendingTag of the tapped row.
     */
    public interface TagClickListener {
        void onItemClick(TrendingTag tag);
    }
}
