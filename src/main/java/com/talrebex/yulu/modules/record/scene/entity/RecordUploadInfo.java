/*
 * Wraps the upload reply. code and message give the outcome and data carries the fileid. A field
 * that was never filled stays null, so check code before reading data.
 */
package com.talrebex.yulu.modules.record.scene.entity;

/**
 * 现场录音上传结果（liverecording_upload 的 result）：{"code":0,"message":"..","data":{"fileid":".."}}
 */
public class RecordUploadInfo {

    /** 0 = stored. */
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String fileid;

        public String getFileid() {
            return fileid;
        }
    }
}
