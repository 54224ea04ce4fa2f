/*
 * Shows insight content items in a RecyclerView, each cell with an image, a listens-or-views count
 * and a comment count. Podcast items get the listens icon and their listen count; other items get
 * a click-through icon and their view count. Tapping a cell opens the podcast or the ad by id
 * through PodcastActions. Items arrive through the ItemListAdapter methods, which return this
 * adapter and do not call any notify method themselves.
 */
package com.lanvaren.app.adapter.insight;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaren.app.R;
import com.lanvaren.app.model.insights.content.ContentItem;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.image.ImageLoader;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InsightContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<ContentItem> {

    private Context context;
    private List<ContentItem> items = new ArrayList<>();


    public InsightContentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_insight_content, parent, false);
        RecyclerView.ViewHolder vh = new ContentViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ContentViewHolder holder = (ContentViewHolder) viewHolder;
        ContentItem item = items.get(position);
        ImageLoader.loadImage(context, null, item.getImageUrl(), holder.imageView);
        // Both branches set the icon and the count, so a recycled cell never keeps the previous
        // item's kind; for example a podcast with 12 listens shows the white listens icon and
        // "12", while an ad with 40 views shows the click-through icon and "40".
        if (item.isPodcast()) {
            holder.listensIcon.setImageResource(R.drawable.listens_wht_16);
            holder.listensText.setText(String.valueOf(item.getNumberOfListens()));
        } else {
            holder.listensIcon.setImageResource(R.drawable.click_through);
            holder.listensText.setText(String.valueOf(item.getNumberOfViews()));
        }
        // The comment count is shown for both podcast and non-podcast items.
        holder.commentsText.setText(String.valueOf(item.getNumberOfComments()));

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(List<ContentItem> items) {
        // The passed list itself is kept, not copied, so a later addItems appends into the
        // caller's list.
        this.items = items;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(List<ContentItem> items) {
        this.items.addAll(items);
        return this;
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView listensIcon;
        private ImageView imageView;
        private TextView listensText;
        private TextView commentsText;

        ContentViewHolder(View itemView) {
            super(itemView);
            listensIcon = (ImageView) itemView.findViewById(R.id.ivListens);
            imageView = (ImageView) itemView.findViewById(R.id.ivImage);
            listensText = (TextView) itemView.findViewById(R.id.tvListens);
            commentsText = (TextView) itemView.findViewById(R.id.tvComments);

            itemView.setOnClickListener(view -> onItemClick(view));
        }

        private void onItemClick(View v) {
            // getAdapterPosition is -1 when the holder is no longer tied to an item, for example
            // while it is being removed; the tap is ignored then instead of reading items at -1.
            if (getAdapterPosition() > -1) {
                ContentItem item = items.get(getAdapterPosition());
                // Podcast items open by their podcast's id and every other item opens by its ad's
                // id, so a non-podcast item is expected to carry an ad object.
                if (item.isPodcast()) {
                    PodcastActions.openPodcastById(context, item.getPodcast().getId());
                } else {
                    PodcastActions.openAdById(context, item.getAd().getId());
                }
            }
        }
    }
}
