/*
 * Shows either an ad (a ContentOpinion) or a Podcast as one list item, with a thumbnail URL and
 * listen, comment and view counts. Each getter checks the ad first and the podcast second, so when
 * both are set the ad's values win. When neither is set, the getters return an empty string or
 * zero. Both references are parcelled in field order, and either may be null.
 */
package com.lanvaren.app.model.insights.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvaren.app.model.common.Gallery;
import com.lanvaren.app.model.feed.Podcast;

public class ContentItem implements Parcelable {
    private ContentOpinion ad;
    private Podcast podcast;

    /**
     * Uses the small image of the ad's first gallery entry. An ad needs at least one gallery entry
     * here, because get(0) is called without a size check.
     */
    public String getImageUrl() {
        if (ad != null) {
            return ((Gallery) ad.getGalleryList().get(0)).getImages().getSmallUrl();
        } else if (podcast != null) {
            return podcast.getImages().getSmallUrl();
        }
        return "";
    }

    /**
     * Ads carry no listen count, so an ad item yields 0 even when a podcast is also set.
     */
    public long getNumberOfListens() {
        if (ad != null) {
            return 0;
        } else if (podcast != null) {
            return podcast.getNumberOfListens();
        }
        return 0;
    }

    /**
     * The ad's boxed count may be null, and the ternary turns that into 0 instead of failing on
     * unboxing.
     */
    public long getNumberOfComments() {
        if (ad != null) {
            Long comments = ad.getNumberOfComments();
            return comments != null ? comments : 0;
        } else if (podcast != null) {
            return podcast.getNumberOfComments();
        }
        return 0;
    }

    /**
     * Only ads carry visits, so podcast-only and empty items give 0, as does an ad whose visit
     * count is null.
     */
    public long getNumberOfViews() {
        if (ad == null) {
            return 0;
        }
        Long visits = ad.getNumberOfVisits();
        return visits != null ? visits : 0;
    }

    /**
     * Returns true whenever a podcast is set, even if an ad is also set and the other getters
     * report the ad's values.
     */
    public boolean isPodcast() {
        return podcast != null;
    }

    public ContentItem(ContentOpinion ad, Podcast podcast) {
        this.ad = ad;
        this.podcast = podcast;
    }

    public ContentOpinion getAd() {
        return ad;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel in) {
            return new ContentItem(in);
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(ad, i);
        parcel.writeParcelable(podcast, i);
    }

    /**
     * Reads the ad and then the podcast, the same order writeToParcel uses. Each class loader lets
     * the parcel rebuild that field's type.
     */
    protected ContentItem(Parcel in) {
        ad = in.readParcelable(ContentOpinion.class.getClassLoader());
        podcast = in.readParcelable(Podcast.class.getClassLoader());
    }
}
