/*
 * Holds one game entry as a mutable, serializable bean. Every value is a String except contid, and
 * each field has a plain setter that stores its argument unchanged and a getter that returns it.
 * Nothing is parsed, validated, defaulted or cross-checked, so any field never set comes back as
 * null, and callers must parse values that look numeric. NewGameResponse carries lists of these
 * objects through its BaseApiResponse type parameter.
 */
package com.quabevik.appstore.domain;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM computes one from the
 * shape of the class. Adding, removing or retyping a field changes that value, and instances
 * serialized before the change then fail to deserialize.
 */
public class GameInfo implements Serializable {

    /**
     * id is a String, not a number, so entries must be compared with equals rather than ==.
     * Ordered as text, "10" sorts before "9".
     */
    private String id;
    private String allow;
    private String app_name;
    private String package_name;
    /**
     * Stored as whatever text was set; no date format is enforced or parsed here.
     */
    private String update_time;
    private String soft_language;
    private String soft_version;
    /**
     * down_count and soft_size hold text, so arithmetic or sorting needs Integer.parseInt or
     * similar. A null or non-numeric value then throws NumberFormatException at that call, not
     * when it is stored here.
     */
    private String down_count;
    private String soft_size;
    private String classify;
    private String format_classify;
    /**
     * angle, minangle and maxangle are independent strings. The class never checks that minangle
     * is below maxangle or that angle lies between them, so a reader that relies on that order has
     * to check it.
     */
    private String angle;
    private String minangle;
    private String maxangle;

    /**
     * These mode and flag fields are opaque strings passed through unchanged; any meaning given to
     * particular values lives in the code that reads them.
     */
    private String parsemode;
    private String inputmode;
    private String revertmode;
    private String need_translate;
    private String widescreen;
    private String portrait_length;
    private String light_enable;

    private String template;
    /**
     * Two start/end pairs kept as separate strings. Nothing ties skip1_end to skip1_start, so an
     * end before its start, or a pair with one half missing, is stored as given.
     */
    private String skip1_start;
    private String skip1_end;
    private String skip2_start;
    private String skip2_end;

    private String vr_pointx;
    private String vr_pointy;
    private String vr_codestepx;
    private String vr_codestepy;
    private String force_720;
    private String adapter_need;
    private String plan;
    private String version;
    /**
     * screen_w and screen_h are text too; turning them into a size means parsing both and handling
     * either one being null.
     */
    private String screen_w;
    private String screen_h;
    /**
     * Seven prefixes (wvp, wv, wvi, w, wi, v, vi) each have one _count field here and two matrix
     * fields below, X_matrix and X2_matrix.
     */
    private String wvp_count;
    private String wv_count;
    private String wvi_count;
    private String w_count;
    private String wi_count;
    private String v_count;
    private String vi_count;

    /**
     * Each matrix is held as a single String with no parsing or length check. The class keeps no
     * link between a prefix's count and its two matrices, so whoever fills or reads them must keep
     * them consistent.
     */
    private String wvp_matrix;
    private String wvp2_matrix;
    private String wv_matrix;
    private String wv2_matrix;
    private String wvi_matrix;
    private String wvi2_matrix;
    private String w_matrix;
    private String w2_matrix;
    private String wi_matrix;
    private String wi2_matrix;
    private String v_matrix;
    private String v2_matrix;
    private String vi_matrix;
    private String vi2_matrix;

    /**
     * downurl and downurl2 are unrelated fields; no fallback from one to the other happens here.
     */
    private String downurl;
    private String icon;
    private String star;
    private String downurl2;
    private String movieurl;


    /**
     * contid is the only primitive field. An instance on which setContid was never called reports
     * 0, which cannot be told apart from an explicit 0.
     */
    private int contid;

    /**
     * Accessor names copy the field names exactly, underscores included (setApp_name,
     * getSoft_version). Renaming a field therefore means renaming its pair of methods, so that
     * code which finds properties by name still matches them.
     */
    public void setId (String id){
        this.id =id;
    };
    public String getId (){ return this.id; };

    public void setAllow (String allow){
        this.allow =allow;
    };
    public String getAllow (){ return this.allow; };

    public void setApp_name (String app_name){
        this.app_name =app_name;
    };
    public String getApp_name (){ return this.app_name; };

    public void setPackage_name (String package_name){
        this.package_name =package_name;
    };
    public String getPackage_name (){ return this.package_name; };


