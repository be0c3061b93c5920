package com.quabevik.appstore.domain;

import java.io.Serializable;

/**
 * An app installed on the phone, as the add-VR screens list it: its package, its name, and
 * whether it has VR settings stored.
 */
public class AppInfo implements Serializable {

	private String pname;
	private String appname;
	private boolean ischeckd;

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public boolean getIscheckd() {
		return ischeckd;
	}

	public void setIscheckd(boolean ischeckd) {
		this.ischeckd = ischeckd;
	}
}
