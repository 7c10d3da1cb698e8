/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.dalnobex.event;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "ae.index.epsc";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "epsc";
  // Field from product flavor: epsc
  public static final String BASE_URL = "http://localhost:18089/";
  // Field from product flavor: epsc
  public static final int APP_EDITION_ID = 7;
  // Field from product flavor: epsc
  public static final int EDITION_ID = 21;
}
