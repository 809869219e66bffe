package com.dorvabex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorvabex.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mumami";
  public static final int VERSION_CODE = 2004;
  public static final String VERSION_NAME = "2.2.1";
}
