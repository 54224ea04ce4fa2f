package com.lanvaren.app.model.configuration;

import com.google.gson.annotations.SerializedName;

/**
 * App settings from the server: the share of a cast, in percent, that counts as a listen.
 */
public class Configuration {

	@SerializedName("listen_percentage")
	private long listenPercentage;

	public Configuration() {
	}

	public long getListenPercentage() {
		return listenPercentage;
	}

	public void setListenPercentage(long listenPercentage) {
		this.listenPercentage = listenPercentage;
	}
}
