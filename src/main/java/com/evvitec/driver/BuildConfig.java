package com.evvitec.driver;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evvitec.driver";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.2.18";
}
