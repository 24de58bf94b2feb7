/*
 * Holds a reply with a message, a numeric result and one DataBean. The DataBean carries a merchant
 * name, two int values named PageIndex and pagesize, and a list of WbListBean items. Each item has
 * ids, a merchant name, a count, an amount, a name and an image URL. All members are plain getter
 * and setter pairs; nothing computes, validates or cross-checks the values.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class SearchRedBean {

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

        private String MerchantName;
        /**
         * PageIndex and pagesize are independent ints defaulting to 0; no code here compares them
         * with the size of wbList.
         */
        private int PageIndex;
        private int pagesize;
        /**
         * Null until set; getWbList returns the same list object, so edits through it change this
         * bean.
         */
        private List<WbListBean> wbList;

        public String getMerchantName() {
            return MerchantName;
        }

        public void setMerchantName(String MerchantName) {
            this.MerchantName = MerchantName;
        }

        public int getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(int PageIndex) {
            this.PageIndex = PageIndex;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public List<WbListBean> getWbList() {
            return wbList;
        }

        public void setWbList(List<WbListBean> wbList) {
            this.wbList = wbList;
        }

        public static class WbListBean {

            /**
             * Id and BonusId are separate ints, and nothing here relates one to the other.
             */
            private int Id;
            private int MerchantId;
            /**
             * The same name also exists on the enclosing DataBean. Both are set independently, and
             * nothing keeps them equal.
             */
            private String MerchantName;
            private int BonusCount;
            private int BonusId;
            /**
             * A double, so amounts carry binary floating-point rounding; round before display or
             * comparison.
             */
            private double Account;
            private String BounsName;
            private String Imageurl;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getMerchantId() {
                return MerchantId;
            }

            public void setMerchantId(int MerchantId) {
                this.MerchantId = MerchantId;
            }

            public String getMerchantName() {
                return MerchantName;
            }

            public void setMerchantName(String MerchantName) {
                this.MerchantName = MerchantName;
            }

            public int getBonusCount() {
                return BonusCount;
            }

            public void setBonusCount(int BonusCount) {
                this.BonusCount = BonusCount;
            }

            public int getBonusId() {
                return BonusId;
            }

            public void setBonusId(int BonusId) {
                this.BonusId = BonusId;
            }

            public double getAccount() {
                return Account;
            }

            public void setAccount(double Account) {
                this.Account = Account;
            }

            public String getBounsName() {
                return BounsName;
            }

            public void setBounsName(String BounsName) {
                // Stores the value unchanged; an empty or null name is accepted.
                this.BounsName = BounsName;
            }

            public String getImageurl() {
                return Imageurl;
            }

            public void setImageurl(String Imageurl) {
                this.Imageurl = Imageurl;
            }
        }
    }
}
