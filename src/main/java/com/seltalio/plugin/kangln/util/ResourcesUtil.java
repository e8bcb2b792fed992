package com.seltalio.plugin.kangln.util;

import com.seltalio.plugin.kangln.App;

/**
 * Reads values of the app's resources.
 */
public class ResourcesUtil {

    @SuppressWarnings("deprecation")
    public static int getColor(int resId) {
        return App.get().getResources().getColor(resId);
    }
}
