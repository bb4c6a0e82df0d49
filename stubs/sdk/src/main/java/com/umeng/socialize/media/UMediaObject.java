/*
 * Stand-in for com.umeng.socialize.media.UMediaObject of the Umeng social (share) SDK, which no
 * public Maven repository serves: what UMSocialService.setShareMedia takes.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
