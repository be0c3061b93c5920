package com.quabevik.appstore;

/**
 * Movie_info for a game video: the same three tabs over Video_info_1, Video_info_2 and Video_info_3.
 */
public class Video_info extends Movie_info {
	public Video_info() {
		pages = new Class<?>[] { Video_info_1.class, Video_info_2.class, Video_info_3.class };
	}
}
