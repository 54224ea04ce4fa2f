/*
 * Carries the users found under the JSON key "followed_users" and lets the list cross Android
 * component boundaries as a Parcelable, with User.CREATOR rebuilding each element.
 */
package com.lanvaren.app.model.user.follow;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.user.User;

import java.util.ArrayList;
import java.util.List;

public class FollowedUsersData implements Parcelable {
	
    /**
     * Starts as an empty list, so an instance made through the no-argument constructor, which Gson
     * uses when the key is absent, returns an empty list rather than null.
     */
    @SerializedName("followed_users")
    private List<User> followedUsers = new ArrayList<User>();

    /**
     * 
     * @return
     *     The followedUsers
     */
    public List<User> getFollowedUsers() {
        return followedUsers;
    }

    /**
     * 
     * @param followedUsers
     *     The followed_users
     */
    public void setFollowedUsers(List<User> followedUsers) {
        this.followedUsers = followedUsers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element without class names; a null list
        // becomes a marker that createTypedArrayList turns back into null, not into an empty list.
        dest.writeTypedList(this.followedUsers);
    }

    public FollowedUsersData() {
    }

    protected FollowedUsersData(Parcel in) {
        this.followedUsers = in.createTypedArrayList(User.CREATOR);
    }

    public static final Parcelable.Creator<FollowedUsersData> CREATOR = new Parcelable.Creator<FollowedUsersData>() {
        @Override
        public FollowedUsersData createFromParcel(Parcel source) {
            return new FollowedUsersData(source);
        }

        @Override
        public FollowedUsersData[] newArray(int size) {
            return new FollowedUsersData[size];
        }
    };
}
