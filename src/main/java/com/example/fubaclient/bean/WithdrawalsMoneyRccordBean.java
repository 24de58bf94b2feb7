package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of the user's withdrawals.
 */
public class WithdrawalsMoneyRccordBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One withdrawal. status 0 or 1 shows bookedTime as the arrival time, 2 means it failed.
     * withdrawmodeNO is the card number (at least 4 characters), poundage the fee.
     */
    public static class DataBean {
        private String withdrawDate;
        private String bookedTime;
        private double withdrawMoney;
        private double poundage;
        private int status;
        private String bankName;
        private String cardName;
        private String withdrawmodeNO;
        private String withdrawName;
        private String phone;

        public String getWithdrawDate() {
            return withdrawDate;
        }

        public String getBookedTime() {
            return bookedTime;
        }

        public double getWithdrawMoney() {
            return withdrawMoney;
        }

        public double getPoundage() {
            return poundage;
        }

        public int getStatus() {
            return status;
        }

        public String getBankName() {
            return bankName;
        }

        public String getCardName() {
            return cardName;
        }

        public String getWithdrawmodeNO() {
            return withdrawmodeNO;
        }

        public String getWithdrawName() {
            return withdrawName;
        }

        public String getPhone() {
            return phone;
        }
    }
}
