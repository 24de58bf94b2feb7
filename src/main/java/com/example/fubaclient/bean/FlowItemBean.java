/*
 * Models a response with a message, an int result, a success flag and a list of DataBean items.
 * Every item field is a String, including prices, ids, stock and flags, so any numeric use needs
 * parsing by the caller. Each accessor just stores or returns the value without checks.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class FlowItemBean {

    private String message;
    private int result;
    /**
     * Independent of result; neither field is derived from the other.
     */
    private boolean success;

    /**
     * Stays null until setData runs; getData returns the stored reference, not a copy.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Twenty String fields and only the default constructor, so every field starts null until its
     * setter runs.
     */
    public static class DataBean {
        /**
         * advicePrice, advicePriceExpression and advicePriceOpt form one group of three Strings;
         * the class does not combine or evaluate them.
         */
        private String advicePrice;
        private String advicePriceExpression;
        private String advicePriceOpt;
        private String faceName;
        /**
         * Held as a String, so comparing face values needs a numeric parse; comparing the text
         * would order a value of 10 before 9.
         */
        private String facePriceValue;
        /**
         * inPrice, inPriceExpression and inPriceOpt mirror the three advice fields and are
         * likewise kept as raw text.
         */
        private String inPrice;
        private String inPriceExpression;
        private String inPriceOpt;
        private String itemClassId;
        /**
         * itemId, itemClassId, productCateId and the template ids are all Strings kept exactly as
         * set, so leading zeros or spaces are preserved.
         */
        private String itemId;
        private String itemName;
        private String numberChoice;
        private String productCateId;
        private String rechargeTplid;
        /**
         * A String rather than a boolean, so testing it means comparing text, and a null value
         * must be handled before calling equals on it.
         */
        private String reverseFlag;
        /**
         * Stock is text too; parsing it with Integer.parseInt would throw on an empty or
         * non-numeric value.
         */
        private String stock;
        /**
         * supUserId is a String id, kept without trimming or conversion.
         */
        private String supUserId;
        private String supplyRemark;
        private String supplyType;
        /**
         * tplId and rechargeTplid are separate fields, and no code here links one to the other.
         */
        private String tplId;

        public String getAdvicePrice() {
            return advicePrice;
        }

        public void setAdvicePrice(String advicePrice) {
            this.advicePrice = advicePrice;
        }

        public String getAdvicePriceExpression() {
            return advicePriceExpression;
        }

        public void setAdvicePriceExpression(String advicePriceExpression) {
            this.advicePriceExpression = advicePriceExpression;
        }

        public String getAdvicePriceOpt() {
            return advicePriceOpt;
        }

        public void setAdvicePriceOpt(String advicePriceOpt) {
            this.advicePriceOpt = advicePriceOpt;
        }

        public String getFaceName() {
            return faceName;
        }

        public void setFaceName(String faceName) {
            this.faceName = faceName;
        }

        public String getFacePriceValue() {
            return facePriceValue;
        }

        public void setFacePriceValue(String facePriceValue) {
            this.facePriceValue = facePriceValue;
        }

        public String getInPrice() {
            return inPrice;
        }

        public void setInPrice(String inPrice) {
            this.inPrice = inPrice;
        }

        public String getInPriceExpression() {
            return inPriceExpression;
        }

        public void setInPriceExpression(String inPriceExpression) {
            this.inPriceExpression = inPriceExpression;
        }

        public String getInPriceOpt() {
            return inPriceOpt;
        }

        public void setInPriceOpt(String inPriceOpt) {
            this.inPriceOpt = inPriceOpt;
        }

        public String getItemClassId() {
            return itemClassId;
        }

        public void setItemClassId(String itemClassId) {
            this.itemClassId = itemClassId;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getNumberChoice() {
            return numberChoice;
        }

        public void setNumberChoice(String numberChoice) {
            this.numberChoice = numberChoice;
        }

        public String getProductCateId() {
            return productCateId;
        }

        public void setProductCateId(String productCateId) {
            this.productCateId = productCateId;
        }

        public String getRechargeTplid() {
            return rechargeTplid;
        }

        public void setRechargeTplid(String rechargeTplid) {
            this.rechargeTplid = rechargeTplid;
        }

        public String getReverseFlag() {
            return reverseFlag;
        }

        public void setReverseFlag(String reverseFlag) {
            this.reverseFlag = reverseFlag;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getSupUserId() {
            return supUserId;
        }

        public void setSupUserId(String supUserId) {
            this.supUserId = supUserId;
        }

        public String getSupplyRemark() {
            return supplyRemark;
        }

        public void setSupplyRemark(String supplyRemark) {
            this.supplyRemark = supplyRemark;
        }

        public String getSupplyType() {
            return supplyType;
        }

        public void setSupplyType(String supplyType) {
            this.supplyType = supplyType;
        }

        public String getTplId() {
            return tplId;
        }

        public void setTplId(String tplId) {
            this.tplId = tplId;
        }
    }
}
