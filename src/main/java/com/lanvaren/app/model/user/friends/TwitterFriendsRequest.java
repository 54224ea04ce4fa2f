/*
 * Bundles three Twitter strings, the user id, the token and the token secret, into one request
 * object that Gson serializes under snake_case keys. It is Parcelable so it can move between
 * Android components. The parcel format is just the three strings in a fixed order, with no count
 * or version marker, so writer and reader must agree exactly.
 */
package com.lanvaren.app.model.user.friends;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TwitterFriendsRequest implements Parcelable {

    @SerializedName("twitter_uid")
    private String twitterUid;


    @SerializedName("twitter_token")
    private String twitterToken;


    @SerializedName("twitter_token_secret")
    private String twitterTokenSecret;

    /**
     * Stores the arguments as given, with no checks; any of the three may be null.
     */
    public TwitterFriendsRequest(String twitterUid, String twitterToken, String twitterTokenSecret) {
        this.twitterUid = twitterUid;
        this.twitterToken = twitterToken;
        this.twitterTokenSecret = twitterTokenSecret;
    }

    /**
     * 
     * @return
     *     The twitterUid
     */
    public String getTwitterUid() {
        return twitterUid;
    }

    /**
     * 
     * @param twitterUid
     *     The twitter_uid
     */
    public void setTwitterUid(String twitterUid) {
        this.twitterUid = twitterUid;
    }

    /**
     * 
     * @return
     *     The twitterToken
     */
    public String getTwitterToken() {
        return twitterToken;
    }

    /**
     * 
     * @param twitterToken
     *     The twitter_token
     */
    public void setTwitterToken(String twitterToken) {
        this.twitterToken = twitterToken;
    }

    /**
     * 
     * @return
     *     The twitterTokenSecret
     */
    public String getTwitterTokenSecret() {
        return twitterTokenSecret;
    }

    /**
     * 
     * @param twitterTokenSecret
     *     The twitter_token_secret
     */
    public void setTwitterTokenSecret(String twitterTokenSecret) {
        this.twitterTokenSecret = twitterTokenSecret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order uid, token, secret. The Parcel constructor reads in exactly this
        // order, and since all three are strings, swapping two lines would silently swap their
        // values instead of failing.
        dest.writeString(this.twitterUid);
        dest.writeString(this.twitterToken);
        dest.writeString(this.twitterTokenSecret);
    }

    /**
     * Leaves all three fields null until the setters are called; a null string survives a parcel
     * round trip as null.
     */
    public TwitterFriendsRequest() {
    }

    /**
     * Reads the three strings positionally, matching the order in writeToParcel.
     */
    protected TwitterFriendsRequest(Parcel in) {
        this.twitterUid = in.readString();
        this.twitterToken = in.readString();
        this.twitterTokenSecret = in.readString();
    }

    public static final Parcelable.Creator<TwitterFriendsRequest> CREATOR = new Parcelable.Creator<TwitterFriendsRequest>() {
        @Override
        public TwitterFriendsRequest createFromParcel(Parcel source) {
            return new TwitterFriendsRequest(source);
        }

        @Override
        public TwitterFriendsRequest[] newArray(int size) {
            return new TwitterFriendsRequest[size];
        }
    };
}
