/*
 * Holds vote tickets and credit per uid, filled from the user-info request that refresh starts
 * with code 30. The request reports back through this singleton's three CacheCallback methods.
 * Each of them ends by telling every registered listener whether an entry was stored, with forced
 * always false.
 */
package com.torsavel.vcomic.utils;

import com.sina.vcomic.VcomicApplication;
import com.torsavel.vcomic.e.UserInfo;
import com.torsavel.vcomic.entity.TicketInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The signed-in user's vote tickets and credit, fetched with the user info on refresh. */
public class TicketManager implements CacheCallback {
	private static final TicketManager INSTANCE = new TicketManager();
	private final Map<String, TicketInfo> tickets = new HashMap<String, TicketInfo>();
	private final List<TicketsListener> listeners = new ArrayList<TicketsListener>();

	public static TicketManager getInstance() {
		return INSTANCE;
	}

	public void refresh() {
		new ApiRequest(VcomicApplication.instance, this).request(ApiRequest.BASE + "user/login_user_info", 30);
	}

	/** The tickets of that uid, or null until fetched. */
	public TicketInfo getTicketInfo(String uid) {
		return uid == null ? null : tickets.get(uid);
	}

	public void addListener(TicketsListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TicketsListener listener) {
		listeners.remove(listener);
	}

	private void notifyListeners(boolean success) {
		// Iterating a copy lets a listener add or remove itself during the callback.
		for (TicketsListener listener : new ArrayList<TicketsListener>(listeners)) {
			listener.onTicketsChanged(success, false);
		}
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		UserInfo user = entity instanceof UserInfo ? (UserInfo) entity : null;
		if (user != null && user.uid != null) {
			// Counts are stored as text: 3 tickets and 120 credit become TicketInfo("3", "120"). A
			// later fetch for the same uid replaces the entry.
			tickets.put(user.uid, new TicketInfo(String.valueOf(user.tickets), String.valueOf(user.credit)));
		}
		// A reply with no UserInfo, or one without a uid, stores nothing and is reported as a
		// failure.
		notifyListeners(user != null && user.uid != null);
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
		notifyListeners(false);
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
		notifyListeners(false);
	}
}
