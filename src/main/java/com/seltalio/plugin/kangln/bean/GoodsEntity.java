/*
 * Holds one good of a prescribing record as plain fields with getters and setters: identity and
 * text, a price with a separate text form, the type code, a count and an agency marker. No method
 * derives one field from another, so showPrice is never computed from price here.
 */
package com.seltalio.plugin.kangln.bean;

/**
 * One of the goods of a prescribing record.
 */
public class GoodsEntity {

    private int id;
    private String name;
    private String title;
    private String guige;
    private String enterprise;
    private String pic;
    /**
     * In cents.
     */
    private int price;
    /**
     * Text form of the price, kept apart from price; nothing in this class keeps the two in step.
     */
    private String showPrice;
    private String medType1Code;
    /**
     * Quantity of this good in the record; 0 until set.
     */
    private int count;
    /**
     * 0 marks an agency good.
     */
    private int isAgencyGood;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the raw int, so callers test it against 0 themselves; unlike agencyGood in
     * DBMedicineEntity it is not a boolean.
     */
    public int getIsAgencyGood() {
        return isAgencyGood;
    }

    public void setIsAgencyGood(int isAgencyGood) {
        this.isAgencyGood = isAgencyGood;
    }
}
