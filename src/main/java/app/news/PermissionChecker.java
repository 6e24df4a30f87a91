/*
 * Tells whether any of the named runtime permissions is currently denied to the app.
 */
package app.news;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查器
 */
public class PermissionChecker {

  private final Context appContext;

  public PermissionChecker(Context context) {
    // Keeps only the application context, so the checker does not hold on to an activity.
    this.appContext = context.getApplicationContext();
  }

  /**
   * 判断是否有权限没许可
   */
  private boolean isPermissionDenied(String permission) {
    return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
  }

  /**
   * 判断任意一个系统权限是否没有被许可
   */
  public boolean anyPermissionDenied(String... permissions) {
    // Stops at the first denied permission; with no arguments the method returns false.
    for (String p : permissions) {
      if (isPermissionDenied(p)) {
        return true;
      }
    }
    return false;
  }
}
