package com.talrebex.yulu.modules.home.entity;

/**
 * 版本升级查询结果：{"versioninfo":{"maxverno":..,"minverno":..,"vername":"..","remark":"..","url":".."}}
 */
public class VersionInfo {

    private Versioninfo versioninfo;

    public Versioninfo getVersioninfo() {
        return versioninfo;
    }

    public static class Versioninfo {
        /** Latest version code. */
        private int maxverno;
        /** Lowest version code still allowed; older ones must update. */
        private int minverno;
        private String vername;
        private String remark;
        /** Download address of the new apk ("" when none). */
        private String url;

        public int getMaxverno() {
            return maxverno;
        }

        public int getMinverno() {
            return minverno;
        }

        public String getVername() {
            return vername;
        }

        public String getRemark() {
            return remark;
        }

        public String getUrl() {
            return url;
        }
    }
}
