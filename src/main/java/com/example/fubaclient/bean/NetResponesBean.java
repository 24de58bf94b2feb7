package com.example.fubaclient.bean;

/**
 * Plain answer of the main API: result 1 means done, message is shown to the user.
 * data is whatever the call returns (an order number or url as String, a flag as Boolean, a
 * number as Double), so callers cast it.
 */
public class NetResponesBean {
    private int result;
    private String message;
    private boolean success;
    private Object data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }
}
