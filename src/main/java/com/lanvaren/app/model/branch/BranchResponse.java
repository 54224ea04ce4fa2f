/*
 * Maps a flat JSON object of link and session parameters onto typed fields and lets the result
 * travel between Android components as a Parcelable. Gson fills each field by the exact key in its
 * @SerializedName, including the '+', '$' and '~' prefixes, and the getters and setters only pass
 * values through. writeToParcel and the Parcel constructor walk the same 27 fields in the same
 * order. Because a Parcel stores no field names, those two lists must stay in step whenever a
 * field is added, removed or retyped.
 */
package com.lanvaren.app.model.branch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BranchResponse implements Parcelable {

	/**
	 * Booleans and Integers are boxed, so a key missing from the JSON stays null instead of
	 * becoming false or 0, and the parcel code keeps that null.
	 */
	@SerializedName("+is_first_session")
	private Boolean isFirstSession;
	@SerializedName("+clicked_branch_link")
	private Boolean clickedBranchLink;
	@SerializedName("+match_guaranteed")
	private Boolean matchGuaranteed;
	@SerializedName("$android_url")
	private String $androidUrl;
	@SerializedName("$canonical_identifier")
	private String $canonicalIdentifier;
	@SerializedName("$desktop_url")
	private String $desktopUrl;
	@SerializedName("$identity_id")
	private String $identityId;
	@SerializedName("$ios_url")
	private String $iosUrl;
	@SerializedName("$og_description")
	private String $ogDescription;
	@SerializedName("$og_image_url")
	private String $ogImageUrl;
	@SerializedName("$og_title")
	private String $ogTitle;
	@SerializedName("$one_time_use")
	private Boolean $oneTimeUse;
	/**
	 * Kept as a String, so its parcel pair is writeString/readString; changing the type here means
	 * changing both calls.
	 */
	@SerializedName("$publicly_indexable")
	private String $publiclyIndexable;
	@SerializedName("referral_code")
	private String referralCode;
	@SerializedName("source")
	private String source;
	@SerializedName("~campaign")
	private String campaign;
	@SerializedName("~channel")
	private String channel;
	@SerializedName("~creation_source")
	private Integer creationSource;
	@SerializedName("~feature")
	private String feature;
	@SerializedName("~id")
	private String id;
	/**
	 * Null by default and after a JSON object without "~tags", so callers of getTags must handle
	 * null. writeStringList and createStringArrayList carry that null through a Parcel unchanged.
	 */
	@SerializedName("~tags")
	private List<String> tags = null;
	@SerializedName("+click_timestamp")
	private Integer clickTimestamp;
	@SerializedName("~referring_link")
	private String referringLink;
	@SerializedName("type")
	private String type;
	@SerializedName("podcast_id")
	private String podcastId;
	@SerializedName("user_id")
	private String userId;
	@SerializedName("ad_id")
	private String adId;

	public BranchResponse() {
	}

	public Boolean getFirstSession() {
		return isFirstSession;
	}

	public void setFirstSession(Boolean isFirstSession) {
		this.isFirstSession = isFirstSession;
	}

	public Boolean getClickedBranchLink() {
		return clickedBranchLink;
	}

	public void setClickedBranchLink(Boolean clickedBranchLink) {
		this.clickedBranchLink = clickedBranchLink;
	}

	public Boolean getMatchGuaranteed() {
		return matchGuaranteed;
	}

	public void setMatchGuaranteed(Boolean matchGuaranteed) {
		this.matchGuaranteed = matchGuaranteed;
	}

	/**
	 * Accessors for the '$' keys keep the '$' in their method names, for example get$androidUrl,
	 * so callers must use those exact names.
	 */
	public String get$androidUrl() {
		return $androidUrl;
	}

	public void set$androidUrl(String $androidUrl) {
		this.$androidUrl = $androidUrl;
	}

	public String get$canonicalIdentifier() {
		return $canonicalIdentifier;
	}

	public void set$canonicalIdentifier(String $canonicalIdentifier) {
		this.$canonicalIdentifier = $canonicalIdentifier;
	}

	public String get$desktopUrl() {
		return $desktopUrl;
	}

	public void set$desktopUrl(String $desktopUrl) {
		this.$desktopUrl = $desktopUrl;
	}

	public String get$identityId() {
		return $identityId;
	}

	public void set$identityId(String $identityId) {
		this.$identityId = $identityId;
	}

	public String get$iosUrl() {
		return $iosUrl;
	}

	public void set$iosUrl(String $iosUrl) {
		this.$iosUrl = $iosUrl;
	}

	public String get$ogDescription() {
		return $ogDescription;
	}

	public void set$ogDescription(String $ogDescription) {
		this.$ogDescription = $ogDescription;
	}

	public String get$ogImageUrl() {
		return $ogImageUrl;
	}

	public void set$ogImageUrl(String $ogImageUrl) {
		this.$ogImageUrl = $ogImageUrl;
	}

	public String get$ogTitle() {
		return $ogTitle;
	}

	public void set$ogTitle(String $ogTitle) {
		this.$ogTitle = $ogTitle;
	}

	public Boolean get$oneTimeUse() {
		return $oneTimeUse;
	}

	public void set$oneTimeUse(Boolean $oneTimeUse) {
		this.$oneTimeUse = $oneTimeUse;
	}

	public String get$publiclyIndexable() {
		return $publiclyIndexable;
	}

	public void set$publiclyIndexable(String $publiclyIndexable) {
		this.$publiclyIndexable = $publiclyIndexable;
	}

	public String getReferralCode() {
		return referralCode;
	}

	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCampaign() {
		return campaign;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Integer getCreationSource() {
		return creationSource;
	}

	public void setCreationSource(Integer creationSource) {
		this.creationSource = creationSource;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public Integer getClickTimestamp() {
		return clickTimestamp;
	}

	public void setClickTimestamp(Integer clickTimestamp) {
		this.clickTimestamp = clickTimestamp;
	}

	public String getReferringLink() {
		return referringLink;
	}

	public void setReferringLink(String referringLink) {
		this.referringLink = referringLink;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPodcastId() {
		return podcastId;
	}

	public void setPodcastId(String podcastId) {
		this.podcastId = podcastId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue stores a type tag before each boxed value, so null stays distinct from false
		// or 0 when readValue decodes it in the Parcel constructor.
		dest.writeValue(this.isFirstSession);
		dest.writeValue(this.clickedBranchLink);
		dest.writeValue(this.matchGuaranteed);
		// writeString stores a null string with a marker length, so readString gives back null
		// rather than an empty string.
		dest.writeString(this.$androidUrl);
		dest.writeString(this.$canonicalIdentifier);
		dest.writeString(this.$desktopUrl);
		dest.writeString(this.$identityId);
		dest.writeString(this.$iosUrl);
		dest.writeString(this.$ogDescription);
		dest.writeString(this.$ogImageUrl);
		dest.writeString(this.$ogTitle);
		dest.writeValue(this.$oneTimeUse);
		dest.writeString(this.$publiclyIndexable);
		dest.writeString(this.referralCode);
		dest.writeString(this.source);
		dest.writeString(this.campaign);
		dest.writeString(this.channel);
		dest.writeValue(this.creationSource);
		dest.writeString(this.feature);
		dest.writeString(this.id);
		// A null list is written as a marker that createStringArrayList turns back into null.
		dest.writeStringList(this.tags);
		dest.writeValue(this.clickTimestamp);
		dest.writeString(this.referringLink);
		dest.writeString(this.type);
		dest.writeString(this.podcastId);
		dest.writeString(this.userId);
		dest.writeString(this.adId);
	}

	/**
	 * Must read the fields in exactly the order writeToParcel wrote them, because a Parcel is read
	 * by position. For example, swapping the readString calls for $canonicalIdentifier and
	 * $desktopUrl would put each value into the other field without any error.
	 */
	protected BranchResponse(Parcel in) {
		// readValue returns Object, so each boxed field is cast back to its type; a value written
		// as null comes back as null, and the cast accepts it.
		this.isFirstSession = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.clickedBranchLink = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.matchGuaranteed = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.$androidUrl = in.readString();
		this.$canonicalIdentifier = in.readString();
		this.$desktopUrl = in.readString();
		this.$identityId = in.readString();
		this.$iosUrl = in.readString();
		this.$ogDescription = in.readString();
		this.$ogImageUrl = in.readString();
		this.$ogTitle = in.readString();
		this.$oneTimeUse = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.$publiclyIndexable = in.readString();
		this.referralCode = in.readString();
		this.source = in.readString();
		this.campaign = in.readString();
		this.channel = in.readString();
		// The Integer fields follow the same readValue-and-cast path, with Integer's class loader.
		this.creationSource = (Integer) in.readValue(Integer.class.getClassLoader());
		this.feature = in.readString();
		this.id = in.readString();
		// Returns a new ArrayList of the stored strings, or null when writeStringList was given a
		// null list.
		this.tags = in.createStringArrayList();
		this.clickTimestamp = (Integer) in.readValue(Integer.class.getClassLoader());
		this.referringLink = in.readString();
		this.type = in.readString();
		this.podcastId = in.readString();
		this.userId = in.readString();
		this.adId = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild BranchResponse objects from a
	 * Parcel. newArray only allocates an array whose slots are all null.
	 */
	public static final Creator<BranchResponse> CREATOR = new Creator<BranchResponse>() {
		@Override
		public BranchResponse createFromParcel(Parcel source) {
			return new BranchResponse(source);
		}

		@Override
		public BranchResponse[] newArray(int size) {
			return new BranchResponse[size];
		}
	};
}
