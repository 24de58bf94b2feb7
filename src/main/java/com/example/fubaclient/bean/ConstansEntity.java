/*
 * Carries a name, a phone, a sort-letter string and a list of phone strings, and can be passed
 * between Android components as a Parcelable. writeToParcel writes the four values in a fixed
 * order. The Parcel constructor reads them back in that same order, so both sides must change
 * together.
 */
package com.example.fubaclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ConstansEntity implements Parcelable {
    private String name;
    private String phone;
    private ArrayList<String> constantPhones;

    /**
     * Reads name, phone, sortLetters and then the list, matching writeToParcel; reordering either
     * side shifts values into the wrong fields.
     */
    protected ConstansEntity(Parcel in) {
        name = in.readString();
        phone = in.readString();
        sortLetters = in.readString();
        constantPhones = in.createStringArrayList();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<ConstansEntity> CREATOR = new Creator<ConstansEntity>() {
        @Override
        public ConstansEntity createFromParcel(Parcel in) {
            return new ConstansEntity(in);
        }

        @Override
        public ConstansEntity[] newArray(int size) {
            return new ConstansEntity[size];
        }
    };

    public ArrayList<String> getConstantPhones() {
        return constantPhones;
    }

    public void setConstantPhones(ArrayList<String> constantPhones) {
        this.constantPhones = constantPhones;
    }

    /**
     * Declared down here, yet it is read third and written third in the parcel order.
     */
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public ConstansEntity() {
    }

    public ConstansEntity(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(sortLetters);
        dest.writeStringList(constantPhones);

    }
}
