/*
 * Holds one line of an insights breakdown as Gson reads it: a title, current and previous counts,
 * a difference, a range, and two texts. The class only stores these values and computes nothing,
 * so difference is whatever the source supplied. It is parcelled field by field in one fixed
 * order. Strings go through writeString and the boxed numbers through writeValue, so any of them
 * may be null. ContentData and BreakDownData each hold lists of it.
 */
package com.lanvaren.app.model.insights.interactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BreakDown implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("current")
    private Long current;
    @SerializedName("previous")
    private Long previous;
    /**
     * An Integer while current and previous are Long; the value is stored exactly as received, not
     * derived from them.
     */
    @SerializedName("difference")
    private Integer difference;
    @SerializedName("range")
    private String range;
    @SerializedName("text")
    private String text;
    @SerializedName("subtext")
    private String subtext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getCurrent() {
        return current;
    }

    public void setCurrent(Long current) {
        this.current = current;
    }

    public Long getPrevious() {
        return previous;
    }

    public void setPrevious(Long previous) {
        this.previous = previous;
    }

    public Integer getDifference() {
        return difference;
    }

    public void setDifference(Integer difference) {
        this.difference = difference;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubtext() {
        return subtext;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    /**
     * Leaves every field null; Gson fills them by the serialized names above.
     */
    public BreakDown() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These seven writes must stay in the same order as the reads in the parcel constructor:
     * title, current, previous, difference, range, text, subtext.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeValue(current);
        out.writeValue(previous);
        out.writeValue(difference);
        out.writeString(range);
        out.writeString(text);
        out.writeString(subtext);
    }

    /**
     * Each cast matches the boxed type that writeValue recorded for that field. A null value reads
     * back as null, and the cast still succeeds.
     */
    protected BreakDown(Parcel in) {
        title = in.readString();
        current = (Long) in.readValue(Long.class.getClassLoader());
        previous = (Long) in.readValue(Long.class.getClassLoader());
        difference = (Integer) in.readValue(Integer.class.getClassLoader());
        range = in.readString();
        text = in.readString();
        subtext = in.readString();
    }

    /**
     * The list holders pass this creator to createTypedArrayList to rebuild BreakDown lists.
     */
    public static final Parcelable.Creator<BreakDown> CREATOR = new Parcelable.Creator<BreakDown>() {
        @Override
        public BreakDown createFromParcel(Parcel in) {
            return new BreakDown(in);
        }

        @Override
        public BreakDown[] newArray(int size) {
            return new BreakDown[size];
        }
    };
}
