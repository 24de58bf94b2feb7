/*
 * Holds a login reply as plain mutable state: a numeric code, a login URL, a session id string and
 * a nested user record. Each value is reached through a matching getter and setter pair. The
 * nested UserinfoBean carries many user fields plus a further nested RBean with role fields, so a
 * caller reads a role as getUserinfo().getR().getRole_name(). No method checks or derives
 * anything, and there is no required call order. Every getter returns what was last set, or the
 * Java default (null or 0) when nothing was.
 */
package com.example.fubaclient.bean;

public class OneBuyLoginRes {

    /**
     * Null until setLoginUrl runs; nothing here checks that the text is non-empty or well formed.
     */
    private String loginUrl;
    /**
     * An int defaults to 0, so a code that was never set reads the same as an explicit 0.
     */
    private int code;
    /**
     * Stays null unless setUserinfo is called, so a chain such as getUserinfo().getR() throws
     * NullPointerException on an unset reply; check it first.
     */
    private UserinfoBean userinfo;
    /**
     * Stored and returned unchanged, and null until set.
     */
    private String sessionid;

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Static nested, so it can be created without an enclosing OneBuyLoginRes and keeps no
     * reference back to one.
     */
    public static class UserinfoBean {

        /**
         * Defaults to 0 when never set, so callers cannot tell a missing id from id 0.
         */
        private int user_id;
        /**
         * The Object-typed fields here (user_pho, user_pwd, address3, default_address, alwayscity,
         * qq, tel, ali, commend_money, commend_nickname, wxopen_id, wxcode, summoney) accept any
         * value. Their getters return Object, so a caller must test with instanceof before
         * casting, or a ClassCastException follows.
         */
        private Object user_pho;
        private String user_nickname;
        private String user_code;
        private Object user_pwd;
        /**
         * Held as a long, so leading zeros are lost: parsing the digit string "0123" gives 123.
         * Values longer than 19 digits do not fit.
         */
        private long phone;
        private String address1;
        private String address2;
        private Object address3;
        private Object default_address;
        /**
         * Whole numbers only, with no fractional part; the int range tops out at 2147483647.
         */
        private int balance;
        private Object alwayscity;
        private Object qq;
        private Object tel;
        private Object ali;
        /**
         * Kept as raw text and never parsed here, so any date comparison must parse it first.
         */
        private String regTime;
        private int user_From;
        private String shouhuo_name;
        private int commend_id;
        private String commend_code;
        private Object commend_money;
        /**
         * An int, while commend_money and summoney are Object, so arithmetic mixing them needs an
         * explicit conversion.
         */
        private int sum_chargemoney;
        private Object commend_nickname;
        private int commend_times;
        private Object wxopen_id;
        private Object wxcode;
        private Object summoney;
        /**
         * Holds an RBean (declared below) and is null until setR is called.
         */
        private RBean r;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public Object getUser_pho() {
            return user_pho;
        }

        public void setUser_pho(Object user_pho) {
            this.user_pho = user_pho;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_code() {
            return user_code;
        }

        public void setUser_code(String user_code) {
            this.user_code = user_code;
        }

        public Object getUser_pwd() {
            return user_pwd;
        }

        public void setUser_pwd(Object user_pwd) {
            this.user_pwd = user_pwd;
        }

        public long getPhone() {
            return phone;
        }

        public void setPhone(long phone) {
            this.phone = phone;
        }

        public String getAddress1() {
            return address1;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public Object getAddress3() {
            return address3;
        }

        public void setAddress3(Object address3) {
            this.address3 = address3;
        }

        public Object getDefault_address() {
            return default_address;
        }

        public void setDefault_address(Object default_address) {
            this.default_address = default_address;
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public Object getAlwayscity() {
            return alwayscity;
        }

        public void setAlwayscity(Object alwayscity) {
            this.alwayscity = alwayscity;
        }

        public Object getQq() {
            return qq;
        }

        public void setQq(Object qq) {
            this.qq = qq;
        }

        public Object getTel() {
            return tel;
        }

        public void setTel(Object tel) {
            this.tel = tel;
        }

        public Object getAli() {
            return ali;
        }

        public void setAli(Object ali) {
            this.ali = ali;
        }

        public String getRegTime() {
            return regTime;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public int getUser_From() {
            return user_From;
        }

        public void setUser_From(int user_From) {
            this.user_From = user_From;
        }

        public String getShouhuo_name() {
            return shouhuo_name;
        }

        public void setShouhuo_name(String shouhuo_name) {
            this.shouhuo_name = shouhuo_name;
        }

        public int getCommend_id() {
            return commend_id;
        }

        public void setCommend_id(int commend_id) {
            this.commend_id = commend_id;
        }

        public String getCommend_code() {
            return commend_code;
        }

        public void setCommend_code(String commend_code) {
            this.commend_code = commend_code;
        }

        public Object getCommend_money() {
            return commend_money;
        }

        public void setCommend_money(Object commend_money) {
            this.commend_money = commend_money;
        }

        public int getSum_chargemoney() {
            return sum_chargemoney;
        }

        public void setSum_chargemoney(int sum_chargemoney) {
            this.sum_chargemoney = sum_chargemoney;
        }

        public Object getCommend_nickname() {
            return commend_nickname;
        }

        public void setCommend_nickname(Object commend_nickname) {
            this.commend_nickname = commend_nickname;
        }

        public int getCommend_times() {
            return commend_times;
        }

        public void setCommend_times(int commend_times) {
            this.commend_times = commend_times;
        }

        public Object getWxopen_id() {
            return wxopen_id;
        }

        public void setWxopen_id(Object wxopen_id) {
            this.wxopen_id = wxopen_id;
        }

        public Object getWxcode() {
            return wxcode;
        }

        public void setWxcode(Object wxcode) {
            this.wxcode = wxcode;
        }

        public Object getSummoney() {
            return summoney;
        }

        public void setSummoney(Object summoney) {
            this.summoney = summoney;
        }

        /**
         * Returns the stored instance itself, so changes made to the returned RBean show through
         * this bean.
         */
        public RBean getR() {
            return r;
        }

        public void setR(RBean r) {
            this.r = r;
        }

        /**
         * Also static nested; the role fields are an int id, two Strings and an Object menusid,
         * all with no defaults beyond Java's.
         */
        public static class RBean {

            private int role_id;
            private String role_name;
            private String role_value;
            /**
             * Typed as Object like the fields above, so reading it needs an instanceof check
             * before any cast.
             */
            private Object menusid;

            public int getRole_id() {
                return role_id;
            }

            public void setRole_id(int role_id) {
                this.role_id = role_id;
            }

            public String getRole_name() {
                return role_name;
            }

            public void setRole_name(String role_name) {
                this.role_name = role_name;
            }

            public String getRole_value() {
                return role_value;
            }

            public void setRole_value(String role_value) {
                this.role_value = role_value;
            }

            public Object getMenusid() {
                return menusid;
            }

            public void setMenusid(Object menusid) {
                this.menusid = menusid;
            }
        }
    }
}
