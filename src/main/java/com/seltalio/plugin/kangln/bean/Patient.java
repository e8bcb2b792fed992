/*
 * Holds one of the doctor's patients: id, names and remark, gender code and its shown text,
 * avatar, address parts, list letter and a checked flag. It passes between screens as a Parcel:
 * writeToParcel writes the twelve fields in one fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. getName is the only getter with logic; it
 * returns the remark in place of the name when the remark is not blank.
 */
package com.seltalio.plugin.kangln.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.StringUtils;

/**
 * One of the doctor's patients, as the patient list and the patient's screen show it.
 */
public class Patient implements Parcelable {

    private int userId;
    private String name;
    private String realName;
    /**
     * The doctor's remark on the patient; shown as the name when set.
     */
    private String comment;
    /**
     * "male" or "female"; genderName is the text shown.
     */
    private String gender;
    private String genderName;
    private String avatar;
    private String province;
    private String city;
    private String district;
    /**
     * Initial letter the list is grouped by.
     */
    private String letter;
    /**
     * Selection state; it is parcelled along with the data, so a checked patient arrives checked
     * on the next screen.
     */
    private boolean checked;

    public Patient() {
    }

    /**
     * Each read must match writeToParcel one for one. Ten strings follow each other here, so a
     * swapped pair would not fail but would silently move values between fields.
     */
    protected Patient(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        realName = in.readString();
        comment = in.readString();
        gender = in.readString();
        genderName = in.readString();
        avatar = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        letter = in.readString();
        // Any nonzero byte counts as checked.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(realName);
        dest.writeString(comment);
        dest.writeString(gender);
        dest.writeString(genderName);
        dest.writeString(avatar);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(letter);
        // The boolean is written as one byte, 1 or 0, because the constructor reads it back as a
        // byte.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Patient> CREATOR = new Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel in) {
            return new Patient(in);
        }

        @Override
        public Patient[] newArray(int size) {
            return new Patient[size];
        }
    };

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The remark when one is set (not blank), otherwise the patient's name.
     */
    public String getName() {
        // Example: comment "  " with name "N" gives "N", because a blank value is empty or
        // whitespace only; comment "R" gives "R". So after setName, getName returns what was set
        // only while the comment is blank.
        return StringUtils.isNotBlank(comment) ? comment : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns realName as stored; the remark rule in getName does not apply here.
     */
    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderName() {
        return genderName;
    }

    public void setGenderName(String genderName) {
        this.genderName = genderName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
