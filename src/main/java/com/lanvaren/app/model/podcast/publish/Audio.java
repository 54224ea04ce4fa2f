/*
 * Describes an audio track by its URL, total length and sample count, named for JSON through Gson
 * and passed between components as a Parcelable. It is the audio part of a PodcastRequest.
 */
package com.lanvaren.app.model.podcast.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Audio implements Parcelable {
    @SerializedName("audio_url")
    private String audioUrl;
    @SerializedName("total_length")
    private double totalLength;
    @SerializedName("total_samples")
    private long totalSamples;

    /**
     * Values are stored as given, with no checks; the no-argument constructor below leaves the URL
     * null and both numbers at zero.
     */
    public Audio(String audioUrl, double totalLength, long totalSamples) {
        this.audioUrl = audioUrl;
        this.totalLength = totalLength;
        this.totalSamples = totalSamples;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public double getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(double totalLength) {
        this.totalLength = totalLength;
    }

    public long getTotalSamples() {
        return totalSamples;
    }

    public void setTotalSamples(long totalSamples) {
        this.totalSamples = totalSamples;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as string, double, long, and the Parcel constructor reads them in that
     * same order; a mismatch would misread the primitive values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.audioUrl);
        dest.writeDouble(this.totalLength);
        dest.writeLong(this.totalSamples);
    }

    public Audio() {
    }

    protected Audio(Parcel in) {
        this.audioUrl = in.readString();
        this.totalLength = in.readDouble();
        this.totalSamples = in.readLong();
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel source) {
            return new Audio(source);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
