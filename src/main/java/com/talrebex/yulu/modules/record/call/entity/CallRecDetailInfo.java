/*
 * Carries the detail of a single call record and moves it across Android Parcels; the record is
 * one nested Recinfo holding a selection flag and 27 string fields. The outer object delegates to
 * Parcel.writeParcelable, which tags the payload with the Recinfo class name. On the way back,
 * CREATOR calls the protected constructor, which resolves that tag with Recinfo's class loader and
 * so reaches Recinfo.CREATOR. Recinfo writes its fields as one flat sequence with no tags or
 * count, so its Parcel constructor must read them in exactly that sequence.
 */
package com.talrebex.yulu.modules.record.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only a reference. The getter returns the stored Recinfo itself, so changes made through it
 * are seen by every holder of this object.
 */
public class CallRecDetailInfo  implements Parcelable{

    /**
     * Stays null after the no-argument constructor until a setter call, and also after reading a
     * Parcel that carried a null. writeParcelable and readParcelable pass the null through rather
     * than failing.
     */
    private Recinfo recinfo;

    public Recinfo getRecinfo() {
        return recinfo;
    }

    public void setRecinfo(Recinfo recinfo) {
        this.recinfo = recinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are forwarded unchanged, so the nested Recinfo is written under the same
        // context as this object.
        dest.writeParcelable(this.recinfo, flags);
    }

    public CallRecDetailInfo() {
    }

    protected CallRecDetailInfo(Parcel in) {
        // The tag holds the full binary class name, so it names this class's Recinfo and not the
        // same-named class nested in CallRecordInfo.Reclist. The class loader is needed to load
        // that name and reach its CREATOR.
        this.recinfo = in.readParcelable(Recinfo.class.getClassLoader());
    }

    /**
     * Looked up by the platform under the name CREATOR whenever this object is read from a Parcel,
     * Bundle or Intent. newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<CallRecDetailInfo> CREATOR = new Parcelable.Creator<CallRecDetailInfo>() {
        @Override
        public CallRecDetailInfo createFromParcel(Parcel source) {
            return new CallRecDetailInfo(source);
        }

        @Override
        public CallRecDetailInfo[] newArray(int size) {
            return new CallRecDetailInfo[size];
        }
    };

    /**
     * A separate class from CallRecordInfo.Reclist.Recinfo. That class adds progress and playTime
     * in second and third place of its layout, so a Parcel written by one cannot be read by the
     * other.
     */
    public static class Recinfo implements Parcelable {
        /**
         * Starts false after the no-argument constructor but is parceled like the other fields. A
         * copy read back from a Parcel therefore keeps whatever value was set before writing.
         */
        private boolean isSelected = false;
        private String calltype;
        private String oppno;
        private String callerno;
        private String calledno;
        private String gname;
        private String begintime;
        private String endtime;
        private String duration;
        private String rectime;
        private String costremark;
        private String filesize;
        private String filemd5;
        private String fileext;
        private String fileno;
        private String licno;
        private String lictime;
        private String acccode;
        private String accstatus;
        private String accgettime;
        private String accendtime;
        private String cerflag;
        private String certime;
        private String topflag;
        private String starflag;
        private String remark;
        private String recendtime;
        private String deltime;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getCalltype() {
            return calltype;
        }

        public void setCalltype(String calltype) {
            this.calltype = calltype;
        }

        public String getOppno() {
            return oppno;
        }

        public void setOppno(String oppno) {
            this.oppno = oppno;
        }

        public String getCallerno() {
            return callerno;
        }

        public void setCallerno(String callerno) {
            this.callerno = callerno;
        }

        public String getCalledno() {
            return calledno;
        }

        public void setCalledno(String calledno) {
            this.calledno = calledno;
        }

        public String getGname() {
            return gname;
        }

