/*
 * Holds a balance reply shaped as data, tips and code, with the figures nested in DataBean; a JSON
 * mapper or caller fills it through the setters. Every value is kept as a string, so amounts such
 * as "0.00" must be parsed before use.
 */
package com.example.fubaclient.yingtexun.entity;

public class MallBalanceEntity {

    /**
     * data : {"is_agents":"0","invite_phone":null,"phone":"...","buycash":"0.00","commission":"0.00"}
     * tips :
     * code : 0
     */

    private DataBean data;
    /**
     * Message text returned beside the data; the sample reply shows it empty.
     */
    private String tips;
    /**
     * Result code stored as text, "0" in the sample, so compare it as a string, not as an int.
     */
    private String code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Account figures nested under "data", with field names matching the JSON keys.
     */
    public static class DataBean {
        /**
         * is_agents : 0
         * invite_phone : null
         * phone : ...
         * buycash : 0.00
         * commission : 0.00
         */

        private String is_agents;
        /**
         * Typed Object because the sample reply sends null here, so no narrower type could be read
         * from it.
         */
        private Object invite_phone;
        private String phone;
        /**
         * Amounts such as "0.00" stay strings; parse them before doing arithmetic.
         */
        private String buycash;
        private String commission;

        public String getIs_agents() {
            return is_agents;
        }

        public void setIs_agents(String is_agents) {
            this.is_agents = is_agents;
        }

        public Object getInvite_phone() {
            return invite_phone;
        }

        public void setInvite_phone(Object invite_phone) {
            this.invite_phone = invite_phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBuycash() {
            return buycash;
        }

        public void setBuycash(String buycash) {
            this.buycash = buycash;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }
    }
}
