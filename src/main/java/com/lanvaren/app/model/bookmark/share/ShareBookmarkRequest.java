/*
 * Wraps one Share object serialized under a JSON "share" key and parcels it as a nested
 * Parcelable. The Share type therefore decides how its own contents are written and read.
 */
package com.lanvaren.app.model.bookmark.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareBookmarkRequest implements Parcelable {

	@SerializedName("share")
	private Share share;

	public ShareBookmarkRequest(Share share) {
		this.share = share;
	}

	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.share, flags);
	}

	public ShareBookmarkRequest() {
	}

	protected ShareBookmarkRequest(Parcel in) {
		// Share's class loader resolves the class name writeParcelable stored. A null share, as
		// the no-arg constructor leaves it, round-trips as null.
		this.share = in.readParcelable(Share.class.getClassLoader());
	}

	public static final Creator<ShareBookmarkRequest> CREATOR = new Creator<ShareBookmarkRequest>() {
		@Override
		public ShareBookmarkRequest createFromParcel(Parcel source) {
			return new ShareBookmarkRequest(source);
		}

		@Override
		public ShareBookmarkRequest[] newArray(int size) {
			return new ShareBookmarkRequest[size];
		}
	};
}
