/*
 * Shares plain text to Tencent Weibo through the controller and runs OAuth first when isAuth finds
 * no stored authorization. A completed authorization continues into doShare from its listener, and
 * an already authorized state calls doShare at once. doShare sets the text, posts it, and reports
 * the start and the final code to the optional IShareCallBack. Toasts appear only when
 * ShareConstants.isDebug is set.
 */
package com.mibevo.share.controller;

import android.os.Bundle;
import android.widget.Toast;

import com.mibevo.share.common.IShareCallBack;
import com.mibevo.share.common.ShareConstants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * 腾讯微博分享
 * 
 */
public class ShareTencentService extends ShareServiceFactory {
	private String msg;

	public ShareTencentService(String shareMsg) {
		this.msg = shareMsg;
	}

	@Override
	public void authOperator(final IShareCallBack shareCallBack) {
		// Without authorization, the share happens asynchronously from the OAuth listener, not
		// during this call.
		if (!isAuth(SHARE_MEDIA.TENCENT)) {
			mController.doOauthVerify(mContext, SHARE_MEDIA.TENCENT,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext, "授权开始",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							// The caller gets OAUTH_ERROR with the exception message, and nothing
							// is posted.
							if (shareCallBack != null) {
								shareCallBack.onShare(ShareConstants.OAUTH_ERROR,
										"授权错误 :" + e.getMessage());
							}
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext, "授权错误",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext, "授权完成",
										Toast.LENGTH_SHORT).show();
							}
							doShare(shareCallBack);
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext, "授权取消",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

		} else {
			doShare(shareCallBack);
		}

	}

	@Override
	public void doShare(final IShareCallBack shareCallBack) {
		// The text is set immediately before posting, so the controller posts this instance's msg.
		mController.setShareContent(msg);
		mController.postShare(mContext, SHARE_MEDIA.TENCENT,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						if (shareCallBack != null) {
							shareCallBack.onShareStart();
						}
						if (ShareConstants.isDebug) {
							Toast.makeText(mContext, "开始分享.",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// eCode为200表示分享成功
						if (eCode == 200) {
							if (shareCallBack != null) {
								shareCallBack.onShare(ShareConstants.SHARE_SUCCESS, "分享成功.");
							}
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext, "分享成功.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Unlike the Sina service, the -101 label is sent to the callback as
							// well. For eCode -101 the caller gets "分享失败[-101] 没有授权", and any
							// other non-200 code carries an empty label.
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							if (shareCallBack != null) {
								shareCallBack.onShare(ShareConstants.SHARE_ERROR, "分享失败["
										+ eCode + "] " + eMsg);
							}
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext,
										"分享失败[" + eCode + "] " + eMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
}
