/*
 * Wraps a PodcastRequest under the JSON key podcast, so the serialized body nests audio and
 * meta_data one level down, and carries that wrapper through a Parcel.
 */
package com.lanvaren.app.model.podcast.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PublishPodcastRequest implements Parcelable {
    @SerializedName("podcast")
    private PodcastRequest podcast;

    public PublishPodcastRequest(PodcastRequest podcast) {
        this.podcast = podcast;
    }

    public PodcastRequest getPodcast() {
        return podcast;
    }

    public void setPodcast(PodcastRequest podcast) {
        this.podcast = podcast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single nested object is written with its class name; a null podcast is preserved and
        // comes back as null.
        dest.writeParcelable(this.podcast, flags);
    }

    /**
     * Creates an empty wrapper whose podcast stays null until setPodcast is called.
     */
    public PublishPodcastRequest() {
    }

    protected PublishPodcastRequest(Parcel in) {
        this.podcast = in.readParcelable(PodcastRequest.class.getClassLoader());
    }

    public static final Creator<PublishPodcastRequest> CREATOR = new Creator<PublishPodcastRequest>() {
        @Override
        public PublishPodcastRequest createFromParcel(Parcel source) {
            return new PublishPodcastRequest(source);
        }

        @Override
        public PublishPodcastRequest[] newArray(int size) {
            return new PublishPodcastRequest[size];
        }
    };
}
