/*
 * Builds an AlertDialog whose window leaves the screen behind it undimmed, has a transparent
 * background and asks for full width and height.
 */
package com.drasarel.ext.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 描    述:系统弹框
 */

public class SystemAlert extends AlertDialog {
    /**
     * Assigned after super(context) returns, so the window that the Dialog constructor created is
     * available to the constructor body.
     */
    private Window mWindow =getWindow();
    public SystemAlert(Context context) {
        super(context);
        //不让周围的界面变暗
        mWindow.setDimAmount(0);
        //透明背景
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        //让Dialog全屏
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    }
}
