/*
 * Pairs a list of feed items with a cursor index so callers can step forward and back through it,
 * and parcels both the list and the index.
 */
package com.lanvaren.app.model.podcast;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvaren.app.model.feed.FeedItem;

import java.util.List;

public class PodcastItem implements Parcelable {

    private List<FeedItem> podcasts;
    private int position;

    public PodcastItem(List<FeedItem> podcasts, int position) {
        this.podcasts = podcasts;
        this.position = position;
    }

    /**
     * Returns null instead of throwing when the cursor is outside 0..size-1, for example position
     * 3 in a list of 3, or a negative position passed to the constructor.
     */
    public FeedItem getCurrentItem() {
        if(position < 0 || position > podcasts.size() -1){
            return null;
        }
        return podcasts.get(position);
    }

    /**
     * Advances only when the next index exists and reports whether it moved: with 3 items at
     * position 2 it returns false and the cursor stays at 2.
     */
    public boolean moveToNext() {
        int nextPos = position + 1;
        if (nextPos < 0 || nextPos > podcasts.size() - 1) {
            return false;

        }
        position = nextPos;
        return true;
    }

    /**
     * Mirrors moveToNext but returns nothing, so at position 0 it silently stays put and callers
     * cannot tell whether it moved.
     */
    public void moveToPrev() {
        int prevPos = position - 1;
        if (prevPos < 0 || prevPos > podcasts.size() - 1) {
            return;

        }
        position = prevPos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.podcasts);
        dest.writeInt(this.position);
    }

    protected PodcastItem(Parcel in) {
        this.podcasts = in.createTypedArrayList(FeedItem.CREATOR);
        this.position = in.readInt();
    }

    public static final Creator<PodcastItem> CREATOR = new Creator<PodcastItem>() {
        @Override
        public PodcastItem createFromParcel(Parcel source) {
            return new PodcastItem(source);
        }

        @Override
        public PodcastItem[] newArray(int size) {
            return new PodcastItem[size];
        }
    };
}
