/*
 * Serializable value holder for one video record, with a getter and setter per field. Icon and
 * conid use the accessor names get_icon/set_icon and get_conid/set_conid, so code that binds by
 * name must use those spellings.
 */
package com.quabevik.Quabevik_Video;

import java.io.Serializable;

/**
 * Plain data record of one online video (movie or game video), filled by JSON and handed
 * between the screens as extra "msg". Numbers start at 0 and strings at null.
 */
public class Movie_Base implements Serializable {
	/**
	 * No serialVersionUID is declared, so the serialized id is computed from the class's shape.
	 * Sender and receiver of a serialized instance must therefore use the same fields. Adding,
	 * removing or retyping one changes the id.
	 */
	private int vid;
	private String title;
	private String addTime;
	private String allTime;
	private int playCount;
	private String size;
	private String classifyFormat;
	/**
	 * classify is held as an int and classifyFormat as a separate String, so setting one leaves
	 * the other unchanged.
	 */
	private int classify;
	private String icon;
	private String allow;
	private String bimg;
	private String mimg;
	private String simg;
	private String url;
	private String conid;
	private String content;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAllTime() {
		return allTime;
	}

	public void setAllTime(String allTime) {
		this.allTime = allTime;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getClassifyFormat() {
		return classifyFormat;
	}

	public void setClassifyFormat(String classifyFormat) {
		this.classifyFormat = classifyFormat;
	}

	public int getClassify() {
		return classify;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public String get_icon() {
		return icon;
	}

	public void set_icon(String icon) {
		this.icon = icon;
	}

	public String getAllow() {
		return allow;
	}

	public void setAllow(String allow) {
		this.allow = allow;
	}

	public String getBimg() {
		return bimg;
	}

	public void setBimg(String bimg) {
		this.bimg = bimg;
	}

	public String getMimg() {
		return mimg;
	}

	public void setMimg(String mimg) {
		this.mimg = mimg;
	}

	public String getSimg() {
		return simg;
	}

	public void setSimg(String simg) {
		this.simg = simg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String get_conid() {
		return conid;
	}

	public void set_conid(String conid) {
		this.conid = conid;
	}

	/**
	 * content has a getter but no setter in this class, so it stays null unless set by means
	 * outside these methods.
	 */
	public String getContent() {
		return content;
	}
}
