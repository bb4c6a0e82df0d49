package com.talrebex.service;

import android.content.Context;
import android.provider.CallLog;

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
		return ContactService.findPhones(context, CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER,
				CallLog.Calls.DATE + " desc");
	}
}
