/*
 * Shares plain text to Sina Weibo through the controller and obtains OAuth authorization first
 * when none is stored. authOperator checks isAuth. It then either starts doOauthVerify, whose
 * completion listener calls doShare, or calls doShare directly. doShare sets the text, posts it,
 * and turns the listener events into IShareCallBack calls. Toasts appear only when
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
 * 新浪微博分享
 * 
 */
public class ShareSinaService extends ShareServiceFactory {
	/**
	 * Text fixed at construction. It is set again as the controller's share content on every
	 * doShare.
	 */
	private String msg;

	public ShareSinaService(String shareMsg) {
		this.msg=shareMsg;
	}

	@Override
	public void authOperator(final IShareCallBack sharecallBack) {
		
		// Only the unauthenticated case starts the OAuth flow. The share then happens later, from
		// onComplete, not during this call.
		if (!isAuth(SHARE_MEDIA.SINA)) {
			mController.doOauthVerify(mContext, SHARE_MEDIA.SINA,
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
							// Reports OAUTH_ERROR with the exception message. No share is
							// attempted after an authorization error.
							if (sharecallBack != null) {
								sharecallBack.onShare(ShareConstants.OAUTH_ERROR,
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
							doShare(sharecallBack);
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							// A cancelled authorization only shows a debug toast, so the caller's
							// callback receives no call at all in this case.
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext, "授权取消",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

		} else {
			doShare(sharecallBack);
		}

	}

	@Override
	public void doShare(final IShareCallBack sharecallBack) {
		// The text is set on the controller right before each post, so the post carries this
		// service's msg.
		mController.setShareContent(msg);
		mController.postShare(mContext, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						if (sharecallBack != null) {
							sharecallBack.onShareStart();
						}
						if (ShareConstants.isDebug) {
							Toast.makeText(mContext,
									"开始分享.",
									Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// eCode为200表示分享成功
						if (eCode == 200) {
							if (sharecallBack != null) {
								sharecallBack.onShare(ShareConstants.SHARE_SUCCESS,
										"分享成功.");
							}
							if (ShareConstants.isDebug) {
								Toast.makeText(mContext,
										"分享成功.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// The -101 label reaches only the debug toast. For eCode -101 the
							// callback gets "分享失败[-101] ", while the toast also appends "没有授权".
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							if (sharecallBack != null) {
								sharecallBack.onShare(ShareConstants.SHARE_ERROR, "分享失败["
										+ eCode + "] ");
							}
							if (ShareConstants.isDebug) {
								Toast.makeText(
										mContext,
										"分享失败[" + eCode
												+ "] " + eMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
}
