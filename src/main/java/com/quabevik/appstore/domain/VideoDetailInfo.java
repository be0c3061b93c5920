/*
 * Holds the full details of one video: the listing fields it shares with VideoInfo (title,
 * classification, size, counts, times and flags), a list of picture strings in pic and a nested
 * VideoContent in cont. Every other field is a String, and each accessor pair stores or returns
 * its value as given, with no parsing, copying or null checks. The pic list and the cont object
 * are held by reference, so any change a caller makes to them after setting also shows up here.
 */
package com.quabevik.appstore.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so the runtime computes one from the class shape, and adding or
 * removing a field changes it.
 */
public class VideoDetailInfo implements Serializable {

    private String id;
    private String title; //名称
    /**
     * contid is a String here, while VRGameContent keeps its contid as an int key. Nothing
     * converts between them.
     */
    private String contid;
    private String type;
    private String classify;
    private String doublescreen;
    private String allow;
    private String format_classify;
    private String is_down;
    private String play_count;
    private String video_size;
    private String update_time;
    private String all_time;
    /**
     * pic stays null until setPic is called. An empty list and a null list are both stored as
     * given.
     */
    private List<String> pic;
    /**
     * cont links this record to its VideoContent. It is null until setCont is called.
     */
    private VideoContent cont;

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
    public void setCont(VideoContent cont)
    {
        this.cont=cont;
    }
    public VideoContent getCont()
    {
        return cont;
    }
    public void setContid(String contid)
    {
        this.contid=contid;
    }
    public String getContid()
    {
        return contid;
    }
    /**
     * Stores the caller's list itself, not a copy, so later changes to that list also change this
     * object.
     */
    public void setPic(List<String> pic)
    {
        this.pic=pic;
    }
    /**
     * Returns the same list instance that was stored, not a copy.
     */
    public List<String> getPic()
    {
        return pic;
    }

}
