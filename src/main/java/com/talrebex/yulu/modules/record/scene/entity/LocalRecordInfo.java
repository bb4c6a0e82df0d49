/*
 * Holds one locally stored scene recording as a plain mutable bean. Each stored column has a
 * getter and setter, and three extra fields carry per-row list state. Nothing here validates
 * values, so addTime, fileSize and the other strings hold whatever form the caller writes.
 * uploadStatus and duration are plain ints that default to 0, which reads as local only and zero
 * seconds until set.
 */
package com.talrebex.yulu.modules.record.scene.entity;

import com.talrebex.yulu.common.utils.StringUtils;

/**
 * 本地现场录音（local_record_info 表的一行）。progress, playTime and isSelected are list state
 * only and are not stored.
 */
public class LocalRecordInfo {

    private int id;
    private String uploadTime;
    /** "yyyyMMddHHmmss". */
    private String addTime;
    private String localUrl;
    private String fileName;
    /** Seconds. */
    private int duration;
    private String fileId;
    /** 0 local only, 1 uploaded. */
    private int uploadStatus;
    private String fileSize;
    private String remark;
    private String phone;
    /**
     * Row progress for the list; its range is whatever the caller passes to setProgress.
     */
    private int progress;
    private String playTime;
    /**
     * Every new object starts unselected, so selection never carries over from a previous list
     * load.
     */
    private boolean isSelected = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** "00:00" until playback has set a value. */
    public String getPlayTime() {
        // Any value that StringUtils.isEmpty reports as empty reads back as "00:00", and any other
        // string is returned unchanged.
        return StringUtils.isEmpty(playTime) ? "00:00" : playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
