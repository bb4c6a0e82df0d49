/*
 * Describes one contact-method option in the feedback form: a title, an icon resource id, a
 * selected flag and hint text for the input. It is a mutable bean with no checks, and resId is 0
 * until set.
 */
package com.talrebex.yulu.modules.setting.entity;

/**
 * 意见反馈的联系方式选项
 */
public class FeedInfo {

    private String title;
    private int resId;
    private boolean selected;
    private String hintContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHintContent() {
        return hintContent;
    }

    public void setHintContent(String hintContent) {
        this.hintContent = hintContent;
    }
}
