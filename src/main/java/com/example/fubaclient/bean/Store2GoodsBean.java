/*
 * Moves one product, with its store's name, phone, address, coordinates and distance, between
 * screens as a Parcelable. The setters fill an instance before it is written. writeToParcel and
 * the Parcel constructor handle the ten fields in one shared order, and CREATOR rebuilds an
 * instance from a Parcel.
 */
package com.example.fubaclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Store and product facts the store page hands to the goods screens as the "goods" extra.
 * goodsOriginalMoney is the list price, goodsMoney the price paid; distance is in metres.
 */
public class Store2GoodsBean implements Parcelable {
    private int goodsId;
    private String goodsName;
    private double goodsOriginalMoney;
    private double goodsMoney;
    private String storeName;
    private String storeTel;
    private String address;
    /**
     * Both coordinates stay text, so a reader must parse them before any map or distance maths; a
     * null string is written and read back as null by Parcel's string methods.
     */
    private String mapLat;
    private String mapLng;
    private double distance;

    public Store2GoodsBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, string, two doubles, five
     * strings, double. Adding or reordering a field in one method but not the other shifts every
     * later read and corrupts the object.
     */
    protected Store2GoodsBean(Parcel in) {
        goodsId = in.readInt();
        goodsName = in.readString();
        goodsOriginalMoney = in.readDouble();
        goodsMoney = in.readDouble();
        storeName = in.readString();
        storeTel = in.readString();
        address = in.readString();
        mapLat = in.readString();
        mapLng = in.readString();
        distance = in.readDouble();
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getGoodsOriginalMoney() {
        return goodsOriginalMoney;
    }

    public void setGoodsOriginalMoney(double goodsOriginalMoney) {
        this.goodsOriginalMoney = goodsOriginalMoney;
    }

    public double getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(double goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public void setStoreTel(String storeTel) {
        this.storeTel = storeTel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMapLat() {
        return mapLat;
    }

    public void setMapLat(String mapLat) {
        this.mapLat = mapLat;
    }

    public String getMapLng() {
        return mapLng;
    }

    public void setMapLng(String mapLng) {
        this.mapLng = mapLng;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goodsId);
        dest.writeString(goodsName);
        dest.writeDouble(goodsOriginalMoney);
        dest.writeDouble(goodsMoney);
        dest.writeString(storeName);
        dest.writeString(storeTel);
        dest.writeString(address);
        dest.writeString(mapLat);
        dest.writeString(mapLng);
        dest.writeDouble(distance);
    }

    /**
     * Android finds this static field by name when it reads the object from a Parcel; renaming or
     * removing it makes reading the extra fail at run time.
     */
    public static final Creator<Store2GoodsBean> CREATOR = new Creator<Store2GoodsBean>() {
        @Override
        public Store2GoodsBean createFromParcel(Parcel in) {
            return new Store2GoodsBean(in);
        }

        @Override
        public Store2GoodsBean[] newArray(int size) {
            // Returns an array of nulls of the given size, used by Parcel's typed array reads.
            return new Store2GoodsBean[size];
        }
    };
}
