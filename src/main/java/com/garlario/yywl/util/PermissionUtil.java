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
     * Returns true only below API 23; on 23 and up it returns false even when the permission is
     * already granted, and any grant result arrives later in the activity's callback with request
     * code 123.
     */
    public static boolean getSdCardPermission(Activity context) {
        // android 6.0以上动态获取权限
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        } else {
            // android 6.0以下
            flag = true;
        }
        return flag;
    }
}
