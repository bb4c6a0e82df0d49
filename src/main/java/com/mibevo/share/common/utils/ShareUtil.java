/*
 * Reads a string from the application's manifest meta-data: an empty string if the package lookup
 * fails or there is no meta-data, and null if the key is absent.
 */
package com.mibevo.share.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ShareUtil {

	/**
	 * 获取App安装包AndroidManifest.xml 中的Application节点下<meta-data>的值
	 */
	public static String getMetaData(Context ctx, String key) {

		String ret = "";

		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				ret = appInfo.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
