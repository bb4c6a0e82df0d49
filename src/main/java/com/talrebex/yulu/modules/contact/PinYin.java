package com.talrebex.yulu.modules.contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Pinyin of names (pinyin4j). A Chinese character gives its first reading without tone, any other
 * character is kept as it is.
 */
public class PinYin {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 第一个读音, 非汉字返回null
	 */
	private static String toPinyin(char c) {
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 全拼, e.g. "张三" gives "zhangsan", "Bob张" gives "Bobzhang".
	 */
	public static String getPinYin(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String pinyin = toPinyin(c);
			sb.append(pinyin != null ? pinyin : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * 全拼小写, e.g. "张三Bob" gives "zhangsanbob".
	 */
	public static String getPinYins(String str) {
		return getPinYin(str).toLowerCase(Locale.CHINESE);
	}

	/**
	 * 首字母小写, exactly one char per char of str: "张三Bob" gives "zsbob".
	 */
	public static String getPinYinHeadChar(String str) {
		if (str == null) {
			return "";
		}
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			String pinyin = toPinyin(chars[i]);
			chars[i] = Character.toLowerCase(pinyin != null ? pinyin.charAt(0) : chars[i]);
		}
		return new String(chars);
	}
}
