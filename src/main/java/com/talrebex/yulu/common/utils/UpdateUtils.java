/*
 * Checks the server for a newer app version and, if there is one, offers it to the user.
 * checkUpdate sends the version request through BaseDataHandler, and the reply arrives on the main
 * thread, as BaseCallBack delivers it. From that reply, showUpdate builds an ACYLDialog, and
 * tapping OK passes the download address to download as an ACTION_VIEW intent. The singleton keeps
 * no state between calls: the context and the version record travel only through the anonymous
 * callbacks.
 */
package com.talrebex.yulu.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.home.entity.VersionInfo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Version check: asks the server for the newest version and, when its version code is above the
 * app's, offers to download it; the download address opens in the browser. Otherwise, and when
 * the check fails, nothing is shown.
 */
public class UpdateUtils {

    /**
     * Created on first use by getInstance; it holds no fields, so every caller shares one
     * stateless object.
     */
    private static UpdateUtils sInstance;

    private UpdateUtils() {
    }

    /**
     * The method is synchronized so that two threads calling it at the same moment cannot each
     * create an instance.
     */
    public static synchronized UpdateUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateUtils();
        }
        return sInstance;
    }

    /**
     * context must be an activity to show the offer in.
     */
    public void checkUpdate(final Context context) {
        BaseDataHandler.getInstance().versionInfoGet(new BaseCallBack<CommonResultBean<VersionInfo>>() {
            @Override
            protected void onSuccess(Call call, Response response, CommonResultBean<VersionInfo> result) {
                // Each level of the reply is checked before it is read, and an info code other
                // than REQUEST_SUCCESS_CODE counts as no update. All of these cases end silently,
                // like onFailure.
                if (result.getResponse() == null || result.getResponse().getInfo() == null
                        || result.getResponse().getInfo().getCode() != Constants.REQUEST_SUCCESS_CODE
                        || result.getResponse().getContent() == null
                        || result.getResponse().getContent().getVersioninfo() == null) {
                    return;
                }
                VersionInfo.Versioninfo info = result.getResponse().getContent().getVersioninfo();
                // The comparison uses the integer version code, not the version name. For example,
                // a server maxverno of 12 against an app code of 11 shows the offer, while 11 or
                // 10 shows nothing. An empty url also shows nothing, since there would be no
                // address to open.
                int current = SystemUtils.getAppVersionCode(context);
                LogUtils.e("version: app " + current + ", server " + info.getMaxverno());
                if (info.getMaxverno() > current && !StringUtils.isEmpty(info.getUrl())) {
                    showUpdate(context, info);
                }
            }

            @Override
            protected void onFailure(Call call, Exception e) {
                LogUtils.e("version check failed: " + e);
            }
        });
    }

    private void showUpdate(final Context context, final VersionInfo.Versioninfo info) {
        // The reply comes back after the request has run, so the activity may already be closing;
        // in that case no dialog is shown. A context that is not an Activity skips this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Builds the message from the prefix, then " " plus vername when present, then a new line
        // plus remark when present. For example, vername "2.1" and remark "修复" give "发现新版本 2.1" on
        // the first line and "修复" on the second.
        String content = "发现新版本" + (StringUtils.isEmpty(info.getVername()) ? "" : " " + info.getVername());
        if (!StringUtils.isEmpty(info.getRemark())) {
            content += "\n" + info.getRemark();
        }
        new ACYLDialog(context).setContent(content, false).setOkTitle("立即更新")
                .setClickListener(new ACYLDialog.DialogLinstener() {
                    @Override
                    public void OkClick(boolean isOkClick) {
                        // Only the OK button starts the download; any other dismissal does
                        // nothing.
                        if (isOkClick) {
                            download(context, info.getUrl());
                        }
                    }
                }).show();
    }

    private void download(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "未找到可以下载的应用");
        }
    }
}
