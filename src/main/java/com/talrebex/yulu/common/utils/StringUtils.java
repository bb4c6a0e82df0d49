package com.talrebex.yulu.common.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验与处理
 */
public class StringUtils {

    /** Reply code of the v4 calls when the accessid/accesskey pair is no longer valid ("登录信息已失效"). */
    public static final int LOGIN_INFO_OVERDUE_CODE = 110010;

    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]");
    private static final Pattern NUM = Pattern.compile("^[0-9]+$");
    private static final Pattern AZ = Pattern.compile("^[A-Za-z]+$");
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static final Pattern ENGLISH = Pattern.compile("[A-Za-z]");

    /** True for null, "" and text made only of whitespace. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Removes spaces, tabs and line breaks; null gives "". */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return BLANK.matcher(str).replaceAll("");
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNo(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isSpecialWord(String str) {
        return str != null && SPECIAL.matcher(str).find();
    }

    public static boolean onlyNum(String str) {
        return str != null && NUM.matcher(str).matches();
    }

    public static boolean onlyAZ(String str) {
        return str != null && AZ.matcher(str).matches();
    }

    /** Password length rule: 6 to 20 characters. */
    public static boolean lengthVerify(String str) {
        return str != null && str.length() >= 6 && str.length() <= 20;
    }

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    public static boolean isContainEnglish(String str) {
        return str != null && ENGLISH.matcher(str).find();
    }

    /** True when the reply code says the login is no longer valid and the user must log in again. */
    public static boolean logininfoOverdue(int code) {
        return code == LOGIN_INFO_OVERDUE_CODE;
    }
}
