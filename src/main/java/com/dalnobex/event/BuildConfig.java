/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.dalnobex.event;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "ae.index.epsc";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "epsc";
}
