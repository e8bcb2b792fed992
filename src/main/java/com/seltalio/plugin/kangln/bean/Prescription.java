/*
 * Holds a template's id, name and medicine list, and passes between screens as a Parcel: id, then
 * name, then the list are written, and the constructor that CREATOR calls reads them back in that
 * order.
 */
package com.seltalio.plugin.kangln.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;

import java.util.List;

/**
 * A prescription template: its name and medicines. Passed to the detail screen as a parcel.
 */
public class Prescription implements Parcelable {

    private int id;
    private String name;
    private List<DBMedicineEntity> medicines;

    public Prescription() {
    }

    @SuppressWarnings("unchecked")
    protected Prescription(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // readArrayList rebuilds the items with the medicine class's loader and returns an untyped
        // ArrayList, which is why the unchecked warning is suppressed.
        medicines = in.readArrayList(DBMedicineEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // The medicines are Serializable; a null list is read back as null.
        dest.writeList(medicines);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Prescription> CREATOR = new Creator<Prescription>() {
        @Override
        public Prescription createFromParcel(Parcel in) {
            return new Prescription(in);
        }

        @Override
        public Prescription[] newArray(int size) {
            return new Prescription[size];
        }
    };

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

    /**
     * Returns the held list, not a copy, so changes to it change this template.
     */
    public List<DBMedicineEntity> getMedicines() {
        return medicines;
    }

    public void setMedicines(List<DBMedicineEntity> medicines) {
        this.medicines = medicines;
    }
}
