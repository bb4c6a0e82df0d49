package com.talrebex.yulu.beans;

import java.io.Serializable;

/**
 * The account as the server returns it under "v4info" (login, user info).
 */
public class V4InfoVO implements Serializable {
    private String userno;
    private String phone;
    private String accessid;
    private String accesskey;
    /** Number of call records the account still holds. */
    private int rtcount;

    public String getUserno() {
        return userno;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccessid() {
        return accessid;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public int getRtcount() {
        return rtcount;
    }
}
