/*
 * Carries one game's full detail record as a mutable bean: store metadata such as name, package,
 * version, size, download count and category, then display, input and skip settings, VR point and
 * step values, screen size, paired count and matrix strings, a nested GameContent and a list of
 * picture entries. Every scalar is a String, so callers parse numbers and flags themselves and
 * must expect null for anything never set. Setters only assign and getters only return the stored
 * reference; nothing is validated, converted or derived here, so related fields can disagree.
 */
package com.quabevik.appstore.domain;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java serialization computes one from the class shape, so
 * adding, removing or retyping a field makes earlier serialized copies unreadable.
 */
public class GameDetailInfo implements Serializable
{
	/**
	 * Record identifier kept as text; it is independent of contid and of the id inside cont.
	 */
	private String id;// 编号
	private String allow;
	private String app_name;// 软件名称
	private String package_name;// 包名
	/**
	 * Stored as received; no date parsing or format check happens here.
	 */
	private String update_time;// 更新时间
	private String soft_language;// 语言
	private String soft_version;// 软件版本
	/**
	 * Download count as text, so comparing two values as strings puts "9" after "10"; parse before
	 * sorting or summing.
	 */
	private String down_count;// 下载量
	private String soft_size;// 软件大小
	private String classify;// 分类
	/**
	 * Kept beside classify rather than computed from it, so updating one does not update the
	 * other.
	 */
	private String format_classify;// 格式化后的分类
	/**
	 * angle, minangle and maxangle are stored separately; nothing here checks that the value lies
	 * between the two bounds.
	 */
	private String angle;// 角度
	private String minangle;// 最小角度
	private String maxangle;// 最大角度
	private String parsemode;// 解析模式
	private String inputmode;// 输入模式
	private String revertmode;
	private String need_translate;
	/**
	 * Flag-like fields such as this one are Strings, so their accepted values depend entirely on
	 * whatever set them.
	 */
	private String widescreen;// 宽屏
	private String portrait_length;
	private String light_enable;// 是否开启灯光
	private String template;// 模版
	/**
	 * Two start/end pairs stored independently; this class does not require start to precede end
	 * or either pair to be present.
	 */
	private String skip1_start;
	private String skip1_end;
	private String skip2_start;
	private String skip2_end;
	/**
	 * The x and y values for the vr_ point and code step are kept as separate strings with no
	 * pairing check.
	 */
	private String vr_pointx;
	private String vr_pointy;
	private String vr_codestepx;
	private String vr_codestepy;
	private String force_720;// 强制720
	private String adapter_need;
	private String plan;// 方案
	/**
	 * Separate from soft_version; the two are never compared or synced here.
	 */
	private String version;// 版本
	/**
	 * Width and height as text; either may be null on its own.
	 */
	private String screen_w;// 宽度
	private String screen_h;// 高度
	/**
	 * Seven count strings whose prefixes (wvp, wv, wvi, w, wi, v, vi) match the matrix fields
	 * below; no count is checked against its matrix.
	 */
	private String wvp_count;
	private String wv_count;
	private String wvi_count;
	private String w_count;
	private String wi_count;
	private String v_count;
	private String vi_count;
	/**
	 * Each prefix has a first and a second matrix string, for example wvp_matrix and wvp2_matrix;
	 * all are opaque text never parsed in this class.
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
	 * Nested record that may be null; getCont returns this same object, so edits made through it
	 * change this record.
	 */
	private GameContent cont;
	/**
	 * Set on its own; it is not kept equal to cont's id.
	 */
	private String contid;
	/**
	 * The list passed to setPic is kept as is, not copied, so later changes by the caller show
	 * through getPic.
	 */
	private List<String> pic;

	/**
	 * Like every setter below, assigns without a null or format check; passing null clears the
	 * value.
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public void setAllow(String allow)
	{
		this.allow = allow;
	}

	public String getAllow()
	{
		return allow;
	}

	public void setApp_name(String app_name)
	{
		this.app_name = app_name;
	}

	public String getApp_name()
	{
		return app_name;
	}

	public void setPackage_name(String package_name)
	{
		this.package_name = package_name;
	}

	/**
	 * Returns the stored package name unchanged, including any surrounding whitespace, since
	 * nothing trims it.
	 */
	public String getPackage_name()
	{
		return package_name;
	}

	public void setUpdate_time(String update_time)
	{
		this.update_time = update_time;
	}

	public String getUpdate_time()
	{
		return update_time;
	}

	public void setSoft_language(String soft_language)
	{
		this.soft_language = soft_language;
	}

