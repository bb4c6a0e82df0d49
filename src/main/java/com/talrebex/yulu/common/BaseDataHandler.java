/*
 * Builds the request maps for the app's server calls and passes them to OkHttpManager, through one
 * shared instance reached by getInstance. Each method writes a fixed icode, which names the
 * operation, plus any fixed fields into a map and hands it to an OkHttpManager method with the
 * caller's callback; nothing is returned, and results arrive only through that callback. Most of
 * the other methods first copy the stored access id and key from SharedPreferenceUtils into the
 * map under accessid and accesskey and send through postRequest. All but one of the live-recording
 * and transfer methods send those stored values under yuluid and yulukey instead, and go through
 * postLocalRecordRequest or asynDownloadUploadRecordFile.
 */
package com.talrebex.yulu.common;

import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.download.DownloadCallBack;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonRecordResultBean;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.http.OkHttpManager;
import com.talrebex.yulu.modules.contact.entity.ServerInfo;
import com.talrebex.yulu.modules.home.entity.VersionInfo;
import com.talrebex.yulu.modules.pay.entity.PackageListInfo;
import com.talrebex.yulu.modules.pay.entity.PayInfo;
import com.talrebex.yulu.modules.pay.entity.WeixinPayInfo;
import com.talrebex.yulu.modules.record.call.entity.AcccodeInfo;
import com.talrebex.yulu.modules.record.call.entity.CallRecDetailInfo;
import com.talrebex.yulu.modules.record.call.entity.CallRecordInfo;
import com.talrebex.yulu.modules.record.call.entity.PackageDetailInfo;
import com.talrebex.yulu.modules.record.call.entity.UploadRecordListInfo;
import com.talrebex.yulu.modules.record.call.entity.UsageLogInfo;
import com.talrebex.yulu.modules.record.scene.entity.RecordApplyInfo;
import com.talrebex.yulu.modules.record.scene.entity.RecordUploadInfo;
import com.talrebex.yulu.modules.record.scene.entity.TransferResultInfo;
import com.talrebex.yulu.modules.register.entity.RegisterInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一数据处理类
 */

public class BaseDataHandler {

    private static BaseDataHandler sBaseDataHandler;

    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call;
     * JVM class initialization makes that creation happen once even when several threads call at
     * the same moment.
     */
    private static class BaseDataHolder {
        private final static BaseDataHandler sIntance = new BaseDataHandler();
    }

    /**
     * Private, so the holder's instance is the only one ever created.
     */
    private BaseDataHandler() {

    }

    /**
     * Returns the same object on every call; the handler has no instance fields, so sharing it
     * across threads and screens carries no per-request state between calls.
     */
    public static BaseDataHandler getInstance() {
        return BaseDataHolder.sIntance;
    }

