package renveno.android.mobile.total.videoeditor.cutter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "renveno.android.mobile.total.videoeditor.cutter";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "1.4.4";
}
