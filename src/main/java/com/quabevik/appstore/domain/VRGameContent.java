/*
 * Holds one app entry that LiteOrm stores as a row of the quabevik_apps table, together with a long
 * list of numeric and text settings for that app. The column names of the annotated fields are
 * fixed by the constants declared first, and the auto-increment key contid is left to the
 * database. Every other member is a plain getter and setter pair that stores or returns its value
 * unchanged, with no validation, defaulting or updates between fields. The class is also
 * Serializable, so a whole instance can be written out and read back outside the database.
 */
package com.quabevik.appstore.domain;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("quabevik_apps")
public class VRGameContent implements Serializable {

    //Column 常量
    public static final String APP_NAME = "appname";
    public static final String PACKAGE_NAME = "packagename";
    public static final String ISVR = "isvr";
    public static final String APPID = "tid";
    /**
     * switch is a Java keyword, so the field stored under this column is named isswitch instead.
     */
    public static final String SWITCH = "switch";
    public static final String FORCE_720 = "force720";
    public static final String CONFIG = "config_support";

    //sqlite db columns
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int contid;
    @Column(PACKAGE_NAME)
    private String package_name;
    /**
     * Unlike the int columns around it, isvr holds a String, so callers compare it as text rather
     * than as a number, and it is null until set.
     */
    @Column(ISVR)
    private String isvr;
    /**
     * The id field is stored under tid, not under a column named id. It is separate from the
     * auto-increment contid, and nothing here makes it unique across rows.
     */
    @Column(APPID)
    private int id;
    @Column(SWITCH)
    private int isswitch;
    /**
     * force_720 and config_support are ints, so any row built without calling their setters stores
     * Java's default 0 for them.
     */
    @Column(FORCE_720)
    private int force_720;
    @Column(CONFIG)
    private int config_support;
    @Column(APP_NAME)
    private String app_name;


    private String style;
    private int reverse;
    private int type;
    private int angle;

    private int light_enable;
    /**
     * The skip bounds come in start and end pairs and the angles in a min and max pair, but each
     * setter takes one value alone and never checks that a start lies below its end or a min below
     * its max.
     */
    private int skip1_start;
    private int skip1_end;
    private int skip2_start;
    private int skip2_end;
    private int minangle;
    private int maxangle;

    /**
     * @see <分辨率自适应参数>
     */
    private int adapter_need;

    /**
     * @see <驱动模式>
     */
    private int parsemode;
    private int inputmode;

    private int template;

    /**
     * @see <  视屏图片下载地址>
     */
    private String movieurl;
    private String icon;
    private String downurl;
    private String downurl2;
    private String star;
    private String update_time;
    private String soft_language;//语言
    private String soft_version;//版本号
    /**
     * Counts and sizes such as down_count and soft_size are kept as text, so arithmetic or numeric
     * sorting needs parsing by the caller, and a null or non-numeric value passes through
     * unchanged.
     */
    private String down_count;//下载量
    private String soft_size;//文件大小
    private String allow;
    private String classify;
    private String format_classify;

    /**
     * @see <格式转化>
     */
    private String revertmode;
    private String need_translate;
    private int widescreen;
    private String portrait_length;
    /**
     * version is an int while soft_version above is a String. They are stored independently, and
     * nothing here keeps them in step.
     */
    private int version;

    /**
     * @see <屏幕尺寸参数>
     */
    private String screen_w;
    /**
     * Like screen_w, screen_h is a String, so a width or height must be parsed before it can be
     * used in calculations.
     */
    private String screen_h;

    /**
     * Each matrix group pairs String fields, usually a plain and a 2 variant, with an int count.
     * No setter updates a count when its matrix string changes, so callers that change one must
     * set the other as well.
     */
    private String wvp_matrix;
    private String wvp2_matrix;
    private String wv_matrix;
    private String wv2_matrix;
    private String wvi_matrix;
    private String wvi2_matrix;
    private int wvp_count;
    private int wv_count;
    private int wvi_count;

    /**
     * wi_matrix and wi2_matrix are declared apart from their count: wi_count sits with the w group
     * below.
     */
    private String wi_matrix;
    private String wi2_matrix;


    private String w_matrix;
    private String w2_matrix;
    private int w_count;
    private int wi_count;

    private String v_matrix;
    private String v2_matrix;
    private String vi_matrix;
    private String vi2_matrix;
    private int v_count;
    private int vi_count;

    /**
     * The code step and point values are plain ints with no range check, so negative or zero
     * values are stored as given.
     */
    private int vr_codestepx;
    private int vr_codestepy;
    private int vr_pointx;
    private int vr_pointy;
    private String plan;

