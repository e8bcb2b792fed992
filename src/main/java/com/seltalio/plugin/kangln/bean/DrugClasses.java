/*
 * Holds one product type as an int id and its text value, with plain getters and setters and no
 * other logic.
 */
package com.seltalio.plugin.kangln.bean;

/**
 * A product type of the productType dictionary.
 */
public class DrugClasses {

    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
