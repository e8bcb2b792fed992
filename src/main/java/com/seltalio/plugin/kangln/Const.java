package com.seltalio.plugin.kangln;

import android.net.Uri;

/**
 * Hosts of the images and of the web pages the screens open.
 */
public class Const {

    /**
     * Host of every web page.
     */
    private static final String H5_HOST = "https://h5.portal.example/";

    /**
     * Put before image paths that come without a host (App.getPath); a setting, like FinalHttp's base URL.
     */
    public static String IMAGE_HOST = "http://img.portal.example/";

    /**
     * Whether url is a page of the plug-in's own site over https: only such pages get the doctor's
     * token and open in the web screens, where the page bridge is attached.
     */
    public static boolean isOwnPage(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equals(uri.getScheme()) && host != null
                && (host.equals("portal.example") || host.endsWith(".portal.example"));
    }

    /**
     * The page at path on the web host; null gives the home page.
     */
    public static String getXueShiUrl(String path) {
        return H5_HOST + (path == null ? "xueshi/index.html" : path);
    }

    /**
     * The product page; the caller appends the product id.
     */
    public static String getGoodsInfo() {
        return H5_HOST + "goods/index.html#/detail?id=";
    }

    /**
     * The order page; callers append "#/?modelName=...".
     */
    public static String getOrdinfoWeb() {
        return H5_HOST + "order/index.html";
    }

    /**
     * The order page for sending to a patient, with its query begun; callers append
     * "&modelName=...".
     */
    public static String getOrdinfoWebType() {
        return getOrdinfoWeb() + "#/?type=send";
    }
}
