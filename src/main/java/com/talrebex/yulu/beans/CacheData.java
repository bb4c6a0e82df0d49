package com.talrebex.yulu.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory state shared by the screens: the logged-in user, the contact names and the state of
 * the record that is playing.
 */
public class CacheData {

    /** The logged-in user; set by ApiService.v4Login, null when logged out. */
    public static V4InfoVO user;

    /** Adapter position of the playing record, -1 when nothing is playing. */
    public static int position = -1;
    /** Seconds played so far. */
    public static int currentDuration;
    /** Player position in milliseconds. */
    public static int currentPosition;
    /** Length of the playing record in milliseconds. */
    public static int totalPosition;

    /** Contact names by normalised phone number. */
    public static Map<String, String> contactMap = new HashMap<>();

    /** Resets the play counters; the playing position is left to the caller. */
    public static void restPlayer() {
        currentDuration = 0;
        currentPosition = 0;
        totalPosition = 0;
    }
}
