package com.talrebex.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.talrebex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's call log.
 */
public class RecentService {

	private final Context context;

	public RecentService(Context context) {
		this.context = context;
	}

	/** Numbers of the call log, newest first; empty when the log can't be read. */
	public List<String> findAllRecentPhone() {
		List<String> phones = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER }, null, null, CallLog.Calls.DATE + " desc");
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(0);
				if (!TextUtils.isEmpty(number)) {
					phones.add(StringUtils.convertPhone(number));
				}
			}
		} catch (SecurityException e) {
			// no permission to read the call log
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return phones;
	}
}
