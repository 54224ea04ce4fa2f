/*
 * Holds the payload attached to a notification, read by Gson from JSON keys such as target_mode
 * and request_id, and passed between Android components as a Parcelable. Any field may be missing
 * and then stays null. So one instance can carry a podcast, a chat message, an ad, a location or
 * only numeric ids, depending on what the JSON held. writeToParcel and the Parcel constructor are
 * a pair that must read fields back in exactly the order they were written, and CREATOR is how
 * Android rebuilds the object from that stream.
 */
package com.lanvaren.app.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.chat.Message;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.model.shared.Images;
import com.lanvaren.app.model.user.User;

public class Resource implements Parcelable {

    /**
     * Kept as a raw string, not an enum, so any value Gson reads is stored unchanged; nothing here
     * limits its values.
     */
    @SerializedName("target_mode")
    private String targetMode;
    @SerializedName("platform")
    private Platform platform;
    @SerializedName("location")
    private Location location;
    @SerializedName("general_notification")
    private GeneralNotification generalNotification;
    @SerializedName("owner")
    private User owner;
    @SerializedName("podcast")
    private Podcast podcast;
    @SerializedName("podcast_bookmark")
    private Bookmark podcastBookmark;
    /**
     * The four ids are boxed Long rather than long, so a key missing from the JSON leaves null
     * instead of 0. They are parcelled with writeValue so that null survives the round trip.
     */
    @SerializedName("request_id")
    private Long requestId;
    @SerializedName("participant_id")
    private Long participantId;
    @SerializedName("requested_participant_id")
    private Long requestedParticipantId;
    @SerializedName("conversation_id")
    private Long conversationId;
    @SerializedName("images")
    private Images images;
    @SerializedName("message")
    private Message message;
    @SerializedName("ad")
    private Ad ad;

    public String getTargetMode() {
        return targetMode;
    }

    public void setTargetMode(String targetMode) {
        this.targetMode = targetMode;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public GeneralNotification getGeneralNotification() {
        return generalNotification;
    }

    public void setGeneralNotification(GeneralNotification generalNotification) {
        this.generalNotification = generalNotification;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public Bookmark getPodcastBookmark() {
        return podcastBookmark;
    }

    public void setPodcastBookmark(Bookmark podcastBookmark) {
        this.podcastBookmark = podcastBookmark;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getParticipantId() {
        return participantId;
    }

    public void setParticipantId(Long participantId) {
        this.participantId = participantId;
    }

    public Long getRequestedParticipantId() {
        return requestedParticipantId;
    }

    public void setRequestedParticipantId(Long requestedParticipantId) {
        this.requestedParticipantId = requestedParticipantId;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * No-argument constructor; every field starts null until Gson or the setters fill it.
     */
    public Resource() {
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    /**
     * Write order is targetMode, then the seven nested objects ending with ad, then the four ids,
     * then images and message. This differs from the field declaration order, and the Parcel
     * constructor mirrors it step for step. Adding or moving a field means changing both methods
     * together, or every later read gets the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.targetMode);
        // writeParcelable records the class name before the contents and writes a marker for null,
        // so any of these nested objects may be absent.
        dest.writeParcelable(this.platform, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.generalNotification, flags);
        dest.writeParcelable(this.owner, flags);
        dest.writeParcelable(this.podcast, flags);
        dest.writeParcelable(this.podcastBookmark, flags);
        dest.writeParcelable(this.ad, flags);
        // writeValue tags each value with its type, so a null id is written as a null marker and a
        // set id as a long.
        dest.writeValue(this.requestId);
        dest.writeValue(this.participantId);
        dest.writeValue(this.requestedParticipantId);
        dest.writeValue(this.conversationId);
        dest.writeParcelable(this.images, flags);
        dest.writeParcelable(this.message, flags);
    }

    /**
     * Rebuilds the object for CREATOR; each read consumes the next value in the stream, so this
     * order must match writeToParcel exactly.
     */
    protected Resource(Parcel in) {
        this.targetMode = in.readString();
        this.platform = in.readParcelable(Platform.class.getClassLoader());
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.generalNotification = in.readParcelable(GeneralNotification.class.getClassLoader());
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.podcast = in.readParcelable(Podcast.class.getClassLoader());
        this.podcastBookmark = in.readParcelable(Bookmark.class.getClassLoader());
        this.ad = in.readParcelable(Ad.class.getClassLoader());
        // readValue returns Object, hence the cast; it yields null where writeValue stored null.
        this.requestId = (Long) in.readValue(Long.class.getClassLoader());
        this.participantId = (Long) in.readValue(Long.class.getClassLoader());
        this.requestedParticipantId = (Long) in.readValue(Long.class.getClassLoader());
        this.conversationId = (Long) in.readValue(Long.class.getClassLoader());
        this.images = in.readParcelable(Images.class.getClassLoader());
        this.message = in.readParcelable(Message.class.getClassLoader());
    }

    /**
     * Zero means no file descriptors are flagged among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel source) {
            return new Resource(source);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
}
