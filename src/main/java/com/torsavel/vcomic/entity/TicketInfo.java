package com.torsavel.vcomic.entity;

/** A user's vote tickets and credit, as text. */
public class TicketInfo {
	public String ticketCount;
	public String creditCount;

	public TicketInfo(String ticketCount, String creditCount) {
		this.ticketCount = ticketCount;
		this.creditCount = creditCount;
	}
}
