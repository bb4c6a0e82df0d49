/*
 * Carries a transcription result and is Parcelable so it can travel in a Bundle. The outer object
 * writes its Data as a nested Parcelable, and Data writes transferid then content as two strings.
 * Each reading constructor must mirror its write order exactly, because a Parcel is read by
 * position.
 */
package com.talrebex.yulu.modules.record.scene.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录音转文字结果（transfer_text 的 result）：{"data":{"transferid":"..","content":".."}}；
 * handed to ConvertTextActivity in a Bundle.
 */
public class TransferResultInfo implements Parcelable {

    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, which is why the read side passes Data's
        // class loader. A null data is written as null and reads back as null.
        dest.writeParcelable(this.data, flags);
    }

    public TransferResultInfo() {
    }

    protected TransferResultInfo(Parcel in) {
        // Data's class loader lets the framework find the nested class when unparcelling in
        // another component.
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * The framework looks this public static CREATOR up by name to rebuild the object, so renaming
     * or removing it breaks unparcelling.
     */
    public static final Parcelable.Creator<TransferResultInfo> CREATOR = new Parcelable.Creator<TransferResultInfo>() {
        @Override
        public TransferResultInfo createFromParcel(Parcel source) {
            return new TransferResultInfo(source);
        }

        @Override
        public TransferResultInfo[] newArray(int size) {
            return new TransferResultInfo[size];
        }
    };

    public static class Data implements Parcelable {
        private String transferid;
        private String content;

        public String getTransferid() {
            return transferid;
        }

        public String getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order transferid then content must match the Data(Parcel) constructor below.
            dest.writeString(this.transferid);
            dest.writeString(this.content);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            this.transferid = in.readString();
            this.content = in.readString();
        }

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
