/*
 * Opens an SMS composer with the share text prefilled and has no authorization step. authOperator
 * goes straight to doShare, which reports the outcome to the callback and, when debugging, in a
 * toast.
 */
package com.mibevo.share.controller;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mibevo.share.common.IShareCallBack;
import com.mibevo.share.common.ShareConstants;

/**
 * 短信分享
 * 
 */
public class ShareSmsService extends ShareServiceFactory {
	private String msg;

	public ShareSmsService(String shareMsg) {
		this.msg = shareMsg;
	}

	@Override
	public void authOperator(IShareCallBack sharecallBack) {
		doShare(sharecallBack);
	}

	@Override
	public void doShare(IShareCallBack sharecallBack) {

		// An smsto: URI with no number leaves the recipient for the user to choose.
		Uri smsToUri = Uri.parse("smsto:");
		boolean sent = false;
		try {
			Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			mIntent.putExtra("sms_body", msg);
			mContext.startActivity(mIntent);
			// This is reached only if startActivity returns normally, so success means an activity
			// was launched, not that a message was sent.
			sent = true;
		} catch (Exception e) {
		}
		// The callback gets "200" when an SMS app took the text, "-200" when startActivity threw.
		if (sharecallBack != null) {
			sharecallBack.onShare(sent ? ShareConstants.SHARE_SUCCESS : ShareConstants.SHARE_ERROR,
					sent ? "短信分享成功." : "短信分享失败.");
		}

		if (ShareConstants.isDebug) {
			Toast.makeText(mContext,
					sent ? "分享成功." : "分享失败.",
					Toast.LENGTH_SHORT).show();
		}

	}
}
