/*
 * Keeps one SQLiteOpenHelper per process for a table of dialed numbers, each row holding the user,
 * the phone and a time. Each static method first calls instance, which returns null when storage
 * permissions are missing. In that case saves and deletes do nothing, and listing returns an empty
 * list. The database file sits in a directory that FileUtils creates, and listing fills in contact
 * names from CacheData.contactMap, which ContactService loads.
 */
package com.talrebex.yulu.service;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.beans.DialRecordings;
import com.talrebex.yulu.utils.CheckUtils;
import com.talrebex.yulu.utils.FileUtils;
import com.talrebex.yulu.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple helper around the SQLite database where dialed call records are stored.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ancunyulu.db";
    /**
     * Passed to the SQLiteOpenHelper constructor; because onUpgrade is empty, raising it runs no
     * schema change.
     */
    private static final int VERSION = 5;

    /**
     * The "if not exists" clause lets onCreate run against a file that already has the table
     * without failing. The time column stores the text returned by TimeUtils.getSysTime.
     */
    private static final String SQL_CREATE_CALL_RECORDINGS_TABLE =
            "create table if not exists call_recordings(" +
                    "_id integer primary key autoincrement," +
                    "user text," +
                    "phone text," +
                    "time text" +
                    ")";

    private static DBHelper mDbHelper;

    private DBHelper(final Context context, final String dbFileName) {
        // dbFileName is the full path built in instance, so the file lives in the talrebex_db
        // directory and not in the app's default database folder.
        super(context, dbFileName, null, VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_CALL_RECORDINGS_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldV, final int newV) {

    }

    public static DBHelper instance(final Context context) {
        synchronized (DBHelper.class) {
            // The permission check runs before the singleton check, so null is returned whenever
            // permission is missing, even if the helper already exists.
            if(!CheckUtils.checkPermissions(context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})){
                return  null;
            }
            // The directory and file path are worked out on every call, but the path matters only
            // when the helper is first created; later calls reuse that helper for any context.
            File path = FileUtils.createDir(context,"talrebex_db");
            File file = new File(path,DB_NAME);
            if (mDbHelper == null) {
                synchronized (DBHelper.class) {
                    if (mDbHelper == null) {
                        mDbHelper = new DBHelper(context, file.getPath());
                    }
                }
            }
            return mDbHelper;
        }
    }

    public static void saveDialRecordings(Context context, String userName, String phone){
        DBHelper db = DBHelper.instance(context);
        if (db == null) return ;
        // The database is closed after the single insert, and the next call reopens it through the
        // same helper.
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("user",userName);
        contentValues.put("phone",phone);
        contentValues.put("time", TimeUtils.getSysTime());
        database.insert("call_recordings", null, contentValues);
        database.close();
    }

    public static void deleteDialRecordings(Context context, String callId){
        DBHelper db = DBHelper.instance(context);
        if (db == null) return ;
        SQLiteDatabase database = db.getWritableDatabase();

        // callId is the _id text that listDialRecordings put into each DialRecordings, so the rows
        // it returns can be deleted one by one.
        database.delete("call_recordings", "_id=?", new String[]{callId});

        database.close();
    }

    public static List<DialRecordings> listDialRecordings(Context context, String userAccount){
        DBHelper db = DBHelper.instance(context);
        List<DialRecordings> recs = new ArrayList<>();
        if (db == null) return recs;
        SQLiteDatabase database = db.getWritableDatabase();
        // Only rows whose user equals userAccount are returned, newest first: ids 1, 2 and 3 come
        // back as 3, 2, 1.
        Cursor cursor = database.query("call_recordings", new String[]{"_id", "user", "phone", "time"}, "user=?",
                new String[]{userAccount}, null, null, "_id desc");
        while (cursor.moveToNext()) {
            String callId = cursor.getString(cursor.getColumnIndex("_id"));
            String userName = cursor.getString(cursor.getColumnIndex("user"));
            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            DialRecordings dr = new DialRecordings();
            dr.setCallId(callId);
            dr.setUserName(userName);
            // The name comes from the contact map keyed by the stored phone, so it is null when
            // that number is not in the map or contacts have not been loaded.
            dr.setName(CacheData.contactMap.get(phone));
            dr.setPhone(phone);
            dr.setTime(time);
            recs.add(dr);
        }
        cursor.close();
        return recs;
    }


}