    public void setUpdate_time (String update_time){
        this.update_time =update_time;
    };
    public String getUpdate_time (){ return this.update_time; };

    public void setSoft_language (String soft_language){
        this.soft_language =soft_language;
    };
    public String getSoft_language (){ return this.soft_language; };

    public void setSoft_version (String soft_version){
        this.soft_version =soft_version;
    };
    public String getSoft_version (){ return this.soft_version; };

    public void setDown_count (String down_count){
        this.down_count =down_count;
    };
    public String getDown_count (){ return this.down_count; };

    public void setSoft_size (String soft_size){
        this.soft_size =soft_size;
    };
    public String getSoft_size (){ return this.soft_size; };

    public void setClassify (String classify){
        this.classify =classify;
    };
    public String getClassify (){ return this.classify; };


    public void setFormat_classify (String format_classify){
        this.format_classify =format_classify;
    };
    public String getFormat_classify (){ return this.format_classify; };


    public void setAngle (String angle){
        this.angle =angle;
    };
    public String getAngle (){ return this.angle; };


    public void setMinangle (String minangle){
        this.minangle =minangle;
    };
    public String getMinangle (){ return this.minangle; };


    public void setMaxangle (String maxangle){
        this.maxangle =maxangle;
    };
    public String getMaxangle (){ return this.maxangle; };

    public void setParsemode (String parsemode){
        this.parsemode =parsemode;
    };
    public String getParsemode (){ return this.parsemode; };

    public void setInputmode (String inputmode){
        this.inputmode =inputmode;
    };
    public String getInputmode (){ return this.inputmode; };


    public void setRevertmode (String revertmode){
        this.revertmode =revertmode;
    };
    public String getRevertmode (){ return this.revertmode; };

    public void setNeed_translate (String need_translate){
        this.need_translate =need_translate;
    };
    public String getNeed_translate (){ return this.need_translate; };

    public void setWidescreen (String widescreen){
        this.widescreen =widescreen;
    };
    public String getWidescreen (){ return this.widescreen; };

    public void setPortrait_length (String portrait_length){
        this.portrait_length =portrait_length;
    };
    public String getPortrait_length (){ return this.portrait_length; };


    public void setLight_enable (String light_enable){
        this.light_enable =light_enable;
    };
    public String getLight_enable (){ return this.light_enable; };


    public void setTemplate (String template){
        this.template =template;
    };
    public String getTemplate (){ return this.template; };

    public void setSkip1_start (String skip1_start){
        this.skip1_start =skip1_start;
    };
    public String getSkip1_start (){ return this.skip1_start; };


    public void setSkip1_end (String skip1_end){
        this.skip1_end =skip1_end;
    };
    public String getSkip1_end (){ return this.skip1_end; };

    public void setSkip2_start (String skip2_start){
        this.skip2_start =skip2_start;
    };
    public String getSkip2_start (){ return this.skip2_start; };

    public void setSkip2_end (String skip2_end){
        this.skip2_end =skip2_end;
    };
    public String getSkip2_end (){ return this.skip2_end; };

    public void setVr_pointx (String vr_pointx){
        this.vr_pointx =vr_pointx;
    };
    public String getVr_pointx (){ return this.vr_pointx; };

    public void setVr_pointy (String vr_pointy){
        this.vr_pointy =vr_pointy;
    };
    public String getVr_pointy (){ return this.vr_pointy; };


    public void setVr_codestepx (String vr_codestepx){
        this.vr_codestepx =vr_codestepx;
    };
    public String getVr_codestepx (){ return this.vr_codestepx; };


    public void setVr_codestepy (String vr_codestepy){
        this.vr_codestepy =vr_codestepy;
    };
    public String getVr_codestepy (){ return this.vr_codestepy; };

    public void setForce_720 (String force_720){
        this.force_720 =force_720;
    };
    public String getForce_720 (){ return this.force_720; };


    public void setAdapter_need (String adapter_need){
        this.adapter_need =adapter_need;
    };
    public String getAdapter_need (){ return this.adapter_need; };


    public void setPlan (String plan){
        this.plan =plan;
    };
    public String getPlan (){ return this.plan; };

    public void setVersion (String version){
        this.version =version;
    };
    public String getVersion (){ return this.version; };

