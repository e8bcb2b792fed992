/*
 * Holds a department's name, code and picker check state, and lets it pass between screens as a
 * Parcel. writeToParcel writes name, then code, then checked as one byte, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.seltalio.plugin.kangln.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A hospital department, or a department group in the picker's left list.
 */
public class Department implements Parcelable {

    /**
     * The JSON names it value; name is accepted when reading as well.
     */
    @SerializedName(value = "value", alternate = "name")
    private String name;
    private String code;
    private boolean checked;

    /**
     * For Gson.
     */
    public Department() {
    }

    public Department(String name) {
        this.name = name;
    }

    /**
     * Reads in exactly the order writeToParcel writes; both are strings, so reordering one side
     * alone would silently swap name and code.
     */
    protected Department(Parcel in) {
        name = in.readString();
        code = in.readString();
        // Any nonzero byte reads as checked; writeToParcel only writes 1 or 0.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Returns the name, so any list that shows the object through toString shows the name;
        // when no name is set, this returns null.
        return name;
    }
}
