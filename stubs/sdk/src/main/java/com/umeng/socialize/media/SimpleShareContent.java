/*
 * Stand-in for com.umeng.socialize.media.SimpleShareContent of the old Umeng social (share) SDK,
 * which no public Maven repository serves: text with an image for one platform.
 */
package com.umeng.socialize.media;

public abstract class SimpleShareContent implements UMediaObject {

    private String mShareContent;

    protected SimpleShareContent(UMImage image) {
    }

    public void setShareContent(String text) {
        this.mShareContent = text;
    }

    public String getShareContent() {
        return mShareContent;
    }
}
