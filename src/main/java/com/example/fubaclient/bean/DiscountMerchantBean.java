/*
 * Models a response with a result code, a message and a data payload. The payload holds coordinate
 * strings, paging numbers, type, city and province values, and a MerList of MerListBean rows.
 * Accessors only store and return fields, so absent sections remain null and numbers read 0 until
 * set.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class DiscountMerchantBean {

    private DataBean data;
    private String message;
    /**
     * Reads 0 when never assigned, so 0 cannot be told from a missing value.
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

    public static class DataBean {
        /**
         * MapX and MapY are Strings here, while MerListBean.MapXY is a double, so mixing them
         * needs parsing.
         */
        private String MapX;
        private String MapY;
        private int PageIndex;
        private int TypesId;
        /**
         * cityId and provinceid are Strings, unlike the int TypesId, and are returned exactly as
         * stored.
         */
        private String cityId;
        private int pagesize;
        private String provinceid;
        /**
         * The field name starts upper-case. getMerList and setMerList are its only accessors, and
         * both keep the same list reference rather than a copy.
         */
        private List<MerListBean> MerList;

        public String getMapX() {
            return MapX;
        }

        public void setMapX(String MapX) {
            this.MapX = MapX;
        }

        public String getMapY() {
            return MapY;
        }

        public void setMapY(String MapY) {
            this.MapY = MapY;
        }

        public int getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(int PageIndex) {
            this.PageIndex = PageIndex;
        }

        public int getTypesId() {
            return TypesId;
        }

        public void setTypesId(int TypesId) {
            this.TypesId = TypesId;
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

        public List<MerListBean> getMerList() {
            return MerList;
        }

        public void setMerList(List<MerListBean> MerList) {
            this.MerList = MerList;
        }

        /**
         * One list row. The ids and flags are ints, MapXY, Per and assess are doubles, and the
         * rest are Strings.
         */
        public static class MerListBean {
            private String ImgURL;
            /**
             * IsDiscount and Ispreferential are ints rather than booleans, so callers compare them
             * to numbers.
             */
            private int IsDiscount;
            private int Ispreferential;
            /**
             * A single double, unlike the two String coordinates on DataBean.
             */
            private double MapXY;
            private int MerchantId;
            private String MerchantName;
            private double Per;
            private int TopRpicket;
            private String TypesName;
            private double assess;
            private String area;

            public String getImgURL() {
                return ImgURL;
            }

            public void setImgURL(String ImgURL) {
                this.ImgURL = ImgURL;
            }

            public int getIsDiscount() {
                return IsDiscount;
            }

            public void setIsDiscount(int IsDiscount) {
                this.IsDiscount = IsDiscount;
            }

            public int getIspreferential() {
                return Ispreferential;
            }

            public void setIspreferential(int Ispreferential) {
                this.Ispreferential = Ispreferential;
            }

            public double getMapXY() {
                return MapXY;
            }

            public void setMapXY(double MapXY) {
                this.MapXY = MapXY;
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

            public double getPer() {
                return Per;
            }

            public void setPer(double Per) {
                this.Per = Per;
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

            /**
             * Assigns through the simple name, which works because the parameter typesName differs
             * in case from the field TypesName.
             */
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
}
