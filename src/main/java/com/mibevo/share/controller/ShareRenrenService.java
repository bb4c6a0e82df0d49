/*
 * Shares plain text to Renren through the shared UMeng controller, authorizing first when needed.
 * authOperator asks isAuth about RENREN. If the platform is authorized it goes straight to
 * doShare; otherwise it starts OAuth and calls doShare only from the completion listener. doShare
 * sets the message as the share content, posts it, and maps the numeric post result to
 * ShareConstants codes for the optional callback.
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
 * 人人分享
 */
public class ShareRenrenService extends ShareServiceFactory {

	private String msg;

	public ShareRenrenService(String shareMsg) {
		this.msg = shareMsg;
	}

	@Override
	public void authOperator(final IShareCallBack shareCallBack) {
		boolean authed = isAuth(SHARE_MEDIA.RENREN);
		if (!authed) {
			mController.doOauthVerify(mContext, SHARE_MEDIA.RENREN, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
					if (ShareConstants.isDebug) {
						Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
					}
				}

				// An authorization failure reports OAUTH_ERROR with the exception message.
				// Cancelling, by contrast, gives the callback nothing and only shows a debug
				// toast.
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					if (shareCallBack != null) {
						shareCallBack.onShare(ShareConstants.OAUTH_ERROR, "授权错误 [" + e.getMessage() + "]");
					}
					if (ShareConstants.isDebug) {
						Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					if (ShareConstants.isDebug) {
						Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
					}
					// Sharing continues only after authorization completes, and it reuses the same
					// callback.
					doShare(shareCallBack);

				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					if (ShareConstants.isDebug) {
						Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
					}
				}

			});
		} else {
			doShare(shareCallBack);
		}
	}

	@Override
	public void doShare(final IShareCallBack shareCallBack) {
		// Only the text is set; no link or icon is attached for Renren.
		mController.setShareContent(msg);
		mController.postShare(mContext, SHARE_MEDIA.RENREN, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				if (shareCallBack != null) {
					shareCallBack.onShareStart();
				}
				if (ShareConstants.isDebug) {
					Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// 200 gives SHARE_SUCCESS, and any other code gives SHARE_ERROR. -101 adds a
				// not-authorized note, while a code such as 500 leaves the suffix empty.
				if (eCode == 200) {

					if (shareCallBack != null) {
						shareCallBack.onShare(ShareConstants.SHARE_SUCCESS, "分享成功");
					}
					if (ShareConstants.isDebug) {
						Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
					}
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					if (shareCallBack != null) {
						shareCallBack.onShare(ShareConstants.SHARE_ERROR, "分享失败  e = " + eMsg);
					}
					if (ShareConstants.isDebug) {
						Toast.makeText(mContext, "分享失败[" + eCode + "] " + eMsg,

						Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

}
