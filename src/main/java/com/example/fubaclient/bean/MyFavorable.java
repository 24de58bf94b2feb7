/*
 * Holds a response made of a result code, a message and one DataBean. That DataBean carries a
 * merchant id, an amount and a user id as strings, plus three lists. Only pdXian has a declared
 * element type; the other two lists are wildcards whose elements can only be read as Object. All
 * members are plain accessors with no checks.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class MyFavorable {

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
         * The ids and the amount are kept as text, so numeric comparisons need parsing first.
         */
        private String MerchantId;
        private String money;
        private String userId;
        /**
         * With List<?> the element type is unknown. Readers get plain Object values and cannot add
         * anything except null, so they must check each element's type before use.
         */
        private List<?> Discount;
        /**
         * The one typed list: each element is a PdXianBean. It stays null until setPdXian runs.
         */
        private List<PdXianBean> pdXian;
        private List<?> preferential;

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

        public List<?> getDiscount() {
            return Discount;
        }

        public void setDiscount(List<?> Discount) {
            this.Discount = Discount;
        }

        public List<PdXianBean> getPdXian() {
            return pdXian;
        }

        public void setPdXian(List<PdXianBean> pdXian) {
            this.pdXian = pdXian;
        }

        public List<?> getPreferential() {
            return preferential;
        }

        public void setPreferential(List<?> preferential) {
            this.preferential = preferential;
        }

        /**
         * Has the same six fields as MyDiscountInfo, but here Account is an int rather than a
         * double. There is no constructor beyond the default one, so values come in through the
         * setters.
         */
        public static class PdXianBean {

            private int Account;
            private int BonusId;
            private String BounsName;
            private int NOconditionmoney;
            private int YESconditionmoney;
            private int bonussendId;

            public int getAccount() {
                return Account;
            }

            public void setAccount(int Account) {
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

            public int getYESconditionmoney() {
                return YESconditionmoney;
            }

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
