package com.talrebex.yulu.utils;

public class StringUtils {

    /**
     * A phone number as digits only, without the +86 country prefix of a mobile number, e.g.
     * "+86 138-0013-8000" gives "13800138000".
     */
    public static String getNumber(String phone) {
        String number = phone.replaceAll("[^0-9]", "");
        if (number.length() == 13 && number.startsWith("861")) {
            number = number.substring(2);
        }
        return number;
    }
}
