/*
 * Joins the body of every PDU in an incoming SMS broadcast into one string, so a message split
 * into parts is matched as a whole. It applies the pattern from register_sms_content and, on the
 * first match, stores group 1 as the auto-create phone and group 2 as the password in AppContext.
 */
package com.talrebex.yulu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

	/** 接收短息后，用于检查短信内容填充号码和密码 */
	@Override
	public void onReceive(Context context, Intent intent) {
		AppContext mAppContext = AppContext.getAppContext(context);
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		StringBuilder allSmsContent = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			String smsContent = sms.getDisplayMessageBody();
			allSmsContent.append(smsContent);
		}
		// An empty combined body skips matching, and the stored values are left as they were.
		if (!TextUtils.isEmpty(allSmsContent)) {
			// 有短息，正则收集账号
			Pattern pattern = Pattern.compile(context.getString(R.string.register_sms_content));
			Matcher matcher = pattern.matcher(allSmsContent);
			if (matcher.find()) {
				mAppContext.setAutoCreatePhone(matcher.group(1));
				mAppContext.setAutoCreatePwd(matcher.group(2));
			}
		}
	}
}
