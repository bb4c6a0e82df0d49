package com.talrebex.yulu.beans;

/**
 * One dialled call kept in the local table call_recordings.
 */
public class DialRecordings {
    private String callId;
    private String userName;
    /** Contact name of the phone, null when it is not a contact. */
    private String name;
    private String phone;
    private String time;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
