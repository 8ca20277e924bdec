package com.sina.vcomic.account;

/** The signed-in Weibo account, as {@link LoginStore} reads it. */
public class CurrentUser {
	private final String userId;
	private final String accessToken;

	public CurrentUser(String userId, String accessToken) {
		this.userId = userId;
		this.accessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** The account's shelf in the local shelf table. */
	public String getShelfId() {
		return userId;
	}

	public boolean isLoggedIn() {
		return userId != null && userId.length() > 0;
	}
}
