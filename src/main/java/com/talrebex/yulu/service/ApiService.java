/*
 * Static request builders for the backend: each puts its parameters into a string map and passes
 * it to an OkHttpUtils method together with an action name and the caller's callback. Before
 * login, the code, signup and reset calls use postNoSign; login and version info use post with an
 * explicit fourth argument; all other calls use postLogin. Typed calls also pass a result class, a
 * response key and a flag, which is true for reclist, combolist, packageslist and msglist and
 * false for the others. Passwords are sent as Md5 hashes, and v4Login also stores the plain
 * password and the user that later calls and SettingFragment depend on.
 */
package com.talrebex.yulu.service;

import android.text.TextUtils;

import com.talrebex.yulu.beans.AcccodeinfoVO;
import com.talrebex.yulu.beans.AlipayinfoVO;
import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.beans.ComboListVO;
import com.talrebex.yulu.beans.MsglistVO;
import com.talrebex.yulu.beans.PackageslistVO;
import com.talrebex.yulu.beans.ReclistVO;
import com.talrebex.yulu.beans.V4InfoVO;
import com.talrebex.yulu.beans.VersioninfoVO;
import com.talrebex.yulu.beans.WeixinpayReqVO;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.utils.Md5;
import com.talrebex.yulu.utils.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class ApiService {

    /**
     * The caller's type is sent under the key actype; this request carries no signature.
     */
    public static void v4scodeGet(String phone, String type, HttpCallback<Object> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("actype", type);
        OkHttpUtils.postNoSign("v4scodeGet", data, callback,null);
    }

    public static void v4Signup(String phone, String code, String password, HttpCallback<Object> callback) {
        // The password is hashed before it is put in the map, so the server never receives the
        // plain text; signupsource is fixed to "c".
        password = Md5.md5(password);
        Map<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("password", password);
        data.put("authcode", code);
        data.put("signupsource", "c");
        OkHttpUtils.postNoSign("v4Signup", data, callback,null);
    }

    public static void v4pwdReset(String phone, String code, String password, HttpCallback<Object> callback) {
        password = Md5.md5(password);
        Map<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("password", password);
        data.put("authcode", code);
        data.put("operatesource", "c");
        OkHttpUtils.postNoSign("v4pwdReset", data, callback,null);
    }

    public static void v4Login(String phone, String password, HttpCallback<V4InfoVO> callback) {
        // A plain copy is kept because the next line replaces password with its hash, and the
        // plain value is what gets stored in the preferences.
        final String plainPassword = password;
        password = Md5.md5(password);
        Map<String, String> data = new HashMap<>();
        data.put("username", phone);
        // The hashed value is both the password field and the fourth argument of post below;
        // versioninfoGet passes null in that slot.
        data.put("password", password);
        data.put("loginsource", "c");
        data.put("mac", "");
        data.put("ip", "");
        data.put("raflag", "1");
        // The logged-in user is kept in CacheData, and the account in the preferences that logout clears.
        OkHttpUtils.post(V4InfoVO.class, "v4Login", data, password, new HttpCallback<V4InfoVO>() {
            @Override
            public void success(V4InfoVO result) {
                CacheData.user = result;
                SharedPreferenceUtils.setUserName(BaseApplication.getContext(), phone);
                SharedPreferenceUtils.setPassword(BaseApplication.getContext(), plainPassword);
                // The caller is notified only after CacheData.user and the preferences are set, so
                // its success handler can already read the logged-in user.
                callback.success(result);
            }

            @Override
            public void failure(int status, String error) {
                // Failures are passed on unchanged, and nothing is stored.
                callback.failure(status, error);
            }
        }, "v4info", false);
    }

    public static void v4Call(String phone, HttpCallback<Object> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("calltype", "1");
        data.put("oppno", phone);
        OkHttpUtils.postLogin("v4Call", data, callback);
    }

    /**
     * The keyword is added as calledno only when it is non-empty. The page number becomes text by
     * concatenation, so page 2 is sent as "2"; results come back newest first.
     */
    public static void v4recQry(Integer requestPageNo, String keyword, HttpCallback<ReclistVO> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("rectype", "1");
        param.put("status", "1");
        param.put("phoneflag", "1");
        param.put("ordersort", "desc");
        if (!TextUtils.isEmpty(keyword)) {
            param.put("calledno", keyword);
        }
        param.put("currentpage", requestPageNo + "");
        OkHttpUtils.postLogin(ReclistVO.class, "v4recQry", param, callback, "reclist", true);
    }

    public static void v4recDown(final String fileno, ProgressListener p, HttpCallback<Response> callback) {
        // Reads the cached user directly, so a login must have happened first. The accessid goes
        // into the query map, and the accesskey is given to downloadFile separately.
        final V4InfoVO user = CacheData.user;
        Map<String, String> qs = new HashMap<>();
        qs.put("accessid", user.getAccessid());
        qs.put("status", "1");
        qs.put("fileno", fileno);
        OkHttpUtils.downloadFile("v4recDown", qs, user.getAccesskey(), p, callback);
    }

    public static void v4recAcccode(Integer currentStaus, String fileno, HttpCallback<AcccodeinfoVO> callback) {
        Map<String, String> param = new HashMap<String, String>();
        // Sends the opposite of the current state: currentStaus 1 sends 2, any other value sends
        // 1. vtime is fixed at 10.
        param.put("acccodeact", String.valueOf(currentStaus == 1 ? 2 : 1));
        param.put("vtime", "10");
        param.put("fileno", fileno);
        OkHttpUtils.postLogin(AcccodeinfoVO.class, "v4recAcccode", param, callback, "acccodeinfo", false);
    }

    public static void v4infoGet(HttpCallback<V4InfoVO> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("raflag", "1");
        OkHttpUtils.postLogin(V4InfoVO.class, "v4infoGet", param, callback, "v4info", false);
    }

    public static void v4combinfoGet(HttpCallback<ComboListVO> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("comboFlag", "1");
        param.put("requestType", "2");
        param.put("raflag", "1");
        OkHttpUtils.postLogin(ComboListVO.class, "v4combinfoGet", param, callback, "combolist", true);
    }

    public static void v4recCer(Integer cerflag, String fileno, HttpCallback<Object> callback) {
        Map<String, String> param = new HashMap<String, String>();
        // Same toggle as v4recAcccode: a cerflag of 1 sends 2, anything else sends 1.
        param.put("cerflag", String.valueOf(cerflag == 1 ? 2 : 1));
        param.put("fileno", fileno);
        OkHttpUtils.postLogin("v4recCer", param, callback);
    }

    public static void v4recAlter(String fileno, String password, HttpCallback<Object> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("fileno", fileno);
        param.put("alteract", "1");
        // The password is hashed here, in line with the other password-bearing calls.
        param.put("password", Md5.md5(password));
        OkHttpUtils.postLogin("v4recAlter", param, callback);
    }

    public static void v4recRemark(String fileno, String remark, HttpCallback<Object> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("fileno", fileno);
        param.put("remark", remark);
        OkHttpUtils.postLogin("v4recRemark", param, callback);
    }

    public static void v4Feedback(String content, String email, HttpCallback<Object> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("feedcontent", content);
        param.put("email", email);
        OkHttpUtils.postLogin("v4Feedback", param, callback);
    }

    public static void v4QrycomboList(HttpCallback<PackageslistVO> callback) {
        Map<String, String> data = new HashMap<>();
        // Every request sends the same fixed product record number together with type 3 and status
        // 1.
        data.put("productrecordno", "56f69a1f403dffc46ebd7267c6235091");
        data.put("type", "3");
        data.put("status", "1");
        OkHttpUtils.postLogin(PackageslistVO.class, "v4QrycomboList", data, callback, "packageslist", true);
    }

    public static void v4alipayReq(String productCode, HttpCallback<AlipayinfoVO> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("quantity", "1");
        // Quantity is always 1 and payuse always 4 here and in v4weixinpayReq; only recprod comes
        // from the caller.
        param.put("payuse", "4");
        param.put("actflag", "1");
        param.put("recprod", productCode);
        OkHttpUtils.postLogin(AlipayinfoVO.class, "v4alipayReq", param, callback, "alipayinfo", false);
    }

    public static void v4ealipayRes(HttpCallback<Object> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("payproduct", "3");
        OkHttpUtils.postLogin("v4ealipayRes", param, callback);
    }

    public static void v4weixinpayReq(String productCode, HttpCallback<WeixinpayReqVO> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("payuse", "4");
        param.put("recprod", productCode);
        param.put("quantity", "1");
        param.put("actflag", "");
        param.put("product", "1");
        OkHttpUtils.postLogin(WeixinpayReqVO.class, "v4weixinpayReq", param, callback, "weixininfo", false);

    }

    public static void versioninfoGet(HttpCallback<VersioninfoVO> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "6");
        param.put("termtype", "4");
        // Uses post with null in the slot where v4Login passes the hashed password, rather than
        // postLogin.
        OkHttpUtils.post(VersioninfoVO.class, "versioninfoGet", param, null, callback, "versioninfo", false);
    }

    public static void v4phoneCanserv(String userno,HttpCallback<Object> callback) {
        Map<String, String> param = new HashMap<String, String>();
        // The caller supplies the account number; SettingFragment passes
        // CacheData.user.getUserno().
        param.put("userno", userno);
        OkHttpUtils.postLogin("v4phoneCanserv", param, callback);
    }

    public static void v4msgQuery(Integer requestPageNo,HttpCallback<MsglistVO> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("ordersort", "desc");
        param.put("currentpage", requestPageNo + "");
        OkHttpUtils.postLogin(MsglistVO.class, "v4msgQuery", param, callback,"msglist",true);
    }
}
