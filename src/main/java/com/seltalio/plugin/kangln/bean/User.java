/*
 * Holds a doctor's profile, identity and credential images, workplace, counters, tokens and
 * notification settings, with plain getters and setters. Gson's SerializedName gives two fields
 * JSON names that differ from the field names. getNotApproveReason is the only getter that changes
 * state: it turns a null reason into an empty string. Primitive fields read 0 or false when never
 * set, while the Integer fields stay null.
 */
package com.seltalio.plugin.kangln.bean;

import com.google.gson.annotations.SerializedName;

public class User {

    /**
     *  用户ID
     */
    private int doctorId;
    private String name;
    /**
     *  手机号码
     */
    private String phone;
    /**
     *  身份证图片
     */
    private String idCardPicture;
    /**
     *  工作证图片
     */
    private String workCardPicture;
    /**
     *  自拍照片
     */
    private String selfiePicture;
    /**
     *  二维码图片
     */
    private String qcPicture;
    /**
     *  所属医院
     */
    private String hospital;

    /**
     * A single Department object, unlike the map of department lists in Info.
     */
    private Department hospitalDepart;
    /**
     *  每日工作时间段
     */
    private String workTime;
    /**
     * 已服务用户数
     */
    private int patientCount;
    /**
     * Gson reads this from either xAccessToken or x-access-token in the JSON and writes it back
     * under xAccessToken.
     */
    @SerializedName(value = "xAccessToken", alternate = "x-access-token")
    private String xAccessToken;
    private String avatar;

    /**
     * Stored as a raw int; nothing in this class converts it to or from QuaState.
     */
    private int quaState;
    /**
     * May be null after deserialization; getNotApproveReason replaces null on first read.
     */
    private String notApproveReason;
    private String accessToken;
    private String rongCloudToken;
    private String gender;
    /**
     * False when never set or absent from the input.
     */
    private boolean qualified;

    /**
     * The JSON key is bindAgency, while the Java field and its accessors use bind.
     */
    @SerializedName("bindAgency")
    private boolean bind;
    private String cityCode;

    /**
     * 所属药房id
     */
    private String pharmacyId;

    /**
     * 所属药房名称
     */
    private String pharmacyName;

    /**
     * 可用积分
     */
    private Integer integral;

    /**
     * 医生职称对象
     */
    private Dict doctorTitle;

    /**
     * 医生电子签名图片url
     */
    private String autographUrl;
    /**
     * 接收消息推送
     */
    private Integer receiveNotice;
    /**
     *  所属医院ID
     */
    private String hospitalId;
    /**
     *  是否接收买药变更通知
     */
    private Integer receiveMedicineChangeNotice;

    public String getIdCardPicture() {
        return idCardPicture;
    }

    public void setIdCardPicture(String idCardPicture) {
        this.idCardPicture = idCardPicture;
    }

    public String getWorkCardPicture() {
        return workCardPicture;
    }

    public void setWorkCardPicture(String workCardPicture) {
        this.workCardPicture = workCardPicture;
    }

    public String getSelfiePicture() {
        return selfiePicture;
    }

    public void setSelfiePicture(String selfiePicture) {
        this.selfiePicture = selfiePicture;
    }

    /**
     * Replaces a null reason with an empty string and stores it, so this call and every later one
     * return a non-null value until the setter stores null again.
     */
    public String getNotApproveReason() {
        if (notApproveReason == null)
            notApproveReason = "";
        return notApproveReason;
    }

    public boolean isQualified() {
        return qualified;
    }

    public void setQualified(boolean qualified) {
        this.qualified = qualified;
    }

    /**
     * Carries the bindAgency value from the JSON.
     */
    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public void setRongCloudToken(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    public Dict getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(Dict doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    /**
     * Returns 0 if the id was never set, because the field is a primitive int.
     */
    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQcPicture() {
        return qcPicture;
    }

    public void setQcPicture(String qcPicture) {
        this.qcPicture = qcPicture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public Department getHospitalDepart() {
        return hospitalDepart;
    }

    public void setHospitalDepart(Department hospitalDepart) {
        this.hospitalDepart = hospitalDepart;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public int getPatientCount() {
        return patientCount;
    }

    public void setPatientCount(int patientCount) {
        this.patientCount = patientCount;
    }

    /**
     * The accessor names keep a lowercase x after get and set, mirroring the field name.
     */
    public String getxAccessToken() {
        return xAccessToken;
    }

    public void setxAccessToken(String xAccessToken) {
        this.xAccessToken = xAccessToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Null may be stored again; the next getNotApproveReason call turns it back into an empty
     * string.
     */
    public void setNotApproveReason(String notApproveReason) {
        this.notApproveReason = notApproveReason;
    }

    /**
     * Returns the raw int exactly as stored.
     */
    public int getQuaState() {
        return quaState;
    }

    public void setQuaState(int quaState) {
        this.quaState = quaState;
    }

    /**
     * Kept apart from xAccessToken; each token is set and read on its own.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public String getAutographUrl() {
        return autographUrl;
    }

    public void setAutographUrl(String autographUrl) {
        this.autographUrl = autographUrl;
    }

    /**
     * Returns the boxed value, which is null if never set; unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getIntegral() {
        return integral;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }

    /**
     * Boxed like integral, so null is possible and must be checked before unboxing.
     */
    public Integer getReceiveNotice() {
        return receiveNotice;
    }

    public void setReceiveNotice(Integer receiveNotice) {
        this.receiveNotice = receiveNotice;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    /**
     * Also boxed and possibly null, so check it before treating it as a number.
     */
    public Integer getReceiveMedicineChangeNotice() {
        return receiveMedicineChangeNotice;
    }

    public void setReceiveMedicineChangeNotice(Integer receiveMedicineChangeNotice) {
        this.receiveMedicineChangeNotice = receiveMedicineChangeNotice;
    }
}
