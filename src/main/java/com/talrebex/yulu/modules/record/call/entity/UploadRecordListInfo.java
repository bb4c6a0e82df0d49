/*
 * Holds one page of uploaded recordings as parsed, plus per-row state the list screen sets while
 * playing. A Data row crosses screens by parcel: writeToParcel writes id, filename, remark,
 * duration, recordingtime, a selection byte, progress and playTime, and Data(Parcel) reads them
 * back in that order. The getters for remark and playTime replace empty values with defaults, but
 * the parcel keeps the raw fields.
 */
package com.talrebex.yulu.modules.record.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrebex.yulu.common.utils.StringUtils;

import java.util.List;

/**
 * 已上传的现场录音列表（liverecording_list 的 result）：
 * {"code":0,"pageinfo":{"pagesize":20},"data":[{"id","filename","remark","duration","recordingtime"}]}
 */
public class UploadRecordListInfo {

    /**
     * Kept as parsed; nothing in this class checks it.
     */
    private int code;
    /**
     * Null if the response has no pageinfo, so getPageinfo() must be checked before getPagesize().
     */
    private Pageinfo pageinfo;
    /**
     * Null unless the parser fills it; no empty list is put in its place.
     */
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public Pageinfo getPageinfo() {
        return pageinfo;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Pageinfo {
        /**
         * 0 if the response omits it.
         */
        private int pagesize;

        public int getPagesize() {
            return pagesize;
        }
    }

    /**
     * One uploaded recording. isSelected, progress and playTime are list state kept on the device,
     * not sent by the server; they are parcelled with the rest.
     */
    public static class Data implements Parcelable {
        private String id;
        private String filename;
        private String remark;
        /** Whole seconds. */
        private String duration;
        /** "yyyyMMddHHmmss". */
        private String recordingtime;
        /**
         * Starts false on each new or parsed row and survives a parcel round trip.
         */
        private boolean isSelected = false;
        /**
         * Stays 0 until playback sets it; no range is enforced here.
         */
        private int progress;
        private String playTime;

        public String getId() {
            return id;
        }

        public String getFilename() {
            return filename;
        }

        /** Never null: "" when the server sent no remark. */
        public String getRemark() {
            // A null remark gives "", though writeToParcel still writes null, so the round-tripped
            // row also returns "".
            return remark == null ? "" : remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getDuration() {
            return duration;
        }

        public String getRecordingtime() {
            return recordingtime;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        /** "00:00" until playback has set a value. */
        public String getPlayTime() {
            // Both null and "" give "00:00", so clearing playTime with setPlayTime(null) or
            // setPlayTime("") resets the shown time.
            return StringUtils.isEmpty(playTime) ? "00:00" : playTime;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The read order in Data(Parcel) must match.
            dest.writeString(this.id);
            dest.writeString(this.filename);
            dest.writeString(this.remark);
            dest.writeString(this.duration);
            dest.writeString(this.recordingtime);
            // Parcel has no boolean write here, so true goes as byte 1 and false as 0.
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
            dest.writeInt(this.progress);
            dest.writeString(this.playTime);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            this.id = in.readString();
            this.filename = in.readString();
            this.remark = in.readString();
            this.duration = in.readString();
            this.recordingtime = in.readString();
            // Any nonzero byte reads as true, so 1 becomes true and 0 becomes false.
            this.isSelected = in.readByte() != 0;
            this.progress = in.readInt();
            // Read last because playTime was written last; changing either order shifts every
            // field after it.
            this.playTime = in.readString();
        }

        /**
         * Android rebuilds rows from a Bundle through this public static final CREATOR.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
