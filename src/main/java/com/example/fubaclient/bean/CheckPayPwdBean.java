package com.example.fubaclient.bean;

/**
 * Answer to checking the payment password: data 1 means the password is right.
 */
public class CheckPayPwdBean {
    private int result;
    private String message;
    private int data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }
}
