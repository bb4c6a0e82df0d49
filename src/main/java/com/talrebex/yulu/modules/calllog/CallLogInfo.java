package com.talrebex.yulu.modules.calllog;

/**
 * One row of the phone's call log (CallLog.Calls).
 */
public class CallLogInfo {

    private String number;
    private String cachedMatchNumber;
    private String name;
    /**
     * CallLog.Calls.DATE, milliseconds; 0 when not read.
     */
    private long date;
    /**
     * CallLog.Calls.TYPE (1 incoming, 2 outgoing, 3 missed ...); 0 when not read.
     */
    private int type;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCachedMatchNumber(String cachedMatchNumber) {
        this.cachedMatchNumber = cachedMatchNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
