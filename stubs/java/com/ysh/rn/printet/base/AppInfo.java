// Stand-in for AppInfo of the Bluetooth printer library (com.ysh.rn.printet), written from this project's callers.
package com.ysh.rn.printet.base;

import android.content.Context;

/**
 * Holds the application context for the printer library.
 */
public class AppInfo {

    private static Context context;

    public static void init(Context context) {
        AppInfo.context = context.getApplicationContext();
    }
}
