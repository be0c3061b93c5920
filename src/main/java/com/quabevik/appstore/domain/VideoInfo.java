/*
 * Holds the summary of one video as a list entry: title, classifications, star, allow, type, icon,
 * size, two download links, update time, download flag, content id, duration, play count and a
 * double-screen flag, all as Strings. Each setter assigns its argument unchanged and each getter
 * returns it, so null and unparsed text pass straight through. It shares most field names with
 * VideoDetailInfo but has no picture list or nested content, and instead holds icon, star and both
 * download links directly.
 */
package com.quabevik.appstore.domain;

import java.io.Serializable;

/**
 * Implements Serializable with no declared serialVersionUID, so the runtime derives one from the
 * class shape. Adding or removing a field changes it, and instances serialized earlier can no
 * longer be read back.
 */
public class VideoInfo implements Serializable{

    private String id;
    private String title; //名称
    private String format_classify;
    private String classify;
    private String star;
    private String allow;
    private String type;
    private String icon;
    /**
     * video_size, play_count and all_time are text, so numeric comparison or sorting needs parsing
     * by the caller.
     */
    private String video_size;
    private String downurl;
    private String downurl2;
    private String update_time;
    /**
     * is_down and doublescreen are held as Strings, so callers compare them as text rather than as
     * booleans.
     */
    private String is_down;
    /**
     * contid is a String here, as in VideoDetailInfo, not the int key VRGameContent uses.
     */
    private String contid;
    private String all_time;
    private String play_count;
    private String doublescreen;

    public void setId(String id)
    {
        this.id=id;
    }
    public String getId()
    {
        return id;
    }
    public void setAllow(String allow)
    {
        this.allow=allow;
    }
    public String getAllow()
    {
        return allow;
    }
    public void setTitle(String title)
    {
        this.title=title;
    }
    public String getTitle()
    {
        return title;
    }
    public void setUpdate_time(String update_time)
    {
        this.update_time=update_time;
    }
    public String getUpdate_time()
    {
        return update_time;
    }
    public void setAll_time(String all_time)
    {
        this.all_time=all_time;
    }
    public String getAll_time()
    {
        return all_time;
    }
    public void setPlay_count(String play_count)
    {
        this.play_count=play_count;
    }
    public String getPlay_count()
    {
        return play_count;
    }
    public void setVideo_size(String video_size)
    {
        this.video_size=video_size;
    }
    public String getVideo_size()
    {
        return video_size;
    }
    public void setClassify(String classify)
    {
        this.classify=classify;
    }
    public String getClassify()
    {
        return classify;
    }
    public void setType(String type)
    {
        this.type=type;
    }
    public String getType()
    {
        return type;
    }
    public void setFormat_classify(String format_classify)
    {
        this.format_classify=format_classify;
    }
    public String getFormat_classify()
    {
        return format_classify;
    }
    public void setDoublescreen(String doublescreen)
    {
        this.doublescreen=doublescreen;
    }
    public String getDoublescreen()
    {
        return doublescreen;
    }
    public void setIs_down(String is_down)
    {
        this.is_down=is_down;
    }
    public String getIs_down()
    {
        return is_down;
    }
    public void setContid(String contid)
    {
        this.contid=contid;
    }
    public String getContid()
    {
        return contid;
    }
    public void setIcon(String icon)
    {
        this.icon=icon;
    }
    public String getIcon()
    {
        return icon;
    }
    /**
     * Stores the link unchanged; a null or empty value is not replaced by downurl2.
     */
    public void setDownurl(String downurl)
    {
        this.downurl=downurl;
    }
    public String getDownurl()
    {
        return downurl;
    }
    public void setStar(String star)
    {
        this.star=star;
    }
    public String getStar()
    {
        return star;
    }
    /**
     * downurl2 is set and read independently of downurl, and nothing orders or merges the two.
     */
    public void setDownurl2(String downurl2)
    {
        this.downurl2=downurl2;
    }
    public String getDownurl2()
    {
        return downurl2;
    }
}
