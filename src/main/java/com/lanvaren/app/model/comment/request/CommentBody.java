package com.lanvaren.app.model.comment.request;

import com.google.gson.annotations.SerializedName;

/**
 * A comment to post or the new text of an edited one. Null values are not sent.
 */
public class CommentBody {

	@SerializedName("content")
	private String content;

	/**
	 * Storage key of the uploaded voice recording.
	 */
	@SerializedName("audio_key")
	private String audioKey;

	/**
	 * Length of the recording in milliseconds.
	 */
	@SerializedName("duration")
	private Long duration;

	public CommentBody(String content, String audioKey, Long duration) {
		this.content = content;
		this.audioKey = audioKey;
		this.duration = duration;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAudioKey() {
		return audioKey;
	}

	public void setAudioKey(String audioKey) {
		this.audioKey = audioKey;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}
}
