package com.quabevik.appstore.global;

/**
 * Addresses of the later version's lists.
 */
public class GlobalConfig {

	/** The film and game-video list (classify 1 films, 0 game videos). */
	public static final String videoListUrl = "http://www.appstore.example/api/gameapi/videolist";
}
