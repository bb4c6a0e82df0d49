package com.talrebex.yulu.beans;

/**
 * The newest app version ("versioninfo"): below minverno an update is required, below maxverno it
 * is offered.
 */
public class VersioninfoVO {
    private int minverno;
    private int maxverno;
    private String remark;
    private String url;

    public int getMinverno() {
        return minverno;
    }

    public int getMaxverno() {
        return maxverno;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
