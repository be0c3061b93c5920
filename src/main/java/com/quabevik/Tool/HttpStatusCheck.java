package com.quabevik.Tool;

import java.io.IOException;

/**
 * The downloads' check of a server's status code.
 */
public class HttpStatusCheck {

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
