package com.torsavel.vcomic.net;

/** The body of a {@link TaskManager} download. NONE is the network type of no network. */
public class HttpResponse {
	public static final int NONE = 0;
	private final String body;

	public HttpResponse(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
