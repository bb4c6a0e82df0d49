/*
 * Entry point the scene-recording code calls instead of the DAO. Each method forwards one call to
 * LocalRecordDaoManager.getInstance() and returns its result unchanged, so filtering by user phone
 * and upload status is decided there.
 */
package com.talrebex.yulu.modules.record.scene;

import com.talrebex.yulu.modules.record.scene.entity.LocalRecordInfo;

import java.util.List;

/**
 * 场景录音 增删改查
 */
public class LocalRecordDataHandler {
    private static LocalRecordDataHandler sLocalRecordDataHandler = null;

    private LocalRecordDataHandler() {
    }

    public static LocalRecordDataHandler getInstance() {
        return LocalRecordHolder.sInstance;
    }

    /**
     * Holder idiom: the JVM creates sInstance when this nested class is first loaded, which
     * happens on the first getInstance call, and class initialization needs no explicit locking.
     */
    private static class LocalRecordHolder {
        private static final LocalRecordDataHandler sInstance = new LocalRecordDataHandler();
    }

    /**
     * 插一条数据
     */
    public void insertLocalRecordInfo(LocalRecordInfo localRecordInfo) {
        LocalRecordDaoManager.getInstance().insert(localRecordInfo);
    }

    /**
     * 删除一条数据
     */
    public void deleteLocalRecordById(int id) {
        LocalRecordDaoManager.getInstance().deleteLocalRecordInfoById(id);
    }

    /**
     * 删除所有数据
     */
    public void deleteAllLocalRecordInfo() {
        LocalRecordDaoManager.getInstance().deleteAllLocalRecordInfo();
    }

    /**
     * 更新本地录音信息
     */
    public void updateLocalRecordInfo(LocalRecordInfo localRecordInfo) {
        LocalRecordDaoManager.getInstance().updateLocalRecordInfo(localRecordInfo);
    }

    /**
     * 查询未上传的录音，按照插入时间倒序加载
     */
    public List<LocalRecordInfo> getLocalRecordInfoByCurPage() {
        // Returns every matching row in one list; no page or offset is applied.
        return LocalRecordDaoManager.getInstance().getAllLocalRecordInfo();
    }

    /**
     * 返回总的行数
     */
    public long getRecordInfoCount() {
        // The count covers every row for the current phone, including uploaded ones.
        return LocalRecordDaoManager.getInstance().getRecordInfoCount();
    }

    public String getLocalRecordInfoByFileId(String fileId) {
        // Looks up the localUrl of the uploaded recording with this fileId; a miss returns the
        // DAO's initial value.
        return LocalRecordDaoManager.getInstance().getLocalRecordInfoByFileId(fileId);
    }
}
