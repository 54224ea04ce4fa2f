/*
 * Holds the users listed under the JSON key "following_users" and parcels them as a typed list, so
 * the whole response can be passed between Android components and rebuilt through User.CREATOR.
 */
package com.lanvaren.app.model.user.follow;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.user.User;

import java.util.ArrayList;
import java.util.List;

public class FollowingUsersData implements Parcelable {
	
    /**
     * The empty initial list means a response without this key, or an instance from the
     * no-argument constructor, yields an empty list rather than null.
     */
    @SerializedName("following_users")
    private List<User> followingUsers = new ArrayList<User>();

    /**
     * 
     * @return
     *     The followingUsers
     */
    public List<User> getFollowingUsers() {
        return followingUsers;
    }

    /**
     * 
     * @param followingUsers
     *     The following_users
     */
    public void setFollowingUsers(List<User> followingUsers) {
        this.followingUsers = followingUsers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.followingUsers);
    }

    public FollowingUsersData() {
    }

    protected FollowingUsersData(Parcel in) {
        // Replaces the initial empty list with a new ArrayList built element by element through
        // User.CREATOR; if null was written, the field becomes null here.
        this.followingUsers = in.createTypedArrayList(User.CREATOR);
    }

    public static final Parcelable.Creator<FollowingUsersData> CREATOR = new Parcelable.Creator<FollowingUsersData>() {
        @Override
        public FollowingUsersData createFromParcel(Parcel source) {
            return new FollowingUsersData(source);
        }

        @Override
        public FollowingUsersData[] newArray(int size) {
            return new FollowingUsersData[size];
        }
    };
}
