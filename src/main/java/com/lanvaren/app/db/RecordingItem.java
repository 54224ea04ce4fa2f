/*
 * Holds one recording draft in memory. RecordingDao fills it from a database row, and it is passed
 * between screens as a Parcelable. Only code in this package sets the id, and that code reads the
 * raw edited path through getStoredEditedAudioPath, while other callers get the fallback from
 * getEditedAudioPath. writeToParcel and the Parcel constructor must list the fields in the same
 * order.
 */
package com.lanvaren.app.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvaren.app.model.podcast.publish.TimeStamp;
import com.lanvaren.app.model.search.locations.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored recording draft: its audio files (the original recording and, after editing, the edited
 * one with the kept ranges as time stamps), duration in ms, the fields prepared for publishing and
 * its creation time in seconds. The id is given by the database on insert.
 */
public class RecordingItem implements Parcelable {

	/**
	 * Row id; 0 on a new item until RecordingDao.insert sets it.
	 */
	private long id;
	private String title;
	private String caption;
	private String filePath;
	private String originalAudioPath;
	private String editedAudioPath;
	private String photoPath;
	private long duration;
	private long createdAt;
	private Location location;
	private List<TimeStamp> timeStamps;

	public RecordingItem() {
	}

	public long getId() {
		return id;
	}

	/**
	 * Package-private, so only the database code beside it assigns ids.
	 */
	void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getOriginalAudioPath() {
		return originalAudioPath;
	}

	public void setOriginalAudioPath(String originalAudioPath) {
		this.originalAudioPath = originalAudioPath;
	}

	/**
	 * The edited audio, or the original while the draft has no edited file.
	 */
	public String getEditedAudioPath() {
		// With only an original path set, this returns that path. Once an edited path is set, it
		// returns the edited one.
		return editedAudioPath != null ? editedAudioPath : originalAudioPath;
	}

	public void setEditedAudioPath(String editedAudioPath) {
		this.editedAudioPath = editedAudioPath;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public List<TimeStamp> getTimeStamps() {
		return timeStamps;
	}

	public void setTimeStamps(List<TimeStamp> timeStamps) {
		this.timeStamps = timeStamps;
	}

	/**
	 * The edited path exactly as stored, null when absent, so the database keeps a missing edit as
	 * NULL.
	 */
	String getStoredEditedAudioPath() {
		return editedAudioPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeString(this.caption);
		dest.writeString(this.filePath);
		dest.writeString(this.originalAudioPath);
		dest.writeString(this.editedAudioPath);
		dest.writeString(this.photoPath);
		dest.writeLong(this.duration);
		dest.writeLong(this.createdAt);
		// writeParcelable accepts a null location, and the constructor reads it back with
		// Location's class loader.
		dest.writeParcelable(this.location, flags);
		// writeTypedList marks a null list, and createTypedArrayList reads that mark back as null.
		dest.writeTypedList(this.timeStamps);
	}

	/**
	 * Any field added to or moved in writeToParcel must be added or moved here in the same place.
	 */
	protected RecordingItem(Parcel in) {
		this.id = in.readLong();
		this.title = in.readString();
		this.caption = in.readString();
		this.filePath = in.readString();
		this.originalAudioPath = in.readString();
		this.editedAudioPath = in.readString();
		this.photoPath = in.readString();
		this.duration = in.readLong();
		this.createdAt = in.readLong();
		this.location = in.readParcelable(Location.class.getClassLoader());
		this.timeStamps = in.createTypedArrayList(TimeStamp.CREATOR);
	}

	public static final Creator<RecordingItem> CREATOR = new Creator<RecordingItem>() {
		@Override
		public RecordingItem createFromParcel(Parcel source) {
			return new RecordingItem(source);
		}

		@Override
		public RecordingItem[] newArray(int size) {
			return new RecordingItem[size];
		}
	};
}
