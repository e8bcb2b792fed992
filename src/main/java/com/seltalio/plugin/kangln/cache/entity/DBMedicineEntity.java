/*
 * Holds one medicine: id, cart count, names, spec, maker, picture, price with its text form, the
 * RX/OTC code and two agency flags. It is Serializable, so the cart cache can store it and
 * Prescription can carry a list of it inside a Parcel. Only getters and setters are shown, and no
 * field is derived from another.
 */
package com.seltalio.plugin.kangln.cache.entity;

import java.io.Serializable;

/**
 * A medicine as the lists, the cart and its cache hold it. Field names are the JSON keys.
 */
public class DBMedicineEntity implements Serializable {

    /**
     * There is no serialVersionUID, so changing the fields changes the serialized form, and a
     * cached copy written before the change may no longer read back.
     */
    private int id;
    /**
     * Quantity chosen; 0 for a new object until set.
     */
    private int count;
    private String name;
    private String addTitle;
    /**
     * 规格
     */
    private String guige;
    /**
     * 生产厂家
     */
    private String enterprise;
    private String pic;
    /**
     * In cents: 1234 is shown as 12.34.
     */
    private int price;
    /**
     * Text form of the price, kept apart from price; nothing in this class keeps the two in step.
     */
    private String showPrice;
    /**
     * "chufang" for a prescription (RX) medicine, "feichufang" for an OTC one.
     */
    private String medType1Code;
    /**
     * Two separate flags with their own setters; nothing here ties one to the other.
     */
    private boolean agencyGood;
    private boolean agencyMedicine;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddTitle() {
        return addTitle;
    }

    public void setAddTitle(String addTitle) {
        this.addTitle = addTitle;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getMedType1Code() {
        return medType1Code;
    }

    public void setMedType1Code(String medType1Code) {
        this.medType1Code = medType1Code;
    }

    public boolean isAgencyGood() {
        return agencyGood;
    }

    public void setAgencyGood(boolean agencyGood) {
        this.agencyGood = agencyGood;
    }

    public boolean isAgencyMedicine() {
        return agencyMedicine;
    }

    public void setAgencyMedicine(boolean agencyMedicine) {
        this.agencyMedicine = agencyMedicine;
    }
}
