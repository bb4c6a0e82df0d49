/*
 * A plain Serializable holder of one stored message. Each field is set and read through its own
 * getter and setter with no checks, so null strings and a zero id or time pass through unchanged.
 */
package com.talrebex.acyulu.common.pojo;

import java.io.Serializable;

/**
 * One row of the messageinfo table. isread is "1" for an unread message and "0" once read;
 * operator is a number 1..6 saying what the detail page offers; time is a millisecond stamp.
 */
public class MessageInfo implements Serializable {

    /**
     * Declared explicitly so Java serialization does not derive an id from the class's shape;
     * changing a field's type still breaks reading older serialized messages.
     */
    private static final long serialVersionUID = 1L;

    private long msgId;
    private String context;
    /**
     * Kept as text, so the read state must be compared as the strings "1" and "0", not as numbers.
     */
    private String isread;
    private String operator;
    /**
     * A long, because millisecond stamps pass the int limit of 2,147,483,647 about 25 days after
     * the epoch.
     */
    private long time;
    private String title;
    private String type;
    private String url;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
