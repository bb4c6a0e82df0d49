/*
 * Stand-in for com.umeng.socialize.bean.SocializeConfig of the old Umeng social (share) SDK,
 * which no public Maven repository serves: the platforms a share service is set up for. Only the
 * WeChat set-up the app calls; the returned handlers share through the served WeChat SDK.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;

import java.util.EnumMap;
import java.util.Map;

public class SocializeConfig {

    private final Map<SHARE_MEDIA, UMWXHandler> mWXHandlers =
            new EnumMap<SHARE_MEDIA, UMWXHandler>(SHARE_MEDIA.class);

    /** Sets up sharing to a WeChat friend with the WeChat app id; contentUrl is the shared link. */
    public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
        UMWXHandler handler = new UMWXHandler(context, appId, contentUrl, false);
        mWXHandlers.put(SHARE_MEDIA.WEIXIN, handler);
        return handler;
    }

    /** Sets up sharing to the WeChat moments, as supportWXPlatform. */
    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
        UMWXHandler handler = new UMWXHandler(context, appId, contentUrl, true);
        mWXHandlers.put(SHARE_MEDIA.WEIXIN_CIRCLE, handler);
        return handler;
    }

    /** The handler set up for platform, or null. */
    public UMWXHandler getWXHandler(SHARE_MEDIA platform) {
        return mWXHandlers.get(platform);
    }
}
