package com.quabevik.appstore.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quabevik.appstore.domain.User;

/**
 * The signed-in user, kept where the old account screens keep it (prefs userdata2), so both
 * versions' screens see one user. An empty UserName means nobody is signed in.
 */
public class UserStore {

	private static final String PREFS = "userdata2";

	public static void saveUser(Context context, User user) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("UserName", user.getAccount() != null ? user.getAccount() : user.getTel())
				.putString("Password", user.getPassword()).putString("ID", user.getId())
				.putString("Face", user.getFace()).putString("Nich", user.getNickname())
				.putString("Age", user.getAge()).putString("Sign", user.getSignature())
				.putString("Tel", user.getTel()).putInt("Mold", user.getMold()).commit();
	}

	/** The stored user, or null when nobody is signed in. */
	public static User getUser(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String account = prefs.getString("UserName", "");
		if (account.isEmpty()) {
			return null;
		}
		User user = new User();
		user.setAccount(account);
		user.setPassword(prefs.getString("Password", ""));
		user.setId(prefs.getString("ID", ""));
		user.setFace(prefs.getString("Face", ""));
		user.setNickname(prefs.getString("Nich", ""));
		user.setAge(prefs.getString("Age", ""));
		user.setSignature(prefs.getString("Sign", ""));
		user.setTel(prefs.getString("Tel", account));
		user.setMold(prefs.getInt("Mold", 0));
		return user;
	}
}
