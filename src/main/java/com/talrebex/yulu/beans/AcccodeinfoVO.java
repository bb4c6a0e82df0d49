package com.talrebex.yulu.beans;

import java.io.Serializable;

/**
 * The extract code of a record ("acccodeinfo"): the link is url followed by acccode.
 */
public class AcccodeinfoVO implements Serializable {
    private String url;
    private String acccode;
    private String endtime;

    public String getUrl() {
        return url;
    }

    public String getAcccode() {
        return acccode;
    }

    public String getEndtime() {
        return endtime;
    }
}
