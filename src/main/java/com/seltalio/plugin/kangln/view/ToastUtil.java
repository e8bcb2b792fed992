package com.seltalio.plugin.kangln.view;

import android.content.Context;
import android.widget.Toast;

import com.seltalio.plugin.kangln.App;

public class ToastUtil {

    protected static Toast toast = null;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static String oldMsg;

    /**
     * @param context 上下文,会被替换为App
     * @param msg     提示内容
     * @return void
     * @Title: showToast
     * @Description: 提示一闪而过的Toast
     */
    @Deprecated
    public static void showToast(Context context, String msg) {
        // The passed context is ignored, so a toast never holds an Activity.
        context = App.get();// 替换上下文
        // One Toast is reused for every message, so quick calls update one toast instead of
        // stacking many.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // A null msg throws here once a toast exists.
            if (msg.equals(oldMsg)) {
                // Repeats of the same text are shown again only when the clock has moved forward
                // since the last call.
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        // Runs after both branches; on the first call twoTime is still 0, so oneTime is reset to
        // 0.
        oneTime = twoTime;
    }

    /**
     * @param msg Message
     * @return void
     * @Title: showToast
     * @Description: 提示一闪而过的Toast
     */
    public static void showToast(String msg) {
        ToastUtil.showToast(App.get(), msg);
    }

    /**
     * @param msg 需要显示的Toast
     * @return void
     * @Title: showToastX
     * @Description: 显示Toast
     */
    public static void showToastX(Context context, String msg) {
        if (context != null)
            ToastUtil.showToast(context, msg);
    }

    /**
     * @param content  提示内容
     * @param showTime 未使用
     * @Title: showToast
     */
    @Deprecated
    public static void showToast(Context context, String content, int showTime) {
        ToastUtil.showToast(context, content);
    }

    @Deprecated
    public static void showToast(Context context, int msgId) {
        // Unlike the other overloads, this one reads the string from the given context, so a null
        // context throws here.
        ToastUtil.showToast(context, context.getString(msgId));
    }

}
