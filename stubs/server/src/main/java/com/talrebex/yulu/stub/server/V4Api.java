/*
 * Stand-in for the app's server (the real one can't be had): the "v4" calls
 * (accounts, codes, user info, packages, dialling, call records, usage log, payment, feedback,
 * push client id, version info, account cancellation, the trial call before sign-up). Each returns the content of
 * {"response":{"info":{"code":100000,"msg":...},"content":...}} or throws an ApiError.
 */
package com.talrebex.yulu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrebex.yulu.stub.server.Store.Account;
import com.talrebex.yulu.stub.server.Store.CallRecord;
import com.talrebex.yulu.stub.server.Store.Code;
import com.talrebex.yulu.stub.server.Store.Combo;
import com.talrebex.yulu.stub.server.Store.Order;
import com.talrebex.yulu.stub.server.Store.Pkg;
import com.talrebex.yulu.stub.server.Store.Usage;
import com.talrebex.yulu.stub.server.Util.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.talrebex.yulu.stub.server.Util.obj;
import static com.talrebex.yulu.stub.server.Util.ok;
import static com.talrebex.yulu.stub.server.Util.opt;
import static com.talrebex.yulu.stub.server.Util.req;

final class V4Api {
    static final int OK = 100000;
    static final int BAD_PARAM = 110001;
    static final int UNKNOWN_CALL = 110002;
    static final int BAD_PHONE = 110003;
    static final int LOGIN_EXPIRED = 110010;
    static final int NO_SUCH_USER = 110019;
    static final int PHONE_TAKEN = 110020;
    static final int WRONG_CODE = 110021;
    static final int CODE_EXPIRED = 110022;
    static final int NO_TIME_LEFT = 110030;
    static final int WRONG_PASSWORD = 110036;
    static final int NO_SUCH_RECORD = 110042;
    static final int NO_ACCCODE = 110043;
    static final int NO_SUCH_PACKAGE = 110044;
    static final int NO_SUCH_ORDER = 110050;
    static final int NOT_PAID = 110051;
    static final int RECORDS_LEFT = 110060;
    static final int TRIAL_USED = 110061;
    static final int PAID_ONLY_ACCCODE = 230026;
    static final int PAID_ONLY_CER = 230027;

    private final Store s;

    V4Api(Store s) {
        this.s = s;
    }

    Object handle(String icode, Map<String, String> p) throws ApiError {
        switch (icode) {
            case "v4scodeGet": return scodeGet(p);
            case "v4scodeVer": checkCode(phone(p), actype(p), req(p, "authcode"), false);
                return ok("验证码正确", null);
            case "v4Signup": return signup(p);
            case "v4pwdReset": return pwdReset(p);
            case "v4Login": return login(p);
            case "v4infoGet": return ok("成功", v4info(auth(p)));
            case "v4combinfoGet": return combinfo(auth(p), p);
            case "versioninfoGet": return versionInfo();
            case "v4Feedback": return feedback(auth(p), p);
            case "v4cidReport": auth(p).clientId = req(p, "clientid");
                return ok("上报成功", null);
            case "v4Call": return call(auth(p), p);
            case "v4recQry": return recQry(auth(p), p);
            case "v4recGet": return ok("成功", obj("recinfo", recinfo(rec(auth(p), p))));
            case "v4recDown": {
                CallRecord r = rec(auth(p), p);
                return new Util.Download(r.audio, "audio/wav", r.fileno + ".wav");
            }
            case "v4recRemark": rec(auth(p), p).remark = p.get("remark") == null ? "" : p.get("remark");
                return ok("备注修改成功", null);
            case "v4recAcccode": return acccode(auth(p), p);
            case "v4recCer": return cer(auth(p), p);
            case "v4recAlter": return alter(auth(p), p);
            case "v4accnewDetail": return usage(auth(p), p);
            case "v4QrycomboList": return comboList(auth(p), p);
            case "v4alipayReq": return payReq(auth(p), p, "alipay");
            case "v4weixinpayReq": return payReq(auth(p), p, "weixin");
            case "v4ealipayRes": return alipayRes(p);
            case "v4phoneCanserv": return cancel(auth(p), p);
            case "v4eCall": return trialCall(p);
            default: throw new ApiError(UNKNOWN_CALL, "未知的接口 " + icode, 400);
        }
    }

