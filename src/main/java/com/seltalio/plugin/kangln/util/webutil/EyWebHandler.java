/*
 * Builds "javascript:" URL strings that call named functions in an H5 page. Methods taking s place
 * it unquoted between the parentheses, so s must already be valid JavaScript, such as a JSON
 * literal.
 */
package com.seltalio.plugin.kangln.util.webutil;

/**
 * 描    述:h5页面交互
 */

public class EyWebHandler {

    private String getJsHead(String s) {
        return "javascript:" + s;
    }

    //药品信息回显
    public String Medic_init(String s) {
        // For s = {"id":1} this returns javascript:MEDIC_INIT({"id":1}).
        return getJsHead("MEDIC_INIT(" + s + ")");
    }

    // web网页恢复到初始化状态
    public String Medic_clear() {
        return getJsHead("MEDIC_CLEAR()");
    }

    //保存数据
    public String Medic_save() {
        return getJsHead("ANDROID_SAVE()");
    }


    //打印二维码
    public String ConfirmPrinting() {
        return getJsHead("ConfirmPrinting()");
    }


//修改完成数据回显
    public String Medic_update() {
        return getJsHead("MEDIC_UPDATE()");
    }


    /**
     * 处方患者信息初始化
     */
    public String PATIENT_INIT(String s) {
        return getJsHead("PATIENT_INIT(" + s + ")");
    }

}
