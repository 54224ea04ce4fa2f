/*
 * Holds one string read from a JSON "data" key by Gson and carries it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor each handle only that string, so any
 * new field must be written and read at the same position in both.
 */
package com.lanvaren.app.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SHOBaseData implements Parcelable {
	@SerializedName("data")
	private String data;

	public SHOBaseData() {
	}

	public SHOBaseData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.data);
	}

	protected SHOBaseData(Parcel in) {
		this.data = in.readString();
	}

	public static final Creator<SHOBaseData> CREATOR = new Creator<SHOBaseData>() {
		@Override
		public SHOBaseData createFromParcel(Parcel source) {
			return new SHOBaseData(source);
		}

		@Override
		public SHOBaseData[] newArray(int size) {
			return new SHOBaseData[size];
		}
	};
}
