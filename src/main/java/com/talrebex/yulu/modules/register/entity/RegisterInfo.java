package com.talrebex.yulu.modules.register.entity;

/**
 * 用户信息（注册、重置密码、登录、用户信息查询的 content）：{"v4info":{...}}
 */
public class RegisterInfo {

    private V4info v4info;

    public V4info getV4info() {
        return v4info;
    }

    public static class V4info {
        private String accessid;
        private String accesskey;
        /** "2" is a government/enterprise user, served by the enterprise app. */
        private String usertype;
        /** "1" paid package, "2" gift package only. */
        private String payuserflag;
        /** End of the last package, server time "yyyy-MM-dd HH:mm:ss". */
        private String comboendtime;
        /** Remaining recording time in seconds. */
        private String oruttime;

        public String getAccessid() {
            return accessid;
        }

        public String getAccesskey() {
            return accesskey;
        }

        public String getUsertype() {
            return usertype;
        }

        public String getPayuserflag() {
            return payuserflag;
        }

        public void setPayuserflag(String payuserflag) {
            this.payuserflag = payuserflag;
        }

        public String getComboendtime() {
            return comboendtime;
        }

        public String getOruttime() {
            return oruttime;
        }
    }
}
