/*
 * Stand-in for com.umeng.socialize.ShareAction of the Umeng social (share) SDK 6.x, which no
 * public Maven repository serves. With no platform app behind it, open() reports what the SDK
 * reports when the chosen platform's app is not installed: onError on the main thread, for the
 * first platform of the panel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Activity mActivity;
    private String mText;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** Opens the share panel. */
    public void open() {
        if (mListener == null || mDisplayList.length == 0) {
            return;
        }
        final SHARE_MEDIA platform = mDisplayList[0];
        final UMShareListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, new Throwable(platform + " 没有安装应用"));
            }
        });
    }
}