	public String getSoft_language()
	{
		return soft_language;
	}

	public void setSoft_version(String soft_version)
	{
		this.soft_version = soft_version;
	}

	public String getSoft_version()
	{
		return soft_version;
	}

	public void setDown_count(String down_count)
	{
		this.down_count = down_count;
	}

	public String getDown_count()
	{
		return down_count;
	}

	public void setSoft_size(String soft_size)
	{
		this.soft_size = soft_size;
	}

	public String getSoft_size()
	{
		return soft_size;
	}

	public void setClassify(String classify)
	{
		this.classify = classify;
	}

	public String getClassify()
	{
		return classify;
	}

	public void setFormat_classify(String format_classify)
	{
		this.format_classify = format_classify;
	}

	public String getFormat_classify()
	{
		return format_classify;
	}

	public void setAngle(String angle)
	{
		this.angle = angle;
	}

	public String getAngle()
	{
		return angle;
	}

	public void setMinangle(String minangle)
	{
		this.minangle = minangle;
	}

	public String getMinangle()
	{
		return minangle;
	}

	public void setMaxangle(String maxangle)
	{
		this.maxangle = maxangle;
	}

	public String getMaxangle()
	{
		return maxangle;
	}

	public void setParsemode(String parsemode)
	{
		this.parsemode = parsemode;
	}

	/**
	 * Mode fields like this are returned as the exact strings stored, so comparisons must match
	 * the sender's spelling and case.
	 */
	public String getParsemode()
	{
		return parsemode;
	}

	public void setInputmode(String inputmode)
	{
		this.inputmode = inputmode;
	}

	public String getInputmode()
	{
		return inputmode;
	}

	public void setRevertmode(String revertmode)
	{
		this.revertmode = revertmode;
	}

	public String getRevertmode()
	{
		return revertmode;
	}

	public void setNeed_translate(String need_translate)
	{
		this.need_translate = need_translate;
	}

	public String getNeed_translate()
	{
		return need_translate;
	}

	public void setWidescreen(String widescreen)
	{
		this.widescreen = widescreen;
	}

	public String getWidescreen()
	{
		return widescreen;
	}

	public void setPortrait_length(String portrait_length)
	{
		this.portrait_length = portrait_length;
	}

	public String getPortrait_length()
	{
		return portrait_length;
	}

	public void setLight_enable(String light_enable)
	{
		this.light_enable = light_enable;
	}

	public String getLight_enable()
	{
		return light_enable;
	}

	public void setTemplate(String template)
	{
		this.template = template;
	}

	public String getTemplate()
	{
		return template;
	}

	public void setSkip1_start(String skip1_start)
	{
		this.skip1_start = skip1_start;
	}

	public String getSkip1_start()
	{
		return skip1_start;
	}

	public void setSkip1_end(String skip1_end)
	{
		this.skip1_end = skip1_end;
	}

	public String getSkip1_end()
	{
		return skip1_end;
	}

	public void setSkip2_start(String skip2_start)
	{
		this.skip2_start = skip2_start;
	}

	public String getSkip2_start()
	{
		return skip2_start;
	}

	public void setSkip2_end(String skip2_end)
	{
		this.skip2_end = skip2_end;
	}

	public String getSkip2_end()
	{
		return skip2_end;
	}

	public void setVr_pointx(String vr_pointx)
	{
		this.vr_pointx = vr_pointx;
	}

	public String getVr_pointx()
	{
		return vr_pointx;
	}

	public void setVr_pointy(String vr_pointy)
	{
		this.vr_pointy = vr_pointy;
	}

	public String getVr_pointy()
	{
		return vr_pointy;
	}

	public void setVr_codestepx(String vr_codestepx)
	{
		this.vr_codestepx = vr_codestepx;
	}

	public String getVr_codestepx()
	{
		return vr_codestepx;
	}

	public void setVr_codestepy(String vr_codestepy)
	{
		this.vr_codestepy = vr_codestepy;
	}

	public String getVr_codestepy()
	{
		return vr_codestepy;
	}

	public void setForce_720(String force_720)
	{
		this.force_720 = force_720;
	}

	/**
	 * Returns the stored text; any test of this flag is left to the caller.
	 */
	public String getForce_720()
	{
		return force_720;
	}

	public void setAdapter_need(String adapter_need)
	{
		this.adapter_need = adapter_need;
	}

	public String getAdapter_need()
	{
		return adapter_need;
	}

	public void setPlan(String plan)
	{
		this.plan = plan;
	}

	public String getPlan()
	{
		return plan;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}

