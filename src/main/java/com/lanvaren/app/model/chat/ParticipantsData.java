/*
 * Gson target for a list of participants; the list starts empty, so a missing key leaves it empty
 * rather than null.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsData {

	@SerializedName("participants")
	private List<Participant> participants = new ArrayList<>();

	public ParticipantsData() {
	}

	public List<Participant> getParticipants() {
		return participants;
	}

	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}
}
