/*
 * Models a response with a result code, a message, a success flag and a data payload. The payload
 * holds a double discount plus two lists, one of CashCouponBean entries and one of FullCutBean
 * entries. All accessors just store or return fields, so an absent payload or list stays null and
 * numeric fields read 0 until set.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class DiscountListBean {

    private DataBean data;
    private String message;
    private int result;
    /**
     * Kept separate from result; nothing here ties the two together, so each is read on its own.
     */
    private boolean success;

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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {
        /**
         * A plain double that is stored and returned unchanged, so floating-point rounding applies
         * to any arithmetic on it.
         */
        private double discount;
        private List<CashCouponBean> cashCoupon;
        private List<FullCutBean> fullCut;

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        /**
         * Returns the stored list reference itself, so a caller that modifies it changes this
         * bean's data.
         */
        public List<CashCouponBean> getCashCoupon() {
            return cashCoupon;
        }

        public void setCashCoupon(List<CashCouponBean> cashCoupon) {
            this.cashCoupon = cashCoupon;
        }

        public List<FullCutBean> getFullCut() {
            return fullCut;
        }

        public void setFullCut(List<FullCutBean> fullCut) {
            this.fullCut = fullCut;
        }

        /**
         * One coupon entry. money, avail, commission and conditionMoney are doubles, condition is
         * an int, and redbagId and userRedbagId are separate int ids.
         */
        public static class CashCouponBean {
            private double avail;
            private double commission;
            /**
             * An int kept apart from the double conditionMoney; the class itself never relates the
             * two.
             */
            private int condition;
            private double conditionMoney;
            private double money;
            private int redbagId;
            private String redbagName;
            /**
             * Distinct from redbagId. Both default to 0, so 0 cannot be told apart from an unset
             * id.
             */
            private int userRedbagId;

            public double getAvail() {
                return avail;
            }

            public void setAvail(double avail) {
                this.avail = avail;
            }

            public double getCommission() {
                return commission;
            }

            public void setCommission(double commission) {
                this.commission = commission;
            }

            public int getCondition() {
                return condition;
            }

            public void setCondition(int condition) {
                this.condition = condition;
            }

            public double getConditionMoney() {
                return conditionMoney;
            }

            public void setConditionMoney(double conditionMoney) {
                this.conditionMoney = conditionMoney;
            }

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public int getRedbagId() {
                return redbagId;
            }

            public void setRedbagId(int redbagId) {
                this.redbagId = redbagId;
            }

            public String getRedbagName() {
                return redbagName;
            }

            public void setRedbagName(String redbagName) {
                this.redbagName = redbagName;
            }

            public int getUserRedbagId() {
                return userRedbagId;
            }

            public void setUserRedbagId(int userRedbagId) {
                this.userRedbagId = userRedbagId;
            }
        }

        /**
         * Pairs two doubles, fullMoney and reduce; no check relates one to the other.
         */
        public static class FullCutBean {
            private double fullMoney;
            private double reduce;

            public double getFullMoney() {
                return fullMoney;
            }

            public void setFullMoney(double fullMoney) {
                this.fullMoney = fullMoney;
            }

            public double getReduce() {
                return reduce;
            }

            public void setReduce(double reduce) {
                this.reduce = reduce;
            }
        }
    }
}
