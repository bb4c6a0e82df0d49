package com.talrebex.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The part of a network request that runs on the UI thread once the server has answered; the
 * answer's values are in getInfoContent() by name (e.g. "serverno").
 */
public abstract class UIRunnable implements Runnable {

    private Map<String, Object> infoContent = new HashMap<String, Object>();

    public Map<String, Object> getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(Map<String, Object> infoContent) {
        this.infoContent = infoContent;
    }
}
