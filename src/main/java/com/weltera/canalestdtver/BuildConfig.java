package com.weltera.canalestdtver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.weltera.canalestdtver";
  public static final int VERSION_CODE = 4000003;
  public static final String VERSION_NAME = "4.0.0.3";
}
