/*
 * Holds the editable caption and title of an existing podcast plus an original audio URL. Gson
 * maps it to JSON, and it is parcelled as three strings. UpdatePodcastRequest wraps it under a
 * podcast key.
 */
package com.lanvaren.app.model.podcast.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PodcastUpdateInfo implements Parcelable {
    @SerializedName("caption")
    private String caption;
    @SerializedName("title")
    private String title;

    @SerializedName("original_audio_url")
    private String originalAudioUrl;

    /**
     * Arguments come as title then caption, the reverse of the field order. Swapping them at a
     * call site still compiles but stores each text in the other field. originalAudioUrl stays
     * null here.
     */
    public PodcastUpdateInfo(String title, String caption) {
        this.caption = caption;
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginalAudioUrl() {
        return originalAudioUrl;
    }

    public void setOriginalAudioUrl(String originalAudioUrl) {
        this.originalAudioUrl = originalAudioUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as caption, title, originalAudioUrl and read back in that order by the Parcel
        // constructor; null strings round-trip as null.
        dest.writeString(this.caption);
        dest.writeString(this.title);
        dest.writeString(this.originalAudioUrl);
    }

    public PodcastUpdateInfo() {
    }

    protected PodcastUpdateInfo(Parcel in) {
        this.caption = in.readString();
        this.title = in.readString();
        this.originalAudioUrl = in.readString();
    }

    public static final Creator<PodcastUpdateInfo> CREATOR = new Creator<PodcastUpdateInfo>() {
        @Override
        public PodcastUpdateInfo createFromParcel(Parcel source) {
            return new PodcastUpdateInfo(source);
        }

        @Override
        public PodcastUpdateInfo[] newArray(int size) {
            return new PodcastUpdateInfo[size];
        }
    };
}