    /**
     * 发送验证码
     *
     * @param param
     * @param baseCallBack
     */
    public void sendCode(Map<String, String> param, BaseCallBack<CommonResultBean> baseCallBack) {
        // Every param-taking method writes into the caller's own map, so that map holds these
        // extra keys after the call returns. Because put replaces an existing value, an icode the
        // caller had set is overwritten. A null map throws NullPointerException here.
        param.put(Constants.ICODE, "v4scodeGet");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 验证码验证
     *
     * @param param
     * @param baseCallBack
     */
    public void verifyCode(Map<String, String> param, BaseCallBack<CommonResultBean> baseCallBack) {
        param.put(Constants.ICODE, "v4scodeVer");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 注册
     *
     * @param param
     * @param baseCallBack
     */
    public void signUp(Map<String, String> param, BaseCallBack<CommonResultBean<RegisterInfo>> baseCallBack) {
        param.put(Constants.ICODE, "v4Signup");
        // signupsource and loginflag are sent with fixed values on every sign-up; a value the
        // caller put under either key is replaced.
        param.put("signupsource", "9");
        param.put("loginflag", "1");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 重置密码
     *
     * @param param
     * @param baseCallBack
     */
    public void resetPwd(Map<String, String> param, BaseCallBack<CommonResultBean<RegisterInfo>> baseCallBack) {
        param.put(Constants.ICODE, "v4pwdReset");
        param.put("operatesource", "9");
        param.put("loginflag", "1");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 登录
     *
     * @param param
     * @param baseCallBack
     */
    public void login(Map<String, String> param, BaseCallBack<CommonResultBean<RegisterInfo>> baseCallBack) {
        param.put(Constants.ICODE, "v4Login");
        // loginsource is fixed at 9, the same value signUp and resetPwd send as their source
        // field.
        param.put("loginsource", "9");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 话机呼叫
     *
     * @param param
     * @param baseCallBack
     */
    public void call(Map<String, String> param, BaseCallBack<CommonResultBean<ServerInfo>> baseCallBack) {
        param.put(Constants.ICODE, "v4Call");
        param.put("calltype", "1");
        // The credentials are read from SharedPreferenceUtils on each call rather than kept in the
        // handler, so a change to the stored values takes effect on the very next request, and the
        // caller never has to supply them.
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 通话记录查询
     *
     * @param param
     * @param baseCallBack
     */
    public void recordQuery(Map<String, String> param, BaseCallBack<CommonResultBean<CallRecordInfo>> baseCallBack) {
        param.put(Constants.ICODE, "v4recQry");
        // Paging size is forced: a caller that put pagesize 50 still sends 20, because this later
        // put replaces that value.
        param.put("pagesize", "20");
        param.put("ordersort", "desc");
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 用户信息查询
     *
     * @param baseCallBack
     */
    public void userInfoGet(BaseCallBack<CommonResultBean<RegisterInfo>> baseCallBack) {
        // Builds its own map, so unlike the param-taking methods it needs no input beyond the
        // callback and changes nothing the caller owns.
        Map<String, String> param = new HashMap<>();
        param.put(Constants.ICODE, "v4infoGet");
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 收/支查询
     *
     * @param baseCallBack
     */
    public void accnewDetail(BaseCallBack<CommonResultBean<UsageLogInfo>> baseCallBack) {
        Map<String, String> param = new HashMap<>();
        param.put(Constants.ICODE, "v4accnewDetail");
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        // Page size is fixed at 1000, and no other paging field is added here.
        param.put("pagesize", "1000");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 服务包列表查询
     *
     * @param baseCallBack
     */
    public void comboinfoGet(BaseCallBack<CommonResultBean<PackageDetailInfo>> baseCallBack) {
        Map<String, String> param = new HashMap<>();
        param.put(Constants.ICODE, "v4combinfoGet");
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        // The sort order is sent as upper-case DESC here, while recordQuery sends lower-case desc;
        // each string goes to the server exactly as written.
        param.put("ordersort", "DESC");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 意见反馈
     * @param param
     * @param baseCallBack
     */
    public void feedBack(Map<String,String> param, BaseCallBack<CommonResultBean> baseCallBack) {
        param.put(Constants.ICODE, "v4Feedback");
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 通话记录备注
     *
     * @param param
     * @param baseCallBack
     */
    public void updateRemark(Map<String, String> param, BaseCallBack<CommonResultBean> baseCallBack) {
        param.put(Constants.ICODE, "v4recRemark");
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 录音公证
     *
     * @param param
     * @param baseCallBack
     */
    public void userRecCer(Map<String, String> param, BaseCallBack<CommonResultBean> baseCallBack) {
        param.put(Constants.ICODE, "v4recCer");
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 公证码提取
     *
     * @param param
     * @param baseCallBack
     */
    public void userRecCode(Map<String, String> param, BaseCallBack<CommonResultBean<AcccodeInfo>> baseCallBack) {
        param.put(Constants.ICODE, "v4recAcccode");
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 播放录音
     *
     * @param param
     * @param baseCallBack
     */
    public void userRecInfo(Map<String, String> param, BaseCallBack<CommonResultBean<CallRecDetailInfo>> baseCallBack) {
        param.put(Constants.ICODE, "v4recGet");
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 录音下载
     * @param param 请求参数
     * @param file 文件
     * @param downloadCallBack 回调
     */
    public void userRecDownload(Map<String,String> param, File file, DownloadCallBack downloadCallBack) {
        // The download goes to asynDownloadFile together with the target File instead of
        // postRequest, so its outcome is reported through DownloadCallBack rather than a
        // BaseCallBack.
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put(Constants.ICODE, "v4recDown");
        OkHttpManager.getInstance().asynDownloadFile(param,file,downloadCallBack);
    }

    /**
     * 录音删除
     *
     * @param param
     * @param baseCallBack
     */
    public void userRecAlter(Map<String, String> param, BaseCallBack<CommonResultBean> baseCallBack) {
        // Writing the credentials before icode has no effect on the request: the map keeps one
        // value per key whatever order the puts happen in.
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put("alteract", "1");
        // Adds the stored user password from SharedPreferenceUtils alongside the access
        // credentials, with alteract fixed to 1.
        param.put("password", SharedPreferenceUtils.getUserPwd(BaseApplication.getContext()));
        param.put(Constants.ICODE, "v4recAlter");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * Takes no caller parameters: the product record number, type and status are fixed strings, so
     * every call sends the same query apart from the stored credentials.
     */
    public void userComboList(BaseCallBack<CommonResultBean<PackageListInfo>> baseCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        params.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        params.put("productrecordno", "56f69a1f403dffc46ebd7267c6235091");
        params.put("type", "3");
        params.put("status", "1");
        params.put(Constants.ICODE, "v4QrycomboList");
        OkHttpManager.getInstance().postRequest(params, baseCallBack);
    }


    /**
     * 支付宝下单接口
     *
     * @param param
     * @param baseCallBack
     */
    public void alipayReq(Map<String, String> param, BaseCallBack<CommonResultBean<PayInfo>> baseCallBack) {
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        // quantity, payuse and actflag are fixed here; any other order fields must already be in
        // param.
        param.put("quantity", "1");
        param.put("payuse", "4");
        param.put("actflag", "1");
        param.put(Constants.ICODE, "v4alipayReq");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 微信下单接口
     *
     * @param param
     * @param baseCallBack
     */
    public void weixinpayReq(Map<String, String> param, BaseCallBack<CommonResultBean<WeixinPayInfo>> baseCallBack) {
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        // Uses the same quantity and payuse values as alipayReq but also fixes product, and its
        // callback expects a WeixinPayInfo result instead of PayInfo.
        param.put("quantity", "1");
        param.put("payuse", "4");
        param.put("actflag", "");
        param.put("product", "1");
        param.put(Constants.ICODE, "v4weixinpayReq");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 支付结果通知接口
     *
     * @param param
     * @param baseCallBack
     */
    public void alipayResult(Map<String, String> param, BaseCallBack<CommonResultBean> baseCallBack) {
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        // payproduct is fixed at 3; the raw CommonResultBean callback carries no typed data, only
        // the common result fields.
        param.put("payproduct", "3");
        param.put(Constants.ICODE, "v4ealipayRes");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }


    /**
     * clientid 上报
     *
     * @param param
     * @param baseCallBack
     */
    public void clientIdReport(Map<String, String> param, BaseCallBack<CommonResultBean> baseCallBack) {
        // The caller supplies the client id itself in param; only the credentials and icode are
        // added here.
        param.put(Constants.ACCESSID, SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put(Constants.ACCESSKEY, SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put(Constants.ICODE, "v4cidReport");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    /**
     * 版本升级查询
     *
     * @param baseCallBack
     */
    public void versionInfoGet(BaseCallBack<CommonResultBean<VersionInfo>> baseCallBack) {
        // Sends no stored credentials at all, and names the icode key with the literal string,
        // which has the same value as Constants.ICODE.
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "6");
        param.put("termtype", "4");
        param.put("sign", "");
        param.put("icode", "versioninfoGet");
        OkHttpManager.getInstance().postRequest(param, baseCallBack);
    }

    public void liveRecordUploadApply(Map<String, String> param, BaseCallBack<CommonRecordResultBean<RecordApplyInfo>> baseCallBack) {
        // The record service gets the same stored id and key as the other calls, but under the
        // names yuluid and yulukey. The request goes through postLocalRecordRequest, and its
        // callback expects a CommonRecordResultBean rather than a CommonResultBean.
        param.put("yuluid", SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put("yulukey", SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put(Constants.ICODE, "liverecording_uploadapply");
        OkHttpManager.getInstance().postLocalRecordRequest(param, baseCallBack);
    }

    public void liveRecordUpload(Map<String, String> param, BaseCallBack<CommonRecordResultBean<RecordUploadInfo>> baseCallBack) {
        // Only icode is added; unlike the other live-recording calls, no yuluid or yulukey is
        // written, so every other field the upload needs must already be in param before the map
        // goes to postUploadFile.
        param.put(Constants.ICODE, "liverecording_upload");
        OkHttpManager.getInstance().postUploadFile(param, baseCallBack);
    }

    public void liveRecordList(Map<String, String> param, BaseCallBack<CommonRecordResultBean<UploadRecordListInfo>> baseCallBack) {
        param.put("yuluid", SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put("yulukey", SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put(Constants.ICODE, "liverecording_list");
        OkHttpManager.getInstance().postLocalRecordRequest(param, baseCallBack);
    }


    public void liveRecDownload(Map<String, String> param, File file, DownloadCallBack downloadCallBack) {
        param.put("yuluid", SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put("yulukey", SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put(Constants.ICODE, "liverecording_download");
        // Uses asynDownloadUploadRecordFile, while userRecDownload uses asynDownloadFile, so the
        // two kinds of recording reach their files through separate download methods, not just
        // different icodes.
        OkHttpManager.getInstance().asynDownloadUploadRecordFile(param, file, downloadCallBack);
    }

    public void liveRecDelete(Map<String, String> param, BaseCallBack<CommonRecordResultBean> baseCallBack) {
        param.put("yuluid", SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put("yulukey", SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put(Constants.ICODE, "liverecording_delete");
        OkHttpManager.getInstance().postLocalRecordRequest(param, baseCallBack);
    }

    public void liveRecRemark(Map<String, String> param, BaseCallBack<CommonRecordResultBean> baseCallBack) {
        param.put("yuluid", SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put("yulukey", SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put(Constants.ICODE, "liverecording_remark");
        OkHttpManager.getInstance().postLocalRecordRequest(param, baseCallBack);
    }

    /**
     * Uses the same credential names and transport as the live-recording calls; its result data is
     * a TransferResultInfo.
     */
    public void transfer_text(Map<String, String> param, BaseCallBack<CommonRecordResultBean<TransferResultInfo>> baseCallBack) {
        param.put("yuluid", SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put("yulukey", SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put(Constants.ICODE, "transfer_text");
        OkHttpManager.getInstance().postLocalRecordRequest(param, baseCallBack);
    }

    public void transfer_edit(Map<String, String> param, BaseCallBack<CommonRecordResultBean> baseCallBack) {
        param.put("yuluid", SharedPreferenceUtils.getAccessId(BaseApplication.getContext()));
        param.put("yulukey", SharedPreferenceUtils.getAccessKey(BaseApplication.getContext()));
        param.put(Constants.ICODE, "transfer_edit");
        OkHttpManager.getInstance().postLocalRecordRequest(param, baseCallBack);
    }

}