    private int z_length;

    /**
     * Returns Java's default 0 for an object that has never been saved or set, because the
     * AUTO_INCREMENT primary key lets the database choose the value on insert.
     */
    public int getContid() {
        return contid;
    }

    public void setContid(int contid) {
        this.contid = contid;
    }

    public int getZ_length() {
        return z_length;
    }

    public void setZ_length(int z_length) {
        this.z_length = z_length;
    }

    public int getConfig_support() {
        return config_support;
    }

    public void setConfig_support(int config_support) {
        this.config_support = config_support;
    }

    /**
     * Returns the value mapped to the tid column, not the primary key.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getSoft_language() {
        return soft_language;
    }

    public void setSoft_language(String soft_language) {
        this.soft_language = soft_language;
    }

    public String getSoft_version() {
        return soft_version;
    }

    public void setSoft_version(String soft_version) {
        this.soft_version = soft_version;
    }

    public String getDown_count() {
        return down_count;
    }

    public void setDown_count(String down_count) {
        this.down_count = down_count;
    }

    public String getSoft_size() {
        return soft_size;
    }

    public void setSoft_size(String soft_size) {
        this.soft_size = soft_size;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getFormat_classify() {
        return format_classify;
    }

    public void setFormat_classify(String format_classify) {
        this.format_classify = format_classify;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getMinangle() {
        return minangle;
    }

    public void setMinangle(int minangle) {
        this.minangle = minangle;
    }

    public int getMaxangle() {
        return maxangle;
    }

    public void setMaxangle(int maxangle) {
        this.maxangle = maxangle;
    }

    public int getParsemode() {
        return parsemode;
    }

    public void setParsemode(int parsemode) {
        this.parsemode = parsemode;
    }

    public int getInputmode() {
        return inputmode;
    }

    public void setInputmode(int inputmode) {
        this.inputmode = inputmode;
    }

    public String getRevertmode() {
        return revertmode;
    }

    public void setRevertmode(String revertmode) {
        this.revertmode = revertmode;
    }

    public String getNeed_translate() {
        return need_translate;
    }

    public void setNeed_translate(String need_translate) {
        this.need_translate = need_translate;
    }

    public int getWidescreen() {
        return widescreen;
    }

    public void setWidescreen(int widescreen) {
        this.widescreen = widescreen;
    }

    public String getPortrait_length() {
        return portrait_length;
    }

    public void setPortrait_length(String portrait_length) {
        this.portrait_length = portrait_length;
    }

    public int getLight_enable() {
        return light_enable;
    }

    public void setLight_enable(int light_enable) {
        this.light_enable = light_enable;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public int getSkip1_start() {
        return skip1_start;
    }

    public void setSkip1_start(int skip1_start) {
        this.skip1_start = skip1_start;
    }

    public int getSkip1_end() {
        return skip1_end;
    }

    public void setSkip1_end(int skip1_end) {
        this.skip1_end = skip1_end;
    }

    public int getSkip2_start() {
        return skip2_start;
    }

    public void setSkip2_start(int skip2_start) {
        this.skip2_start = skip2_start;
    }

    public int getSkip2_end() {
        return skip2_end;
    }

    public void setSkip2_end(int skip2_end) {
        this.skip2_end = skip2_end;
    }

    public int getVr_pointx() {
        return vr_pointx;
    }

    public void setVr_pointx(int vr_pointx) {
        this.vr_pointx = vr_pointx;
    }

    public int getVr_pointy() {
        return vr_pointy;
    }

    public void setVr_pointy(int vr_pointy) {
        this.vr_pointy = vr_pointy;
    }

    public int getVr_codestepx() {
        return vr_codestepx;
    }

    public void setVr_codestepx(int vr_codestepx) {
        this.vr_codestepx = vr_codestepx;
    }

    public int getVr_codestepy() {
        return vr_codestepy;
    }

    public void setVr_codestepy(int vr_codestepy) {
        this.vr_codestepy = vr_codestepy;
    }

    /**
     * Reads the field mapped to the force720 column. The field name and the column name differ by
     * the underscore.
     */
    public int getForce_720() {
        return force_720;
    }

    public void setForce_720(int force_720) {
        this.force_720 = force_720;
    }

    public int getAdapter_need() {
        return adapter_need;
    }

