/*
 * Reports the radio type as a string from TelephonyManager.getPhoneType: only PHONE_TYPE_CDMA
 * yields CDMA, while every other value, such as GSM, SIP or no phone, falls through to the GSM
 * default.
 */
package com.branovel.callrecordlibrary.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfoUtil {
	public static final String TAG = "DeviceInfo";
	private static final boolean DEBUG = false;

	public static String getPhoneType(Context context) {
		String type = "GSM";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		switch (telephonyManager.getPhoneType()) {
			case TelephonyManager.PHONE_TYPE_CDMA: {
				type = "CDMA";
			}
			break;
			default: {
				type = "GSM";
			}
			break;
		}
		return type;
	}

}
