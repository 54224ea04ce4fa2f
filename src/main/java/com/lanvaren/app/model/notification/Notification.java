/*
 * One entry of the notification feed as Gson reads it: an id, a type string, the text to show, a
 * creation time and the linked resources. Unlike GeneralNotification it has no Parcelable support.
 */
package com.lanvaren.app.model.notification;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the notification list and what it points at.
 */
public class Notification {

	@SerializedName("id")
	private Long id;

	/**
	 * e.g. "follow", "mention", "message_sent", "podcast_bookmark_share".
	 */
	@SerializedName("notification_type")
	private String notificationType;

	@SerializedName("message")
	private String message;

	/**
	 * Seconds since the epoch.
	 */
	@SerializedName("created_at")
	private Long createdAt;

	/**
	 * The key is plural but the field holds a single Resource; it is null when the key is absent.
	 */
	@SerializedName("resources")
	private Resource resources;

	public Notification() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The value is in seconds, so multiply by 1000 before handing it to APIs that take
	 * milliseconds; for example, 1600000000 becomes 1600000000000.
	 */
	public Long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}

	public Resource getResources() {
		return resources;
	}

	public void setResources(Resource resources) {
		this.resources = resources;
	}
}