	public void setScreen_w(String screen_w)
	{
		this.screen_w = screen_w;
	}

	public String getScreen_w()
	{
		return screen_w;
	}

	public void setScreen_h(String screen_h)
	{
		this.screen_h = screen_h;
	}

	public String getScreen_h()
	{
		return screen_h;
	}

	public void setWvp_count(String wvp_count)
	{
		this.wvp_count = wvp_count;
	}

	public String getWvp_count()
	{
		return wvp_count;
	}

	public void setWv_count(String wv_count)
	{
		this.wv_count = wv_count;
	}

	public String getWv_count()
	{
		return wv_count;
	}

	public void setWvi_count(String wvi_count)
	{
		this.wvi_count = wvi_count;
	}

	public String getWvi_count()
	{
		return wvi_count;
	}

	public void setW_count(String w_count)
	{
		this.w_count = w_count;
	}

	public String getW_count()
	{
		return w_count;
	}

	public void setWi_count(String wi_count)
	{
		this.wi_count = wi_count;
	}

	public String getWi_count()
	{
		return wi_count;
	}

	public void setV_count(String v_count)
	{
		this.v_count = v_count;
	}

	public String getV_count()
	{
		return v_count;
	}

	public void setVi_count(String vi_count)
	{
		this.vi_count = vi_count;
	}

	public String getVi_count()
	{
		return vi_count;
	}

	public void setWvp_matrix(String wvp_matrix)
	{
		this.wvp_matrix = wvp_matrix;
	}

	public String getWvp_matrix()
	{
		return wvp_matrix;
	}

	public void setWvp2_matrix(String wvp2_matrix)
	{
		this.wvp2_matrix = wvp2_matrix;
	}

	public String getWvp2_matrix()
	{
		return wvp2_matrix;
	}

	public void setWv_matrix(String wv_matrix)
	{
		this.wv_matrix = wv_matrix;
	}

	public String getWv_matrix()
	{
		return wv_matrix;
	}

	public void setWv2_matrix(String wv2_matrix)
	{
		this.wv2_matrix = wv2_matrix;
	}

	public String getWv2_matrix()
	{
		return wv2_matrix;
	}

	public void setWvi_matrix(String wvi_matrix)
	{
		this.wvi_matrix = wvi_matrix;
	}

	public String getWvi_matrix()
	{
		return wvi_matrix;
	}

	public void setWvi2_matrix(String wvi2_matrix)
	{
		this.wvi2_matrix = wvi2_matrix;
	}

	public String getWvi2_matrix()
	{
		return wvi2_matrix;
	}

	public void setW_matrix(String w_matrix)
	{
		this.w_matrix = w_matrix;
	}

	public String getW_matrix()
	{
		return w_matrix;
	}

	public void setW2_matrix(String w2_matrix)
	{
		this.w2_matrix = w2_matrix;
	}

	public String getW2_matrix()
	{
		return w2_matrix;
	}

	public void setWi_matrix(String wi_matrix)
	{
		this.wi_matrix = wi_matrix;
	}

	public String getWi_matrix()
	{
		return wi_matrix;
	}

	public void setWi2_matrix(String wi2_matrix)
	{
		this.wi2_matrix = wi2_matrix;
	}

	public String getWi2_matrix()
	{
		return wi2_matrix;
	}

	public void setV_matrix(String v_matrix)
	{
		this.v_matrix = v_matrix;
	}

	public String getV_matrix()
	{
		return v_matrix;
	}

	public void setV2_matrix(String v2_matrix)
	{
		this.v2_matrix = v2_matrix;
	}

	public String getV2_matrix()
	{
		return v2_matrix;
	}

	public void setVi_matrix(String vi_matrix)
	{
		this.vi_matrix = vi_matrix;
	}

	public String getVi_matrix()
	{
		return vi_matrix;
	}

	public void setVi2_matrix(String vi2_matrix)
	{
		this.vi2_matrix = vi2_matrix;
	}

	public String getVi2_matrix()
	{
		return vi2_matrix;
	}

	/**
	 * Replaces the reference outright; the previous GameContent is not merged or copied.
	 */
	public void setCont(GameContent cont)
	{
		this.cont = cont;
	}

	public GameContent getCont()
	{
		return cont;
	}

	public void setContid(String contid)
	{
		this.contid = contid;
	}

	public String getContid()
	{
		return contid;
	}

	/**
	 * Accepts null, in which case getPic returns null rather than an empty list.
	 */
	public void setPic(List<String> pic)
	{
		this.pic = pic;
	}

	public List<String> getPic()
	{
		return pic;
	}
}
