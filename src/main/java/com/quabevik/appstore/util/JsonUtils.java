package com.quabevik.appstore.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The server's JSON read into beans whose fields are named as its keys.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static <T> T parseObject(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}

	/** The rows of a JSON array as a list of beans; type is the bean's array class. */
	public static <T> List<T> parseList(String json, Class<T[]> type) {
		T[] rows = GSON.fromJson(json, type);
		return rows == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(rows));
	}
}
