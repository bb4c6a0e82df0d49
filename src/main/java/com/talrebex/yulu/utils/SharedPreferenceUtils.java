/*
 * Stores a login name, a password and a first-login flag in one private SharedPreferences file
 * named by SHARED_PRE. Every getter and setter reopens that file through getSharedPreferenceUtils,
 * and each setter commits before returning.
 */
package com.talrebex.yulu.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

	public static final String SHARED_PRE = "ancunyl";
	public static final String USERNAME_KEY = "userName";
	public static final String PASSWORD_KEY = "password";
	public static final String FIRST_LOGIN_KEY = "FIRST_LOGIN_KEY";

	public static SharedPreferences getSharedPreferenceUtils(Context ctx) {
		return ctx.getSharedPreferences(SHARED_PRE,
				Context.MODE_PRIVATE);
	}

	public static String getUserName(Context ctx) {
		// Returns an empty string rather than null when no name has been stored.
		return getSharedPreferenceUtils(ctx).getString(USERNAME_KEY, "");
	}

	public static void setUserName(Context ctx, String name) {
		SharedPreferences.Editor ed = getSharedPreferenceUtils(ctx).edit();
		ed.putString(USERNAME_KEY, name);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		ed.commit();
	}

	public static String getPassword(Context ctx) {
		return getSharedPreferenceUtils(ctx).getString(PASSWORD_KEY, "");
	}

	public static void setPassword(Context ctx, String password) {
		SharedPreferences.Editor ed = getSharedPreferenceUtils(ctx).edit();
		ed.putString(PASSWORD_KEY, password);
		ed.commit();
	}

	public static Boolean isFirstLogin(Context ctx) {
		// Stays false until setFirstLogin runs; nothing shown here sets it back to false.
		return getSharedPreferenceUtils(ctx).getBoolean(FIRST_LOGIN_KEY, false);
	}

	public static void setFirstLogin(Context ctx) {
		SharedPreferences.Editor ed = getSharedPreferenceUtils(ctx).edit();
		ed.putBoolean(FIRST_LOGIN_KEY, true);
		ed.commit();
	}

}