    public void setAdapter_need(int adapter_need) {
        this.adapter_need = adapter_need;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the width text exactly as set, possibly null; no parsing happens here.
     */
    public String getScreen_w() {
        return screen_w;
    }

    public void setScreen_w(String screen_w) {
        this.screen_w = screen_w;
    }

    public String getScreen_h() {
        return screen_h;
    }

    public void setScreen_h(String screen_h) {
        this.screen_h = screen_h;
    }

    public int getWvp_count() {
        return wvp_count;
    }

    public void setWvp_count(int wvp_count) {
        this.wvp_count = wvp_count;
    }

    public int getWv_count() {
        return wv_count;
    }

    public void setWv_count(int wv_count) {
        this.wv_count = wv_count;
    }

    public int getWvi_count() {
        return wvi_count;
    }

    public void setWvi_count(int wvi_count) {
        this.wvi_count = wvi_count;
    }

    public int getW_count() {
        return w_count;
    }

    public void setW_count(int w_count) {
        this.w_count = w_count;
    }

    public int getWi_count() {
        return wi_count;
    }

    public void setWi_count(int wi_count) {
        this.wi_count = wi_count;
    }

    public int getV_count() {
        return v_count;
    }

    public void setV_count(int v_count) {
        this.v_count = v_count;
    }

    public int getVi_count() {
        return vi_count;
    }

    public void setVi_count(int vi_count) {
        this.vi_count = vi_count;
    }

    /**
     * Returns the matrix string as set. It is neither parsed nor checked against wvp_count.
     */
    public String getWvp_matrix() {
        return wvp_matrix;
    }

    public void setWvp_matrix(String wvp_matrix) {
        this.wvp_matrix = wvp_matrix;
    }

    public String getWvp2_matrix() {
        return wvp2_matrix;
    }

    public void setWvp2_matrix(String wvp2_matrix) {
        this.wvp2_matrix = wvp2_matrix;
    }

    public String getWv_matrix() {
        return wv_matrix;
    }

    public void setWv_matrix(String wv_matrix) {
        this.wv_matrix = wv_matrix;
    }

    public String getWv2_matrix() {
        return wv2_matrix;
    }

    public void setWv2_matrix(String wv2_matrix) {
        this.wv2_matrix = wv2_matrix;
    }

    public String getWvi_matrix() {
        return wvi_matrix;
    }

    public void setWvi_matrix(String wvi_matrix) {
        this.wvi_matrix = wvi_matrix;
    }

    public String getWvi2_matrix() {
        return wvi2_matrix;
    }

    public void setWvi2_matrix(String wvi2_matrix) {
        this.wvi2_matrix = wvi2_matrix;
    }

    public String getW_matrix() {
        return w_matrix;
    }

    public void setW_matrix(String w_matrix) {
        this.w_matrix = w_matrix;
    }

    public String getW2_matrix() {
        return w2_matrix;
    }

    public void setW2_matrix(String w2_matrix) {
        this.w2_matrix = w2_matrix;
    }

    public String getWi_matrix() {
        return wi_matrix;
    }

    public void setWi_matrix(String wi_matrix) {
        this.wi_matrix = wi_matrix;
    }

    public String getWi2_matrix() {
        return wi2_matrix;
    }

    public void setWi2_matrix(String wi2_matrix) {
        this.wi2_matrix = wi2_matrix;
    }

    public String getV_matrix() {
        return v_matrix;
    }

    public void setV_matrix(String v_matrix) {
        this.v_matrix = v_matrix;
    }

    public String getV2_matrix() {
        return v2_matrix;
    }

    public void setV2_matrix(String v2_matrix) {
        this.v2_matrix = v2_matrix;
    }

    public String getVi_matrix() {
        return vi_matrix;
    }

    public void setVi_matrix(String vi_matrix) {
        this.vi_matrix = vi_matrix;
    }

    public String getVi2_matrix() {
        return vi2_matrix;
    }

    public void setVi2_matrix(String vi2_matrix) {
        this.vi2_matrix = vi2_matrix;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    /**
     * downurl2 is an independent second link. Nothing here falls back from downurl to it when the
     * first is null or empty.
     */
    public String getDownurl2() {
        return downurl2;
    }

    public void setDownurl2(String downurl2) {
        this.downurl2 = downurl2;
    }

    /**
     * Backs the switch column; the getter is named after the field, not after the column constant.
     */
    public int getIsswitch() {
        return isswitch;
    }

    public void setIsswitch(int isswitch) {
        this.isswitch = isswitch;
    }

    public int getReverse() {
        return reverse;
    }

    public void setReverse(int reverse) {
        this.reverse = reverse;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMovieurl() {
        return movieurl;
    }

    public void setMovieurl(String movieurl) {
        this.movieurl = movieurl;
    }

    /**
     * May return null, since the field is a String with no default value.
     */
    public String getIsvr() {
        return isvr;
    }

    public void setIsvr(String isvr) {
        this.isvr = isvr;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
