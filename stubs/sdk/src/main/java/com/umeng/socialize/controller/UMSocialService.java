/*
 * Stand-in for com.umeng.socialize.controller.UMSocialService of the old Umeng social (share)
 * SDK, which no public Maven repository serves. Only the members the app calls. The stand-in has
 * no way to the platforms' servers or apps, so it answers as when the platform's app is not
 * installed: authorisation reports an error, a post reports "not authorised" (-101) or an error
 * (40002). WeChat goes through the served WeChat SDK (see UMWXHandler).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

    private static final String TAG = "UMSocialService";

    /** StatusCode.ST_CODE_SUCCESSED of the SDK. */
    static final int ST_CODE_SUCCESSED = 200;

    /** StatusCode.ST_CODE_SDK_NO_OAUTH: the platform is not authorised. */
    static final int ST_CODE_SDK_NO_OAUTH = -101;

    /** StatusCode.ST_CODE_ERROR: the share failed. */
    static final int ST_CODE_ERROR = 40002;

    private final SocializeEntity mEntity = new SocializeEntity();
    private final SocializeConfig mConfig = new SocializeConfig();
    private String mShareContent;
    private UMediaObject mShareMedia;

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareContent(String text) {
        this.mShareContent = text;
    }

    public void setShareMedia(UMediaObject media) {
        this.mShareMedia = media;
    }

    /** Authorises the app on platform: the platform's app is missing, so this reports an error. */
    public void doOauthVerify(Context context, SHARE_MEDIA platform,
            SocializeListeners.UMAuthListener listener) {
        com.umeng.socom.Log.d(TAG, "doOauthVerify " + platform + ": not installed");
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(new SocializeException(platform + " is not installed"),
                platform);
    }

    /** Forgets the stored authorisation of platform. */
    public void deleteOauth(Context context, SHARE_MEDIA platform,
            SocializeListeners.SocializeClientListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        OauthHelper.remove(context, platform);
        if (listener != null) {
            listener.onComplete(ST_CODE_SUCCESSED, mEntity);
        }
    }

    /**
     * Posts the content set by setShareContent/setShareMedia to platform. Unauthorised platforms
     * report -101; an authorised one reports an error, as its server cannot be reached.
     */
    public void postShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        int code = OauthHelper.isAuthenticated(context, platform) ? ST_CODE_ERROR
                : ST_CODE_SDK_NO_OAUTH;
        com.umeng.socom.Log.d(TAG, "postShare " + platform + ": " + code);
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, code, mEntity);
        }
    }

    /**
     * Shares without the SDK's edit page. WeChat and its moments go to the WeChat app through the
     * handler set up with getConfig().supportWXPlatform / supportWXCirclePlatform (an error when
     * none was set up); any other platform as postShare.
     */
    public void directShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            UMWXHandler handler = mConfig.getWXHandler(platform);
            if (handler == null) {
                if (listener != null) {
                    listener.onStart();
                    listener.onComplete(platform, ST_CODE_ERROR, mEntity);
                }
                return;
            }
            handler.share(context, platform, mShareMedia, mShareContent, listener, mEntity);
            return;
        }
        postShare(context, platform, listener);
    }
}
