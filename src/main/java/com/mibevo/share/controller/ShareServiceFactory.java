/*
 * Creates a share service for one platform from a platform key and holds the static state that
 * every service reads: the Android context, the host activity, and the WeChat and QQ app ids. A
 * caller gets an instance from getShareInstance, may set its icon and target URLs, and then calls
 * doShareContent. That call runs authOperator, which each subclass overrides to check or obtain
 * authorization before its doShare posts the text. Because mContext is static, the latest
 * getShareInstance call decides the context that every service uses for toasts, auth checks and
 * posting.
 */
package com.mibevo.share.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.mibevo.share.common.IShareCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.db.OauthHelper;

public class ShareServiceFactory implements ShareService{
	/**
	 * Static, so one value is shared by all services. Each WeChat friend or Moments service
	 * overwrites it when it is constructed.
	 */
	public static String appId;
	
	/**
	 * Static and read through getQqAppId. It is written by setQqAppId, which is an instance method
	 * but still writes this shared field.
	 */
	public static String qqAppId;
	
	/**
	 * iconUrl and toUrl are per instance, so they must be set on the instance that
	 * getShareInstance returns before sharing. The WeChat services wrap iconUrl in a UMImage and
	 * pass toUrl to the platform setup.
	 */
	public String iconUrl;//weixin share icon
	public String toUrl;
	/**
	 * Static and shared by all subclasses. It is assigned only in getShareInstance, so it stays
	 * null until that method has run.
	 */
	protected static Context mContext=null;
	protected static Activity activity=null;

	/**
	 * The context is stored first, and then sharePlatform is matched against fixed keys. When a
	 * key matches and its static field is null, a new service wrapping ShareContent is returned.
	 * Any other key, or a match whose field is non-null, falls through to mShareSinaService, which
	 * may be null. For example, "SHARE_SMS" yields a new ShareSmsService, while an unknown key
	 * yields mShareSinaService.
	 */
	public static ShareServiceFactory getShareInstance(Context mContextS,
			String sharePlatform, String ShareContent) {
		// This must come before the constructors below, because the WeChat services read mContext
		// while they are being constructed.
		mContext=mContextS;
		if ("SHARE_TENCENT".equals(sharePlatform)) {
			if (mShareTencentService==null) {
				return new ShareTencentService(ShareContent);
			}
		} else if ("SHARE_SINA".equals(sharePlatform)) {
			if (mShareSinaService==null) {
				return new ShareSinaService(ShareContent);
			}
		} else if ("SHARE_QZONE".equals(sharePlatform)) {
			if (mShareQzoneService==null) {
				return new ShareQzoneService(ShareContent);
			}
		} else if ("SHARE_WEIXIN".equals(sharePlatform)) {
			if (mShareWeixinService==null) {
				return new ShareWeixinService(ShareContent);
			}
		} else if ("SHARE_RENREN".equals(sharePlatform)) {
			if (mShareRenrenService==null) {
				return new ShareRenrenService(ShareContent);
			}
		} else if ("SHARE_CIRCLE".equals(sharePlatform)) {
			if (mShareWxcircleService==null) {
				return new ShareWxcircleService(ShareContent);
			}
		} else if ("SHARE_SMS".equals(sharePlatform)) {
			if (mShareSmsService==null) {
				return new ShareSmsService(ShareContent);
			}
		} else if ("SHARE_EMAIL".equals(sharePlatform)) {
			if (mShareEmailService==null) {
				return new ShareEmailService(ShareContent);
			}
		} else if ("SHARE_QQ".equals(sharePlatform) && mShareQQService==null) {
			return new ShareQQService(ShareContent);
		}
		return mShareSinaService;
	}
	
	private static ShareTencentService mShareTencentService;
	private static ShareSinaService mShareSinaService;
	private static ShareQzoneService mShareQzoneService;
	private static ShareWeixinService mShareWeixinService;
	private static ShareRenrenService mShareRenrenService;
	private static ShareWxcircleService mShareWxcircleService;
	private static ShareSmsService mShareSmsService;
	private static ShareEmailService mShareEmailService;
	private static ShareQQService mShareQQService;

	@Override
	public void authOperator(IShareCallBack sharecallBack) {
	}

	public void doShare(IShareCallBack sharecallBack) {
	}

	/**
	 * Entry point for a share. The base authOperator is empty, so on a plain factory instance this
	 * does nothing, while subclasses route through authorization to doShare.
	 */
	public void doShareContent(IShareCallBack sharecallBack){
			authOperator(sharecallBack);
	}

	@Override
	public boolean isAuth(SHARE_MEDIA sharMedia){
		return  OauthHelper.isAuthenticated(mContext, sharMedia);
	}
	/**
	 * Static, so it can run without an instance, but it needs a context from an earlier
	 * getShareInstance call. The toast appears even when mController is null. Deletion covers six
	 * platforms and leaves QQ, SMS and email untouched.
	 */
	public static void cleanAllOauth(){
		/*
		 * 清除所有授权信息
		 */
		
		if (mContext == null) {
			return; // no getShareInstance yet: no context to toast or clear with
		}
		Toast toast=Toast.makeText(mContext, "授权取消成功", Toast.LENGTH_SHORT);
		toast.show();
		if(mController!=null){
			mController.deleteOauth(mContext, SHARE_MEDIA.SINA, null);
			mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, null);
			mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, null);
			mController.deleteOauth(mContext, SHARE_MEDIA.TENCENT, null);
			mController.deleteOauth(mContext, SHARE_MEDIA.QZONE, null);
			mController.deleteOauth(mContext, SHARE_MEDIA.RENREN, null);
		}
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getToUrl() {
		return toUrl;
	}
	
	/**
	 * Writes the static field, so the activity is shared by every service instance.
	 */
	public void setActivity(Activity activity) {
		ShareServiceFactory.activity = activity;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	public String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		ShareServiceFactory.appId = appId;
	}

	public static String getQqAppId() {
		return qqAppId;
	}
	public void setQqAppId(String qqAppId) {
		ShareServiceFactory.qqAppId = qqAppId;
	}
}
