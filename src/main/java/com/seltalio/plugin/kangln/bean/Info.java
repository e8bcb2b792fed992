/*
 * Groups the lookup lists (titles, genders, provinces), banners, product types, quick replies,
 * departments grouped under string keys, the user's details and a QR code string. Each getter
 * returns the stored reference and each setter replaces it, so any list read from here is shared
 * with whoever else holds it.
 */
package com.seltalio.plugin.kangln.bean;

import java.util.List;
import java.util.Map;

public class Info {

    private List<Dict> doctorTitle;
    private List<Dict> gender;
    private List<Dict> provinces;
    private List<Banner> banner;
    private List<DrugClasses> productType;
    private List<QuickReply> quickReply;
    /**
     * Departments grouped under string keys; looking up a missing key gives null, not an empty
     * list.
     */
    private Map<String, List<Department>> hospitalDepart;

    /**
     * Nested user object, null until set.
     */
    private User userDetail;
    private String myQRCode;

    public List<Dict> getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(List<Dict> doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public List<Dict> getGender() {
        return gender;
    }

    public void setGender(List<Dict> gender) {
        this.gender = gender;
    }

    public List<Dict> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<Dict> provinces) {
        this.provinces = provinces;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public List<DrugClasses> getProductType() {
        return productType;
    }

    public void setProductType(List<DrugClasses> productType) {
        this.productType = productType;
    }

    public List<QuickReply> getQuickReply() {
        return quickReply;
    }

    public void setQuickReply(List<QuickReply> quickReply) {
        this.quickReply = quickReply;
    }

    public Map<String, List<Department>> getHospitalDepart() {
        return hospitalDepart;
    }

    public void setHospitalDepart(Map<String, List<Department>> hospitalDepart) {
        this.hospitalDepart = hospitalDepart;
    }

    public User getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(User userDetail) {
        this.userDetail = userDetail;
    }

    public String getMyQRCode() {
        return myQRCode;
    }

    public void setMyQRCode(String myQRCode) {
        this.myQRCode = myQRCode;
    }
}
