/*
 * Holds the parsed package list, each element wrapping one package. A package can cross to another
 * screen because PackagesInfo is Parcelable: writeToParcel stores six strings and the Parcel
 * constructor reads them back in the same order. Values stay strings throughout, so any arithmetic
 * on price, days or minutes is left to callers.
 */
package com.talrebex.yulu.modules.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 服务包列表：{"packageslist":[{"packagesinfo":{...}}]}
 */
public class PackageListInfo {

    /**
     * Null unless the parser fills it; no empty list is put in its place.
     */
    private List<PackagesList> packageslist;

    public List<PackagesList> getPackageslist() {
        return packageslist;
    }

    public static class PackagesList {

        /**
         * Stays null when an element has no packagesinfo object.
         */
        private PackagesInfo packagesinfo;

        public PackagesInfo getPackagesinfo() {
            return packagesinfo;
        }

        /**
         * One package; handed from the list to the confirm page in a Bundle. Prices are yuan,
         * valid is days, duration is minutes (0 or less: unlimited).
         */
        public static class PackagesInfo implements Parcelable {
            private String recordno;
            private String name;
            private String oldprice;
            private String newprice;
            private String valid;
            private String duration;

            public String getRecordno() {
                return recordno;
            }

            public String getName() {
                return name;
            }

            public String getOldprice() {
                return oldprice;
            }

            public String getNewprice() {
                return newprice;
            }

            public String getValid() {
                return valid;
            }

            public String getDuration() {
                return duration;
            }

            @Override
            public int describeContents() {
                // 0 because no file descriptors are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The read order in PackagesInfo(Parcel) must match.
                dest.writeString(this.recordno);
                dest.writeString(this.name);
                dest.writeString(this.oldprice);
                dest.writeString(this.newprice);
                dest.writeString(this.valid);
                dest.writeString(this.duration);
            }

            /**
             * Leaves all six fields null; with no setters, only parsing or the Parcel constructor
             * give them values.
             */
            public PackagesInfo() {
            }

            /**
             * readString returns null where writeString wrote null, so a missing price or duration
             * is still null after the trip.
             */
            protected PackagesInfo(Parcel in) {
                this.recordno = in.readString();
                this.name = in.readString();
                this.oldprice = in.readString();
                this.newprice = in.readString();
                this.valid = in.readString();
                this.duration = in.readString();
            }

            /**
             * Android rebuilds the package through this public static final CREATOR when it reads
             * it back from a Bundle.
             */
            public static final Parcelable.Creator<PackagesInfo> CREATOR = new Parcelable.Creator<PackagesInfo>() {
                @Override
                public PackagesInfo createFromParcel(Parcel source) {
                    return new PackagesInfo(source);
                }

                @Override
                public PackagesInfo[] newArray(int size) {
                    // The array holds size nulls; the framework fills it.
                    return new PackagesInfo[size];
                }
            };
        }
    }
}
