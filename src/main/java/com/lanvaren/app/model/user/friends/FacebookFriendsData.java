/*
 * Holds the users returned under the JSON key "facebook_friends" and makes the list Parcelable so
 * a response can be handed between Android components, each element rebuilt with User.CREATOR.
 */
package com.lanvaren.app.model.user.friends;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.user.User;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriendsData implements Parcelable {
	
    /**
     * Initialized empty so callers that iterate the result see zero entries, not null, when the
     * instance was built without this key being set.
     */
    @SerializedName("facebook_friends")
    private List<User> facebookFriends = new ArrayList<User>();

    /**
     * 
     * @return
     *     The facebookFriends
     */
    public List<User> getFacebookFriends() {
        return facebookFriends;
    }

    /**
     * 
     * @param facebookFriends
     *     The facebook_friends
     */
    public void setFacebookFriends(List<User> facebookFriends) {
        this.facebookFriends = facebookFriends;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No class names are written for the elements, so reading relies on every element being
        // restorable through User.CREATOR; a null list round-trips as null.
        dest.writeTypedList(this.facebookFriends);
    }

    public FacebookFriendsData() {
    }

    protected FacebookFriendsData(Parcel in) {
        this.facebookFriends = in.createTypedArrayList(User.CREATOR);
    }

    public static final Parcelable.Creator<FacebookFriendsData> CREATOR = new Parcelable.Creator<FacebookFriendsData>() {
        @Override
        public FacebookFriendsData createFromParcel(Parcel source) {
            return new FacebookFriendsData(source);
        }

        @Override
        public FacebookFriendsData[] newArray(int size) {
            return new FacebookFriendsData[size];
        }
    };
}
