/*
 * Carries a dictionary entry's code and shown value, and passes between screens as a Parcel:
 * writeToParcel writes code then value, and the Parcel constructor, reached through CREATOR, reads
 * them in the same order.
 */
package com.seltalio.plugin.kangln.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dictionary entry (gender, title, hospital, ...): code is the key sent back, value the text
 * shown.
 */
public class Dict implements Parcelable {

    private String code;
    private String value;

    /**
     * Leaves both fields null until they are set.
     */
    public Dict() {
    }

    /**
     * Must read in the order writeToParcel writes; both fields are strings, so a swap would not
     * fail but would exchange the key and the shown text.
     */
    protected Dict(Parcel in) {
        code = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Dict> CREATOR = new Creator<Dict>() {
        @Override
        public Dict createFromParcel(Parcel in) {
            return new Dict(in);
        }

        @Override
        public Dict[] newArray(int size) {
            return new Dict[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The value, as the pickers show it.
     */
    @Override
    public String toString() {
        return value;
    }
}
