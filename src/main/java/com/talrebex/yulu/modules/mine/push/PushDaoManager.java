/*
 * Stores push messages in the message_info SQLite table and reads them back for the message list
 * and the unread badge. One lazily created, process-wide instance holds the database helper from
 * BaseApplication. Every public method is synchronized on that instance. Each call opens the
 * database, runs one statement and closes the database before returning, so no connection outlives
 * a call. The status column carries read state: inserts write 0, the unread count and the
 * newest-unread lookup filter on 0, and update writes whatever status the caller set.
 */
package com.talrebex.yulu.modules.mine.push;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.db.DBHelper;
import com.talrebex.yulu.modules.mine.push.entity.PushMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class PushDaoManager {

    /**
     * Taken from BaseApplication once, when the single instance is built, so the application's
     * helper must exist before the first getInstance call.
     */
    private DBHelper dbHelper = BaseApplication.getDbHepler();

    /**
     * Volatile so that a thread which sees the field set outside the lock also sees the fully
     * built object.
     */
    private static volatile PushDaoManager sPushDaoManager;

    /**
     * Double-checked locking: the unlocked test keeps later calls lock-free, and the second test
     * inside the lock stops two threads that both saw null from building two instances.
     */
    public static PushDaoManager getInstance() {

        if (null == sPushDaoManager) {
            synchronized (PushDaoManager.class) {
                if (null == sPushDaoManager) {
                    sPushDaoManager = new PushDaoManager();
                }
            }
        }
        return sPushDaoManager;
    }

    /**
     * 插入一条推送信息
     *
     * @param messageInfo
     */
    public synchronized void insert(PushMessageInfo messageInfo) {
        // The row is stored unread (status 0) and stamped with the time it is saved on the device,
        // not a time carried in the message.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The pattern yields hour and minute, two spaces, then month and day, with no year; list
        // order never depends on this text, only on _id.
        String time = TimeUtils.getDateYHDHMS(System.currentTimeMillis(), "HH:mm  MM/dd");
        String sql = "insert into message_info (title,description,status,time,url,headUrl) values(?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{
                messageInfo.getTitle(),
                messageInfo.getDescription(),
                0,
                time,
                messageInfo.getUrl(),
                messageInfo.getHeadUrl(),
        });
        // Closing after every statement is why the methods are synchronized: one thread must not
        // have the database closed under it while another thread's statement is still running.
        db.close();
    }

    /**
     * 删除一条
     *
     * @param id
     */
    public synchronized void deleteMessageInfoById(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from message_info where _id = ?";
        // An id with no matching row deletes nothing and raises no error.
        db.execSQL(sql, new Object[]{id});
        db.close();
    }

    /**
     * 清除所有的推送信息
     */
    public synchronized void deleteAllMessageInfo() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from message_info";
        db.execSQL(sql);
        db.close();
    }

    /**
     * 更新
     *
     * @param messageInfo
     */
    public synchronized void update(PushMessageInfo messageInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "update message_info set status = ? where _id = ?";
        // Only status is written; the other fields of the passed object are ignored. The row is
        // matched by getId, so the object should come from a read of this table.
        db.execSQL(sql, new Object[]{messageInfo.getStatus(),
                messageInfo.getId()});
        db.close();
    }


    /**
     * 获取所有的数据
     *
     * @return
     */
    public synchronized List<PushMessageInfo> getMessageInfo() {
        List<PushMessageInfo> pushMessageInfos = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Rows come back in descending _id order, which is the order the list screen shows them
        // in.
        String sql = "select * from message_info order by _id desc";
        Cursor cursor = db.rawQuery(sql, null);
        // An empty table yields an empty list, never null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PushMessageInfo messageInfo = new PushMessageInfo();
                messageInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                messageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                messageInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                messageInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                messageInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
                messageInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                messageInfo.setHeadUrl(cursor.getString(cursor.getColumnIndex("headUrl")));
                pushMessageInfos.add(messageInfo);
            }
            cursor.close();
        }
        db.close();
        return pushMessageInfos;
    }

    /**
     * 获取未读消息的条数
     *
     * @return
     */
    public synchronized long getUnReadMsgCount() {
        long count = 0;
        // count(*) always returns exactly one row, so reading column 0 after moveToFirst is valid
        // even when nothing is unread; in that case the value is 0.
        String sql = "select count(*) from message_info where status = 0";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getLong(0);
            cursor.close();
        }
        db.close();
        return count;
    }


    /**
     * 获取一条最新的未读消息
     *
     * @return
     */
    public synchronized PushMessageInfo getNewUnReadMsgInfo() {
        // Created before the query so that, when no unread row exists, the caller gets an object
        // with nothing filled in from the table rather than null.
        PushMessageInfo messageInfo = new PushMessageInfo();
        // limit 1 combined with descending _id picks the unread row with the largest id.
        String sql = "select * from message_info where status =0  order by _id desc limit 1";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            messageInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            messageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            messageInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            messageInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            messageInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
            messageInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            messageInfo.setHeadUrl(cursor.getString(cursor.getColumnIndex("headUrl")));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return messageInfo;
    }


}
