package com.talrebex.yulu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talrebex.yulu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "BAIDU";
  public static final int VERSION_CODE = 2018030215;
  public static final String VERSION_NAME = "3.2.9";
}
