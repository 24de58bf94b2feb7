/*
 * Holds the list of the user's bank cards as parsed from a response, with each card Parcelable so
 * it can travel inside an Intent. The Parcel constructor and writeToParcel handle the five string
 * fields in one fixed order. CREATOR is what Android uses to rebuild a card from a Parcel.
 */
package com.example.fubaclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's bank cards.
 */
public class BankCardListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One card; goes back to the withdraw screen as the "data" extra when picked.
     */
    public static class DataBean implements Parcelable {
        private String bankNo;
        private String bankName;
        private String bankImg;
        private String bankLogo;
        private String userName;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // Reads must follow exactly the order in which writeToParcel writes; swapping two
            // lines would put one field's text into another.
            bankNo = in.readString();
            bankName = in.readString();
            bankImg = in.readString();
            bankLogo = in.readString();
            userName = in.readString();
        }

        public String getBankNo() {
            return bankNo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankImg() {
            return bankImg;
        }

        public String getBankLogo() {
            return bankLogo;
        }

        public String getUserName() {
            return userName;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bankNo);
            dest.writeString(bankName);
            dest.writeString(bankImg);
            dest.writeString(bankLogo);
            dest.writeString(userName);
        }

        /**
         * Android looks this field up by the name CREATOR, so it must stay public static final
         * under this name.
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
