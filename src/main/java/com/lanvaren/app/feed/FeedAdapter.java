/*
 * Backs the feed list with two row types. Type 0 is an item without an ad, shown by
 * PodcastViewHolder, and type 1 is an item with an ad, shown by AdViewHolder; binding is passed to
 * the holder along with the position. The update methods find an item by the id of its ad or
 * podcast, replace its data and redraw the whole list. Holders receive the listener and this
 * adapter when they are created, and read items back through getItems.
 */
package com.lanvaren.app.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaren.app.R;
import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.FeedItem;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.podcast.PodcastItem;
import com.lanvaren.app.util.showoff.list.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListAdapter<FeedItem> {

    private List<FeedItem> items = new ArrayList<>();
    private Context context;
    /**
     * Set only by the second constructor and false otherwise; read only through getAdsEnabled.
     */
    private boolean adsEnabled;
    private FeedListener listener;

    public FeedAdapter(final Context context) {
        this.context = context;
    }

    public FeedAdapter(final Context context, final boolean adsEnabled) {
        this.context = context;
        this.adsEnabled = adsEnabled;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public Boolean getAdsEnabled() {
        return adsEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        if(viewType == 0) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_podcast, parent, false);
            return new PodcastViewHolder(view, context, listener, this);
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ad_holder, parent, false);
        // AdViewHolder keeps the listener passed here, so a later setListener does not reach ad
        // rows already created.
        return new AdViewHolder(view, context, listener, this);
    }

    @Override
    public int getItemViewType(final int position) {
        // An item that carries both an ad and a podcast counts as an ad row.
        if(items.get(position).getAd() == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case 0:
                final PodcastViewHolder podcastViewHolder = (PodcastViewHolder) holder;
                podcastViewHolder.bind(position);
                break;
            case 1:
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                adViewHolder.bindAd(position);
                break;
        }
    }



    @Override
    public int getItemCount() {
        return items != null ? items.size() :0 ;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> setItems(final List<FeedItem> items) {
        // Replaced by reference without any notification; addItems then appends to the caller's
        // list.
        this.items = items;
        return this;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> addItems(final List<FeedItem> items) {
        this.items.addAll(items);
        return this;
    }

    public void setListener(final FeedListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first item with a matching ad id is replaced; later duplicates keep their old data.
     */
    public void updateAd(final Ad ad) {
        for (int x = 0; x < items.size(); x++) {
            if (items.get(x).getAd() != null && ad.getId().longValue() == items.get(x).getAd().getId().longValue()) {
                items.get(x).setAd(ad);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Follows the same first-match rule as updateAd, but compares podcast ids.
     */
    public void updatePodcast(final Podcast podcast) {
        for (int x = 0; x < items.size(); x++) {
            if (items.get(x).getPodcast() != null && podcast.getId().longValue() == items.get(x).getPodcast().getId().longValue()) {
                items.get(x).setPodcast(podcast);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateBookmarks(final Podcast podcast, final List<Bookmark> bookmarks) {
        for (final FeedItem feedItem : items) {
            if (feedItem.getPodcast() != null && feedItem.getPodcast().getId().longValue() == podcast.getId().longValue()) {
                feedItem.getPodcast().setBookmarks(bookmarks);
                // The flag is flipped rather than set, so two calls for the same podcast show the
                // bookmarks and then hide them again: false becomes true, then false.
                feedItem.setShouldShowBookmarks(!feedItem.isShouldShowBookmarks());
                notifyDataSetChanged();
                break;
            }
        }
    }

    public interface FeedListener {

        void onPodcastPlay(PodcastItem podcastItem);

        void onItemClick(Podcast podcast);

    }
}
