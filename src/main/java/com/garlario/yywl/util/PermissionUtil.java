package com.garlario.yywl.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限工具类
 */
public class PermissionUtil {
    /**
     * Returns true when the permission is held (always below API 23); otherwise it is requested,
     * and the grant result arrives later in the activity's callback with request code 123.
     */
    public static boolean getSdCardPermission(Activity activity) {
        // android 6.0以上动态获取权限
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            } else {
                granted = true;
            }
        } else {
            // android 6.0以下
            granted = true;
        }
        return granted;
    }
}
