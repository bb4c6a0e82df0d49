/*
 * Stand-in for com.umeng.socialize.bean.SocializeEntity of the old Umeng social (share) SDK,
 * which no public Maven repository serves: the share service a result belongs to, handed to
 * SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
