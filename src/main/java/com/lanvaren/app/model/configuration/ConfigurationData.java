/*
 * Wrapper for a response of the form {"configuration": {...}}. The Configuration stays null if the
 * key is missing, so it must be checked for null before it is read.
 */
package com.lanvaren.app.model.configuration;

import com.google.gson.annotations.SerializedName;

public class ConfigurationData {

	@SerializedName("configuration")
	private Configuration configuration;

	public ConfigurationData() {
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
}
