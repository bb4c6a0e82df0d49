package com.talrebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrebex.yulu.common.BaseApplication;

/**
 * The preferences of this version (one file for the whole app).
 */
public class SharedPreferencesUtils {

	private static final String SHARED_PRE = "talrebex_core";
	private static final String MSG_NO_READ_COUNT = "SP_MSG_NO_READ_COUNT";

	private final SharedPreferences sp;

	public SharedPreferencesUtils(Context context) {
		sp = preferences(context);
	}

	private static SharedPreferences preferences(Context context) {
		Context ctx = context != null ? context : BaseApplication.getContext();
		return ctx.getSharedPreferences(SHARED_PRE, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** Unread message count; a null context means the application's. */
	public static int getMsgNoReadCount(Context context) {
		return preferences(context).getInt(MSG_NO_READ_COUNT, 0);
	}

	/** Stores the unread message count; a null context means the application's. */
	public static void setMsgNoReadCount(Context context, int count) {
		preferences(context).edit().putInt(MSG_NO_READ_COUNT, count).commit();
	}
}
