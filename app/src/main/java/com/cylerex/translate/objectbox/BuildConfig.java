package com.cylerex.translate.objectbox;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.cylerex.translate.objectbox";
  public static final String BUILD_TYPE = "debug";
  public static final String DICT_API_KEY = "YOUR_DICT_API_KEY";
  public static final String GRAMMAR_APP_KEY = "YOUR_GRAMMAR_APP_KEY";
  public static final String GRAMMAR_APP_SECRET = "YOUR_GRAMMAR_APP_SECRET";
  public static final String SERVER_KEY_DICT = "YOUR_SERVER_KEY_DICT";
}
