/*
 * Holds one page of call records together with its paging counters and moves the whole page across
 * Android Parcels. The outer object writes a Pageinfo through writeParcelable and then the Reclist
 * entries through writeTypedList. The protected constructor reads them back in the same order,
 * rebuilding the list with Reclist.CREATOR. Each Reclist wraps one Recinfo with the per-record
 * data. Besides the record strings, that data includes a selection flag, an int progress and a
 * playTime string, all of which survive a Parcel round trip.
 */
package com.talrebex.yulu.modules.record.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrebex.yulu.common.utils.StringUtils;

import java.util.List;

/**
 * The getters hand out the stored Pageinfo and list themselves, not copies. Adding to or clearing
 * the list obtained from getReclist changes this object.
 */
public class CallRecordInfo implements Parcelable {

    private Pageinfo pageinfo;
    /**
     * May be null. writeTypedList writes a length of -1 for a null list, and createTypedArrayList
     * then returns null, so a null list stays null after a round trip instead of becoming empty.
     */
    private List<Reclist> reclist;

    public Pageinfo getPageinfo() {
        return pageinfo;
    }

    public void setPageinfo(Pageinfo pageinfo) {
        this.pageinfo = pageinfo;
    }

    public List<Reclist> getReclist() {
        return reclist;
    }

    public void setReclist(List<Reclist> reclist) {
        this.reclist = reclist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads Pageinfo first, so this write must stay first. Moving it after the
        // list without moving the read would make each read consume the other's data.
        dest.writeParcelable(this.pageinfo, flags);
        // Unlike writeParcelable, writeTypedList stores no class name for the elements. It writes
        // the count and then each entry through its own writeToParcel, so the reader must supply
        // the matching creator, Reclist.CREATOR.
        dest.writeTypedList(this.reclist);
    }

    public CallRecordInfo() {
    }

    protected CallRecordInfo(Parcel in) {
        this.pageinfo = in.readParcelable(Pageinfo.class.getClassLoader());
        // Builds a new ArrayList from the stored count and fills it through Reclist.CREATOR. After
        // reading, the list is therefore an ArrayList whatever List implementation was set before
        // writing.
        this.reclist = in.createTypedArrayList(Reclist.CREATOR);
    }

    public static final Parcelable.Creator<CallRecordInfo> CREATOR = new Parcelable.Creator<CallRecordInfo>() {
        @Override
        public CallRecordInfo createFromParcel(Parcel source) {
            return new CallRecordInfo(source);
        }

        @Override
        public CallRecordInfo[] newArray(int size) {
            return new CallRecordInfo[size];
        }
    };

    /**
     * Four int counters stored exactly as set, all 0 after the no-argument constructor. No member
     * derives one counter from another: totalcount 45 with pagesize 20 keeps whatever totalpage
     * was set rather than a computed 3.
     */
    public static class Pageinfo implements Parcelable {

        private int totalcount;
        private int totalpage;
        private int pagesize;
        private int currentpage;

        public int getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(int totalcount) {
            this.totalcount = totalcount;
        }

        public int getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(int totalpage) {
            this.totalpage = totalpage;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public int getCurrentpage() {
            return currentpage;
        }

        public void setCurrentpage(int currentpage) {
            this.currentpage = currentpage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as four raw ints in the order totalcount, totalpage, pagesize, currentpage,
            // and the Parcel constructor reads them in that order. With no tags, swapping two
            // writes would silently swap the values, for example reporting pagesize as totalpage.
            dest.writeInt(this.totalcount);
            dest.writeInt(this.totalpage);
            dest.writeInt(this.pagesize);
            dest.writeInt(this.currentpage);
        }

        public Pageinfo() {
        }

        protected Pageinfo(Parcel in) {
            this.totalcount = in.readInt();
            this.totalpage = in.readInt();
            this.pagesize = in.readInt();
            this.currentpage = in.readInt();
        }

        public static final Parcelable.Creator<Pageinfo> CREATOR = new Parcelable.Creator<Pageinfo>() {
            @Override
            public Pageinfo createFromParcel(Parcel source) {
                return new Pageinfo(source);
            }

            @Override
            public Pageinfo[] newArray(int size) {
                return new Pageinfo[size];
            }
        };
    }

    /**
     * One list entry whose only content is a Recinfo. Because the Recinfo is parceled with
     * writeParcelable, each entry carries the Recinfo class name and may hold null.
     */
    public static class Reclist implements Parcelable {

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
            // The class-name tag written here names this Reclist.Recinfo. That is a different
            // class from CallRecDetailInfo.Recinfo despite the shared simple name.
            dest.writeParcelable(this.recinfo, flags);
        }

        public Reclist() {
        }

        protected Reclist(Parcel in) {
            // Needs Recinfo's class loader to resolve the tag to the nested class and reach its
            // CREATOR. Must stay paired with the write above.
            this.recinfo = in.readParcelable(Recinfo.class.getClassLoader());
        }

        public static final Parcelable.Creator<Reclist> CREATOR = new Parcelable.Creator<Reclist>() {
            @Override
            public Reclist createFromParcel(Parcel source) {
                return new Reclist(source);
            }

            @Override
            public Reclist[] newArray(int size) {
                return new Reclist[size];
            }
        };

        /**
         * Per-record data with the same 27 string fields as CallRecDetailInfo.Recinfo, plus
         * progress and playTime. Those two are placed second and third in the Parcel layout, so
         * the two classes' Parcel data are not interchangeable.
         */
        public static class Recinfo implements Parcelable {

            /**
             * Starts false and is parceled as a byte, so a selection made before handing the page
             * over comes back with it.
             */
            private boolean isSelected = false;

            /**
             * An int with no range enforced here. It defaults to 0 and is written as a raw int
             * right after the selection byte.
             */
            private int progress;
            /**
             * Stored raw and may be null or empty. getPlayTime substitutes a default, but
             * writeToParcel writes the raw field, so the default only appears when the value is
             * read through the getter.
             */
            private String playTime;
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

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            /**
             * Whenever StringUtils.isEmpty accepts the stored value, the getter answers "00:00";
             * otherwise it returns the stored text unchanged, such as "01:15" after
             * setPlayTime("01:15"). The default is never written back into the field.
             */
            public String getPlayTime() {
                return StringUtils.isEmpty(playTime) ? "00:00" : playTime;
            }

            public void setPlayTime(String playTime) {
                this.playTime = playTime;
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

            /**
             * Used when building instances directly. All strings start null, isSelected starts
             * false and progress starts at 0.
             */
            public Recinfo() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The layout begins with the selection byte (1 or 0), then progress as an int,
                // then playTime. The 27 record strings follow from calltype to deltime, matching
                // the reads in the Parcel constructor one for one.
                dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
                dest.writeInt(this.progress);
                // The raw field is written rather than getPlayTime(), so an unset playTime stays
                // unset after reading instead of becoming "00:00".
                dest.writeString(this.playTime);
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
                // Last write. A new field must be added both here and at the same position at the
                // end of the Parcel constructor, or every later read shifts by one value.
                dest.writeString(this.deltime);
            }

            protected Recinfo(Parcel in) {
                // Any nonzero byte reads as true; writeToParcel only ever produces 1 or 0.
                this.isSelected = in.readByte() != 0;
                this.progress = in.readInt();
                this.playTime = in.readString();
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
             * Named CREATOR as the Parcelable contract requires. readParcelable in Reclist finds
             * it by that name, as does any Bundle or Intent carrying a Recinfo.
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
}
