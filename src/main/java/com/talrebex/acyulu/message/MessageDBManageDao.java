/*
 * Reads and writes the messageinfo table through static methods that all use mSQLiteDatabase from
 * BaseDBManageDao; MessageCenterActivity constructs an instance before it queries. Messages are
 * inserted with the current time, paged back in descending time order, and flipped from unread
 * ("1") to read ("0") by id. Exceptions are caught and printed, and callers see them only as a
 * return of -1 or an empty list.
 */
package com.talrebex.acyulu.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talrebex.acyulu.common.pojo.MessageInfo;
import com.talrebex.acyulu.db.BaseDBManageDao;
import com.talrebex.acyulu.db.DBFieldsDefine;
import com.umeng.common.Log;

import java.util.ArrayList;

public class MessageDBManageDao extends BaseDBManageDao{
    
	private static String TAG = "MessageDBManageDao";
	
    public MessageDBManageDao(Context context){
        super(context);
    }
    /**添加消息*/
    public static long insertMsg(MessageInfo msg){
    	// Stays -1 when tabelIsExist reports false or the insert throws; otherwise it holds what
    	// SQLiteDatabase.insert returns, which is itself -1 when an insert fails.
    	long result = -1l;
        boolean exist = tabelIsExist("messageinfo", DBFieldsDefine.getMessageSql());
        if(exist){
            Log.e(TAG, "MSG = "+msg.getContext() + "db"+mSQLiteDatabase);
            try{
                ContentValues cv = msgToContentValues(msg);
                result = mSQLiteDatabase.insert("messageinfo", null, cv);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**msgInfo to ContentValues*/
    private static ContentValues msgToContentValues(MessageInfo msg){
        ContentValues cv = new ContentValues();
        cv.put("msg_context", msg.getContext());
        cv.put("msg_is_read", msg.getIsread());
        cv.put("msg_operator", msg.getOperator());
        // The stored time is the moment of insertion, not msg.getTime(), and it is the column the
        // list query sorts on.
        cv.put("msg_time", System.currentTimeMillis());
        cv.put("msg_title", msg.getTitle());
        cv.put("msg_type", msg.getType());
        cv.put("msg_url", msg.getUrl());
        return cv;
    }
    /**查询消息*/
    public static ArrayList<MessageInfo> findMsgInfoByRow(int pageStart, int pageRow){
        // Returned as it is if rawQuery or cursorToList throws, so callers get an empty list and
        // never null.
        ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
        // Uses SQLite's "limit offset,count" form: pageStart 10 and pageRow 10 skip the 10 newest
        // rows and return the next 10.
        String sql = " select * from messageinfo order by msg_time desc " + "\tlimit "+pageStart+","+pageRow;
        Cursor cursor = null;
        try{
            cursor = mSQLiteDatabase.rawQuery(sql, null);
            list = cursorToList(cursor);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Closed whether or not reading succeeded; the cursor stays null only when rawQuery itself
        // throws.
        if(cursor != null) cursor.close();
        return list;
    }
    /**cursor to list*/
    private static ArrayList<MessageInfo> cursorToList(Cursor cursor){
        ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
        if(cursor != null){
            while (cursor.moveToNext()){
                MessageInfo msg = new MessageInfo();
                // getColumnIndexOrThrow throws if a column is missing, which drops the whole page
                // rather than just that row.
                msg.setMsgId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                msg.setContext(cursor.getString(cursor.getColumnIndexOrThrow("msg_context")));
                msg.setIsread(cursor.getString(cursor.getColumnIndexOrThrow("msg_is_read")));
                msg.setOperator(cursor.getString(cursor.getColumnIndexOrThrow("msg_operator")));
                msg.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("msg_time")));
                msg.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("msg_title")));
                msg.setType(cursor.getString(cursor.getColumnIndexOrThrow("msg_type")));
                msg.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("msg_url")));
                list.add(msg);
            }
        }
        return list;
    }
    /**修改消息的读取状态*/
    public static long updateIsRead(long msgId){
    	long result = -1l;
        ContentValues cv = new ContentValues();
        // Read is stored as the string "0", the value the adapter checks to hide the unread
        // marker.
        cv.put("msg_is_read", "0");
        try{
        	// update returns the rows changed, 0 when no unread row has this id. -1 remains only
        	// if it throws.
        	result = mSQLiteDatabase.update("messageinfo", cv, "id=? and msg_is_read=? ", new String[]{String.valueOf(msgId), "1"});
        }catch (Exception e) {
            e.printStackTrace();
        }
        // A result of 0 is not logged; only an update that threw is.
        if(result == -1l){
        	Log.e(TAG, "消息读取状态修改失败");
        }
        return result;
    }
}
