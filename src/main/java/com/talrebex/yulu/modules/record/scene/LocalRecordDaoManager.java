/*
 * Stores scene recordings in the local_record_info SQLite table and reads them back, scoped in
 * every method to the phone number currently saved in SharedPreferences. A single lazily created
 * instance holds the DBHelper. Each method opens the database, runs one statement or query, closes
 * the database and returns. Inserts and deletes go through execSQL, updates through ContentValues,
 * and reads turn cursor rows into LocalRecordInfo objects or a single value. Upload state splits
 * the reads: the list query returns only rows with uploadStatus 0, while the fileId lookup matches
 * only rows with uploadStatus 1.
 */
package com.talrebex.yulu.modules.record.scene;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.db.DBHelper;
import com.talrebex.yulu.modules.record.scene.entity.LocalRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景录音 增删改查
 */
public class LocalRecordDaoManager {

    /**
     * Taken from BaseApplication once at construction; every method opens and closes its database
     * through it.
     */
    private DBHelper mDBHelper;
    private static LocalRecordDaoManager sLocalRecordDaoManager = null;

    private LocalRecordDaoManager() {
        mDBHelper = BaseApplication.getDbHepler();
    }

    /**
     * Creates the instance lazily on the first call. It re-checks inside the class lock so that
     * two threads racing on the first call do not both construct it.
     */
    public static LocalRecordDaoManager getInstance() {
        if (sLocalRecordDaoManager == null) {
            synchronized (LocalRecordDaoManager.class) {
                if (sLocalRecordDaoManager == null) {
                    sLocalRecordDaoManager = new LocalRecordDaoManager();
                }
            }
        }
        return sLocalRecordDaoManager;
    }

    /**
     * Every method is synchronized on this single instance, so no query runs while another call
     * closes the shared database.
     */
    public synchronized void insert(LocalRecordInfo localRecordInfo) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // addTime comes from the clock at insert time, not from the passed object, so any addTime
        // already set on that object is ignored.
        String sysTime = TimeUtils.getSysTime();
        // The ten placeholders match the ten listed columns in order. _id is not written here, and
        // phone comes from the saved user rather than from the object.
        db.execSQL("insert into " +
                        "local_record_info (addTime,uploadTime,fileId,localUrl,fileName,duration,uploadStatus,fileSize,remark,phone) " +
                        "values" +
                        "(?,?,?,?,?,?,?,?,?,?)",
                new Object[]{sysTime, localRecordInfo.getUploadTime(), localRecordInfo.getFileId(), localRecordInfo.getLocalUrl(), localRecordInfo.getFileName(),
                        localRecordInfo.getDuration(), localRecordInfo.getUploadStatus(), localRecordInfo.getFileSize(), localRecordInfo.getRemark(),
                        SharedPreferenceUtils.getUserPhone(BaseApplication.getContext())});
        // Closed after every call; the next call reopens it through the helper.
        db.close();
    }

    public synchronized void deleteLocalRecordInfoById(int id) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Matching on phone as well as _id means an id that belongs to another phone's row deletes
        // nothing.
        db.execSQL("delete from local_record_info where _id = ? and phone = ? ",
                new Object[]{id, SharedPreferenceUtils.getUserPhone(BaseApplication.getContext())});
        db.close();
    }

    public synchronized void deleteAllLocalRecordInfo() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.execSQL("delete from local_record_info where phone = " + SharedPreferenceUtils.getUserPhone(BaseApplication.getContext()));
        db.close();
    }

    public synchronized void updateLocalRecordInfo(LocalRecordInfo localRecordInfo) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        // Only fileId, remark and uploadStatus are written, and the other columns keep their
        // stored values. The row is matched by the object's id and the current phone, so an id
        // with no matching row updates nothing.
        ContentValues values = new ContentValues();
        values.put("fileId", localRecordInfo.getFileId());
        values.put("remark", localRecordInfo.getRemark());
        values.put("uploadStatus", localRecordInfo.getUploadStatus());
        db.update("local_record_info", values, "_id = ? and phone = ?", new String[]{String.valueOf(localRecordInfo.getId()), SharedPreferenceUtils.getUserPhone(BaseApplication.getContext())});

        db.close();
    }

    public synchronized String getLocalRecordInfoByFileId(String fileId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Returned as is when no row matches, so a miss gives this initial value rather than null.
        String localUrl = "";
        String sql = "select localUrl from local_record_info where phone = "
                + SharedPreferenceUtils.getUserPhone(BaseApplication.getContext())
                + " and fileId = ?"
                + " and uploadStatus = " + 1;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(fileId)});
        if (cursor != null) {
            // If several uploaded rows share the fileId, each pass overwrites localUrl, so the
            // last row the cursor returns wins.
            while (cursor.moveToNext()) {
                localUrl = cursor.getString(cursor.getColumnIndex("localUrl"));
            }
            cursor.close();
        }
        db.close();
        return localUrl;
    }

    public synchronized List<LocalRecordInfo> getAllLocalRecordInfo() {
        List<LocalRecordInfo> localRecordInfos = new ArrayList<>();
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Only rows not yet uploaded (uploadStatus 0), newest first by descending _id.
        String sql = "select * from local_record_info where phone = "
                + SharedPreferenceUtils.getUserPhone(BaseApplication.getContext())
                + " and uploadStatus = 0 "
                + " order by _id desc";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalRecordInfo localRecordInfo = new LocalRecordInfo();
                localRecordInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                localRecordInfo.setUploadTime(cursor.getString(cursor.getColumnIndex("uploadTime")));
                localRecordInfo.setAddTime(cursor.getString(cursor.getColumnIndex("addTime")));
                localRecordInfo.setLocalUrl(cursor.getString(cursor.getColumnIndex("localUrl")));
                localRecordInfo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                localRecordInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                localRecordInfo.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
                localRecordInfo.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
                localRecordInfo.setFileSize(cursor.getString(cursor.getColumnIndex("fileSize")));
                localRecordInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                // phone is taken from the saved user instead of being read from the cursor; the
                // where clause already limits rows to that phone.
                localRecordInfo.setPhone(SharedPreferenceUtils.getUserPhone(BaseApplication.getContext()));
                localRecordInfos.add(localRecordInfo);
            }
            cursor.close();
        }
        db.close();
        return localRecordInfos;
    }

    public synchronized long getRecordInfoCount() {
        // -1 is returned only if rawQuery gives no cursor. Otherwise count(*) always yields
        // exactly one row, so moveToFirst and then getLong(0) read it.
        long resultCount = -1;
        // Counts every row for the phone whatever its uploadStatus, unlike getAllLocalRecordInfo,
        // so the count can exceed the size of that list.
        String sql = "select count(*) from local_record_info where phone = "
                + SharedPreferenceUtils.getUserPhone(BaseApplication.getContext());
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            cursor.moveToFirst();
            resultCount = cursor.getLong(0);
            cursor.close();
        }
        db.close();
        return resultCount;
    }
}
