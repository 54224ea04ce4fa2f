/*
 * Wraps the list of BreakDown entries that Gson reads from the JSON key "content", and passes it
 * between Android components as a Parcelable. The parcel holds only that one list, written with
 * writeTypedList and read back with createTypedArrayList.
 */
package com.lanvaren.app.model.insights.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.insights.interactions.BreakDown;

import java.util.ArrayList;
import java.util.List;

public class ContentData implements Parcelable {
    @SerializedName("content")
    private List<BreakDown> breakDowns = new ArrayList<>();

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getBreakDowns.
     */
    public ContentData(List<BreakDown> breakDowns) {
        this.breakDowns = breakDowns;
    }

    public List<BreakDown> getBreakDowns() {
        return breakDowns;
    }

    public void setBreakDowns(List<BreakDown> breakDowns) {
        this.breakDowns = breakDowns;
    }

    /**
     * Rebuilds each entry through BreakDown.CREATOR and replaces the empty default list; a null
     * list that was written comes back as null.
     */
    protected ContentData(Parcel in) {
        breakDowns = in.createTypedArrayList(BreakDown.CREATOR);
    }

    public static final Creator<ContentData> CREATOR = new Creator<ContentData>() {
        @Override
        public ContentData createFromParcel(Parcel in) {
            return new ContentData(in);
        }

        @Override
        public ContentData[] newArray(int size) {
            return new ContentData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(breakDowns);
    }
}
