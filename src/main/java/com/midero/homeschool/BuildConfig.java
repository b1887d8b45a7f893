package com.midero.homeschool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.midero.homeschool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "offical";
  public static final int VERSION_CODE = 5110;
  public static final String VERSION_NAME = "5.11.0";
  public static final String APP_BUSINESS_AGENT_VALUE = "official";
  public static final boolean LOG_DEBUG = false;
  public static final String APP_BUSINESS_AGENT_KEY = "YQJ-APP-BUSINESS-AGENT";
}
