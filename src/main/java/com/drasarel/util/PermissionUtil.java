/*
 * with wraps an activity, and check asks the platform whether that activity holds the permission,
 * returning true only for PERMISSION_GRANTED. It only checks and never asks the user.
 */
package com.drasarel.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether an activity holds a permission.
 */
public class PermissionUtil {
    private final Activity mActivity;

    private PermissionUtil(Activity activity) {
        mActivity = activity;
    }

    public static PermissionUtil with(Activity activity) {
        return new PermissionUtil(activity);
    }

    public boolean check(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
