/*
 * Stand-in for com.umeng.socialize.exception.SocializeException of the old Umeng social (share)
 * SDK, which no public Maven repository serves: the error an authorisation reports.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
