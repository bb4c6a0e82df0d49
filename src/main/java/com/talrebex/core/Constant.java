package com.talrebex.core;

/**
 * Session values of this version; ACCESSID is "" while nobody is logged in.
 */
public class Constant {

    public static String ACCESSID = "";
}
