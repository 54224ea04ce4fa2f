/*
 * Wraps one attachment of a conversation with its own id, type and creation time, as an entry in
 * the media lists that Gson reads into AttachmentsData. Because it is Parcelable, an entry can be
 * passed between screens. The parcel holds the id, type, time and attachment, and the constructor
 * reads them back in that same order.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An attachment in a conversation's media lists.
 */
public class AttachmentWrapper implements Parcelable {

	/**
	 * A primitive long, so a missing "id" in JSON leaves 0 rather than null.
	 */
	@SerializedName("id")
	private long id;

	@SerializedName("type")
	private String type;

	/**
	 * Seconds since the epoch.
	 */
	@SerializedName("created_at")
	private long createdAt;

	@SerializedName("attachment")
	private Attachment attachment;

	public AttachmentWrapper() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.type);
		dest.writeLong(this.createdAt);
		// The attachment goes through Attachment's own writeToParcel, so its transient playback
		// flags are not carried.
		dest.writeParcelable(this.attachment, flags);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected AttachmentWrapper(Parcel in) {
		this.id = in.readLong();
		this.type = in.readString();
		this.createdAt = in.readLong();
		this.attachment = in.readParcelable(Attachment.class.getClassLoader());
	}

	public static final Creator<AttachmentWrapper> CREATOR = new Creator<AttachmentWrapper>() {
		@Override
		public AttachmentWrapper createFromParcel(Parcel source) {
			return new AttachmentWrapper(source);
		}

		@Override
		public AttachmentWrapper[] newArray(int size) {
			return new AttachmentWrapper[size];
		}
	};
}
