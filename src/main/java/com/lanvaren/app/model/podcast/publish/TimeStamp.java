package com.lanvaren.app.model.podcast.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A marked range of a recording in the editor.
 */
public class TimeStamp implements Parcelable {

	/**
	 * Start of the range in milliseconds.
	 */
	@SerializedName("start")
	private int start;

	/**
	 * End of the range in milliseconds.
	 */
	@SerializedName("end")
	private int end;

	/**
	 * Where the range sits in the edited recording, in milliseconds.
	 */
	@SerializedName("position")
	private int position;

	public TimeStamp(int start, int end, int position) {
		this.start = start;
		this.end = end;
		this.position = position;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.start);
		dest.writeInt(this.end);
		dest.writeInt(this.position);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected TimeStamp(Parcel in) {
		this.start = in.readInt();
		this.end = in.readInt();
		this.position = in.readInt();
	}

	public static final Creator<TimeStamp> CREATOR = new Creator<TimeStamp>() {
		@Override
		public TimeStamp createFromParcel(Parcel source) {
			return new TimeStamp(source);
		}

		@Override
		public TimeStamp[] newArray(int size) {
			return new TimeStamp[size];
		}
	};
}
