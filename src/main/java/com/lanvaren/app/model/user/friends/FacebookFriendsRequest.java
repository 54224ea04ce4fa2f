/*
 * Holds one access token under the JSON key "facebook_access_token" for use as a request body, and
 * makes it Parcelable so it can be handed between Android components.
 */
package com.lanvaren.app.model.user.friends;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FacebookFriendsRequest implements Parcelable {

    @SerializedName("facebook_access_token")
    private String facebookAccessToken;

    public FacebookFriendsRequest(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    /**
     * @return The facebookAccessToken
     */
    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    /**
     * @param facebookAccessToken The facebook_access_token
     */
    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single string is written, so the Parcel constructor's one readString stays aligned
        // with it.
        dest.writeString(this.facebookAccessToken);
    }

    /**
     * Leaves the token null until setFacebookAccessToken is called; a null token is written and
     * read back as null by the parcel methods.
     */
    public FacebookFriendsRequest() {
    }

    protected FacebookFriendsRequest(Parcel in) {
        this.facebookAccessToken = in.readString();
    }

    public static final Parcelable.Creator<FacebookFriendsRequest> CREATOR = new Parcelable.Creator<FacebookFriendsRequest>() {
        @Override
        public FacebookFriendsRequest createFromParcel(Parcel source) {
            return new FacebookFriendsRequest(source);
        }

        @Override
        public FacebookFriendsRequest[] newArray(int size) {
            return new FacebookFriendsRequest[size];
        }
    };
}
