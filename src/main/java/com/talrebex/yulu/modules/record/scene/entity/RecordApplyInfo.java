/*
 * Wraps the upload-apply reply. code and message give the outcome and data carries the applyid. A
 * field that was never filled stays null, so check code before reading data.
 */
package com.talrebex.yulu.modules.record.scene.entity;

/**
 * 现场录音上传申请结果（liverecording_uploadapply 的 result）：{"code":0,"message":"..","data":{"applyid":".."}}
 */
public class RecordApplyInfo {

    /** 0 = accepted. */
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
        private String applyid;

        public String getApplyid() {
            return applyid;
        }
    }
}
