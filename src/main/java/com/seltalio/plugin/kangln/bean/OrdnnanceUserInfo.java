/*
 * Holds a cached order's patient as four strings (name, sex, birthday, explain) with getters and
 * setters.
 */
package com.seltalio.plugin.kangln.bean;

import java.io.Serializable;

/**
 * The patient of a cached order, handed to the order page with the cart.
 */
public class OrdnnanceUserInfo implements Serializable {

    /**
     * There is no serialVersionUID, so adding, removing or changing a field changes the serialized
     * form, and a copy written earlier may no longer read back.
     */
    private String receiverName;
    private String patientSex;
    /**
     * Kept as a string; no date parsing happens here.
     */
    private String patientBirthday;
    private String explain;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientBirthday() {
        return patientBirthday;
    }

    public void setPatientBirthday(String patientBirthday) {
        this.patientBirthday = patientBirthday;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
