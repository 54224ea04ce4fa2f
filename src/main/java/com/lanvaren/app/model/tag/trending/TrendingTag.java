package com.lanvaren.app.model.tag.trending;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.util.showoff.suggestions.Suggestion;
import com.linkedin.android.spyglass.mentions.Mentionable;

/**
 * A hashtag with its number of casts. As a suggestion it fills the "#" list.
 */
public class TrendingTag implements Suggestion, Mentionable, Parcelable {

	@SerializedName("id")
	private Long id;

	/**
	 * The tag without its "#".
	 */
	@SerializedName("text")
	private String text;

	/**
	 * Number of casts with the tag.
	 */
	@SerializedName("count")
	private long count;

	public TrendingTag() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	/**
	 * The tag with a leading "#".
	 */
	public String getTagWithHash() {
		return "#" + text;
	}

	@Override
	public String getType() {
		return "autocomplete_hashtag";
	}

	public int getSuggestibleId() {
		return id != null ? id.intValue() : 0;
	}

	public String getSuggestiblePrimaryText() {
		return text;
	}

	/**
	 * The mention shows the text, which the suggestion cell has already given its "#".
	 */
	@Override
	public String getTextForDisplayMode(MentionDisplayMode mode) {
		return mode == MentionDisplayMode.NONE ? "" : text;
	}

	@Override
	public MentionDeleteStyle getDeleteStyle() {
		return MentionDeleteStyle.FULL_DELETE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.id);
		dest.writeString(this.text);
		dest.writeLong(this.count);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected TrendingTag(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.text = in.readString();
		this.count = in.readLong();
	}

	public static final Creator<TrendingTag> CREATOR = new Creator<TrendingTag>() {
		@Override
		public TrendingTag createFromParcel(Parcel source) {
			return new TrendingTag(source);
		}

		@Override
		public TrendingTag[] newArray(int size) {
			return new TrendingTag[size];
		}
	};
}
