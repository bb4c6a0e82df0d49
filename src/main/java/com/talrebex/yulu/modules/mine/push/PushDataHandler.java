/*
 * Thin facade the push screens call instead of the DAO. Each method forwards its arguments
 * unchanged to the shared PushDaoManager and returns its result, so the locking and the opening
 * and closing of the database all happen there.
 */
package com.talrebex.yulu.modules.mine.push;

import com.talrebex.yulu.modules.mine.push.entity.PushMessageInfo;

import java.util.List;

public class PushDataHandler {

    private PushDataHandler() {
    }

    /**
     * Holder idiom: the JVM creates sHandler only when getInstance first touches this class. Class
     * initialization runs once, so concurrent first calls all receive the same object without
     * explicit locking.
     */
    private static class PushDataHolder {
        private final static PushDataHandler sHandler = new PushDataHandler();
    }

    public static PushDataHandler getInstance() {
        return PushDataHolder.sHandler;
    }

    private static PushDataHandler sPushDataHandler;

    public void insertPushInfo(PushMessageInfo messageInfo) {
        PushDaoManager.getInstance().insert(messageInfo);
    }

    public void deletePushInfo(int id) {
        PushDaoManager.getInstance().deleteMessageInfoById(id);
    }

    public void deleteAllPushInfo() {
        PushDaoManager.getInstance().deleteAllMessageInfo();
    }

    public void updatePushInfo(PushMessageInfo messageInfo) {
        PushDaoManager.getInstance().update(messageInfo);
    }

    public List<PushMessageInfo> getAllPushInfo() {
        return PushDaoManager.getInstance().getMessageInfo();
    }

    public long getUnreadMsgCount() {
        return PushDaoManager.getInstance().getUnReadMsgCount();
    }

    public PushMessageInfo getNewUnreadMsgInfo() {
        return PushDaoManager.getInstance().getNewUnReadMsgInfo();
    }
}
