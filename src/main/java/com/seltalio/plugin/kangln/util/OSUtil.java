/*
 * Reads app version details from the PackageManager and gathers device properties.
 * getAppVersionName and getAppVersionCode query the given Context's own package on every call,
 * falling back to "1.0.0" and 1 when it is not found. getDeviceInfo fills a static map once, using
 * App.get(), with version name, version code, SDK level and each readable static Build field, and
 * later calls get that same map.
 */
package com.seltalio.plugin.kangln.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.seltalio.plugin.kangln.App;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class OSUtil {

    private static Map<String, String> deviceInfos = new HashMap<String, String>();





    /**
     * 获取应用版本名
     *
     * @param context Context
     * @return 当前应用的版本名
     */
    public static String getAppVersionName(Context context) {
        String versionName;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }

    public static Integer getAppVersionCode(Context context) {
        Integer versionCode;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 1;
        }
        return versionCode;
    }

    /**
     * 获取应用版本及Build中的设备信息，结果会被缓存
     */
    public static Map<String, String> getDeviceInfo() {
        // The cache is judged only by emptiness: once any entry exists, the shared mutable map is
        // returned as is.
        if (!deviceInfos.isEmpty()) {
            return deviceInfos;
        } else {
            try {
                PackageManager pm = App.get().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(App.get().getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    // A null versionName is stored as the text "null", so no null value is put
                    // here.
                    String versionName = pi.versionName == null ? "null"
                            : pi.versionName;
                    String versionCode = pi.versionCode + "";
                    deviceInfos.put("versionName", versionName);
                    deviceInfos.put("versionCode", versionCode);
                    deviceInfos.put("AndroidOSVersionCode",
                            "" + android.os.Build.VERSION.SDK_INT);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    // Fields are read statically with get(null); a field whose value is null or
                    // cannot be read throws, and the empty catch skips it, keeping the rest.
                    deviceInfos.put(field.getName(), field.get(null).toString());
                } catch (Exception e) {
                }
            }
        }
        return deviceInfos;
    }
}
