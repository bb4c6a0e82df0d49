package com.talrebex.yulu.modules.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;

import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.LogUtils;

/**
 * Watches the phone's call log after a dial. The app dials the server's number for the number the
 * user meant to call; once that outgoing call lands in the call log (an outgoing row dated from
 * this observer's creation on), BaseApplication.isUpdateRecord is set so the records tab reloads,
 * and the observer unregisters itself. The handler (may be null) only chooses the thread onChange
 * runs on; no message is sent to it.
 */
public class CallLogObserver extends ContentObserver {

    public static Uri uri = CallLog.Calls.CONTENT_URI;

    private Context mContext;
    private String mNumber;
    private long mStartTime;

    public CallLogObserver(Handler handler, Context context, String number) {
        super(handler);
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mNumber = number;
        this.mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                    CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.DATE + " >= ?",
                    new String[]{String.valueOf(CallLog.Calls.OUTGOING_TYPE), String.valueOf(mStartTime)},
                    CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                LogUtils.e("call to " + mNumber + " logged as " + cursor.getString(0));
                BaseApplication.isUpdateRecord = true;
                mContext.getContentResolver().unregisterContentObserver(this);
            }
        } catch (SecurityException e) {
            // READ_CALL_LOG not granted
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
