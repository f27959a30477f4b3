package com.torlanor.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String ACCOUNT_TYPE = "com.torlanor";
  public static final String APPLICATION_ID = "com.torlanor.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2140122;
  public static final String VERSION_NAME = "2.14.0";
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
  public static final String BUILD_TIME = "2017-11-03T12:16Z";
  public static final String GIT_SHA = "194548a";
}
