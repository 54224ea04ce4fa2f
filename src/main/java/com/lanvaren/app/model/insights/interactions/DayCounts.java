/*
 * Holds a day label and its count, which Gson reads from "day" and "count", as one point of the
 * per-day series in Interactions. The label is parcelled with writeString and the count with
 * writeValue, so a missing count stays null.
 */
package com.lanvaren.app.model.insights.interactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DayCounts implements Parcelable {
    @SerializedName("day")
    private String day;
    @SerializedName("count")
    private Long count;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    /**
     * Sets only the day; the count stays null until setCount or Gson fills it.
     */
    public DayCounts(String day) {
        this.day = day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(day);
        out.writeValue(count);
    }

    /**
     * Reads the day and then the count, matching the order in writeToParcel.
     */
    protected DayCounts(Parcel in) {
        day = in.readString();
        count = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<DayCounts> CREATOR = new Parcelable.Creator<DayCounts>() {
        @Override
        public DayCounts createFromParcel(Parcel in) {
            return new DayCounts(in);
        }

        @Override
        public DayCounts[] newArray(int size) {
            return new DayCounts[size];
        }
    };
}
