package com.talrebex.yulu.beans;

import java.io.Serializable;

/**
 * One row of the "msglist" the server returns for v4msgQuery: the message in "msginfo".
 */
public class MsglistVO implements Serializable {
    private Msginfo msginfo;

    public Msginfo getMsginfo() {
        return msginfo;
    }

    public static class Msginfo implements Serializable {
        private String msgtitle;
        private String msgcontent;
        private String alarmtime;

        public String getMsgtitle() {
            return msgtitle;
        }

        public String getMsgcontent() {
            return msgcontent;
        }

        public String getAlarmtime() {
            return alarmtime;
        }
    }
}
