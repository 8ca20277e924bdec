package com.torsavel.vcomic.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message to show: its click type (ct) and the payload's fields (id, vt, url, nt title,
 * nm text...).
 */
public class PushMessage {
	public int code;
	public int type;
	public String result;
	public Map<String, String> params = new HashMap<String, String>();
}
