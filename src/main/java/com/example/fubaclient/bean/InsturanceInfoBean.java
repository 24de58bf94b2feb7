/*
 * Holds one insurance-policy response as a tree of plain mutable objects. The outer object carries
 * a result code, a message and a success flag beside one DataBean. That DataBean groups one group
 * record, one policy-base record, a list of insured people and a list of products. No member
 * computes anything: each getter hands back the stored value and each setter overwrites it, so
 * whatever fills the tree decides which parts exist. Unset object fields stay null, ints 0 and
 * booleans false, so a reader walking getData().getPolicyBaseInfo() must check each level for null
 * first.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * Top of the tree. It declares no constructor, so a fresh instance has data and message null,
 * result 0 and success false until the setters run.
 */
public class InsturanceInfoBean {

    /**
     * Root of all nested records; every path to policy, group, insured or product details goes
     * through this one reference.
     */
    private DataBean data;
    private String message;
    /**
     * Numeric status kept beside the success flag below. The two are stored independently and
     * nothing here derives one from the other, so a reader that checks only one learns only that
     * one.
     */
    private int result;
    private boolean success;

    public DataBean getData() {
        // Returns the stored object itself, not a copy, so changes made through the returned
        // DataBean are seen by every other holder of this bean.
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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Groups the four parts of one policy. It declares no constructor, so all four references
     * start null, and an absent section looks the same as one that was never set.
     */
    public static class DataBean {

        private GroupInfoBean groupInfo;
        private PolicyBaseInfoBean policyBaseInfo;
        /**
         * Both lists are kept by reference: the setters store the caller's list object as is, so
         * later adds or removes on it show through the getters. A null list stays null rather than
         * turning into an empty one.
         */
        private List<InsuredListBean> insuredList;
        private List<ProductListBean> productList;

        public PolicyBaseInfoBean getPolicyBaseInfo() {
            return policyBaseInfo;
        }

        public void setPolicyBaseInfo(PolicyBaseInfoBean policyBaseInfo) {
            this.policyBaseInfo = policyBaseInfo;
        }

        public GroupInfoBean getGroupInfo() {
            return groupInfo;
        }

        public void setGroupInfo(GroupInfoBean groupInfo) {
            this.groupInfo = groupInfo;
        }

        public List<InsuredListBean> getInsuredList() {
            return insuredList;
        }

        public void setInsuredList(List<InsuredListBean> insuredList) {
            this.insuredList = insuredList;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

        /**
         * One product line of the policy, pairing a product code with a count and a premium total,
         * with field names matching the keys in the sample below.
         */
        public static class ProductListBean {
            /**
             * applyNum : 4
             * productCode : HK1001
             * totalModalPremium : 480
             */

            private int applyNum;
            private String productCode;
            /**
             * Held as a double, so the sample 480 is kept as 480.0. PolicyBaseInfoBean keeps a
             * field of the same name as a String, so code combining the two needs a conversion
             * first.
             */
            private double totalModalPremium;

            public int getApplyNum() {
                return applyNum;
            }

            public void setApplyNum(int applyNum) {
                this.applyNum = applyNum;
            }

            public String getProductCode() {
                return productCode;
            }

            public void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public double getTotalModalPremium() {
                return totalModalPremium;
            }

            public void setTotalModalPremium(double totalModalPremium) {
                this.totalModalPremium = totalModalPremium;
            }
        }

        /**
         * One insured person. Every field except userId is text, and no setter parses or
         * validates, so a birthday or certificate number is kept exactly as the string it was
         * given.
         */
        public static class InsuredListBean {

            private String birthday;
            private String certificateNo;
            private String certificateType;
            private String personnelAttribute;
            private String personnelName;
            private String sexCode;
            private String virtualInsuredNum;
            private String email;
            private String mobileTelephone;
            /**
             * Typed Object, so it can hold a number, a string or null alike. Readers must test its
             * runtime type before casting, or a ClassCastException follows.
             */
            private Object userId;

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getCertificateNo() {
                return certificateNo;
            }

            public void setCertificateNo(String certificateNo) {
                this.certificateNo = certificateNo;
            }

            public String getCertificateType() {
                return certificateType;
            }

            public void setCertificateType(String certificateType) {
                this.certificateType = certificateType;
            }

            public String getPersonnelAttribute() {
                return personnelAttribute;
            }

            public void setPersonnelAttribute(String personnelAttribute) {
                this.personnelAttribute = personnelAttribute;
            }

            public String getPersonnelName() {
                return personnelName;
            }

            public void setPersonnelName(String personnelName) {
                this.personnelName = personnelName;
            }

            public String getSexCode() {
                return sexCode;
            }

            public void setSexCode(String sexCode) {
                this.sexCode = sexCode;
            }

            public String getVirtualInsuredNum() {
                return virtualInsuredNum;
            }

            public void setVirtualInsuredNum(String virtualInsuredNum) {
                this.virtualInsuredNum = virtualInsuredNum;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getMobileTelephone() {
                return mobileTelephone;
            }

            public void setMobileTelephone(String mobileTelephone) {
                this.mobileTelephone = mobileTelephone;
            }

            public Object getUserId() {
                return userId;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }
        }

        /**
         * Details of the group attached to the policy: certificate number and type, name, a
         * company attribute and two contact fields.
         */
        public static class GroupInfoBean {

            private String groupCertificateNo;
            private String groupName;
            private String groupCertificateType;
            /**
             * The two contact fields are typed Object rather than String, so a caller reading them
             * as text has to check the type, or call toString only after a null check.
             */
            private Object linkManEmail;
            private Object linkManMobileTelephone;
            private String companyAttribute;

            public String getGroupCertificateNo() {
                return groupCertificateNo;
            }

            public void setGroupCertificateNo(String groupCertificateNo) {
                this.groupCertificateNo = groupCertificateNo;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getGroupCertificateType() {
                return groupCertificateType;
            }

            public void setGroupCertificateType(String groupCertificateType) {
                this.groupCertificateType = groupCertificateType;
            }

            public Object getLinkManEmail() {
                return linkManEmail;
            }

            public void setLinkManEmail(Object linkManEmail) {
                this.linkManEmail = linkManEmail;
            }

            public Object getLinkManMobileTelephone() {
                return linkManMobileTelephone;
            }

            public void setLinkManMobileTelephone(Object linkManMobileTelephone) {
                this.linkManMobileTelephone = linkManMobileTelephone;
            }

            public String getCompanyAttribute() {
                return companyAttribute;
            }

            public void setCompanyAttribute(String companyAttribute) {
                this.companyAttribute = companyAttribute;
            }
        }

        /**
         * Core policy record: eighteen String fields, three Object fields and one int. The getters
         * below come in a different order from the fields, but each pairs with the field of the
         * same name.
         */
        public static class PolicyBaseInfoBean {

            private String businessType;
            /**
             * Premium total kept as text, unlike the double of the same name in ProductListBean.
             * Arithmetic on it needs parsing first, and a null or non-numeric value fails at that
             * parse rather than here.
             */
            private String totalModalPremium;
            private String currecyCode;
            /**
             * Month and day are two separate strings and nothing combines or checks them, so a
             * caller building a date must join and validate them itself.
             */
            private String applyMonth;
            private String applyDay;
            private String applyPolicyNo;
            /**
             * Set independently of insuredList, so this count and that list's size can differ;
             * nothing here keeps them equal.
             */
            private int applyPersonnelNum;
            private String status;
            private String statusMsg;
            private String policyNumber;
            private String createTime;
            private String partnerSystemSeriesNo;
            private String partnerCode;
            private Object insuranceId;
            /**
             * Typed Object here while ProductListBean holds productCode as a String. Values from
             * the two places need a type check before comparing, since String.equals returns false
             * for any argument that is not a String.
             */
            private Object productCode;
            private String partnerName;
            private Object insurancePoint;
            private String code;
            /**
             * The time values are plain strings with no parsing, so ordering or range checks on
             * begin and end times are left to the caller.
             */
            private String insuranceTime;
            private String insuranceBeginTime;
            private String insuranceEndTime;
            private String relationshipWithInsured;

            public String getApplyDay() {
                return applyDay;
            }

            public void setApplyDay(String applyDay) {
                this.applyDay = applyDay;
            }

            public String getApplyMonth() {
                return applyMonth;
            }

            public void setApplyMonth(String applyMonth) {
                this.applyMonth = applyMonth;
            }

            public int getApplyPersonnelNum() {
                return applyPersonnelNum;
            }

            public void setApplyPersonnelNum(int applyPersonnelNum) {
                this.applyPersonnelNum = applyPersonnelNum;
            }

            public String getBusinessType() {
                return businessType;
            }

            public void setBusinessType(String businessType) {
                this.businessType = businessType;
            }

            public String getInsuranceBeginTime() {
                return insuranceBeginTime;
            }

            public void setInsuranceBeginTime(String insuranceBeginTime) {
                this.insuranceBeginTime = insuranceBeginTime;
            }

            public String getInsuranceEndTime() {
                return insuranceEndTime;
            }

            public void setInsuranceEndTime(String insuranceEndTime) {
                this.insuranceEndTime = insuranceEndTime;
            }

            public String getPartnerCode() {
                return partnerCode;
            }

            public void setPartnerCode(String partnerCode) {
                this.partnerCode = partnerCode;
            }

            public String getPartnerSystemSeriesNo() {
                return partnerSystemSeriesNo;
            }

            public void setPartnerSystemSeriesNo(String partnerSystemSeriesNo) {
                this.partnerSystemSeriesNo = partnerSystemSeriesNo;
            }

            public String getRelationshipWithInsured() {
                return relationshipWithInsured;
            }

            public void setRelationshipWithInsured(String relationshipWithInsured) {
                this.relationshipWithInsured = relationshipWithInsured;
            }

            public String getTotalModalPremium() {
                return totalModalPremium;
            }

            public void setTotalModalPremium(String totalModalPremium) {
                this.totalModalPremium = totalModalPremium;
            }

            public Object getInsuranceId() {
                return insuranceId;
            }

            public void setInsuranceId(Object insuranceId) {
                this.insuranceId = insuranceId;
            }

            public Object getProductCode() {
                return productCode;
            }

            public void setProductCode(Object productCode) {
                this.productCode = productCode;
            }

            public Object getInsurancePoint() {
                return insurancePoint;
            }

            public void setInsurancePoint(Object insurancePoint) {
                this.insurancePoint = insurancePoint;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getPolicyNumber() {
                return policyNumber;
            }

            public void setPolicyNumber(String policyNumber) {
                this.policyNumber = policyNumber;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getInsuranceTime() {
                return insuranceTime;
            }

            public void setInsuranceTime(String insuranceTime) {
                this.insuranceTime = insuranceTime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatusMsg() {
                return statusMsg;
            }

            public void setStatusMsg(String statusMsg) {
                this.statusMsg = statusMsg;
            }

            /**
             * The getter and setter keep the field's spelling, currecyCode, so any lookup by
             * property name has to use that exact spelling.
             */
            public String getCurrecyCode() {
                return currecyCode;
            }

            public void setCurrecyCode(String currecyCode) {
                this.currecyCode = currecyCode;
            }

            public String getApplyPolicyNo() {
                return applyPolicyNo;
            }

            public void setApplyPolicyNo(String applyPolicyNo) {
                this.applyPolicyNo = applyPolicyNo;
            }

            public String getPartnerName() {
                return partnerName;
            }

            public void setPartnerName(String partnerName) {
                this.partnerName = partnerName;
            }
        }
    }
}
