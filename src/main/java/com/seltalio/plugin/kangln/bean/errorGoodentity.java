package com.seltalio.plugin.kangln.bean;

/**
 * A medicine that cannot be prescribed, named in the template's warning.
 */
public class errorGoodentity {

    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
