package com.talrebex.yulu.beans;

import java.io.Serializable;

/**
 * One row of the "reclist" the server returns for v4recQry: the call record in "recinfo".
 */
public class ReclistVO implements Serializable {
    private Recinfo recinfo;

    public Recinfo getRecinfo() {
        return recinfo;
    }

    public static class Recinfo implements Serializable {
        private String fileno;
        private String oppno;
        private String begintime;
        /** Length of the call in seconds. */
        private int duration;
        private String remark;
        /** 1 an extract code is held, 2 none. */
        private int accstatus;
        /** 1 notarisation not applied, 2 applied. */
        private int cerflag;

        public String getFileno() {
            return fileno;
        }

        public String getOppno() {
            return oppno;
        }

        public String getBegintime() {
            return begintime;
        }

        public int getDuration() {
            return duration;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getAccstatus() {
            return accstatus;
        }

        public void setAccstatus(int accstatus) {
            this.accstatus = accstatus;
        }

        public int getCerflag() {
            return cerflag;
        }

        public void setCerflag(int cerflag) {
            this.cerflag = cerflag;
        }
    }
}
