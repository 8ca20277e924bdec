package com.torsavel.vcomic.utils;

/** Told when {@link UserInfoManager} has new user info. */
public interface UserInfoListener {

	void onDataLoaded(boolean fromCache, boolean notify);
}
