// The binder the plug-in registers as "kanglnInter": the host reads and sets the cached cart and
// the prescription and order types.
package com.seltalio.plugin.kangln;

interface KanglnInter {
    String getShopingCar();
    void setShopingCar(String data);
    void setPrescriptionType(int type);
    int getPrescriptionType();
    void setOrdonnanceType(int type);
    int getOrdonnanceType();
}
