/*
 * Holds the signed WeChat pay request fields for reading only. There are no setters or constructor
 * arguments, so a field the server did not fill reads as null.
 */
package com.talrebex.yulu.beans;

/**
 * The WeChat pay request the server signs ("weixininfo").
 */
public class WeixinpayReqVO {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packagestr;
    private String noncestr;
    /**
     * Kept as text, so it is passed on exactly as the server sent it.
     */
    private String timestamp;
    /**
     * Covers the other values, so none of them may be changed after the server has signed them.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackagestr() {
        return packagestr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
