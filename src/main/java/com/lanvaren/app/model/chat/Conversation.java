/*
 * Models a conversation that Gson reads from and writes to JSON by the annotated keys, and that
 * Android copies through a Parcel. writeToParcel and the Parcel constructor handle the same eleven
 * fields in the same order, and CREATOR connects them when a Parcel is read back. Gson skips the
 * two transient screen flags by default, and the parcel code never writes them, so a rebuilt copy
 * has both set to false. The nested MetaData, Message, Participant and PendingRequest types are
 * parcelled by their own writeToParcel and CREATOR.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation. To create one only meta_data and participants are set; the fields left null
 * are not sent.
 */
public class Conversation implements Parcelable {

	/**
	 * Boxed, so it can stay null on a conversation that is being created.
	 */
	@SerializedName("id")
	private Long id;

	/**
	 * Written with writeParcelable, so a null value survives the parcel round trip as null.
	 */
	@SerializedName("meta_data")
	private MetaData metaData;

	/**
	 * The latest message first.
	 */
	@SerializedName("messages")
	private List<Message> messages = new ArrayList<>();

	/**
	 * Has no default, so it stays null unless it is set or present in the JSON; a null list is
	 * written to the parcel as a null marker and read back as null.
	 */
	@SerializedName("participants")
	private List<Participant> participants;

	/**
	 * Null when the response has no pending_request.
	 */
	@SerializedName("pending_request")
	private PendingRequest pendingRequest;

	/**
	 * Seconds since the epoch.
	 */
	@SerializedName("updated_at")
	private Long updatedAt;

	/**
	 * The Boolean flags here are boxed, so a key missing from the JSON leaves null, and unboxing
	 * that null throws a NullPointerException.
	 */
	@SerializedName("unread")
	private Boolean unread;

	@SerializedName("can_delete")
	private Boolean canDelete;

	@SerializedName("admin")
	private Boolean admin;

	@SerializedName("allow_all_edit")
	private Boolean allowAllEdit;

	@SerializedName("muted")
	private Boolean muted;

	/**
	 * Its audio is in the player (screen state only).
	 */
	private transient boolean loaded;

	/**
	 * Its audio is playing (screen state only).
	 */
	private transient boolean playing;

	/**
	 * Gson builds instances through this constructor, so the field initializer runs first and
	 * messages starts as an empty list.
	 */
	public Conversation() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public MetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public List<Participant> getParticipants() {
		return participants;
	}

	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}

	public PendingRequest getPendingRequest() {
		return pendingRequest;
	}

	public void setPendingRequest(PendingRequest pendingRequest) {
		this.pendingRequest = pendingRequest;
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public Boolean getUnread() {
		return unread;
	}

	public void setUnread(Boolean unread) {
		this.unread = unread;
	}

	public Boolean getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(Boolean canDelete) {
		this.canDelete = canDelete;
	}

	public Boolean getAdmin() {
		return admin;
	}

	public void setAdmin(Boolean admin) {
		this.admin = admin;
	}

	public Boolean getAllowAllEdit() {
		return allowAllEdit;
	}

	public void setAllowAllEdit(Boolean allowAllEdit) {
		this.allowAllEdit = allowAllEdit;
	}

	public Boolean getMuted() {
		return muted;
	}

	public void setMuted(Boolean muted) {
		this.muted = muted;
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

	@Override
	public int describeContents() {
		// Returns 0 because none of the written fields is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue records the value's type along with the value, so a null Long is read back as
		// null; writeLong could not carry a null.
		dest.writeValue(this.id);
		dest.writeParcelable(this.metaData, flags);
		// writeTypedList writes the elements without their class names, so the reader at 200 must
		// pass Message.CREATOR; the same holds for participants at 184 and 201.
		dest.writeTypedList(this.messages);
		dest.writeTypedList(this.participants);
		dest.writeParcelable(this.pendingRequest, flags);
		dest.writeValue(this.updatedAt);
		dest.writeValue(this.unread);
		dest.writeValue(this.canDelete);
		dest.writeValue(this.admin);
		dest.writeValue(this.allowAllEdit);
		dest.writeValue(this.muted);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Conversation(Parcel in) {
		// The cast is safe only while this read stays in the same position as the matching
		// writeValue at 181.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.metaData = in.readParcelable(MetaData.class.getClassLoader());
		// Returns a new ArrayList, or null if a null list was written.
		this.messages = in.createTypedArrayList(Message.CREATOR);
		this.participants = in.createTypedArrayList(Participant.CREATOR);
		this.pendingRequest = in.readParcelable(PendingRequest.class.getClassLoader());
		this.updatedAt = (Long) in.readValue(Long.class.getClassLoader());
		this.unread = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.canDelete = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.admin = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.allowAllEdit = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.muted = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	/**
	 * Android finds this public static field by name when it rebuilds a Conversation from a
	 * Parcel; newArray only allocates an empty array.
	 */
	public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
		@Override
		public Conversation createFromParcel(Parcel source) {
			return new Conversation(source);
		}

		@Override
		public Conversation[] newArray(int size) {
			return new Conversation[size];
		}
	};
}
