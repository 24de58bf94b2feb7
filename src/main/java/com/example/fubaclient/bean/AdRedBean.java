package com.example.fubaclient.bean;

/**
 * The advert behind a password red envelope.
 */
public class AdRedBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * pass is the password the user must type; adType 1 opens adUrl in the browser when the
     * picture adPic is tapped; remark is the advert text.
     */
    public static class DataBean {
        private String adPic;
        private int adType;
        private String adUrl;
        private String pass;
        private String remark;

        public String getAdPic() {
            return adPic;
        }

        public int getAdType() {
            return adType;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public String getPass() {
            return pass;
        }

        public String getRemark() {
            return remark;
        }
    }
}
