package com.torsavel.vcomic.entity;

import com.alibaba.fastjson.JSONObject;

/** The answer to a vote (comic/add_credit_ticket): its code and message, and what the voter has left. */
public class VoteResult {
	public int code;
	public String message;
	public int tickets;
	public int credits;

	public VoteResult(JSONObject envelope) {
		code = envelope.getIntValue("code");
		message = envelope.getString("message") == null ? "" : envelope.getString("message");
		JSONObject data = envelope.getJSONObject("data");
		if (data != null) {
			tickets = data.getIntValue("lastSysTicketNumber");
			credits = data.getIntValue("userCredit");
		}
	}
}
