/*
 * Holds the parsed WeChat order entirely as strings; the getters return values exactly as parsed,
 * with no checks, and each field stays null when never filled.
 */
package com.talrebex.yulu.modules.pay.entity;

/**
 * 微信下单结果：{"weixininfo":{...}}，字段原样填入 PayReq
 */
public class WeixinPayInfo {

    /**
     * Null if the response lacks weixininfo, so getWeixininfo() must be checked before its fields
     * are read.
     */
    private Weixininfo weixininfo;

    public Weixininfo getWeixininfo() {
        return weixininfo;
    }

    public static class Weixininfo {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String packagestr;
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

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackagestr() {
            return packagestr;
        }

        public String getSign() {
            return sign;
        }
    }
}
