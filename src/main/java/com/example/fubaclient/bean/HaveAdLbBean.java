package com.example.fubaclient.bean;

import java.util.List;

/**
 * Home banner answer with result 1: images that open a store or an advert page when tapped.
 */
public class HaveAdLbBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        /**
         * One banner image. imgType 0 opens the store storeId, 1 the web page advertUrl.
         */
        public static class DataListBean {
            private String imgUrl;
            private int imgType;
            private int storeId;
            private String advertUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public int getImgType() {
                return imgType;
            }

            public int getStoreId() {
                return storeId;
            }

            public String getAdvertUrl() {
                return advertUrl;
            }
        }
    }
}