        public void setGname(String gname) {
            this.gname = gname;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getRectime() {
            return rectime;
        }

        public void setRectime(String rectime) {
            this.rectime = rectime;
        }

        public String getCostremark() {
            return costremark;
        }

        public void setCostremark(String costremark) {
            this.costremark = costremark;
        }

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getFilemd5() {
            return filemd5;
        }

        public void setFilemd5(String filemd5) {
            this.filemd5 = filemd5;
        }

        public String getFileext() {
            return fileext;
        }

        public void setFileext(String fileext) {
            this.fileext = fileext;
        }

        public String getFileno() {
            return fileno;
        }

        public void setFileno(String fileno) {
            this.fileno = fileno;
        }

        public String getLicno() {
            return licno;
        }

        public void setLicno(String licno) {
            this.licno = licno;
        }

        public String getLictime() {
            return lictime;
        }

        public void setLictime(String lictime) {
            this.lictime = lictime;
        }

        public String getAcccode() {
            return acccode;
        }

        public void setAcccode(String acccode) {
            this.acccode = acccode;
        }

        public String getAccstatus() {
            return accstatus;
        }

        public void setAccstatus(String accstatus) {
            this.accstatus = accstatus;
        }

        public String getAccgettime() {
            return accgettime;
        }

        public void setAccgettime(String accgettime) {
            this.accgettime = accgettime;
        }

        public String getAccendtime() {
            return accendtime;
        }

        public void setAccendtime(String accendtime) {
            this.accendtime = accendtime;
        }

        public String getCerflag() {
            return cerflag;
        }

        public void setCerflag(String cerflag) {
            this.cerflag = cerflag;
        }

        public String getCertime() {
            return certime;
        }

        public void setCertime(String certime) {
            this.certime = certime;
        }

        public String getTopflag() {
            return topflag;
        }

        public void setTopflag(String topflag) {
            this.topflag = topflag;
        }

        public String getStarflag() {
            return starflag;
        }

        public void setStarflag(String starflag) {
            this.starflag = starflag;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRecendtime() {
            return recendtime;
        }

        public void setRecendtime(String recendtime) {
            this.recendtime = recendtime;
        }

        public String getDeltime() {
            return deltime;
        }

        public void setDeltime(String deltime) {
            this.deltime = deltime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag is stored as a single byte, 1 for true and 0 for false. The Parcel
            // constructor treats any nonzero byte as true.
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
            // Every value from here on is a string written with writeString, which accepts null
            // and reads back as null. For example, a record with only oppno and begintime set
            // comes back with those two values and 25 nulls.
            dest.writeString(this.calltype);
            dest.writeString(this.oppno);
            dest.writeString(this.callerno);
            dest.writeString(this.calledno);
            dest.writeString(this.gname);
            dest.writeString(this.begintime);
            dest.writeString(this.endtime);
            dest.writeString(this.duration);
            dest.writeString(this.rectime);
            dest.writeString(this.costremark);
            dest.writeString(this.filesize);
            dest.writeString(this.filemd5);
            dest.writeString(this.fileext);
            dest.writeString(this.fileno);
            dest.writeString(this.licno);
            dest.writeString(this.lictime);
            dest.writeString(this.acccode);
            dest.writeString(this.accstatus);
            dest.writeString(this.accgettime);
            dest.writeString(this.accendtime);
            dest.writeString(this.cerflag);
            dest.writeString(this.certime);
            dest.writeString(this.topflag);
            dest.writeString(this.starflag);
            dest.writeString(this.remark);
            dest.writeString(this.recendtime);
            // Last value in the layout. A new field must be written here and read at the matching
            // position at the end of the Parcel constructor, otherwise the reads after the first
            // mismatch pick up the wrong values.
            dest.writeString(this.deltime);
        }

        public Recinfo() {
        }

        /**
         * Reads in the same order as writeToParcel: the byte flag first, then the 27 strings from
         * calltype to deltime. Reading one string too few or too many leaves the Parcel position
         * misaligned for whatever the caller reads next.
         */
        protected Recinfo(Parcel in) {
            this.isSelected = in.readByte() != 0;
            this.calltype = in.readString();
            this.oppno = in.readString();
            this.callerno = in.readString();
            this.calledno = in.readString();
            this.gname = in.readString();
            this.begintime = in.readString();
            this.endtime = in.readString();
            this.duration = in.readString();
            this.rectime = in.readString();
            this.costremark = in.readString();
            this.filesize = in.readString();
            this.filemd5 = in.readString();
            this.fileext = in.readString();
            this.fileno = in.readString();
            this.licno = in.readString();
            this.lictime = in.readString();
            this.acccode = in.readString();
            this.accstatus = in.readString();
            this.accgettime = in.readString();
            this.accendtime = in.readString();
            this.cerflag = in.readString();
            this.certime = in.readString();
            this.topflag = in.readString();
            this.starflag = in.readString();
            this.remark = in.readString();
            this.recendtime = in.readString();
            this.deltime = in.readString();
        }

        /**
         * The Parcelable contract requires a public static final field named exactly CREATOR.
         * readParcelable in the outer constructor finds it by that name after resolving the class
         * tag.
         */
        public static final Parcelable.Creator<Recinfo> CREATOR = new Parcelable.Creator<Recinfo>() {
            @Override
            public Recinfo createFromParcel(Parcel source) {
                return new Recinfo(source);
            }

            @Override
            public Recinfo[] newArray(int size) {
                return new Recinfo[size];
            }
        };
    }
}
