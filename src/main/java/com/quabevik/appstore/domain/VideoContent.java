/*
 * Holds one video's content record, with its ids, type, text, a star value and several link
 * strings: two download links, a bbs link, a movie link and an icon. Every field is a String. Each
 * setter stores its argument unchanged and each getter returns it, so null and unparsed text pass
 * straight through.
 */
package com.quabevik.appstore.domain;

public class VideoContent implements java.io.Serializable {

    private String fid;
    private String downurl;
    private String downurl2;
    /**
     * bbsurl exists only in this class; neither listing class below has a matching field.
     */
    private String bbsurl;
    private String movieurl;
    private String icon;
    private String star;
    private String type;
    private String text;
    /**
     * id and fid are separate String fields, and nothing links or checks one against the other.
     */
    private String id;



    public void setId(String id){
        this.id=id;
    }
    public String getId(){
        return id;
    }
    public void setType(String type)
    {
        this.type=type;
    }
    public String getType()
    {
        return type;
    }
    public void setFid(String fid)
    {
        this.fid=fid;
    }
    public String getFid()
    {
        return fid;
    }
    public void setDownurl(String downurl)
    {
        this.downurl=downurl;
    }
    public String getDownurl()
    {
        return downurl;
    }
    public void setDownurl2(String downurl2)
    {
        this.downurl2=downurl2;
    }
    public String getDownurl2()
    {
        return downurl2;
    }
    public void setBbsurl(String bbsurl)
    {
        this.bbsurl=bbsurl;
    }
    public String getBbsurl()
    {
        return bbsurl;
    }
    public void setMovieurl(String movieurl)
    {
        this.movieurl=movieurl;
    }
    public String getMovieurl()
    {
        return movieurl;
    }
    public void setIcon(String icon)
    {
        this.icon=icon;
    }
    public String getIcon()
    {
        return icon;
    }
    public void setStar(String star)
    {
        this.star=star;
    }
    public String getStar()
    {
        return star;
    }
    public void setText(String text)
    {
        this.text=text;
    }
    public String getText()
    {
        return text;
    }


}
