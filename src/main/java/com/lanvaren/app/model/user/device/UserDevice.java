/*
 * Holds the three strings sent when a device is registered, each mapped by Gson to a snake_case
 * JSON key. It copies them in and out of an Android Parcel so the object can be passed in bundles
 * or intents.
 */
package com.lanvaren.app.model.user.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserDevice implements Parcelable {
    @SerializedName("push_token")
    private String pushToken;

    @SerializedName("platform")
    private String platform;

    @SerializedName("uuid")
    private String uuid;

    public UserDevice(String pushToken, String platform, String uuid) {
        this.pushToken = pushToken;
        this.platform = platform;
        this.uuid = uuid;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written in the fixed order push token, platform, uuid, and the Parcel
        // constructor reads them back by position; reordering or adding a field here needs the
        // same change there, or values land in the wrong field.
        dest.writeString(this.pushToken);
        dest.writeString(this.platform);
        dest.writeString(this.uuid);
    }

    protected UserDevice(Parcel in) {
        this.pushToken = in.readString();
        this.platform = in.readString();
        this.uuid = in.readString();
    }

    /**
     * Android looks this field up by name when it unparcels a UserDevice; newArray lets it build
     * typed arrays of this class.
     */
    public static final Parcelable.Creator<UserDevice> CREATOR = new Parcelable.Creator<UserDevice>() {
        @Override
        public UserDevice createFromParcel(Parcel source) {
            return new UserDevice(source);
        }

        @Override
        public UserDevice[] newArray(int size) {
            return new UserDevice[size];
        }
    };
}
