/*
 * Shares to QQ Zone by two routes. authOperator checks the QQ app id and builds a Tencent share
 * Bundle from the message and the inherited toUrl and iconUrl. It passes the Bundle to
 * shareToQzone with the inherited activity and reports SHARE_SUCCESS as soon as that call returns;
 * the SDK's own result only reaches BaseUiListener. doShare posts a music-type media item to QZONE
 * through the shared UMeng controller and maps the numeric result to ShareConstants codes. Every
 * toast here, including the missing-id warning, appears only when isDebug is set.
 */
package com.mibevo.share.controller;

import android.os.Bundle;
import android.widget.Toast;

import com.mibevo.share.common.IShareCallBack;
import com.mibevo.share.common.ShareConstants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ空间分享
 */
public class ShareQzoneService extends ShareServiceFactory {

    /**
     * Message text; it must be non-null, since authOperator calls length() on it.
     */
    private String msg = "";

    public ShareQzoneService(String shareMsg) {
        this.msg = shareMsg;
    }

    @Override
    public void authOperator(final IShareCallBack shareCallBack) {
        // Missing or empty app id: returns without calling shareCallBack, so the caller hears
        // nothing, and the warning toast appears only in debug mode.
        if ((null == this.getQqAppId()) || "".equals(this.getQqAppId())) {
            if (ShareConstants.isDebug) {
                Toast.makeText(mContext.getApplicationContext(), "请设置QQ appId", Toast.LENGTH_SHORT)
                        .show();
            }

            return;
        }
        final ArrayList<String> iconList = new ArrayList<String>();
        iconList.add(iconUrl);
        // A new Tencent instance is created on each call from the app id and the application
        // context.
        Tencent mTencent=Tencent.createInstance(this.getQqAppId(),mContext.getApplicationContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);

        // Titles over 25 characters become the first 25 characters plus "...", 28 characters in
        // all, while a message of exactly 25 is kept whole. The QQ friend service cuts at 15
        // characters instead, with no ellipsis.
        if (msg.length() > 25) {
            params.putString("title", msg.substring(0, 25) + "...");// 标题
        } else {
            params.putString("title", msg);// 标题
        }
        // The summary is the message and the link joined with no separator.
        params.putString("summary", msg + toUrl);// 摘要
        params.putString("targetUrl", toUrl);// 内容地址
        params.putString("imageUrl", iconUrl);
        // activity must already be set on the factory object. The Qzone outcome goes to
        // BaseUiListener, not to shareCallBack.
        mTencent.shareToQzone(activity, params, new BaseUiListener());

        // The callback gets SHARE_SUCCESS as soon as the request is handed off, whatever the user
        // then does in QQ Zone.
        if(shareCallBack!=null){
            shareCallBack.onShare(ShareConstants.SHARE_SUCCESS,"分享成功");
        }
    }

    @Override
    public void doShare(final IShareCallBack shareCallBack) {

        UMImage localImage = new UMImage(mContext, iconUrl);// 网络图片
        UMusic uMusicMedia = new UMusic(toUrl);
        uMusicMedia.setTitle(msg + toUrl);
        uMusicMedia.setThumb(iconUrl);
        // mController is the one static controller shared by all services, so the media is set
        // immediately before postShare.
        mController.setShareMedia(uMusicMedia);

        // eCode 200 gives SHARE_SUCCESS, and every other code gives SHARE_ERROR. -101 adds a
        // not-authorized note, while another code such as 500 leaves the suffix empty.
        mController.postShare(mContext, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    if(shareCallBack!=null){
                        shareCallBack.onShare(ShareConstants.SHARE_SUCCESS, "分享成功");
                    }
                    if (ShareConstants.isDebug) {
                        Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    if(shareCallBack!=null){
                        shareCallBack.onShare(ShareConstants.SHARE_ERROR,"分享失败 e = " + eMsg);
                    }
                    if (ShareConstants.isDebug) {
                        Toast.makeText(mContext, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Fires when UMeng begins posting, and forwards to onShareStart only when a callback
            // was given.
            @Override
            public void onStart() {
                if(shareCallBack!=null){
                    shareCallBack.onShareStart();
                }
                if (ShareConstants.isDebug) {
                    Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives the Tencent SDK's outcome for shareToQzone. It changes no state and only shows
     * debug toasts.
     */
    private class BaseUiListener implements IUiListener {

        /**
         * Calls the empty doComplete hook before the optional toast.
         */
        public void onComplete(Object response) {
            doComplete(response);
            if (ShareConstants.isDebug) {
                Toast.makeText(mContext.getApplicationContext(), "onComplete response=" + response,
                        Toast.LENGTH_SHORT).show();
            }

        }

        protected void doComplete(Object values) {
        }

        @Override
        public void onError(UiError e) {
            if (ShareConstants.isDebug) {
                Toast.makeText(
                        mContext.getApplicationContext(),
                        "onError  code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:"
                                + e.errorDetail, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCancel() {
            if (ShareConstants.isDebug) {
                Toast.makeText(mContext.getApplicationContext(), "onCancel ", Toast.LENGTH_SHORT)
                        .show();
            }

        }

        /**
         * JSONObject overload; unlike the Object overload, it skips doComplete.
         */
        @Override
        public void onComplete(JSONObject arg0) {
            if (ShareConstants.isDebug) {
                Toast.makeText(mContext.getApplicationContext(), "onComplete arg0=" + arg0, Toast.LENGTH_SHORT).show();
            }

        }
    }


}
