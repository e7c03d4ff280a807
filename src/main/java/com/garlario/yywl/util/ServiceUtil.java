/*
 * Reports whether a service with the given class name appears among the running services returned
 * by ActivityManager. It compares class names exactly and stops at the first match.
 */
package com.garlario.yywl.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务相关工具类
 */
public class ServiceUtil {
    /**
     *判断服务是否启动,context上下文对象 ，className服务的name
     */
    public static boolean isServiceRunning(Context context,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry, so no running service is cut off by the limit.
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            // Only the class name is compared, so className must be fully qualified, as in
            // "com.garlario.yywl.download.DownloadService".
            String serviceName = serviceList.get(i).service.getClassName();
            if (serviceName.equals(className))//判断服务名是否相同
            {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
