/*
 * Holds the users returned under the JSON key "twitter_friends" and parcels them as a typed list,
 * so the response can move between Android components and be rebuilt through User.CREATOR.
 */
package com.lanvaren.app.model.user.friends;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.user.User;

import java.util.ArrayList;
import java.util.List;

public class TwitterFriendsData implements Parcelable {
	
    /**
     * Starts empty, so an instance made with the no-argument constructor returns zero friends
     * instead of null until a list is set.
     */
    @SerializedName("twitter_friends")
    private List<User> twitterFriends = new ArrayList<User>();

    /**
     * 
     * @return
     *     The twitterFriends
     */
    public List<User> getTwitterFriends() {
        return twitterFriends;
    }

    /**
     * 
     * @param twitterFriends
     *     The twitter_friends
     */
    public void setTwitterFriends(List<User> twitterFriends) {
        this.twitterFriends = twitterFriends;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.twitterFriends);
    }

    public TwitterFriendsData() {
    }

    protected TwitterFriendsData(Parcel in) {
        // createTypedArrayList reads the size written by writeTypedList and then one User per
        // entry, returning null if a null list was written.
        this.twitterFriends = in.createTypedArrayList(User.CREATOR);
    }

    public static final Parcelable.Creator<TwitterFriendsData> CREATOR = new Parcelable.Creator<TwitterFriendsData>() {
        @Override
        public TwitterFriendsData createFromParcel(Parcel source) {
            return new TwitterFriendsData(source);
        }

        @Override
        public TwitterFriendsData[] newArray(int size) {
            return new TwitterFriendsData[size];
        }
    };
}
