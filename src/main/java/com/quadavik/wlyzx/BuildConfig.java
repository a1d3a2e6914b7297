package com.quadavik.wlyzx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.quadavik.wlyzx";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "zx";
  public static final int VERSION_CODE = 146;
  public static final String VERSION_NAME = "1.4.6";
  public static final String STATISTIC_URL = "https://analytics.statistics.example/InforStatisticServiceTest/rest/webservice";
}
