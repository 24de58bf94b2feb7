/*
 * Models a store's goods list: data holds products, and each entry is a ProductsBean. ProductsBean
 * is Parcelable so one product can be passed to another screen; its Parcel constructor and
 * writeToParcel move its ten fields in one shared order, and CREATOR rebuilds it. The outer
 * classes have getters only.
 */
package com.example.fubaclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Goods of one store (store page, goods list).
 */
public class StoreGoodsListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ProductsBean> products;

        public List<ProductsBean> getProducts() {
            return products;
        }

        /**
         * One product; travels to the detail and order screens as the "products" extra.
         * money is the list price, discountMoney the price paid as text ("12.5"), discount their
         * ratio (0.8); expireFlag 0 means it can still be bought.
         */
        public static class ProductsBean implements Parcelable {
            private int proId;
            private String proName;
            private int storeId;
            private String storeName;
            private String proSmallPic;
            private double money;
            /**
             * Kept as text, unlike money, so any sum or comparison needs parsing first; e.g. money
             * 20.0 with discountMoney "16" matches discount 0.8.
             */
            private String discountMoney;
            private double discount;
            private int salesCount;
            private int expireFlag;

            public ProductsBean() {
            }

            /**
             * Must mirror writeToParcel exactly: int, string, int, string, string, double, string,
             * double, int, int. Mixing up the order silently swaps values, for example the two
             * money fields.
             */
            protected ProductsBean(Parcel in) {
                proId = in.readInt();
                proName = in.readString();
                storeId = in.readInt();
                storeName = in.readString();
                proSmallPic = in.readString();
                money = in.readDouble();
                discountMoney = in.readString();
                discount = in.readDouble();
                salesCount = in.readInt();
                expireFlag = in.readInt();
            }

            public int getProId() {
                return proId;
            }

            public void setProId(int proId) {
                this.proId = proId;
            }

            public String getProName() {
                return proName;
            }

            public void setProName(String proName) {
                this.proName = proName;
            }

            public int getStoreId() {
                return storeId;
            }

            public void setStoreId(int storeId) {
                this.storeId = storeId;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public String getProSmallPic() {
                return proSmallPic;
            }

            public void setProSmallPic(String proSmallPic) {
                this.proSmallPic = proSmallPic;
            }

            /**
             * Unlike most fields here, money, salesCount and expireFlag have no setters, so a
             * product built by hand through the no-argument constructor keeps them at 0.
             */
            public double getMoney() {
                return money;
            }

            public String getDiscountMoney() {
                return discountMoney;
            }

            public void setDiscountMoney(String discountMoney) {
                this.discountMoney = discountMoney;
            }

            public double getDiscount() {
                return discount;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public int getSalesCount() {
                return salesCount;
            }

            public int getExpireFlag() {
                return expireFlag;
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so no content flags are reported.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(proId);
                dest.writeString(proName);
                dest.writeInt(storeId);
                dest.writeString(storeName);
                dest.writeString(proSmallPic);
                dest.writeDouble(money);
                dest.writeString(discountMoney);
                dest.writeDouble(discount);
                dest.writeInt(salesCount);
                dest.writeInt(expireFlag);
            }

            /**
             * Android finds this static field by name when reading a product from a Parcel; it
             * must stay public, static and named CREATOR.
             */
            public static final Creator<ProductsBean> CREATOR = new Creator<ProductsBean>() {
                @Override
                public ProductsBean createFromParcel(Parcel in) {
                    return new ProductsBean(in);
                }

                @Override
                public ProductsBean[] newArray(int size) {
                    // Returns an array of nulls of the given size for Parcel's typed array reads.
                    return new ProductsBean[size];
                }
            };
        }
    }
}
