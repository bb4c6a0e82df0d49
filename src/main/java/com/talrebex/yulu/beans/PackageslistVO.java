package com.talrebex.yulu.beans;

/**
 * One row of the "packageslist" the server returns for v4QrycomboList: the package in
 * "packagesinfo".
 */
public class PackageslistVO {
    private Packagesinfo packagesinfo;

    public Packagesinfo getPackagesinfo() {
        return packagesinfo;
    }

    public static class Packagesinfo {
        private String recordno;
        private String name;
        /** Recording minutes. */
        private String duration;
        /** Days of use. */
        private String valid;
        private String newprice;

        public String getRecordno() {
            return recordno;
        }

        public String getName() {
            return name;
        }

        public String getDuration() {
            return duration;
        }

        public String getValid() {
            return valid;
        }

        public String getNewprice() {
            return newprice;
        }
    }
}
