package com.talmevia.tabavs;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.talmevia.tabavs";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.3.3";
  public static final String START_URL = "https://webapp.example/portal/login_portal.php";
}
