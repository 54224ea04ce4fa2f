/*
 * Wraps one UserDevice under the JSON key "device", so Gson emits it as a nested object. The
 * wrapper travels between Android components as a Parcelable by handing the device's parceling to
 * UserDevice itself.
 */
package com.lanvaren.app.model.user.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddDeviceRequest implements Parcelable {

    @SerializedName("device")
    private UserDevice userDevice;

    public AddDeviceRequest(UserDevice userDevice) {
        this.userDevice = userDevice;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    public void setUserDevice(UserDevice userDevice) {
        this.userDevice = userDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the device's class name before its fields, so the reading
        // constructor must pass a class loader that can find UserDevice; a null device is written
        // as null and comes back as null.
        dest.writeParcelable(this.userDevice, flags);
    }

    protected AddDeviceRequest(Parcel in) {
        this.userDevice = in.readParcelable(UserDevice.class.getClassLoader());
    }

    public static final Parcelable.Creator<AddDeviceRequest> CREATOR = new Parcelable.Creator<AddDeviceRequest>() {
        @Override
        public AddDeviceRequest createFromParcel(Parcel source) {
            return new AddDeviceRequest(source);
        }

        @Override
        public AddDeviceRequest[] newArray(int size) {
            return new AddDeviceRequest[size];
        }
    };
}
