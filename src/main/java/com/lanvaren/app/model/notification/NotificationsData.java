/*
 * Wrapper for the "notifications" array of a feed response. The list starts empty and stays empty
 * if the key is missing, so iterating it needs no null check in that case.
 */
package com.lanvaren.app.model.notification;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationsData {

	@SerializedName("notifications")
	private List<Notification> notifications = new ArrayList<>();

	public NotificationsData() {
	}

	public List<Notification> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<Notification> notifications) {
		this.notifications = notifications;
	}
}
