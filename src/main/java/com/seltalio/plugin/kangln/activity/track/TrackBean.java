/*
 * Serializable holder for three int type codes, with plain getters and setters that do no checks,
 * so any int can be stored and each code is 0 until set.
 */
package com.seltalio.plugin.kangln.activity.track;

import java.io.Serializable;

/**
 * TrackListen declares only constants, so implementing it adds no methods, only the constant
 * names.
 */
public class TrackBean implements Serializable, TrackListen {
    private int PrescriptionDetailType;
    private int PrescriptionType;
    private int OrdonnanceType;

    public int getPrescriptionDetailType() {
        return PrescriptionDetailType;
    }

    public void setPrescriptionDetailType(int prescriptionDetailType) {
        PrescriptionDetailType = prescriptionDetailType;
    }

    public int getPrescriptionType() {
        return PrescriptionType;
    }

    public void setPrescriptionType(int prescriptionType) {
        PrescriptionType = prescriptionType;
    }

    public int getOrdonnanceType() {
        return OrdonnanceType;
    }

    public void setOrdonnanceType(int ordonnanceType) {
        OrdonnanceType = ordonnanceType;
    }
}
