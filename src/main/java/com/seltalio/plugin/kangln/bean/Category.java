package com.seltalio.plugin.kangln.bean;

/**
 * A medicine category in the chooser's left list; id is the product type sent to the server.
 */
public class Category {

    private String name;
    private String value;
    private int id;
    private boolean checked;

    public Category(String name, String value, int id) {
        this.name = name;
        this.value = value;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
