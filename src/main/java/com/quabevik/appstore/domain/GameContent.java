/*
 * Plain mutable holder for one content entry of a game: identifiers, a type, main and backup
 * download links, forum and video links, an icon link, a rating kept as text and body text, with
 * only setters and getters.
 */
package com.quabevik.appstore.domain;

public class GameContent implements java.io.Serializable
{
	private String id;// 编号
	private String type;// 类型
	/**
	 * Documented like id, but nothing here ties the two together.
	 */
	private String fid;// 编号
	private String downurl;// 下载地址
	/**
	 * Kept beside downurl; this class never chooses between them, so callers decide when to fall
	 * back.
	 */
	private String downurl2;// 备用下载地址
	private String bbsurl;// 论坛地址
	private String movieurl;// 视频地址
	private String icon;// 图标url
	private String star;// 评分
	private String text;// 内容

	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void setFid(String fid)
	{
		this.fid = fid;
	}

	public String getFid()
	{
		return fid;
	}

	public void setDownurl(String downurl)
	{
		this.downurl = downurl;
	}

	public String getDownurl()
	{
		return downurl;
	}

	public void setDownurl2(String downurl2)
	{
		this.downurl2 = downurl2;
	}

	public String getDownurl2()
	{
		return downurl2;
	}

	public void setBbsurl(String bbsurl)
	{
		this.bbsurl = bbsurl;
	}

	public String getBbsurl()
	{
		return bbsurl;
	}

	public void setMovieurl(String movieurl)
	{
		this.movieurl = movieurl;
	}

	public String getMovieurl()
	{
		return movieurl;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setStar(String star)
	{
		this.star = star;
	}

	public String getStar()
	{
		return star;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
