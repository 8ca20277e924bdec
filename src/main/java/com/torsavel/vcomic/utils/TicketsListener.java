package com.torsavel.vcomic.utils;

/** Told when {@link TicketManager} has fetched the user's tickets, or failed to. */
public interface TicketsListener {

	void onTicketsChanged(boolean success, boolean forced);
}
