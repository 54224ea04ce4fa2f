/*
 * Groups a titled list of BreakDown lines, which Gson reads from "title" and "break_down".
 * Interactions holds a list of these, so one interactions response can carry several titled
 * breakdowns. In the parcel, the title string comes first and the typed list follows.
 */
package com.lanvaren.app.model.insights.interactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BreakDownData implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("break_down")
    private List<BreakDown> breakDowns = new ArrayList<>();

    /**
     * Leaves the title null and the list empty until Gson or the setters fill them.
     */
    public BreakDownData() {
    }

    /**
     * Reads the title before the list, the same order writeToParcel uses; swapping either side
     * would break decoding.
     */
    protected BreakDownData(Parcel in) {
        title = in.readString();
        breakDowns = in.createTypedArrayList(BreakDown.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BreakDown> getBreakDowns() {
        return breakDowns;
    }

    public void setBreakDowns(List<BreakDown> breakDowns) {
        this.breakDowns = breakDowns;
    }

    public static final Creator<BreakDownData> CREATOR = new Creator<BreakDownData>() {
        @Override
        public BreakDownData createFromParcel(Parcel in) {
            return new BreakDownData(in);
        }

        @Override
        public BreakDownData[] newArray(int size) {
            return new BreakDownData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeTypedList(breakDowns);
    }
}
