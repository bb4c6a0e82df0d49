/*
 * Stand-in for com.umeng.socialize.controller.RequestType of the old Umeng social (share) SDK,
 * which no public Maven repository serves: the kind of service UMServiceFactory makes.
 */
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