    Account auth(Map<String, String> p) throws ApiError {
        Account a = s.session(p.get("accessid"), p.get("accesskey"));
        if (a == null) throw new ApiError(LOGIN_EXPIRED, "登录信息已失效，请重新登录", 401);
        return a;
    }

    static String phone(Map<String, String> p) throws ApiError {
        String phone = req(p, "phone");
        if (!phone.matches("1\\d{10}")) throw new ApiError(BAD_PHONE, "手机号码格式不正确");
        return phone;
    }

    static String actype(Map<String, String> p) throws ApiError {
        String t = opt(p, "actype", "1");
        if (!t.equals("1") && !t.equals("2")) throw new ApiError(BAD_PARAM, "参数 actype 只能是 1 或 2");
        return t;
    }

    private Object scodeGet(Map<String, String> p) throws ApiError {
        String phone = phone(p);
        String actype = actype(p);
        boolean exists = s.accounts.containsKey(phone);
        if (actype.equals("1") && exists) throw new ApiError(PHONE_TAKEN, "该手机号已注册");
        if (actype.equals("2") && !exists) throw new ApiError(NO_SUCH_USER, "该手机号未注册");
        Code c = new Code();
        c.code = Util.digits(6);
        c.issued = System.currentTimeMillis();
        s.codes.put(phone + "/" + actype, c);
        s.lastCode.put(phone, c.code);
        System.out.println("[SMS gateway] texting " + phone + ": " + c.code
                + (actype.equals("1") ? " (register)" : " (reset password)"));
        System.out.flush();
        return ok("验证码已发送", null);
    }

    private void checkCode(String phone, String actype, String code, boolean consume) throws ApiError {
        Code c = s.codes.get(phone + "/" + actype);
        if (c == null || !c.code.equals(code)) throw new ApiError(WRONG_CODE, "验证码错误");
        if (System.currentTimeMillis() - c.issued > s.codeTtlMillis) {
            s.codes.remove(phone + "/" + actype);
            throw new ApiError(CODE_EXPIRED, "验证码已过期，请重新获取");
        }
        if (consume) s.codes.remove(phone + "/" + actype);
    }

    private static String md5Param(Map<String, String> p, String key) throws ApiError {
        String v = req(p, key);
        if (!v.matches("[0-9a-fA-F]{32}")) throw new ApiError(BAD_PARAM, "参数 " + key + " 应为 MD5");
        return v.toLowerCase();
    }

    private Object signup(Map<String, String> p) throws ApiError {
        String phone = phone(p);
        String pwd = md5Param(p, "password");
        if (s.accounts.containsKey(phone)) throw new ApiError(PHONE_TAKEN, "该手机号已注册");
        checkCode(phone, "1", req(p, "authcode"), true);
        Account a = s.createAccount(phone, pwd);
        s.newSession(a);
        return ok("注册成功", v4info(a));
    }

    private Object pwdReset(Map<String, String> p) throws ApiError {
        String phone = phone(p);
        String pwd = md5Param(p, "password");
        Account a = s.accounts.get(phone);
        if (a == null) throw new ApiError(NO_SUCH_USER, "该手机号未注册");
        checkCode(phone, "2", req(p, "authcode"), true);
        a.pwdMd5 = pwd;
        s.newSession(a);
        return ok("密码重置成功", v4info(a));
    }

    private Object login(Map<String, String> p) throws ApiError {
        String phone = req(p, "username");
        String sign = req(p, "sign");
        Account a = s.accounts.get(phone);
        if (a == null) throw new ApiError(NO_SUCH_USER, "用户不存在");
        if (!a.pwdMd5.equalsIgnoreCase(sign)) throw new ApiError(WRONG_PASSWORD, "密码错误");
        s.newSession(a);
        return ok("登录成功", v4info(a));
    }

    private JsonObject v4info(Account a) {
        int rtcount = 0;
        for (CallRecord r : s.records.values()) if (r.owner.equals(a.phone)) rtcount++;
        return obj("v4info", obj("userno", a.userno, "phone", a.phone, "usertype", "1",
                "accessid", a.accessid, "accesskey", a.accesskey, "payuserflag", s.payFlag(a),
                "comboendtime", Util.time(s.comboEnd(a)), "oruttime", String.valueOf(s.remainingSeconds(a)),
                "rtcount", String.valueOf(rtcount), "clientid", a.clientId));
    }

