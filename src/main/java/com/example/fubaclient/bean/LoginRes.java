package com.example.fubaclient.bean;

/**
 * Answer to signing in with an SMS code: result 1 means signed in and data holds the account.
 */
public class LoginRes {
    private int result;
    private String message;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * payPassFlag tells whether a payment password is set, isPd whether a login password is set;
     * token is the API session token, ryToken the chat token (empty until fetched separately);
     * awardStatus 0 means the new-user award is still open.
     */
    public static class DataBean {
        private int userId;
        private String userPhone;
        private String nickName;
        private String userIcon;
        private String token;
        private String ryToken;
        private boolean payPassFlag;
        private boolean isPd;
        private int awardStatus;

        public int getUserId() {
            return userId;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getToken() {
            return token;
        }

        public String getRyToken() {
            return ryToken;
        }

        public boolean isPayPassFlag() {
            return payPassFlag;
        }

        public boolean isIsPd() {
            return isPd;
        }

        public int getAwardStatus() {
            return awardStatus;
        }
    }
}
