/*
 * Describes one store page: data holds productTotal, the number of goods the store sells, and
 * detail, with the store's name, phone, pictures, address parts, coordinates, opening time,
 * average cost figure and bookmark state. Every class here exposes getters only, with no setters.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * A store's page: its details and how many goods it sells.
 */
public class StoreInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int productTotal;
        private DetailBean detail;

        public int getProductTotal() {
            return productTotal;
        }

        public DetailBean getDetail() {
            return detail;
        }

        /**
         * bookmarkId is the user's bookmark of this store (0 when not bookmarked); mapLat/mapLng
         * are the coordinates as text. adress is the street number part of the address.
         */
        public static class DetailBean {
            private int storeId;
            private String storeName;
            private String storeTel;
            /**
             * Null unless filled; check it and its size before taking the first picture.
             */
            private List<String> imgUrls;
            /**
             * The address comes in five separate parts, from province down to street number;
             * nothing here joins them, so each caller builds the full line itself.
             */
            private String provinceName;
            private String cityName;
            private String areaName;
            private String street;
            private String adress;
            /**
             * Coordinates stay text and must be parsed before use with a map.
             */
            private String mapLat;
            private String mapLng;
            private String openTime;
            private int perCost;
            private int bookmarkId;

            public int getStoreId() {
                return storeId;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreTel() {
                return storeTel;
            }

            public List<String> getImgUrls() {
                return imgUrls;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getStreet() {
                return street;
            }

            public String getAdress() {
                return adress;
            }

            public String getMapLat() {
                return mapLat;
            }

            public String getMapLng() {
                return mapLng;
            }

            public String getOpenTime() {
                return openTime;
            }

            public int getPerCost() {
                return perCost;
            }

            public int getBookmarkId() {
                return bookmarkId;
            }
        }
    }
}
