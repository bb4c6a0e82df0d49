/*
 * Wraps one nested AcInfo record of three strings and carries it across Android Parcels. The outer
 * writeToParcel hands the inner object to Parcel.writeParcelable. The protected constructor,
 * reached through CREATOR, reads it back with AcInfo's class loader so that AcInfo.CREATOR can
 * rebuild it.
 */
package com.talrebex.yulu.modules.record.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AcccodeInfo implements Parcelable {

    private AcInfo acccodeinfo;

    public AcInfo getAcccodeinfo() {
        return acccodeinfo;
    }

    public void setAcccodeinfo(AcInfo acccodeinfo) {
        this.acccodeinfo = acccodeinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the concrete class name before the content, which lets the Parcel
        // constructor find AcInfo.CREATOR. A null field travels as a null marker and reads back as
        // null.
        dest.writeParcelable(this.acccodeinfo, flags);
    }

    public AcccodeInfo() {
    }

    protected AcccodeInfo(Parcel in) {
        // Must stay paired with writeToParcel above. The class loader is what resolves the stored
        // name of the nested class.
        this.acccodeinfo = in.readParcelable(AcInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<AcccodeInfo> CREATOR = new Parcelable.Creator<AcccodeInfo>() {
        @Override
        public AcccodeInfo createFromParcel(Parcel source) {
            return new AcccodeInfo(source);
        }

        @Override
        public AcccodeInfo[] newArray(int size) {
            return new AcccodeInfo[size];
        }
    };

    public static class AcInfo implements Parcelable {

        private String acccode;
        private String url;
        private String endtime;

        public String getAcccode() {
            return acccode;
        }

        public void setAcccode(String acccode) {
            this.acccode = acccode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The strings go out in the fixed order acccode, url, endtime, and the Parcel
            // constructor reads them in that same order. A new field has to be added at the same
            // position in both places, or later values land in the wrong fields.
            dest.writeString(this.acccode);
            dest.writeString(this.url);
            dest.writeString(this.endtime);
        }

        public AcInfo() {
        }

        protected AcInfo(Parcel in) {
            this.acccode = in.readString();
            this.url = in.readString();
            this.endtime = in.readString();
        }

        public static final Parcelable.Creator<AcInfo> CREATOR = new Parcelable.Creator<AcInfo>() {
            @Override
            public AcInfo createFromParcel(Parcel source) {
                return new AcInfo(source);
            }

            @Override
            public AcInfo[] newArray(int size) {
                return new AcInfo[size];
            }
        };
    }
}
