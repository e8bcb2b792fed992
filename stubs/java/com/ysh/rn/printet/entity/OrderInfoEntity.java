// Stand-in for OrderInfoEntity of the Bluetooth printer library (com.ysh.rn.printet), written from this project's callers.
package com.ysh.rn.printet.entity;

import java.io.Serializable;

/**
 * What BtService prints.
 */
public class OrderInfoEntity implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
