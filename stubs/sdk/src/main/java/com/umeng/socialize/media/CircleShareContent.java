/*
 * Stand-in for com.umeng.socialize.media.CircleShareContent of the old Umeng social (share) SDK,
 * which no public Maven repository serves: what goes to the WeChat moments.
 */
package com.umeng.socialize.media;

public class CircleShareContent extends SimpleShareContent {

    public CircleShareContent(UMImage image) {
        super(image);
    }
}
