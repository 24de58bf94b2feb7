package com.example.fubaclient.bean;

/**
 * The user's pay code: result 1 means data holds the code text drawn as QR code and barcode.
 */
public class PayCodeBean {
    private int result;
    private String message;
    private String data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
