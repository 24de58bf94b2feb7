/*
 * Wraps a list of message rows. setMsgStatus is the only setter in the file, so the read state is
 * the one value a caller can change after the object is built.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of the user's messages.
 */
public class InformationBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message; msgStatus 0 unread, 1 read (set to 1 when opened).
     */
    public static class DataBean {
        private int msgId;
        private int msgType;
        private String msgContent;
        private String msgSendDate;
        private int msgStatus;

        public int getMsgId() {
            return msgId;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public String getMsgSendDate() {
            return msgSendDate;
        }

        public int getMsgStatus() {
            return msgStatus;
        }

        /**
         * Changes only this row and touches no other field. Any int is accepted, not just 0 or 1.
         */
        public void setMsgStatus(int msgStatus) {
            this.msgStatus = msgStatus;
        }
    }
}
