/*
 * Holds a past order: its long id; the patient's name, sex, age and birthday as strings; the
 * explain text; the order time; a state code; and the goods as GoodsEntity items. It has getters
 * and setters only.
 */
package com.seltalio.plugin.kangln.bean;

import java.util.List;

/**
 * A past prescribing (order) record with its patient and goods.
 */
public class RrescribeRecordEntity {

    private long id;
    private String receiverName;
    private String patientSex;
    /**
     * Age and birthday are both kept as strings; neither is computed from the other here.
     */
    private String patientAge;
    private String patientBirthday;
    /**
     * 诊断
     */
    private String explain;
    private String orderTime;
    /**
     * 0 in progress, 1 done, 9 closed.
     */
    private int state;
    private List<GoodsEntity> goods;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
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

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Returns the raw code; callers compare it with 0, 1 or 9 themselves, and any other value
     * passes through unchanged.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the list as held, or null when no goods were set.
     */
    public List<GoodsEntity> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }
}
