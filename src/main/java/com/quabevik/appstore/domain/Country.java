/*
 * Serializable holder for one country's short name, display name, calling code and two pinyin
 * spellings, with getters, setters and a one-line toString.
 */
package com.quabevik.appstore.domain;

import java.io.Serializable;

public class Country implements Serializable
{
	/**
	 * Fixed so that serialized copies stay readable across builds as long as the field types stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String shortName;// 国家短名简写
	private String countryName;// 国家名称
	private String countryCode;// 国家区号
	private String pinyin;// 拼音
	private String py;// 拼音简写

	public Country()
	{
	}

	public Country(String shortname, String name, String number, String pinyin, String py)
	{
		shortName = shortname;
		countryName = name;
		countryCode = number;
		this.pinyin = pinyin;
		this.py = py;
	}

	/**
	 * Accessor names differ from field names: getshortname, getName and getNumber read shortName,
	 * countryName and countryCode.
	 */
	public String getshortname()
	{
		return shortName;
	}

	public void setshortname(String shortname)
	{
		shortName = shortname;
	}

	public String getName() {
		return countryName;
	}

	public void setName(String name) {
		countryName = name;
	}

	public String getNumber() {
		return countryCode;
	}

	public void setNumber(String Number) {
		countryCode = Number;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	@Override
	public String toString() {
		// Labels the output countryName although it prints all five fields, e.g. countryName
		// [shortName=..., countryName=..., ...].
		return "countryName [shortName=" + shortName + ", countryName=" + countryName + ", countryCode="
				+ countryCode + ", pinyin=" + pinyin + ", py=" + py + "]";
	}
}
