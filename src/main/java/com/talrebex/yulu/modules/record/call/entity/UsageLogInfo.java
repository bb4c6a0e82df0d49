/*
 * Models the income and expense detail reply as two wrapper levels: the outer list holds
 * DetailList items, and each item holds one DetailInfo entry whose field names match the JSON
 * keys. Every value is kept as a string, numbers included, and is only read through getters, so
 * callers convert cgrectime, cgquota and cgflag themselves.
 */
package com.talrebex.yulu.modules.record.call.entity;

import java.util.List;

/**
 * 收/支明细：{"detaillist":[{"detailinfo":{...}}]}
 */
public class UsageLogInfo {

    /**
     * Stays null until filled and is returned as is, so callers must allow for null as well as an
     * empty list.
     */
    private List<DetailList> detaillist;

    public List<DetailList> getDetaillist() {
        return detaillist;
    }

    public static class DetailList {

        private DetailInfo detailinfo;

        public DetailInfo getDetailinfo() {
            return detailinfo;
        }
    }

    /**
     * One entry. cgtype/cgsubtype name the kind, cgtime is the server time, cgflag "1" is income,
     * cgrectime is seconds and cgquota bytes.
     */
    public static class DetailInfo {
        private String cgtype;
        private String cgsubtype;
        private String cgtime;
        private String cgflag;
        private String cgrectime;
        private String cgquota;

        public String getCgtype() {
            return cgtype;
        }

        public String getCgsubtype() {
            return cgsubtype;
        }

        public String getCgtime() {
            return cgtime;
        }

        public String getCgflag() {
            return cgflag;
        }

        public String getCgrectime() {
            return cgrectime;
        }

        public String getCgquota() {
            return cgquota;
        }
    }
}
