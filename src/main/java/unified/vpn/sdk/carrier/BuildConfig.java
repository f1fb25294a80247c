package unified.vpn.sdk.carrier;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "unified.vpn.sdk.carrier";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 50007005;
  public static final String VERSION_NAME = "5.0.7-RC5";
}
