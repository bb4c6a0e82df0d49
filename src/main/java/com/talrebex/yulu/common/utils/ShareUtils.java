package com.talrebex.yulu.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.callback.IShareCallBack;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONObject;

/**
 * Shares a link to WeChat (friend or moments) through the WeChat SDK, to QQ through the QQ SDK
 * and to Sina Weibo through the Umeng share service, as com.mibevo.share's ShareSinaService does.
 * WeChat and QQ report back through IShareCallBack; a share handed over to the other app counts
 * as a success, since the app does not hear how it ends there.
 */
public class ShareUtils {

    /**
     * QQ connect app id of the product.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Umeng share service descriptor, the same one com.mibevo.share uses.
     */
    private static final String UMENG_SHARE_DESCRIPTOR = "com.umeng.share";

    private static ShareUtils sInstance;

    private ShareUtils() {
    }

    public static synchronized ShareUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ShareUtils();
        }
        return sInstance;
    }

    /**
     * Shares url as a web page with title and content (its description) to a WeChat friend when
     * session is true, to the moments otherwise. shareType is the caller's kind of share; the
     * callers share web pages only. imageUrl is not fetched: the page goes without a thumbnail.
     */
    public void weiXinShare(boolean session, Context context, int shareType,
            IShareCallBack callBack, String title, String content, String url, String imageUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(context, "微信未安装");
            if (callBack != null) {
                callBack.onShareFailed();
            }
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = session ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        boolean sent = api.sendReq(req);
        if (callBack != null) {
            if (sent) {
                callBack.onShareSuccess();
            } else {
                callBack.onShareFailed();
            }
        }
    }

    /**
     * Posts text to Sina Weibo and toasts the outcome.
     */
    public void sinaShare(final Context context, String text, String imageUrl) {
        UMSocialService controller = UMServiceFactory.getUMSocialService(UMENG_SHARE_DESCRIPTOR,
                RequestType.SOCIAL);
        controller.setShareContent(text);
        controller.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 200 is a success, -101 an unauthorised platform
                if (eCode == 200) {
                    ToastUtils.showToast(context, "分享成功");
                } else if (eCode == -101) {
                    ToastUtils.showToast(context, "分享失败，没有授权");
                } else {
                    ToastUtils.showToast(context, "分享失败[" + eCode + "]");
                }
            }
        });
    }

    /**
     * Shares url with title, content as summary and imageUrl to a QQ friend.
     */
    public void qqShare(final Context context, final IShareCallBack callBack, String title, String url,
            String content, String imageUrl) {
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
        Bundle params = new Bundle();
        // 1: the default share, a link with text and picture
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        Activity activity = context instanceof Activity ? (Activity) context : null;
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(JSONObject response) {
                if (callBack != null) {
                    callBack.onShareSuccess();
                }
            }

            @Override
            public void onError(UiError e) {
                ToastUtils.showToast(context, "分享失败");
                if (callBack != null) {
                    callBack.onShareFailed();
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onShareCancel();
                }
            }
        });
    }
}
