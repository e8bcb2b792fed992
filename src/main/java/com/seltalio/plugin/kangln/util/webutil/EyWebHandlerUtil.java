/*
 * Exposes methods that page JavaScript can call once this object is registered with a WebView as a
 * JavaScript interface. Each annotated method forwards to the EyWebLister given to setEyWebLister,
 * and does nothing while none is set. The inherited EyWebHandler methods build script URLs for the
 * opposite direction. WebView runs these calls on its own background thread, not the UI thread, so
 * listeners that touch views must switch threads.
 */
package com.seltalio.plugin.kangln.util.webutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 描    述:h5调Android的接口
 */

public class EyWebHandlerUtil extends EyWebHandler {


    private Context context;
    WebView webView;


    /**
     * No listener is set here, so setEyWebLister must be called before page calls have any effect.
     */
    public EyWebHandlerUtil(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Null until setEyWebLister is called; every bridge method checks it first, so earlier calls
     * from the page are dropped.
     */
    private EyWebLister eyWebLister;

    public EyWebLister getEyWebLister() {
        return eyWebLister;
    }

    public void setEyWebLister(EyWebLister eyWebLister) {
        this.eyWebLister = eyWebLister;
    }

    //标题设置
    @JavascriptInterface
    public void titleName(String titleName) {
        // The title is passed as received, including null.
        if (eyWebLister != null)
            eyWebLister.setWebTitle(titleName);
    }

    //返回
    @JavascriptInterface
    public void backTouch() {
        if (eyWebLister != null)
            eyWebLister.goBack();
    }

    //是否显示返回按钮
    @JavascriptInterface
    public void showBack(String bln) {

        // Only the exact string "true" gives true; "TRUE" or any other text gives false, and a
        // null bln throws before the listener is reached.
        if (eyWebLister != null)
            eyWebLister.showBack(bln.equals("true"));
    }

    //显示标题按钮
    @JavascriptInterface
    public void navName(String navName, String navUrl) {

        if (eyWebLister != null)
            eyWebLister.setTitleAction(navName, navUrl);
    }

    //发短信
    @JavascriptInterface
    public void sendsms(String sendsms) {
        if (eyWebLister != null)
            eyWebLister.sendsms(sendsms);
    }

    //显示二维码
    @JavascriptInterface
    public void showQRcode(String jsonStr) {
        if (eyWebLister != null)
            eyWebLister.showQRcode(jsonStr);
    }

    //保存成功做本地数据处理
    @JavascriptInterface
    public void Ord_DB_Save(String data) {
        if (eyWebLister != null) {
            // Null and empty strings are filtered here and in JobGoodsInfo.
            if (data != null && !data.equals("")) {
                eyWebLister.Ord_DB_Save(data);
            }
        }
    }

    //发送药品信息
    @JavascriptInterface
    public void JobGoodsInfo(String data) {

        if (eyWebLister != null) {
            if (data != null && !data.equals(""))
                eyWebLister.JobGoodsInfo(data);
        }
    }

    //打印二维码
    @JavascriptInterface
    public void Printing() {
        if (eyWebLister != null) {
            eyWebLister.Printing();
        }
    }

    //打印
    @JavascriptInterface
    public void PrintAction(String data) {
        // Only null is filtered; an empty string still reaches the listener, as in pushAction.
        if (eyWebLister != null)
            if (data != null)
                eyWebLister.PrintAction(data);
    }

    @JavascriptInterface
    public void againWeb() {
        if (eyWebLister != null)
            eyWebLister.againWeb();
    }

    //跳转
    @JavascriptInterface
    public void pushAction(String data) {
        if (eyWebLister != null)
            if (data != null)
                eyWebLister.pushAction(data);
    }

    //删除数据库数据
    @JavascriptInterface
    public void deleteClean() {
        if (eyWebLister != null)
            eyWebLister.deleteClean();
    }

    /**
     * Page events (setStartWeb, setFinishWeb, doReceivedError) are part of the contract, but this
     * class never calls them.
     */
    public interface EyWebLister {
        public void goBack();

        public void setWebTitle(String string);

        public void sendsms(String sendsms);

        public void showQRcode(String sendsms);

        public void showBack(Boolean bln);

        public void setTitleAction(String navName, String navUrl);

        public void setStartWeb(WebView webView, String url, Bitmap favicon);

        public void setFinishWeb(WebView webView, String url);

        public void doReceivedError(WebView view, int errorCode, String description, String failingUrl);

        public void Ord_DB_Save(String data);

        public void JobGoodsInfo(String data);

        public void Printing();

        public void PrintAction(String data);

        public void againWeb();

        public void pushAction(String data);

        public void deleteClean();
    }

}
