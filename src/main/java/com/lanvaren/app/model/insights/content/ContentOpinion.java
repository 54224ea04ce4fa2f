/*
 * Holds one ad as Gson reads it: an id, its gallery images, and optional visit and comment counts.
 * The Parcelable code writes and reads these four fields in one fixed order. The Long fields go
 * through writeValue and readValue, so a null count survives the round trip. ContentItem reads the
 * gallery and counts from it.
 */
package com.lanvaren.app.model.insights.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.common.Gallery;

import java.util.ArrayList;
import java.util.List;

public class ContentOpinion implements Parcelable{
    @SerializedName("id")
    private Long id;
    /**
     * Starts as an empty list, but setGalleryList can replace it with a list of any length.
     */
    @SerializedName("gallery")
    private List<Gallery> galleryList = new ArrayList<>();
    @SerializedName("number_of_visits")
    private Long numberOfVisits;
    @SerializedName("number_of_comments")
    private Long numberOfComments;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Gallery> getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(List<Gallery> galleryList) {
        this.galleryList = galleryList;
    }

    public Long getNumberOfVisits() {
        return numberOfVisits;
    }

    public void setNumberOfVisits(Long numberOfVisits) {
        this.numberOfVisits = numberOfVisits;
    }

    public Long getNumberOfComments() {
        return numberOfComments;
    }

    public void setNumberOfComments(Long numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    /**
     * Leaves the id and both counts null and the gallery empty; Gson can use this constructor to
     * build instances.
     */
    public ContentOpinion() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, gallery, visits, comments. Reordering
     * either side would misread every field after the change.
     */
    protected ContentOpinion(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        galleryList = in.createTypedArrayList(Gallery.CREATOR);
        numberOfVisits = (Long) in.readValue(Long.class.getClassLoader());
        numberOfComments = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<ContentOpinion> CREATOR = new Creator<ContentOpinion>() {
        @Override
        public ContentOpinion createFromParcel(Parcel in) {
            return new ContentOpinion(in);
        }

        @Override
        public ContentOpinion[] newArray(int size) {
            return new ContentOpinion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue tags each Long with its type, so a null stays null, which writeLong cannot
        // express.
        parcel.writeValue(id);
        parcel.writeTypedList(galleryList);
        parcel.writeValue(numberOfVisits);
        parcel.writeValue(numberOfComments);
    }
}