    public void setScreen_w (String screen_w){
        this.screen_w =screen_w;
    };
    public String getScreen_w (){ return this.screen_w; };


    public void setScreen_h (String screen_h){
        this.screen_h =screen_h;
    };
    public String getScreen_h (){ return this.screen_h; };


    /**
     * From here on the accessors are written on one line each but behave the same as those above:
     * a direct assignment and a direct return.
     */
    public void setWvp_count(String wvp_count){this.wvp_count = wvp_count;}
    public String getWvp_count(){return this.wvp_count;}

    public void setWv_count(String wv_count){this.wv_count = wv_count;}
    public String getWv_count(){return this.wv_count;}

    public void setWvi_count(String wvi_count){this.wvi_count = wvi_count;}
    public String getWvi_count(){return this.wvi_count;}

    public void setW_count(String w_count){this.w_count = w_count;}
    public String getW_count(){return this.w_count;}

    public void setWi_count(String wi_count){this.wi_count = wi_count;}
    public String getWi_count(){return this.wi_count;}

    public void setV_count(String v_count){this.v_count = v_count;}
    public String getV_count(){return this.v_count;}

    public void setVi_count(String vi_count){this.vi_count = vi_count;}
    public String getVi_count(){return this.vi_count;}

    public void setWvp_matrix(String wvp_matrix){this.wvp_matrix = wvp_matrix;}
    public String getWvp_matrix(){return this.wvp_matrix;}

    public void setWvp2_matrix(String wvp2_matrix){this.wvp2_matrix = wvp2_matrix;}
    public String getWvp2_matrix(){return this.wvp2_matrix;}

    public void setWv_matrix(String wv_matrix){this.wv_matrix = wv_matrix;}
    public String getWv_matrix(){return this.wv_matrix;}

    public void setWv2_matrix(String wv2_matrix){this.wv2_matrix = wv2_matrix;}
    public String getWv2_matrix(){return this.wv2_matrix;}

    public void setWvi_matrix(String wvi_matrix){this.wvi_matrix = wvi_matrix;}
    public String getWvi_matrix(){return this.wvi_matrix;}

    public void setWvi2_matrix(String wvi2_matrix){this.wvi2_matrix = wvi2_matrix;}
    public String getWvi2_matrix(){return this.wvi2_matrix;}

    public void setW_matrix(String w_matrix){this.w_matrix = w_matrix;}
    public String getW_matrix(){return this.w_matrix;}

    public void setW2_matrix(String w2_matrix){this.w2_matrix = w2_matrix;}
    public String getW2_matrix(){return this.w2_matrix;}

    public void setWi_matrix(String wi_matrix){this.wi_matrix = wi_matrix;}
    public String getWi_matrix(){return this.wi_matrix;}

    public void setWi2_matrix(String wi2_matrix){this.wi2_matrix = wi2_matrix;}
    public String getWi2_matrix(){return this.wi2_matrix;}


    public void setV_matrix(String v_matrix){this.v_matrix = v_matrix;}
    public String getV_matrix(){return this.v_matrix;}

    public void setV2_matrix(String v2_matrix){this.v2_matrix = v2_matrix;}
    public String getV2_matrix(){return this.v2_matrix;}

    public void setVi_matrix(String vi_matrix){this.vi_matrix = vi_matrix;}
    public String getVi_matrix(){return this.vi_matrix;}

    public void setVi2_matrix(String vi2_matrix){this.vi2_matrix = vi2_matrix;}
    public String getVi2_matrix(){return this.vi2_matrix;}

    /**
     * setContid takes an int, so a numeric id that arrives as text must be parsed before it is
     * stored.
     */
    public void setContid(int contid){this.contid = contid;}
    public int getContid(){return this.contid;}

    public void setIcon(String icon){this.icon = icon;}
    public String getIcon(){return this.icon;}

    /**
     * getDownurl returns null until the value is set; no URL check happens when it is stored.
     */
    public void setDownurl(String downurl){this.downurl = downurl;}
    public String getDownurl(){return this.downurl;}

    public void setStar(String star){this.star = star;}
    public String getStar(){return this.star;}

    public void setDownurl2(String downurl2){this.downurl2 = downurl2;}
    public String getDownurl2(){return this.downurl2;}

    public void setMovieurl(String movieurl){this.movieurl = movieurl;}
    public String getMovieurl(){return this.movieurl;}

}
