/*
 * Holds one shared static timestamp, LAST_CALL_TIME, which starts at zero.
 */
package com.example.fubaclient.yingtexun.entity;

/**
 * 记录通话时间类
 */

public class Call_Time {
    public static long LAST_CALL_TIME=0;
}
