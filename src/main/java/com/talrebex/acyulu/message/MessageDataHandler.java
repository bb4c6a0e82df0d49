/*
 * Wraps MessageDBManageDao with logging and keeps the unread count in SharedPreferencesUtils in
 * step with the table. A successful insert of an unread message adds one, and marking a stored
 * unread message read subtracts one, while page reads pass straight through.
 */
package com.talrebex.acyulu.message;

import android.util.Log;

import com.talrebex.acyulu.common.pojo.MessageInfo;
import com.talrebex.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class MessageDataHandler {

	private static final String TAG = "MessageDataHandler";

	public static void insertMessage(MessageInfo msg){
		long result = MessageDBManageDao.insertMsg(msg);
		Log.i(TAG, "插入消息数据:"+result);
		// Counts only messages stored with "1"; an insert returning -1 leaves the counter
		// unchanged.
		if(result != -1 && "1".equals(msg.getIsread())){
            int count = SharedPreferencesUtils.getMsgNoReadCount(null);
            count++;
            SharedPreferencesUtils.setMsgNoReadCount(null, count);
		}
	}
	
    public static ArrayList<MessageInfo> findMsgInfoByRow(int pageStart, int pageRow){
    	// Replaced by the DAO's list, which is never null, so the size() call below is safe to
    	// make.
    	ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
    	
    	list = MessageDBManageDao.findMsgInfoByRow(pageStart, pageRow);
    	Log.i(TAG, "查询消息数据:"+list.size());
    	return list;
    }
    
    public static void updateMsgIsRead(long msgId){
    	long result = MessageDBManageDao.updateIsRead(msgId);
    	Log.i(TAG, "修改消息数据:"+result);
    	// The counter is decremented only when an unread row was marked read; an unknown id or a
    	// message already read changes no row.
    	if(result > 0){
           int count = SharedPreferencesUtils.getMsgNoReadCount(null);
           count--;
           SharedPreferencesUtils.setMsgNoReadCount(null, count);
    	}
    }
}
