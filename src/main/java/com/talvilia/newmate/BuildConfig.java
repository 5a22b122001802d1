package com.talvilia.newmate;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talvilia.newmate";
  public static final String APP_LABEL = "\u9177\u4f34\u9605\u8bfb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "3.3.6";
  public static final boolean HAS_U3D = true;
  public static final int LAUNCH_MODE = 1;
  public static final String LICENSE = "";
  public static final String UDID_TYPE = "DRAVAREN_ID";
}
