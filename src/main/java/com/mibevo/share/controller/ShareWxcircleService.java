/*
 * Shares text with an image to WeChat Moments through the controller's direct share. The
 * constructor loads the WeChat app id into the shared static appId. doShare registers the Moments
 * platform with that id and toUrl, uses msg as both the Moments title and the body, attaches
 * iconUrl as a UMImage, and reports the outcome to the optional callback.
 */
package com.mibevo.share.controller;

import android.widget.Toast;

import com.mibevo.share.common.IShareCallBack;
import com.mibevo.share.common.ShareConstants;
import com.mibevo.share.common.utils.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * 微信朋友圈
 * 
 */
public class ShareWxcircleService extends ShareServiceFactory {
	private String msg;

	public ShareWxcircleService(String shareMsg) {
		// Relies on getShareInstance having stored mContext first. The id is written to the static
		// appId that every service shares.
		setAppId(ShareUtil.getMetaData(mContext, "SHARE_WX_APP_ID"));
		msg = shareMsg;
	}

	@Override
	public void authOperator(IShareCallBack shareCallBack) {
		// Sharing happens only when isAuth reports no Moments authorization. Otherwise the call
		// ends with no share and no callback.
		if (!isAuth(SHARE_MEDIA.WEIXIN_CIRCLE)) {
			doShare(shareCallBack);
		}
	}

	@Override
	public void doShare(final IShareCallBack shareCallBack) {
		// The returned handler is what receives the Moments title, so it is set up again on every
		// share with the current appId and toUrl.
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(mContext, getAppId(), getToUrl());
		circleHandler.setCircleTitle(msg);

		CircleShareContent circleMedia = new CircleShareContent(new UMImage(
				mContext, getIconUrl()));
		circleMedia.setShareContent(msg);

		mController.setShareMedia(circleMedia);
		mController.directShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						if (shareCallBack != null) {
							shareCallBack.onShareStart();
						}
						
						if (ShareConstants.isDebug) {
							Toast.makeText(mContext, "朋友圈分享开始",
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
										"朋友圈分享成功");
							}
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext, "朋友圈分享成功",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Failure sends a fixed message with no eCode, so the caller cannot
							// tell one failure code from another.
							if (shareCallBack != null) {
								shareCallBack.onShare(ShareConstants.SHARE_ERROR,
										"朋友圈分享失败");
							}
							if (ShareConstants.isDebug) {
								Toast.makeText(
										mContext,
										"朋友圈分享失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
}
