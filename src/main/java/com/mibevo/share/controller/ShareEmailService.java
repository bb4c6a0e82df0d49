package com.mibevo.share.controller;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mibevo.share.common.IShareCallBack;
import com.mibevo.share.common.ShareConstants;

/**
 * 邮件分享
 * 
 */
public class ShareEmailService extends ShareServiceFactory {
	private String msg;

	public ShareEmailService(String shareMsg) {
		this.msg = shareMsg;
	}

	/**
	 * There is no authorization step; the mail composer opens directly.
	 */
	@Override
	public void authOperator(IShareCallBack sharecallBack) {
		doShare(sharecallBack);
	}

	/**
	 * "mailto:" with no address leaves the recipient to the user; the text goes in EXTRA_TEXT.
	 * The callback gets "200" when a mail app took it, "-200" when none could.
	 */
	@Override
	public void doShare(IShareCallBack sharecallBack) {
		boolean sent = false;
		try {
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			mIntent.putExtra(Intent.EXTRA_TEXT, msg);
			mContext.startActivity(mIntent);
			sent = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sharecallBack != null) {
			if (sent) {
				sharecallBack.onShare(ShareConstants.SHARE_SUCCESS, "邮件分享成功.");
			} else {
				sharecallBack.onShare(ShareConstants.SHARE_ERROR, "邮件分享失败.");
			}
		}

		if (ShareConstants.isDebug) {
			Toast.makeText(mContext, sent ? "分享成功." : "分享失败.", Toast.LENGTH_SHORT).show();
		}
	}
}
