package com.example.fubaclient.yingtexun.entity;

/**
 * Answer of the call-back dial service: code 1 means the call is being placed, msg is shown.
 */
public class BackDialEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
