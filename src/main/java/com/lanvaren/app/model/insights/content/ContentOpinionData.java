/*
 * Wraps the list of ads that Gson reads from the JSON key "ads", so a response can be parsed into
 * ContentOpinion objects and passed on as one Parcelable. The list is parcelled with
 * writeTypedList and rebuilt through ContentOpinion.CREATOR.
 */
package com.lanvaren.app.model.insights.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContentOpinionData implements Parcelable {
    @SerializedName("ads")
    private List<ContentOpinion> ads = new ArrayList<>();

    public List<ContentOpinion> getAds() {
        return ads;
    }

    public void setAds(List<ContentOpinion> ads) {
        this.ads = ads;
    }

    /**
     * Keeps the caller's list itself, so later changes to it are seen through getAds.
     */
    public ContentOpinionData(List<ContentOpinion> ads) {
        this.ads = ads;
    }

    /**
     * Reads back the single list written by writeToParcel; a null list written there comes back as
     * null.
     */
    protected ContentOpinionData(Parcel in) {
        ads = in.createTypedArrayList(ContentOpinion.CREATOR);
    }

    public static final Creator<ContentOpinionData> CREATOR = new Creator<ContentOpinionData>() {
        @Override
        public ContentOpinionData createFromParcel(Parcel in) {
            return new ContentOpinionData(in);
        }

        @Override
        public ContentOpinionData[] newArray(int size) {
            return new ContentOpinionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(ads);
    }
}
