/*
 * Wraps one row of a recharge record list as either a date header, flagged by isHead with its time
 * text, or a row pointing at a PhoneFareAndRecordBean.DataBean. All three values are set in the
 * constructor and can be replaced through the setters.
 */
package com.example.fubaclient.bean;

/**
 * 用来封装 手机话费及流量充值记录
 */
public class PhoneAndFlowRechargeCordBean {
    private boolean isHead; //是否为头，即显示日期
    private String time; //日期
    private PhoneFareAndRecordBean.DataBean dataBean; //数据

    /**
     * No checks run here: a null time or dataBean is stored as given.
     */
    public PhoneAndFlowRechargeCordBean(boolean isHead, String time, PhoneFareAndRecordBean.DataBean dataBean) {
        this.isHead = isHead;
        this.time = time;
        this.dataBean = dataBean;
    }

    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean head) {
        // The parameter is named head, so the field isHead can be assigned without this.
        isHead = head;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public PhoneFareAndRecordBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(PhoneFareAndRecordBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
