/*
 * Wraps a PodcastUpdateInfo under the JSON key podcast, so the body has caption, title and
 * original_audio_url nested inside, and carries it through a Parcel.
 */
package com.lanvaren.app.model.podcast.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdatePodcastRequest implements Parcelable {
    @SerializedName("podcast")
    private PodcastUpdateInfo podcast;

    public PodcastUpdateInfo getPodcast() {
        return podcast;
    }

    public void setPodcast(PodcastUpdateInfo podcast) {
        this.podcast = podcast;
    }

    /**
     * This is the only public constructor. Unlike the publish wrapper, there is no no-argument
     * form, so code building it must pass the info object, even if null.
     */
    public UpdatePodcastRequest(PodcastUpdateInfo podcast) {
        this.podcast = podcast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.podcast, flags);
    }

    protected UpdatePodcastRequest(Parcel in) {
        this.podcast = in.readParcelable(PodcastUpdateInfo.class.getClassLoader());
    }

    public static final Creator<UpdatePodcastRequest> CREATOR = new Creator<UpdatePodcastRequest>() {
        @Override
        public UpdatePodcastRequest createFromParcel(Parcel source) {
            return new UpdatePodcastRequest(source);
        }

        @Override
        public UpdatePodcastRequest[] newArray(int size) {
            return new UpdatePodcastRequest[size];
        }
    };
}
