package com.seltalio.plugin.kangln.util.webutil;

/**
 * 描    述:h5页面交互
 */

public class EyWebHandler {

    /**
     * Prefixes the "javascript:" scheme so the string can be loaded into a WebView as a script
     * call.
     */
    private String getJsHead(String s) {
        String string = "javascript:" + s;
        return string;
    }

    //药品信息回显
    public String Medic_init(String s) {
        // The argument is pasted in raw, so it must already be a valid JS expression, such as a
        // JSON text or a quoted string.
        String string = getJsHead("MEDIC_INIT(" + s + ")");
        return string;
    }

    // web网页恢复到初始化状态
    public String Medic_clear() {
        String string = getJsHead("MEDIC_CLEAR()");
        return string;
    }

    //保存数据
    public String Medic_seve() {
        String string = getJsHead("ANDROID_SAVE()");
        return string;
    }


    //打印二维码
    public String ConfirmPrinting() {
        String string = getJsHead("ConfirmPrinting()");
        return string;
    }


//修改完成数据回显
    public String Medic_updata() {
        String string = getJsHead("MEDIC_UPDATE()");
        return string;
    }


    /**
     * 处方患者信息初始化
     */
    public String PATIENT_INIT(String s) {
        // Like Medic_init, s is inserted as is, with no quoting.
        String str = getJsHead("PATIENT_INIT(" + s + ")");
        return str;
    }

}
