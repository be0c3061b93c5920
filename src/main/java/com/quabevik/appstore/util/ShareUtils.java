package com.quabevik.appstore.util;

/**
 * The text of a share: one line, at most 140 characters.
 */
public class ShareUtils {

	private static final int MAX_LENGTH = 140;

	public static String formatShareText(String text) {
		String line = text.replaceAll("\\s+", " ").trim();
		return line.length() > MAX_LENGTH ? line.substring(0, MAX_LENGTH - 3) + "..." : line;
	}
}
