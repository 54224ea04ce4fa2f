/*
 * Gson request body that lists the participants to add to a conversation under the "participants"
 * key. The constructor takes an ArrayList, but the field and setter accept any List.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body that adds members: {"participants": [{"id", "type"}]}.
 */
public class AddParticipantsRequest {

	@SerializedName("participants")
	private List<Participant> participants;

	public AddParticipantsRequest(ArrayList<Participant> participants) {
		this.participants = participants;
	}

	public List<Participant> getParticipants() {
		return participants;
	}

	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}
}
