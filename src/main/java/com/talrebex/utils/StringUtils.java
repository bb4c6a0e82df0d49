package com.talrebex.utils;

/**
 * Text helpers of this version.
 */
public class StringUtils {

	/**
	 * A phone number without spaces, dashes and the China country prefix, e.g. "+86 138-0013-8000"
	 * gives "13800138000".
	 */
	public static String convertPhone(String phone) {
		String number = phone.replaceAll("[\\s\\-()]", "");
		if (number.startsWith("+86")) {
			number = number.substring(3);
		} else if (number.startsWith("0086")) {
			number = number.substring(4);
		}
		return number;
	}
}
