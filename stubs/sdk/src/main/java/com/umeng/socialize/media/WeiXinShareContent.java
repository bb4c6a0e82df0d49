/*
 * Stand-in for com.umeng.socialize.media.WeiXinShareContent of the old Umeng social (share) SDK,
 * which no public Maven repository serves: what goes to a WeChat friend.
 */
package com.umeng.socialize.media;

public class WeiXinShareContent extends SimpleShareContent {

    public WeiXinShareContent(UMImage image) {
        super(image);
    }
}
