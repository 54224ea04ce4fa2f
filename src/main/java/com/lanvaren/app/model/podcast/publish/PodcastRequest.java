/*
 * Bundles an Audio and a MetaData object into the body Gson writes under the keys audio and
 * meta_data, and carries both through a Parcel. PublishPodcastRequest wraps it under a podcast
 * key.
 */
package com.lanvaren.app.model.podcast.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PodcastRequest implements Parcelable {
    @SerializedName("audio")
    private Audio audio;
    @SerializedName("meta_data")
    private MetaData metaData;

    public PodcastRequest(Audio audio, MetaData metaData) {
        this.audio = audio;
        this.metaData = metaData;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with its class name and read back with its own class
        // loader, audio first and then metaData; either may be null.
        dest.writeParcelable(this.audio, flags);
        dest.writeParcelable(this.metaData, flags);
    }

    /**
     * Leaves both parts null until they are set.
     */
    public PodcastRequest() {
    }

    protected PodcastRequest(Parcel in) {
        this.audio = in.readParcelable(Audio.class.getClassLoader());
        this.metaData = in.readParcelable(MetaData.class.getClassLoader());
    }

    public static final Creator<PodcastRequest> CREATOR = new Creator<PodcastRequest>() {
        @Override
        public PodcastRequest createFromParcel(Parcel source) {
            return new PodcastRequest(source);
        }

        @Override
        public PodcastRequest[] newArray(int size) {
            return new PodcastRequest[size];
        }
    };
}
