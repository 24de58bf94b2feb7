package com.example.fubaclient.bean;

/**
 * Answer to receiving a found red envelope: result 0 means it was not received; message is shown.
 */
public class SeekRedReceiveBean {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
