package com.sina.vcomic.ui;

/** What an old screen was doing when it asked the user to sign in, to go on with once signed in. */
public enum DetailAction {
	NONE, ADD_SHELF, REMOVE_SHELF, CHAPTER, DOWNLOAD_ALL, VOTE_TICKETS, FIGURE_DETAIL_POST_COMMENT, FIGURE_SUBSCRIBE
}
