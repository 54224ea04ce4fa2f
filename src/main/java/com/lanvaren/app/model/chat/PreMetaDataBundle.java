package com.lanvaren.app.model.chat;

import java.io.File;

/**
 * A group being set up: its name, picked photo and recorded voice bio, kept in the session
 * while the user picks members.
 */
public class PreMetaDataBundle {

	private String name;

	private File fileImage;

	private String pathAudio;

	public PreMetaDataBundle() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public File getFileImage() {
		return fileImage;
	}

	public void setFileImage(File fileImage) {
		this.fileImage = fileImage;
	}

	public String getPathAudio() {
		return pathAudio;
	}

	public void setPathAudio(String pathAudio) {
		this.pathAudio = pathAudio;
	}
}
