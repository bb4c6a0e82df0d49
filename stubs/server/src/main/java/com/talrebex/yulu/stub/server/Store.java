/*
 * Stand-in for the app's server (the real one can't be had): the in-memory state
 * (accounts, sessions, verification codes, packages, call records, uploads, transcripts, orders)
 * and the account rules shared by the calls. Every access happens under the Store's monitor.
 */
package com.talrebex.yulu.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final long DAY = 24L * 3600 * 1000;
    /** The product the app asks packages for (BaseDataHandler.userComboList). */
    static final String PRODUCT = "56f69a1f403dffc46ebd7267c6235091";
    static final String FREE_CTYPE = "9";
    static final int FREE_SECONDS = 300;
    static final int FREE_DAYS = 30;
    static final int ACCCODE_DAYS = 10;

    static final class Account {
        String phone, pwdMd5, userno, accessid, accesskey, clientId;
        long created;
        final List<Combo> combos = new ArrayList<>();
        final List<Usage> usage = new ArrayList<>();
    }

    static final class Combo {
        String recordno, ctype, name, price;
        long start, end;
        int limitSec, usedSec, validDays;
    }

    static final class Usage {
        String type, sub, flag;
        long time;
        int rectime;
        long quota;
    }

    static final class Code {
        String code;
        long issued;
    }

    static final class CallRecord {
        String fileno, owner, callee, remark = "", acccode, cerflag = "1";
        long begin, accGet, accEnd, certime, recEnd;
        int duration;
        byte[] audio;
        String md5;
    }

    static final class Pkg {
        String recordno, name, oldprice, newprice;
        int validDays, minutes;
    }

    static final class Order {
        String orderno, owner, channel, status = "WAIT_PAY";
        int quantity;
        long created;
    }

    static final class Apply {
        String applyid, owner, name, signature, remark, recordingtime, duration, fileid;
    }

    static final class Upload {
        String id, owner, filename, signature, remark, recordingtime, duration;
        byte[] data;
        long uploaded;
    }

    static final class Transcript {
        String transferid, owner, type, recordId, content = "";
    }

    static final class Feedback {
        String phone, content, email;
        long time;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    final Map<String, CallRecord> records = new LinkedHashMap<>();
    final Map<String, Apply> applies = new HashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, Transcript> transcripts = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** Trial calls (v4eCall) by called number: the recordno given out. */
    final Map<String, String> trialCalls = new HashMap<>();
    final List<Pkg> packages = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final String payKey = Util.randomHex(16);

    String baseUrl = "";
    long codeTtlMillis = 10 * 60 * 1000L;
    String serviceNumber = "90000000";
    String wechatAppId = "YOUR_WECHAT_APP_ID";
    int versionCode = 2018030215;
    String versionName = "3.2.9";
    String versionRemark = "";
    byte[] versionApk;

    Store() {
        addPackage("月度套餐", "30", "25", 30, 300);
        addPackage("季度套餐", "90", "68", 90, 900);
        addPackage("半年套餐", "180", "128", 180, 1800);
        addPackage("年度套餐", "360", "238", 365, 3600);
    }

    private void addPackage(String name, String oldprice, String newprice, int days, int minutes) {
        Pkg p = new Pkg();
        p.recordno = Util.md5(PRODUCT + "/" + name);
        p.name = name;
        p.oldprice = oldprice;
        p.newprice = newprice;
        p.validDays = days;
        p.minutes = minutes;
        packages.add(p);
    }

    Pkg pkg(String recordno) {
        for (Pkg p : packages) if (p.recordno.equals(recordno)) return p;
        return null;
    }

    /** A new account on the free plan (one free combo, logged in the usage list). */
    Account createAccount(String phone, String pwdMd5) {
        Account a = new Account();
        a.phone = phone;
        a.pwdMd5 = pwdMd5.toLowerCase();
        a.userno = Util.digits(10);
        a.created = System.currentTimeMillis();
        Combo c = new Combo();
        c.recordno = Util.randomHex(16);
        c.ctype = FREE_CTYPE;
        c.name = "免费套餐";
        c.price = "0";
        c.start = a.created;
        c.end = a.created + FREE_DAYS * DAY;
        c.validDays = FREE_DAYS;
        c.limitSec = FREE_SECONDS;
        a.combos.add(c);
        usage(a, "3", FREE_CTYPE, "1", FREE_SECONDS, 0);
        accounts.put(phone, a);
        return a;
    }

    void newSession(Account a) {
        if (a.accessid != null) sessions.remove(a.accessid);
        a.accessid = Util.randomHex(16);
        a.accesskey = Util.randomHex(16);
        sessions.put(a.accessid, a);
    }

    void endSession(Account a) {
        if (a.accessid != null) sessions.remove(a.accessid);
        a.accessid = null;
        a.accesskey = null;
    }

    /** Closes the account: its login, uploads and transcripts go with it. */
    void removeAccount(Account a) {
        endSession(a);
        accounts.remove(a.phone);
        uploads.values().removeIf(u -> u.owner.equals(a.phone));
        applies.values().removeIf(x -> x.owner.equals(a.phone));
        transcripts.values().removeIf(t -> t.owner.equals(a.phone));
    }

    /** The account of a valid accessid/accesskey pair, or null. */
    Account session(String accessid, String accesskey) {
        Account a = accessid == null ? null : sessions.get(accessid);
        return a != null && a.accesskey.equals(accesskey) ? a : null;
    }

    void usage(Account a, String type, String sub, String flag, int rectime, long quota) {
        Usage u = new Usage();
        u.type = type;
        u.sub = sub;
        u.flag = flag;
        u.rectime = rectime;
        u.quota = quota;
        u.time = System.currentTimeMillis();
        a.usage.add(u);
    }

    static boolean active(Combo c, long now) {
        return c.start <= now && now <= c.end;
    }

    int remainingSeconds(Account a) {
        long now = System.currentTimeMillis();
        int left = 0;
        for (Combo c : a.combos) if (active(c, now)) left += Math.max(0, c.limitSec - c.usedSec);
        return left;
    }

    /** Takes recorded seconds from the active combos that end first. */
    void deduct(Account a, int seconds) {
        long now = System.currentTimeMillis();
        List<Combo> list = new ArrayList<>(a.combos);
        Collections.sort(list, new Comparator<Combo>() {
            public int compare(Combo x, Combo y) {
                return Long.compare(x.end, y.end);
            }
        });
        for (Combo c : list) {
            if (seconds <= 0) break;
            if (!active(c, now)) continue;
            int take = Math.min(seconds, Math.max(0, c.limitSec - c.usedSec));
            c.usedSec += take;
            seconds -= take;
        }
    }

    /** "1" paid combo running, "2" only the free one, "0" none. */
    String payFlag(Account a) {
        long now = System.currentTimeMillis();
        String flag = "0";
        for (Combo c : a.combos) {
            if (!active(c, now)) continue;
            if (!FREE_CTYPE.equals(c.ctype)) return "1";
            flag = "2";
        }
        return flag;
    }

    long comboEnd(Account a) {
        long end = 0;
        for (Combo c : a.combos) end = Math.max(end, c.end);
        return end;
    }

    CallRecord addCallRecord(Account a, String callee, int duration, long begin) {
        CallRecord r = new CallRecord();
        r.fileno = Util.randomHex(16);
        r.owner = a.phone;
        r.callee = callee;
        r.duration = Math.max(0, duration);
        r.begin = begin;
        r.audio = Util.silentWav(r.duration);
        r.md5 = Util.digest("MD5", r.audio);
        r.recEnd = begin + ("1".equals(payFlag(a)) ? 730 : FREE_DAYS) * DAY;
        records.put(r.fileno, r);
        deduct(a, r.duration);
        usage(a, "6", "1", "0", r.duration, r.audio.length);
        return r;
    }

    void removeTranscripts(String type, String recordId) {
        transcripts.values().removeIf(t -> t.type.equals(type) && t.recordId.equals(recordId));
    }

    Transcript transcript(Account a, String type, String recordId) {
        for (Transcript t : transcripts.values()) {
            if (t.owner.equals(a.phone) && t.type.equals(type) && t.recordId.equals(recordId)) return t;
        }
        Transcript t = new Transcript();
        t.transferid = Util.randomHex(16);
        t.owner = a.phone;
        t.type = type;
        t.recordId = recordId;
        transcripts.put(t.transferid, t);
        return t;
    }
}
