package com.quabevik.Quabevik_Video;

import java.util.ArrayList;

/**
 * One video as the detail page and the local list hand it to the player: id, title, text and its
 * play addresses.
 */
public class OneMovieBean {
	private String id;
	private String title;
	private String content;
	private ArrayList<String> urls;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}
}
