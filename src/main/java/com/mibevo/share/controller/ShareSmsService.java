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

	/**
	 * There is no authorization step; the SMS composer opens directly.
	 */
	@Override
	public void authOperator(IShareCallBack sharecallBack) {
		doShare(sharecallBack);
	}

	@Override
	public void doShare(IShareCallBack sharecallBack) {

		// "smsto:" with no number leaves the recipient to the user. The text goes in the
		// "sms_body" extra.
		Uri smsToUri = Uri.parse("smsto:");
		try {
			Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			mIntent.putExtra("sms_body", msg);
			mContext.startActivity(mIntent);
		} catch (Exception e) {
		}
		// Reached whether or not startActivity threw. The callback gets "200" in both cases.
		if (sharecallBack != null) {
			sharecallBack.onShare("200", "短信分享成功.");
		}

		if (ShareConstants.isDebug) {
			Toast.makeText(mContext,
					"分享成功.",
					Toast.LENGTH_SHORT).show();
		}

	}
}
