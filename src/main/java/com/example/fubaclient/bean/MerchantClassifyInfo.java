/*
 * Holds one page of a merchant listing: the values the page was requested with (two location
 * strings, a page index and size, city and province identifiers, a sort key) together with the
 * merchants on it. Members are plain accessors with no checks, and each MerListBean describes a
 * single merchant.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class MerchantClassifyInfo {

    /**
     * Kept as text, while each merchant's MapXY below is a double, so the two need converting
     * before any arithmetic between them.
     */
    private String MapX;
    private String MapY;
    /**
     * Page index and page size are ints that default to 0 when never set, so a page size of 0 can
     * mean never assigned.
     */
    private int PageIndex;
    private String cityId;
    private int pagesize;
    private String provinceid;
    private String sort;
    /**
     * Stored by reference and null until set, so a page with no merchants and a missing list are
     * distinct states.
     */
    private List<MerListBean> MerList;

    public String getMapX() {
        return MapX;
    }

    public void setMapX(String mapX) {
        // Field and parameter differ only in the case of the first letter, so the unqualified name
        // here resolves to the field. The other setters of capitalized fields use the same
        // pattern.
        MapX = mapX;
    }

    public String getMapY() {
        return MapY;
    }

    public void setMapY(String mapY) {
        MapY = mapY;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public List<MerListBean> getMerList() {
        return MerList;
    }

    public void setMerList(List<MerListBean> merList) {
        MerList = merList;
    }

    public static class MerListBean {

        private String ImgURL;
        /**
         * These flags are ints, not booleans, so any integer is stored as given and callers decide
         * which values count as set.
         */
        private int IsDiscount;
        private int Ispreferential;
        /**
         * A double, unlike the string pair on the outer class; 0.0 when unset.
         */
        private double MapXY;
        private int MerchantId;
        private String MerchantName;
        private double Per;
        private int TopRpicket;
        private String TypesName;
        private String area;
        private double assess;

        public String getImgURL() {
            return ImgURL;
        }

        public void setImgURL(String imgURL) {
            ImgURL = imgURL;
        }

        public int getIsDiscount() {
            return IsDiscount;
        }

        public void setIsDiscount(int isDiscount) {
            IsDiscount = isDiscount;
        }

        public int getIspreferential() {
            return Ispreferential;
        }

        public void setIspreferential(int ispreferential) {
            Ispreferential = ispreferential;
        }

        public double getMapXY() {
            return MapXY;
        }

        public void setMapXY(double mapXY) {
            MapXY = mapXY;
        }

        public int getMerchantId() {
            return MerchantId;
        }

        public void setMerchantId(int merchantId) {
            MerchantId = merchantId;
        }

        public String getMerchantName() {
            return MerchantName;
        }

        public void setMerchantName(String merchantName) {
            MerchantName = merchantName;
        }

        public double getPer() {
            return Per;
        }

        public void setPer(double per) {
            Per = per;
        }

        public int getTopRpicket() {
            return TopRpicket;
        }

        public void setTopRpicket(int topRpicket) {
            TopRpicket = topRpicket;
        }

        public String getTypesName() {
            return TypesName;
        }

        public void setTypesName(String typesName) {
            TypesName = typesName;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public double getAssess() {
            return assess;
        }

        public void setAssess(double assess) {
            this.assess = assess;
        }
    }
}
