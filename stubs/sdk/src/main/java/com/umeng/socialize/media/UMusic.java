/*
 * Stand-in for com.umeng.socialize.media.UMusic of the old Umeng social (share) SDK, which no
 * public Maven repository serves: a music link to share.
 */
package com.umeng.socialize.media;

public class UMusic implements UMediaObject {

    private final String mUrl;
    private String mTitle;
    private String mThumb;

    public UMusic(String url) {
        this.mUrl = url;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /** URL of the thumbnail image. */
    public void setThumb(String thumbUrl) {
        this.mThumb = thumbUrl;
    }

    public String toUrl() {
        return mUrl;
    }
}
