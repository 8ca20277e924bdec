/*
 * Caches UserInfo by uid from the user-info request that refresh starts with code 30, with replies
 * coming back through this singleton's CacheCallback methods. Only a reply carrying a UserInfo
 * with a uid is stored, and only then are listeners told, with fromCache false and notify true.
 * Failed or changed-data replies leave the cache and the listeners untouched. After clear,
 * getUserInfo returns null until the next stored reply.
 */
package com.torsavel.vcomic.utils;

import com.sina.vcomic.VcomicApplication;
import com.torsavel.vcomic.e.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The signed-in user's profile (name, avatar, credit), fetched from the server on refresh. */
public class UserInfoManager implements CacheCallback {
	private static final UserInfoManager INSTANCE = new UserInfoManager();
	private final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
	private final List<UserInfoListener> listeners = new ArrayList<UserInfoListener>();

	public static UserInfoManager getInstance() {
		return INSTANCE;
	}

	public void refresh() {
		new ApiRequest(VcomicApplication.instance, this).request(ApiRequest.BASE + "user/login_user_info", 30);
	}

	/** The profile of that uid, or null until fetched. */
	public UserInfo getUserInfo(String uid) {
		return uid == null ? null : users.get(uid);
	}

	public void clear() {
		users.clear();
	}

	public void addListener(UserInfoListener listener) {
		listeners.add(listener);
	}

	public void removeListener(UserInfoListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		if (entity instanceof UserInfo && ((UserInfo) entity).uid != null) {
			users.put(((UserInfo) entity).uid, (UserInfo) entity);
			// A copy of the list lets a listener unregister while it is being notified.
			for (UserInfoListener listener : new ArrayList<UserInfoListener>(listeners)) {
				listener.onDataLoaded(false, true);
			}
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
	}
}
