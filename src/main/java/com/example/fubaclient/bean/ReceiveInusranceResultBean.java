package com.example.fubaclient.bean;

/**
 * Answer to receiving an insurance: result 1 means received; message is shown either way.
 */
public class ReceiveInusranceResultBean {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
