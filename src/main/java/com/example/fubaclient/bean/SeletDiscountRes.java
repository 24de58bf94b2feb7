/*
 * Holds a reply with a message, a numeric result and one DataBean listing a merchant's offers in
 * three separate lists. DiscountBean entries hold one double, PreferentialBean entries hold
 * FullMoney and Reduce amounts, and PdXianBean entries hold bonus ids, a name and two condition
 * amounts. MerchantId, money and userId are kept as Strings, so callers needing numbers must parse
 * them: Double.parseDouble("12.50") gives 12.5, while non-numeric text throws
 * NumberFormatException and null throws NullPointerException. No member computes or checks
 * anything.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * 获取商家优惠信息
 */
public class SeletDiscountRes {

    private DataBean data;
    private String message;
    private int result;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class DataBean {

        /**
         * A String here, while SearchMerchantBean keeps MerchantId as an int, so matching the two
         * needs Integer.parseInt or String.valueOf.
         */
        private String MerchantId;
        private String money;
        private String userId;
        /**
         * Each of the three lists is independent, may be null until set, and may be empty. The
         * getters return the stored list object itself.
         */
        private List<DiscountBean> Discount;
        private List<PreferentialBean> preferential;
        private List<PdXianBean> pdXian;

        public String getMerchantId() {
            return MerchantId;
        }

        public void setMerchantId(String MerchantId) {
            this.MerchantId = MerchantId;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public List<DiscountBean> getDiscount() {
            return Discount;
        }

        public void setDiscount(List<DiscountBean> Discount) {
            this.Discount = Discount;
        }

        public List<PreferentialBean> getPreferential() {
            return preferential;
        }

        public void setPreferential(List<PreferentialBean> preferential) {
            this.preferential = preferential;
        }

        public List<PdXianBean> getPdXian() {
            return pdXian;
        }

        public void setPdXian(List<PdXianBean> pdXian) {
            this.pdXian = pdXian;
        }

        public static class DiscountBean {

            /**
             * The only field, a double, stored and returned unchanged with no range check.
             */
            private double MerchantDiscount;

            public double getMerchantDiscount() {
                return MerchantDiscount;
            }

            public void setMerchantDiscount(double MerchantDiscount) {
                this.MerchantDiscount = MerchantDiscount;
            }
        }

        public static class PreferentialBean {

            /**
             * Two independent doubles; nothing here requires either to be positive or ties one to
             * the other.
             */
            private double FullMoney;
            private double Reduce;

            public double getFullMoney() {
                return FullMoney;
            }

            public void setFullMoney(double FullMoney) {
                this.FullMoney = FullMoney;
            }

            public double getReduce() {
                return Reduce;
            }

            public void setReduce(double Reduce) {
                this.Reduce = Reduce;
            }
        }

        public static class PdXianBean {

            private double Account;
            private int BonusId;
            private String BounsName;
            /**
             * NOconditionmoney is an int while YESconditionmoney is a double, so code combining
             * them mixes types.
             */
            private int NOconditionmoney;
            private double YESconditionmoney;
            /**
             * A separate id from BonusId; the two are set independently.
             */
            private int bonussendId;

            public double getAccount() {
                return Account;
            }

            public void setAccount(double Account) {
                this.Account = Account;
            }

            public int getBonusId() {
                return BonusId;
            }

            public void setBonusId(int BonusId) {
                this.BonusId = BonusId;
            }

            public String getBounsName() {
                return BounsName;
            }

            public void setBounsName(String BounsName) {
                this.BounsName = BounsName;
            }

            public int getNOconditionmoney() {
                return NOconditionmoney;
            }

            public void setNOconditionmoney(int NOconditionmoney) {
                this.NOconditionmoney = NOconditionmoney;
            }

            public double getYESconditionmoney() {
                return YESconditionmoney;
            }

            /**
             * The parameter is an int that widens to the double field, so values set through this
             * method are whole numbers, while the getter still returns a double.
             */
            public void setYESconditionmoney(int YESconditionmoney) {
                this.YESconditionmoney = YESconditionmoney;
            }

            public int getBonussendId() {
                return bonussendId;
            }

            public void setBonussendId(int bonussendId) {
                this.bonussendId = bonussendId;
            }
        }
    }
}
