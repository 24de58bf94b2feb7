package com.example.fubaclient.bean;

import java.util.List;

/**
 * Answer to the app version check.
 */
public class UploadBean {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * isNewVersion 1 means a newer app exists; forceFlag 1 asks to upgrade, 2 skips the prompt.
     * appDesc holds the lines of the change notes.
     */
    public static class DataBean {
        private int isNewVersion;
        private int forceFlag;
        private List<String> appDesc;
        private String updateUrl;

        public int getIsNewVersion() {
            return isNewVersion;
        }

        public int getForceFlag() {
            return forceFlag;
        }

        public List<String> getAppDesc() {
            return appDesc;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}
