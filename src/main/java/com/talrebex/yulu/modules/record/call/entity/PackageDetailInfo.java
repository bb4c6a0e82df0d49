/*
 * Holds the service package data returned by the server and moves it between Android components as
 * a Parcel. The outer object owns a list of ComboList entries, each ComboList wraps one ComboInfo,
 * and ComboInfo carries thirteen string fields. Flattening runs top-down: the outer writeToParcel
 * writes the list, each entry writes its ComboInfo, and each ComboInfo writes its strings. The
 * Parcel constructors read everything back in the same order through the CREATOR fields. Every
 * field is a plain reference with a getter and setter, starts null and may stay null.
 */
package com.talrebex.yulu.modules.record.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 初始化服务器返回 服务套餐信息
 */
public class PackageDetailInfo implements Parcelable {

    /**
     * Entries are kept in the order they were set or read. A null list is written by
     * writeTypedList as a null marker, and createTypedArrayList turns that marker back into null
     * rather than into an empty list.
     */
    private List<ComboList> combolist;

    public List<ComboList> getCombolist() {
        return combolist;
    }

    public void setCombolist(List<ComboList> combolist) {
        this.combolist = combolist;
    }

    /**
     * No-argument constructor; the list starts null and is filled through the setter.
     */
    public PackageDetailInfo() {
    }

    /**
     * 套餐详细信息列表
     */
    public static class ComboList implements Parcelable {
        private ComboInfo comboinfo;

        public ComboInfo getComboinfo() {
            return comboinfo;
        }

        public void setComboinfo(ComboInfo comboinfo) {
            this.comboinfo = comboinfo;
        }

        public ComboList() {
        }

        /**
         * Reads the ComboInfo that writeParcelable stored, class name first. The ComboInfo class
         * loader is passed so that name can be resolved, and a null written on the other side
         * comes back as null.
         */
        protected ComboList(Parcel in) {
            this.comboinfo = in.readParcelable(ComboInfo.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the class name plus the contents of comboinfo, which is why the constructor
            // above uses readParcelable rather than calling ComboInfo.CREATOR directly.
            dest.writeParcelable(this.comboinfo, flags);
        }

        /**
         * Used by createTypedArrayList in the outer class to rebuild each list entry; newArray
         * lets the framework allocate typed arrays.
         */
        public static final Creator<ComboList> CREATOR = new Creator<ComboList>() {
            @Override
            public ComboList createFromParcel(Parcel in) {
                return new ComboList(in);
            }

            @Override
            public ComboList[] newArray(int size) {
                return new ComboList[size];
            }
        };

        /**
         * 套餐详细内容
         */
        public static class ComboInfo implements Parcelable {
            private String recordno;
            private String ctype;
            private String comboname;
            private String status;
            private String starttime;
            private String endtime;
            private String rectimelimit;
            private String useurectime;
            private String auciquotalimit;
            private String buyvtime;
            private String buyprice;
            private String acccodeslimit;
            private String useacccodes;

            public String getRecordno() {
                return recordno;
            }

            public void setRecordno(String recordno) {
                this.recordno = recordno;
            }

            public String getCtype() {
                return ctype;
            }

            public void setCtype(String ctype) {
                this.ctype = ctype;
            }

            public String getComboname() {
                return comboname;
            }

            public void setComboname(String comboname) {
                this.comboname = comboname;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStarttime() {
                return starttime;
            }

            public void setStarttime(String starttime) {
                this.starttime = starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public String getRectimelimit() {
                return rectimelimit;
            }

            public void setRectimelimit(String rectimelimit) {
                this.rectimelimit = rectimelimit;
            }

            public String getUseurectime() {
                return useurectime;
            }

            public void setUseurectime(String useurectime) {
                this.useurectime = useurectime;
            }

            public String getAuciquotalimit() {
                return auciquotalimit;
            }

            public void setAuciquotalimit(String auciquotalimit) {
                this.auciquotalimit = auciquotalimit;
            }

            public String getBuyvtime() {
                return buyvtime;
            }

            public void setBuyvtime(String buyvtime) {
                this.buyvtime = buyvtime;
            }

            public String getBuyprice() {
                return buyprice;
            }

            public void setBuyprice(String buyprice) {
                this.buyprice = buyprice;
            }

            public String getAcccodeslimit() {
                return acccodeslimit;
            }

            public void setAcccodeslimit(String acccodeslimit) {
                this.acccodeslimit = acccodeslimit;
            }

            public String getUseacccodes() {
                return useacccodes;
            }

            public void setUseacccodes(String useacccodes) {
                this.useacccodes = useacccodes;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // This write order is the Parcel format, since Parcel records no field names. The
                // Parcel constructor below must read the same thirteen strings in the same order.
                // Adding, removing or reordering a field in one place but not the other shifts
                // every later value into the wrong field.
                dest.writeString(this.recordno);
                dest.writeString(this.ctype);
                dest.writeString(this.comboname);
                dest.writeString(this.status);
                dest.writeString(this.starttime);
                dest.writeString(this.endtime);
                dest.writeString(this.rectimelimit);
                dest.writeString(this.useurectime);
                dest.writeString(this.auciquotalimit);
                dest.writeString(this.buyvtime);
                dest.writeString(this.buyprice);
                dest.writeString(this.acccodeslimit);
                dest.writeString(this.useacccodes);
            }

            public ComboInfo() {
            }

            /**
             * Reads the strings back in the order writeToParcel wrote them; writeString keeps
             * nulls, so a null field is still null after the round trip.
             */
            protected ComboInfo(Parcel in) {
                this.recordno = in.readString();
                this.ctype = in.readString();
                this.comboname = in.readString();
                this.status = in.readString();
                this.starttime = in.readString();
                this.endtime = in.readString();
                this.rectimelimit = in.readString();
                this.useurectime = in.readString();
                this.auciquotalimit = in.readString();
                this.buyvtime = in.readString();
                this.buyprice = in.readString();
                this.acccodeslimit = in.readString();
                this.useacccodes = in.readString();
            }

            /**
             * Found by readParcelable in ComboList once it has resolved this class name, then used
             * to build the instance from the remaining data.
             */
            public final static Creator<ComboInfo> CREATOR = new Creator<ComboInfo>() {
                @Override
                public ComboInfo createFromParcel(Parcel in) {
                    return new ComboInfo(in);
                }

                @Override
                public ComboInfo[] newArray(int size) {
                    return new ComboInfo[size];
                }
            };
        }
    }

    /**
     * Returns 0 because none of the parcelled fields is a file descriptor; the same holds for the
     * two nested classes.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entry count followed by each ComboList's own writeToParcel output, with no
        // class names, so the reader must supply the element type.
        dest.writeTypedList(this.combolist);
    }

    protected PackageDetailInfo(Parcel in) {
        // Pairs with writeTypedList: ComboList.CREATOR supplies the element type that the parcel
        // does not record.
        this.combolist = in.createTypedArrayList(ComboList.CREATOR);
    }

    /**
     * Used by the framework to rebuild the whole object, including the nested list and every
     * ComboInfo, from a Parcel.
     */
    public static final Creator<PackageDetailInfo> CREATOR = new Creator<PackageDetailInfo>() {
        @Override
        public PackageDetailInfo createFromParcel(Parcel in) {
            return new PackageDetailInfo(in);
        }

        @Override
        public PackageDetailInfo[] newArray(int size) {
            return new PackageDetailInfo[size];
        }
    };
}
