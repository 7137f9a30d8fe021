package com.bramerel.translation;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bramerel.translation";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "foreign";
  public static final String CLOUD_VISION_API_KEY = "YOUR_CLOUD_VISION_API_KEY";
}
