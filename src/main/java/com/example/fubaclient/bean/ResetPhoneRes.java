/*
 * Holds a reply with a message, a numeric result and one DataBean describing a user account: ids,
 * names, phone, ids for several sign-in services, int counters, double amounts and ratios, and
 * location ids. Every member is a getter and setter pair with no checks, conversion or derived
 * value. Unset fields read as null, 0 or 0.0. The accessors appear in a different order from the
 * fields, so look members up by name rather than by position.
 */
package com.example.fubaclient.bean;

public class ResetPhoneRes {

    private DataBean data;
    private String message;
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

    /**
     * Static nested, so it needs no enclosing ResetPhoneRes instance.
     */
    public static class DataBean {

        private int UserId;
        private String UserName;
        private String UserNickname;
        private String UserPhone;
        private String UserPwd;
        private String PayMoneyPwd;
        private String WbOpenId;
        private String WxOpenId;
        private String QqOpenId;
        private String WximgURL;
        private String WxUserNickname;
        /**
         * AuthenticationState, Urpicket, Nrpicket, Orders, ThirdLoginType and Sexid are ints
         * defaulting to 0, so an unset value and an explicit zero look the same.
         */
        private int AuthenticationState;
        private int Urpicket;
        private int Nrpicket;
        private String TOKEN;
        /**
         * The amount and ratio fields are doubles and carry binary floating-point error: 0.1 + 0.2
         * gives 0.30000000000000004. Round sums built from them before display or equality checks.
         */
        private double online_PensionRatio;
        private int Orders;
        private double Charity;
        private double Safe;
        private double Pension;
        private double ConsumptionMoney;
        private String Address;
        /**
         * cityid, areaid and provinceid are Strings rather than ints, so leading zeros survive,
         * but numeric comparison needs parsing.
         */
        private String cityid;
        private String areaid;
        private String provinceid;
        private double UserMoney;
        private double PayMoney;
        private double Profitinsurance;
        private double SafeRatio;
        private double CharityRatio;
        private double PensionRatio;
        /**
         * Kept as unparsed text.
         */
        private String Llogintime;
        private String vipid;
        private int ThirdLoginType;
        private int Sexid;

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            // Works without this. because Java names are case-sensitive: the parameter address
            // does not hide the field Address.
            Address = address;
        }

        public int getAuthenticationState() {
            return AuthenticationState;
        }

        public void setAuthenticationState(int authenticationState) {
            AuthenticationState = authenticationState;
        }

        public double getCharity() {
            return Charity;
        }

        public void setCharity(double charity) {
            Charity = charity;
        }

        public double getCharityRatio() {
            return CharityRatio;
        }

        public void setCharityRatio(double charityRatio) {
            CharityRatio = charityRatio;
        }

        public double getConsumptionMoney() {
            return ConsumptionMoney;
        }

        public void setConsumptionMoney(double consumptionMoney) {
            ConsumptionMoney = consumptionMoney;
        }

        public String getLlogintime() {
            return Llogintime;
        }

        public void setLlogintime(String llogintime) {
            Llogintime = llogintime;
        }

        public int getNrpicket() {
            return Nrpicket;
        }

        public void setNrpicket(int nrpicket) {
            Nrpicket = nrpicket;
        }

        public int getOrders() {
            return Orders;
        }

        public void setOrders(int orders) {
            Orders = orders;
        }

        public double getPayMoney() {
            return PayMoney;
        }

        public void setPayMoney(double payMoney) {
            PayMoney = payMoney;
        }

        public String getPayMoneyPwd() {
            return PayMoneyPwd;
        }

        public void setPayMoneyPwd(String payMoneyPwd) {
            PayMoneyPwd = payMoneyPwd;
        }

        public double getPension() {
            return Pension;
        }

        public void setPension(double pension) {
            Pension = pension;
        }

        public double getPensionRatio() {
            return PensionRatio;
        }

        public void setPensionRatio(double pensionRatio) {
            PensionRatio = pensionRatio;
        }

        public double getProfitinsurance() {
            return Profitinsurance;
        }

        public void setProfitinsurance(double profitinsurance) {
            Profitinsurance = profitinsurance;
        }

        public String getQqOpenId() {
            return QqOpenId;
        }

        public void setQqOpenId(String qqOpenId) {
            QqOpenId = qqOpenId;
        }

        public double getSafe() {
            return Safe;
        }

        public void setSafe(double safe) {
            Safe = safe;
        }

        public double getSafeRatio() {
            return SafeRatio;
        }

        public void setSafeRatio(double safeRatio) {
            SafeRatio = safeRatio;
        }

        public int getSexid() {
            return Sexid;
        }

        public void setSexid(int sexid) {
            Sexid = sexid;
        }

        public String getTOKEN() {
            return TOKEN;
        }

        public void setTOKEN(String TOKEN) {
            // Here the parameter has the same name as the field, so this. is required. Without it
            // the parameter would be assigned to itself and the field would stay null.
            this.TOKEN = TOKEN;
        }

        public int getThirdLoginType() {
            return ThirdLoginType;
        }

        public void setThirdLoginType(int thirdLoginType) {
            ThirdLoginType = thirdLoginType;
        }

        public int getUrpicket() {
            return Urpicket;
        }

        public void setUrpicket(int urpicket) {
            Urpicket = urpicket;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public double getUserMoney() {
            return UserMoney;
        }

        public void setUserMoney(double userMoney) {
            UserMoney = userMoney;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getUserNickname() {
            return UserNickname;
        }

        public void setUserNickname(String userNickname) {
            UserNickname = userNickname;
        }

        public String getUserPhone() {
            return UserPhone;
        }

        public void setUserPhone(String userPhone) {
            UserPhone = userPhone;
        }

        public String getUserPwd() {
            return UserPwd;
        }

        public void setUserPwd(String userPwd) {
            UserPwd = userPwd;
        }

        public String getWbOpenId() {
            return WbOpenId;
        }

        public void setWbOpenId(String wbOpenId) {
            WbOpenId = wbOpenId;
        }

        public String getWxOpenId() {
            return WxOpenId;
        }

        public void setWxOpenId(String wxOpenId) {
            WxOpenId = wxOpenId;
        }

        public String getWxUserNickname() {
            return WxUserNickname;
        }

        public void setWxUserNickname(String wxUserNickname) {
            WxUserNickname = wxUserNickname;
        }

        public String getWximgURL() {
            return WximgURL;
        }

        public void setWximgURL(String wximgURL) {
            WximgURL = wximgURL;
        }

        public String getAreaid() {
            return areaid;
        }

        public void setAreaid(String areaid) {
            this.areaid = areaid;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public double getOnline_PensionRatio() {
            return online_PensionRatio;
        }

        public void setOnline_PensionRatio(double online_PensionRatio) {
            this.online_PensionRatio = online_PensionRatio;
        }

        public String getProvinceid() {
            return provinceid;
        }

        public void setProvinceid(String provinceid) {
            this.provinceid = provinceid;
        }

        public String getVipid() {
            return vipid;
        }

        public void setVipid(String vipid) {
            this.vipid = vipid;
        }
    }
}
