/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng social (share) SDK, which no
 * public Maven repository serves: the platforms a share can go to. Only the constants the app
 * names (the old controller API of com.mibevo.share and the ShareAction API share this enum).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    TENCENT,
    RENREN,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SMS
}
