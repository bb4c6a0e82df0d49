/*
 * Shares text with an image to a WeChat friend through the controller's direct share. The
 * constructor loads the WeChat app id into the shared static appId. doShare registers the WeChat
 * platform with that id and this instance's toUrl, wraps iconUrl in a UMImage and msg in
 * WeiXinShareContent, then posts and reports the result to the callback.
 */
package com.mibevo.share.controller;

import android.widget.Toast;

import com.mibevo.share.common.IShareCallBack;
import com.mibevo.share.common.ShareConstants;
import com.mibevo.share.common.utils.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;

/**
 * 微信好友分享
 * 
 */
public class ShareWeixinService extends ShareServiceFactory {
	private String msg;

	/**
	 * Reads mContext, so getShareInstance must have stored a context before this runs. The value
	 * replaces appId for every service.
	 */
	public ShareWeixinService(String msg) {
		setAppId(ShareUtil.getMetaData(
				mContext, "SHARE_WX_APP_ID"));
		this.msg = msg;
	}

	@Override
	public void authOperator(final IShareCallBack shareCallBack) {
		// doShare runs only when isAuth reports no WeChat authorization. When it reports one, this
		// method returns without sharing or calling the callback.
		if (!isAuth(SHARE_MEDIA.WEIXIN)) {
			doShare(shareCallBack);
		}
	}

	@Override
	public void doShare(final IShareCallBack shareCallBack) {
		// Platform setup is repeated on every share, so it always uses the current appId and
		// toUrl.
		mController.getConfig().supportWXPlatform(mContext, getAppId(), getToUrl());
		UMImage mUMImgBitmap = new UMImage(mContext, getIconUrl());
		WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
		weixinContent.setShareContent(msg);
		mController.setShareMedia(weixinContent);
		mController.directShare(mContext, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						if (shareCallBack != null) {
							shareCallBack.onShareStart();
						}
						if (ShareConstants.isDebug) {
							Toast.makeText(mContext, "微信分享开始",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// eCode为200表示分享成功
						if (eCode == 200) {
							if (shareCallBack != null) {
								shareCallBack.onShare(ShareConstants.SHARE_SUCCESS,
										"分享成功.");
							}
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext, "微信分享成功",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// The callback message includes the code, for example "分享失败[-1] " for
							// eCode -1. The debug toast shows only a fixed text.
							if (shareCallBack != null) {
								shareCallBack.onShare(ShareConstants.SHARE_ERROR,
										"分享失败[" + eCode + "] ");
							}
							if (ShareConstants.isDebug) {
								Toast.makeText(
										mContext,
										"微信分享失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
}
