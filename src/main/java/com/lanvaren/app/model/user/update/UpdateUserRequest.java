/*
 * Wraps an UpdateUser under the JSON key "user" for a request body, and parcels it by handing the
 * work to UpdateUser's own Parcelable implementation.
 */
package com.lanvaren.app.model.user.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdateUserRequest implements Parcelable {
	
    @SerializedName("user")
    private UpdateUser user;

    public UpdateUserRequest() {
    }

    public UpdateUserRequest(UpdateUser user) {
        this.user = user;
    }

    public UpdateUser getUser() {
        return user;
    }

    public void setUser(UpdateUser user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name first, so the reading constructor passes
        // UpdateUser's class loader to find it; a null user from the no-argument constructor comes
        // back as null.
        dest.writeParcelable(this.user, flags);
    }

    protected UpdateUserRequest(Parcel in) {
        this.user = in.readParcelable(UpdateUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<UpdateUserRequest> CREATOR = new Parcelable.Creator<UpdateUserRequest>() {
        @Override
        public UpdateUserRequest createFromParcel(Parcel source) {
            return new UpdateUserRequest(source);
        }

        @Override
        public UpdateUserRequest[] newArray(int size) {
            return new UpdateUserRequest[size];
        }
    };
}
