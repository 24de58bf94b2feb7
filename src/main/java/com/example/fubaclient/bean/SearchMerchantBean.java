/*
 * Holds a reply with a message, a numeric result and a list of DataBean entries, each a flat set
 * of merchant fields with getter and setter pairs and no logic. The list is kept by reference:
 * getData returns the same List that setData received, so adding or removing through either
 * reference changes what the other sees. data stays null until set, so callers should check it
 * before iterating.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class SearchMerchantBean {

    private String message;
    private int result;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String area;
        /**
         * Ispreferential and IsDiscount are ints, not booleans. Nothing here limits them to 0 or
         * 1, so callers decide which values count as set.
         */
        private int Ispreferential;
        /**
         * A single double; nothing here splits it into parts.
         */
        private double MapXY;
        private double Per;
        private int IsDiscount;
        private String MerchantPYName;
        private double assess;
        private int MerchantId;
        private String MerchantName;
        /**
         * An int defaulting to 0 when absent.
         */
        private int TopRpicket;
        private String TypesName;
        private String ImgURL;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getIspreferential() {
            return Ispreferential;
        }

        public void setIspreferential(int Ispreferential) {
            // Parameters share the field names, so the this. prefix is what reaches the field;
            // dropping it would leave the field at its default.
            this.Ispreferential = Ispreferential;
        }

        public double getMapXY() {
            return MapXY;
        }

        public void setMapXY(double MapXY) {
            this.MapXY = MapXY;
        }

        public double getPer() {
            return Per;
        }

        public void setPer(double Per) {
            this.Per = Per;
        }

        public int getIsDiscount() {
            return IsDiscount;
        }

        public void setIsDiscount(int IsDiscount) {
            this.IsDiscount = IsDiscount;
        }

        public String getMerchantPYName() {
            return MerchantPYName;
        }

        public void setMerchantPYName(String MerchantPYName) {
            this.MerchantPYName = MerchantPYName;
        }

        public double getAssess() {
            return assess;
        }

        public void setAssess(double assess) {
            this.assess = assess;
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

        public int getTopRpicket() {
            return TopRpicket;
        }

        public void setTopRpicket(int TopRpicket) {
            this.TopRpicket = TopRpicket;
        }

        public String getTypesName() {
            return TypesName;
        }

        public void setTypesName(String TypesName) {
            this.TypesName = TypesName;
        }

        public String getImgURL() {
            return ImgURL;
        }

        public void setImgURL(String ImgURL) {
            this.ImgURL = ImgURL;
        }
    }
}
