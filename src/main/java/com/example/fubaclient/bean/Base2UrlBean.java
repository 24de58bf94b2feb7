package com.example.fubaclient.bean;

/**
 * Answer to uploading a Base64 picture (ID card photos): result 1 means data.imgPath is its path.
 */
public class Base2UrlBean {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }
    }
}