    private Object combinfo(Account a, Map<String, String> p) {
        final boolean asc = "asc".equalsIgnoreCase(opt(p, "ordersort", "desc"));
        List<Combo> list = new ArrayList<>(a.combos);
        Collections.sort(list, new Comparator<Combo>() {
            public int compare(Combo x, Combo y) {
                return asc ? Long.compare(x.start, y.start) : Long.compare(y.start, x.start);
            }
        });
        long now = System.currentTimeMillis();
        JsonArray arr = new JsonArray();
        for (Combo c : list) {
            arr.add(obj("comboinfo", obj("recordno", c.recordno, "ctype", c.ctype, "comboname", c.name,
                    "status", Store.active(c, now) ? "1" : (c.start > now ? "0" : "2"),
                    "starttime", Util.time(c.start), "endtime", Util.time(c.end),
                    "rectimelimit", String.valueOf(c.limitSec), "useurectime", String.valueOf(c.usedSec),
                    "buyvtime", String.valueOf(c.validDays), "buyprice", c.price)));
        }
        return ok("成功", obj("combolist", arr));
    }

    private Object versionInfo() {
        String url = s.versionApk == null ? "" : s.baseUrl + "/apk/" + s.versionCode + ".apk";
        return ok("成功", obj("versioninfo", obj("maxverno", s.versionCode, "minverno", s.versionCode,
                "vername", s.versionName, "remark", s.versionRemark, "url", url)));
    }

    private Object feedback(Account a, Map<String, String> p) throws ApiError {
        String content = opt(p, "feedcontent", null);
        if (content == null) throw new ApiError(BAD_PARAM, "反馈内容不能为空");
        Store.Feedback f = new Store.Feedback();
        f.phone = a.phone;
        f.content = content;
        f.email = opt(p, "email", "");
        f.time = System.currentTimeMillis();
        s.feedback.add(f);
        return ok("提交成功", null);
    }

    private Object call(Account a, Map<String, String> p) throws ApiError {
        String callee = req(p, "oppno").replaceAll("[^0-9+]", "");
        if (callee.isEmpty()) throw new ApiError(BAD_PARAM, "被叫号码不正确");
        if (s.remainingSeconds(a) <= 0) throw new ApiError(NO_TIME_LEFT, "录音时长不足，请充值后再拨打");
        // The call is bridged through the service number; the server keeps the record of it.
        s.addCallRecord(a, callee, 0, System.currentTimeMillis());
        return ok("呼叫成功", obj("serverinfo", obj("serverno", s.serviceNumber)));
    }

    private List<CallRecord> records(Account a) {
        List<CallRecord> list = new ArrayList<>();
        for (CallRecord r : s.records.values()) if (r.owner.equals(a.phone)) list.add(r);
        return list;
    }

