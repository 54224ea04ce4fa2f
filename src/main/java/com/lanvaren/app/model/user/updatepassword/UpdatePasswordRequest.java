/*
 * Holds the request for a password change, pairing the current password with the new one under the
 * JSON keys current_password and new_password. Both values are set by the constructor, and the
 * setters can replace either one before Gson serializes it.
 */
package com.lanvaren.app.model.user.updatepassword;

import com.google.gson.annotations.SerializedName;

public class UpdatePasswordRequest {

	@SerializedName("current_password")
	private String currentPassword;

	@SerializedName("new_password")
	private String newPassword;

	public UpdatePasswordRequest(String currentPassword, String newPassword) {
		this.currentPassword = currentPassword;
		this.newPassword = newPassword;
	}

	public String getCurrentPassword() {
		return currentPassword;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
