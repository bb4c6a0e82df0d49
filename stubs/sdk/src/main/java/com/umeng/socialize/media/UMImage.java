/*
 * Stand-in for com.umeng.socialize.media.UMImage of the Umeng social (share) SDK, which no public
 * Maven repository serves: an image to share, here given by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    private final String mUrl;

    public UMImage(Context context, String url) {
        this.mUrl = url;
    }

    /** The image's URL. */
    public String toUrl() {
        return mUrl;
    }
}
