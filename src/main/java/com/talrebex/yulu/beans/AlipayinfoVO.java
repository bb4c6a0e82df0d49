package com.talrebex.yulu.beans;

/**
 * The Alipay order the server builds ("alipayinfo"); reqcontent is handed to PayTask as is.
 */
public class AlipayinfoVO {
    private String reqcontent;

    public String getReqcontent() {
        return reqcontent;
    }
}
