/*
 * Holds one page of balance entries in data. Each DataBean is Parcelable so a single entry can be
 * handed to another screen; its Parcel constructor and writeToParcel share the order type,
 * moneyCount, money, createDate, remark, and CREATOR rebuilds entries.
 */
package com.example.fubaclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the balance statement.
 */
public class UserDetailedBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry; travels to the detail screen as the "data" extra. type 0 is income, any other an
     * expense; moneyCount is the amount, money the balance after it.
     */
    public static class DataBean implements Parcelable {
        private int type;
        private double moneyCount;
        /**
         * E.g. an expense with moneyCount 20 and money 80 means the balance was 100 before it.
         */
        private double money;
        private String createDate;
        private String remark;

        public DataBean() {
        }

        /**
         * Reads must follow writeToParcel's order exactly; swapping the two doubles would silently
         * swap amount and balance.
         */
        protected DataBean(Parcel in) {
            type = in.readInt();
            moneyCount = in.readDouble();
            money = in.readDouble();
            createDate = in.readString();
            remark = in.readString();
        }

        public int getType() {
            return type;
        }

        public double getMoneyCount() {
            return moneyCount;
        }

        public double getMoney() {
            return money;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getRemark() {
            return remark;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeDouble(moneyCount);
            dest.writeDouble(money);
            dest.writeString(createDate);
            dest.writeString(remark);
        }

        /**
         * Android finds this static field by name when reading an entry from a Parcel; keep it
         * public, static and named CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
