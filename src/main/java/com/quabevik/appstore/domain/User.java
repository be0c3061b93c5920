/*
 * Holds a shop user's profile as plain serializable fields with getters and setters, all strings
 * except the numeric mold.
 */
package com.quabevik.appstore.domain;

import java.io.Serializable;

/**
 * A shop user, with its fields named as the server's JSON names them. mold: 0 player, 1 developer,
 * 2 and 3 the other developer kinds that ConfigureActivity tells apart.
 */
public class User implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized users readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id stays a string, so callers pass it to forms as it is.
	 */
	private String id;
	private String account;
	private String password;
	private String tel;
	private String email;
	private String face;
	private String nickname;
	private String age;
	private String signature;
	/**
	 * An unset mold reads as 0, which the class comment counts as a player.
	 */
	private int mold;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getMold() {
		return mold;
	}

	public void setMold(int mold) {
		this.mold = mold;
	}
}
