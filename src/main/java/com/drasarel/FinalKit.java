package com.drasarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.drasarel.base.BaseApplication;

import java.io.File;

/**
 * Small helpers over the running application: stored strings, version, resources, cache folders.
 */
public class FinalKit {

    private static SharedPreferences prefs() {
        return BaseApplication.get().getSharedPreferences("final_kit", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The stored value, or null when absent.
     */
    public static String fetchString(String key) {
        return prefs().getString(key, null);
    }

    /**
     * The app's versionName.
     */
    public static String getVersion() {
        Context context = BaseApplication.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getString(int resId, Object... args) {
        return BaseApplication.get().getString(resId, args);
    }

    /**
     * Path of the cache folder name, ending with the separator.
     */
    public static String getDiskCacheDir(String name) {
        return getDiskCacheFile(name).getAbsolutePath() + File.separator;
    }

    /**
     * The folder name under the app's cache folder, created when missing.
     */
    public static File getDiskCacheFile(String name) {
        File dir = new File(BaseApplication.get().getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }
}
