package com.talrebex.yulu.beans;

/**
 * Paging of a list reply ("pageinfo").
 */
public class PageInfoVO {
    private int totalcount;
    private int currentpage;

    public int getTotalcount() {
        return totalcount;
    }

    public int getCurrentpage() {
        return currentpage;
    }
}
