/*
 * Stand-in for com.umeng.socialize.controller.UMWXHandler of the old Umeng social (share) SDK,
 * which no public Maven repository serves: sharing to WeChat (a friend or the moments). It shares
 * through the served WeChat SDK: without WeChat on the phone the listener gets an error; a share
 * handed to WeChat counts as done, since the app does not hear how it ends there.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.UMediaObject;

public class UMWXHandler {

    private static final String TAG = "UMWXHandler";

    private final String mAppId;
    private final String mContentUrl;
    private final boolean mToCircle;
    private String mCircleTitle;

    public UMWXHandler(Context context, String appId, String contentUrl, boolean toCircle) {
        this.mAppId = appId;
        this.mContentUrl = contentUrl;
        this.mToCircle = toCircle;
    }

    /** Title of a share to the moments. */
    public void setCircleTitle(String title) {
        this.mCircleTitle = title;
    }

    /**
     * Shares the text of media (or text when media has none) with the content URL as a web page,
     * or as plain text without a URL.
     */
    void share(Context context, SHARE_MEDIA platform, UMediaObject media, String text,
            SocializeListeners.SnsPostListener listener, SocializeEntity entity) {
        if (listener != null) {
            listener.onStart();
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, mAppId, true);
        if (!api.isWXAppInstalled()) {
            com.umeng.socom.Log.d(TAG, "WeChat is not installed");
            if (listener != null) {
                listener.onComplete(platform, UMSocialService.ST_CODE_ERROR, entity);
            }
            return;
        }
        api.registerApp(mAppId);
        if (media instanceof SimpleShareContent
                && ((SimpleShareContent) media).getShareContent() != null) {
            text = ((SimpleShareContent) media).getShareContent();
        }
        WXMediaMessage msg;
        if (!TextUtils.isEmpty(mContentUrl)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mContentUrl;
            msg = new WXMediaMessage(webpage);
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            msg = new WXMediaMessage(textObject);
        }
        msg.title = mToCircle && mCircleTitle != null ? mCircleTitle : text;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = mToCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        boolean sent = api.sendReq(req);
        if (listener != null) {
            listener.onComplete(platform,
                    sent ? UMSocialService.ST_CODE_SUCCESSED : UMSocialService.ST_CODE_ERROR, entity);
        }
    }
}
