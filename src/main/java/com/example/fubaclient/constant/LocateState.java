package com.example.fubaclient.constant;

/**
 * 百度定位
 */
public class LocateState {
    /** 定位中 */
    public static final int LOCATING = 0x6F;

    /** 定位成功 */
    public static final int SUCCESS = 0x378;

    /** 定位失败 */
    public static final int FAILED = 0x29A;
}
