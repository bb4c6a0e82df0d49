/*
 * Holds the parsed Alipay order; getAlipayinfo().getReqcontent() is the request string, and either
 * level stays null if never filled.
 */
package com.talrebex.yulu.modules.pay.entity;

/**
 * 支付宝下单结果：{"alipayinfo":{"reqcontent":"..."}}，reqcontent 交给 PayTask
 */
public class PayInfo {

    private Alipayinfo alipayinfo;

    public Alipayinfo getAlipayinfo() {
        return alipayinfo;
    }

    public static class Alipayinfo {
        private String reqcontent;

        public String getReqcontent() {
            return reqcontent;
        }
    }
}
