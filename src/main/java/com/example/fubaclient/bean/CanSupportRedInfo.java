/*
 * Models a response made of a result code, a message and a data payload. The payload carries
 * paging values, two user ID strings, one WbListBean and a list of MbListBean rows. Every accessor
 * only stores or returns a field, with no checks or copying. A payload that is never set stays
 * null, and int or long fields read 0 until assigned.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class CanSupportRedInfo {
    /**
     * Null until setData is called, so callers must check it before reading the nested fields.
     */
    private DataBean data;
    private String message;
    /**
     * Numeric status kept alongside message; it reads 0 when never set.
     */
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

    /**
     * PageIndex and pagesize describe the page, while wbList is one object and mbList holds the
     * rows.
     */
    public static class DataBean {
        private WbListBean wbList;
        private int PageIndex;
        /**
         * Held as a String, whereas MbListBean.UserId is an int, so comparing the two needs a
         * conversion.
         */
        private String SupporUserID;
        private String WantUserID;
        private int pagesize;
        /**
         * setMbList stores the list reference it is given, so later changes to that list show
         * through getMbList.
         */
        private List<MbListBean> mbList;

        public int getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(int PageIndex) {
            this.PageIndex = PageIndex;
        }

        public String getSupporUserID() {
            return SupporUserID;
        }

        public void setSupporUserID(String SupporUserID) {
            this.SupporUserID = SupporUserID;
        }

        public String getWantUserID() {
            return WantUserID;
        }

        public void setWantUserID(String WantUserID) {
            this.WantUserID = WantUserID;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public WbListBean getWbList() {
            return wbList;
        }

        public void setWbList(WbListBean wbList) {
            this.wbList = wbList;
        }

        public List<MbListBean> getMbList() {
            return mbList;
        }

        public void setMbList(List<MbListBean> mbList) {
            this.mbList = mbList;
        }

        /**
         * CreateTime is a long and is returned exactly as stored, with no unit conversion.
         */
        public static class WbListBean {
            private long CreateTime;
            private String RequestDescription;
            private String UserNickname;

            public long getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(long CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getRequestDescription() {
                return RequestDescription;
            }

            public void setRequestDescription(String RequestDescription) {
                this.RequestDescription = RequestDescription;
            }

            public String getUserNickname() {
                return UserNickname;
            }

            public void setUserNickname(String UserNickname) {
                this.UserNickname = UserNickname;
            }
        }

        /**
         * One row of the list. Account is a double, so amounts carry floating-point rounding,
         * while BonusID, ID and UserId are separate int identifiers.
         */
        public static class MbListBean {
            private double Account;
            private int BonusID;
            private String BounsName;
            private int ID;
            private String MerchantName;
            private int UserId;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public double getAccount() {
                return Account;
            }

            public void setAccount(double Account) {
                this.Account = Account;
            }

            public int getBonusID() {
                return BonusID;
            }

            public void setBonusID(int BonusID) {
                this.BonusID = BonusID;
            }

            public String getBounsName() {
                return BounsName;
            }

            public void setBounsName(String BounsName) {
                this.BounsName = BounsName;
            }

            public String getMerchantName() {
                return MerchantName;
            }

            public void setMerchantName(String MerchantName) {
                this.MerchantName = MerchantName;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }
        }
    }
}
