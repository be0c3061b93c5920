package com.quabevik.Tool;

import java.io.IOException;

/**
 * HTTP status codes the downloads compare against.
 */
public class Http_ {
	public static final int OK = 200;
	public static final int Partial_Content = 206;

	/**
	 * Returns the status code when the server answered; an error status throws, as a failed
	 * connection does.
	 */
	public static int check(int code) throws IOException {
		if (code >= 400) {
			throw new IOException("HTTP " + code);
		}
		return code;
	}
}
