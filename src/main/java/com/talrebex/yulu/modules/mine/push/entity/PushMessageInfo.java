/*
 * Mutable holder with a plain getter and setter for every field and no checks, so nulls and any
 * status value pass through unchanged.
 */
package com.talrebex.yulu.modules.mine.push.entity;

/**
 * 推送消息（推送透传内容，及 message_info 表的一行）：{"title","description","url","headUrl"}
 */
public class PushMessageInfo {

    /**
     * Stays 0 until setId runs; the pushed payload in the class comment carries no id.
     */
    private int id;
    private String title;
    private String description;
    /** 0 unread, 1 read. */
    private int status;
    /**
     * Kept as the string it was given; no date format is parsed or checked here.
     */
    private String time;
    private String url;
    /**
     * May be null or empty; nothing here checks it before use.
     */
    private String headUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