    private Object recQry(Account a, Map<String, String> p) throws ApiError {
        int page = Util.intParam(p, "currentpage", 1, 1);
        int size = Util.intParam(p, "pagesize", 20, 1);
        final boolean asc = "asc".equalsIgnoreCase(opt(p, "ordersort", "desc"));
        String filter = opt(p, "calledno", null);
        List<CallRecord> list = new ArrayList<>();
        for (CallRecord r : records(a)) if (filter == null || r.callee.contains(filter)) list.add(r);
        Collections.sort(list, new Comparator<CallRecord>() {
            public int compare(CallRecord x, CallRecord y) {
                return asc ? Long.compare(x.begin, y.begin) : Long.compare(y.begin, x.begin);
            }
        });
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            arr.add(obj("recinfo", recinfo(list.get(i))));
        }
        JsonObject pageinfo = obj("totalcount", list.size(), "totalpage", (list.size() + size - 1) / size,
                "pagesize", size, "currentpage", page);
        return ok("成功", obj("pageinfo", pageinfo, "reclist", arr));
    }

    private CallRecord rec(Account a, Map<String, String> p) throws ApiError {
        CallRecord r = s.records.get(req(p, "fileno"));
        if (r == null || !r.owner.equals(a.phone)) throw new ApiError(NO_SUCH_RECORD, "录音不存在", 404);
        return r;
    }

    private static boolean hasCode(CallRecord r) {
        return r.acccode != null && r.accEnd > System.currentTimeMillis();
    }

    private JsonObject recinfo(CallRecord r) {
        boolean code = hasCode(r);
        return obj("calltype", "1", "oppno", r.callee, "callerno", r.owner, "calledno", r.callee, "gname", "",
                "begintime", Util.time(r.begin), "endtime", Util.time(r.begin + r.duration * 1000L),
                "duration", String.valueOf(r.duration), "rectime", Util.time(r.begin), "costremark", "",
                "filesize", String.valueOf(r.audio.length), "filemd5", r.md5, "fileext", "wav", "fileno", r.fileno,
                "licno", "", "lictime", "", "acccode", code ? r.acccode : "", "accstatus", code ? "1" : "2",
                "accgettime", code ? Util.time(r.accGet) : "", "accendtime", code ? Util.time(r.accEnd) : "",
                "cerflag", r.cerflag, "certime", r.certime > 0 ? Util.time(r.certime) : "",
                "topflag", "0", "starflag", "0", "remark", r.remark, "recendtime", Util.time(r.recEnd), "deltime", "");
    }

    private JsonElement acccodeinfo(CallRecord r) {
        return obj("acccodeinfo", obj("acccode", r.acccode, "url", s.baseUrl + "/acc/", "endtime", Util.time(r.accEnd)));
    }

    private Object acccode(Account a, Map<String, String> p) throws ApiError {
        CallRecord r = rec(a, p);
        String act = req(p, "acccodeact");
        switch (act) {
            case "1":
                if (!"1".equals(s.payFlag(a))) throw new ApiError(PAID_ONLY_ACCCODE, "只有付费用户才能申请提取码");
                if (!hasCode(r)) {
                    r.acccode = Util.digits(6);
                    r.accGet = System.currentTimeMillis();
                    r.accEnd = r.accGet + Store.ACCCODE_DAYS * Store.DAY;
                    s.usage(a, "8", "1", "0", 0, 0);
                }
                return ok("提取码申请成功", acccodeinfo(r));
            case "2":
                if (!hasCode(r)) throw new ApiError(NO_ACCCODE, "该录音没有有效的提取码", 404);
                return ok("成功", acccodeinfo(r));
            case "3":
                r.acccode = null;
                r.accGet = r.accEnd = 0;
                return ok("提取码已取消", null);
            default:
                throw new ApiError(BAD_PARAM, "参数 acccodeact 只能是 1、2 或 3");
        }
    }

    private Object cer(Account a, Map<String, String> p) throws ApiError {
        CallRecord r = rec(a, p);
        String flag = opt(p, "cerflag", "");
        if (!flag.equals("1") && !flag.equals("2")) flag = r.cerflag.equals("2") ? "1" : "2";
        if (flag.equals("2") && !"1".equals(s.payFlag(a))) throw new ApiError(PAID_ONLY_CER, "只有付费用户才能申请公证");
        r.cerflag = flag;
        r.certime = flag.equals("2") ? System.currentTimeMillis() : 0;
        return ok(flag.equals("2") ? "公证申请已提交" : "公证申请已取消", null);
    }

    private Object alter(Account a, Map<String, String> p) throws ApiError {
        CallRecord r = rec(a, p);
        if (!"1".equals(opt(p, "alteract", "1"))) throw new ApiError(BAD_PARAM, "不支持的操作 alteract");
        if (!a.pwdMd5.equalsIgnoreCase(opt(p, "password", ""))) throw new ApiError(WRONG_PASSWORD, "密码错误");
        s.records.remove(r.fileno);
        s.removeTranscripts("1", r.fileno);
        s.usage(a, "7", "1", "1", 0, r.audio.length);
        return ok("删除成功", null);
    }

    private Object usage(Account a, Map<String, String> p) throws ApiError {
        int size = Util.intParam(p, "pagesize", 1000, 1);
        JsonArray arr = new JsonArray();
        for (int i = a.usage.size() - 1; i >= 0 && arr.size() < size; i--) {
            Usage u = a.usage.get(i);
            arr.add(obj("detailinfo", obj("cgtype", u.type, "cgsubtype", u.sub, "cgtime", Util.time(u.time),
                    "cgflag", u.flag, "cgrectime", String.valueOf(u.rectime), "cgquota", String.valueOf(u.quota))));
        }
        return ok("成功", obj("detaillist", arr));
    }

    private Object comboList(Account a, Map<String, String> p) {
        JsonArray arr = new JsonArray();
        if (Store.PRODUCT.equals(opt(p, "productrecordno", Store.PRODUCT))) {
            for (Pkg k : s.packages) {
                arr.add(obj("packagesinfo", obj("recordno", k.recordno, "name", k.name, "oldprice", k.oldprice,
                        "newprice", k.newprice, "valid", String.valueOf(k.validDays),
                        "duration", String.valueOf(k.minutes))));
            }
        }
        return ok("成功", obj("packageslist", arr));
    }

    private Object payReq(Account a, Map<String, String> p, String channel) throws ApiError {
        Pkg k = s.pkg(req(p, "recprod"));
        if (k == null) throw new ApiError(NO_SUCH_PACKAGE, "套餐不存在");
        Order o = new Order();
        o.orderno = "YL" + Util.compactTime(System.currentTimeMillis()) + Util.digits(6);
        o.owner = a.phone;
        o.channel = channel;
        o.quantity = Util.intParam(p, "quantity", 1, 1);
        o.created = System.currentTimeMillis();
        s.orders.put(o.orderno, o);
        String amount = String.format("%.2f", Double.parseDouble(k.newprice) * o.quantity);
        if (channel.equals("alipay")) {
            String req = "partner=\"yulu-stub\"&seller_id=\"yulu-stub\"&out_trade_no=\"" + o.orderno
                    + "\"&subject=\"" + k.name + "\"&body=\"" + k.name + "\"&total_fee=\"" + amount
                    + "\"&notify_url=\"" + s.baseUrl + "/notify\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"";
            return ok("下单成功", obj("alipayinfo", obj("reqcontent", req, "orderno", o.orderno)));
        }
        String nonce = Util.randomHex(16);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + Util.randomHex(14);
        String sign = Util.md5("appid=" + s.wechatAppId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=yulu-stub"
                + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + s.payKey).toUpperCase();
        return ok("下单成功", obj("weixininfo", obj("appid", s.wechatAppId, "partnerid", "yulu-stub",
                "prepayid", prepay, "noncestr", nonce, "timestamp", ts, "packagestr", "Sign=WXPay",
                "sign", sign, "orderno", o.orderno)));
    }

    /** Finds the order named in the Alipay result text, else the caller's latest Alipay order. */
    private Object alipayRes(Map<String, String> p) throws ApiError {
        String res = opt(p, "rescontent", "");
        Account a = s.session(p.get("accessid"), p.get("accesskey"));
        Order byText = null;
        Order latest = null;
        for (Order o : s.orders.values()) {
            if (!res.isEmpty() && res.contains(o.orderno)) byText = o;
            if (a != null && o.owner.equals(a.phone) && o.channel.equals("alipay")) latest = o;
        }
        Order found = byText != null ? byText : latest;
        if (found == null) throw new ApiError(NO_SUCH_ORDER, "订单不存在");
        if (!found.status.equals("PAID")) throw new ApiError(NOT_PAID, "支付未完成");
        return ok("支付成功", null);
    }

    /** Closes the account (userno must be the caller's); refused while it still has call records. */
    private Object cancel(Account a, Map<String, String> p) throws ApiError {
        if (!a.userno.equals(req(p, "userno"))) throw new ApiError(BAD_PARAM, "用户编号不正确");
        if (!records(a).isEmpty()) throw new ApiError(RECORDS_LEFT, "请先删除所有录音(包括回收站)");
        s.removeAccount(a);
        return ok("账户已注销", null);
    }

    /** The trial call before sign-up (no login): one per called number, bridged through the service number. */
    private Object trialCall(Map<String, String> p) throws ApiError {
        String callee = req(p, "oppno").replaceAll("[^0-9+]", "");
        if (callee.isEmpty()) throw new ApiError(BAD_PARAM, "被叫号码不正确");
        if (s.trialCalls.containsKey(callee)) throw new ApiError(TRIAL_USED, "该号码已体验过录音通话，请注册后使用");
        String rdcode = Util.digits(6);
        String recordno = Util.randomHex(16);
        s.trialCalls.put(callee, recordno);
        return ok("呼叫成功", obj("ecallinfo", obj("rdcode", rdcode, "recordno", recordno, "serverno", s.serviceNumber)));
    }
}
