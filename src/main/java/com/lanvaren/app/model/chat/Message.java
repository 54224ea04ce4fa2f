package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.util.showoff.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of a conversation.
 */
public class Message implements Comparable<Message>, Parcelable {

	@SerializedName("id")
	private long id;

	@SerializedName("text")
	private String text;

	@SerializedName("attachments")
	private List<Attachment> attachments = new ArrayList<>();

	/**
	 * Seconds since the epoch.
	 */
	@SerializedName("created_at")
	private long createdAt;

	/**
	 * "sent", "delivered", "read", or "failed" for a send that did not go through.
	 */
	@SerializedName("status")
	private String status = "sent";

	@SerializedName("owner")
	private Owner owner;

	/**
	 * Its audio is in the player (screen state only).
	 */
	private transient boolean loaded;

	/**
	 * Its audio is playing (screen state only).
	 */
	private transient boolean playing;

	public Message() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * The send time as a relative text, e.g. "5 minutes ago".
	 */
	public String getPrettyTimeStamp() {
		return TimeUtils.timeAgo(createdAt);
	}

	/**
	 * Whether the current user sent it. A message without an owner was made on this device (a
	 * failed send kept for resending), so it is the user's own.
	 */
	public boolean isMe() {
		if (owner == null || owner.getInstance() == null) {
			return true;
		}
		UserInfoData me = UserSession.getInstance().getCachedUserInfo();
		return me != null && me.getUser() != null && me.getUser().getId() != null
				&& me.getUser().getId().equals(owner.getInstance().getId());
	}

	/**
	 * Newest first, the order of the thread's list.
	 */
	@Override
	public int compareTo(Message other) {
		return Long.compare(other.createdAt, createdAt);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.text);
		dest.writeTypedList(this.attachments);
		dest.writeLong(this.createdAt);
		dest.writeString(this.status);
		dest.writeParcelable(this.owner, flags);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Message(Parcel in) {
		this.id = in.readLong();
		this.text = in.readString();
		this.attachments = in.createTypedArrayList(Attachment.CREATOR);
		this.createdAt = in.readLong();
		this.status = in.readString();
		this.owner = in.readParcelable(Owner.class.getClassLoader());
	}

	public static final Creator<Message> CREATOR = new Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel source) {
			return new Message(source);
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
