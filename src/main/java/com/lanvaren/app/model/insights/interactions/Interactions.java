/*
 * Holds an interactions summary as Gson reads it: a total, period and description strings, a list
 * of titled breakdowns, and a per-day count series. Both lists start empty, and their
 * BreakDownData and DayCounts entries parcel themselves. writeToParcel and the parcel constructor
 * handle the five fields in one shared order, with the total boxed so it can be null.
 * InteractionsData wraps one instance.
 */
package com.lanvaren.app.model.insights.interactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Interactions implements Parcelable {
    @SerializedName("total")
    private Long total;
    @SerializedName("period")
    private String period;
    @SerializedName("description")
    private String description;
    /**
     * The JSON key here is "break_downs", while each BreakDownData keeps its own lines under
     * "break_down".
     */
    @SerializedName("break_downs")
    private List<BreakDownData> breakDownData = new ArrayList<>();
    @SerializedName("day_counts")
    private List<DayCounts> dayCounts = new ArrayList<>();

    /**
     * Leaves the scalar fields null and both lists empty; Gson can use this constructor to build
     * instances.
     */
    public Interactions() {
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<BreakDownData> getBreakDownData() {
        return breakDownData;
    }

    public void setBreakDownData(List<BreakDownData> breakDownData) {
        this.breakDownData = breakDownData;
    }

    public List<DayCounts> getDayCounts() {
        return dayCounts;
    }

    public void setDayCounts(List<DayCounts> dayCounts) {
        this.dayCounts = dayCounts;
    }

    /**
     * The order must match writeToParcel: total, period, description, breakdowns, then day counts.
     * Each list is rebuilt through its element type's CREATOR.
     */
    protected Interactions(Parcel in) {
        total = (Long) in.readValue(Long.class.getClassLoader());
        period = in.readString();
        description = in.readString();
        breakDownData = in.createTypedArrayList(BreakDownData.CREATOR);
        dayCounts = in.createTypedArrayList(DayCounts.CREATOR);
    }

    public static final Creator<Interactions> CREATOR = new Creator<Interactions>() {
        @Override
        public Interactions createFromParcel(Parcel in) {
            return new Interactions(in);
        }

        @Override
        public Interactions[] newArray(int size) {
            return new Interactions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue keeps a null total intact, which writeLong could not.
        parcel.writeValue(total);
        parcel.writeString(period);
        parcel.writeString(description);
        parcel.writeTypedList(breakDownData);
        parcel.writeTypedList(dayCounts);
    }
}
