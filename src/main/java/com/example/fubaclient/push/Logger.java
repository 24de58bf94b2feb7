package com.example.fubaclient.push;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. LOG_ENABLE is a compile-time constant, so setting it to
 * false lets the compiler drop every Log call below rather than test it at run time.
 */
public class Logger {
    /**
     * 是否打开log
     */
    private static final boolean LOG_ENABLE = true;

    /**
     * 设置TAG，打印日志信息级别（INFO）
     *
     * @param tag 信息标识
     * @param msg 需要打印的信息
     */
    public static void i(String tag, String msg) {
        if (LOG_ENABLE)
            Log.i(tag, msg);
    }

    /**
     * 设置TAG，打印日志信息级别（VERBOSE）
     *
     * @param tag 信息标识
     * @param msg 需要打印的信息
     */
    public static void v(String tag, String msg) {
        if (LOG_ENABLE)
            Log.v(tag, msg);
    }

    /**
     * 设置TAG，打印调试信息（DEBUG）
     *
     * @param tag 调试信息标识
     * @param msg 需要打印的调试信息
     */
    public static void d(String tag, String msg) {
        if (LOG_ENABLE)
            Log.d(tag, msg);
    }

    /**
     * 设置TAG，打印警告信息（WARN）
     *
     * @param tag 警告信息标识
     * @param msg 需要打印的警告信息
     */
    public static void w(String tag, String msg) {
        if (LOG_ENABLE)
            Log.w(tag, msg);
    }

    /**
     * 设置TAG，打印错误信息（ERROR）
     *
     * @param tag 错误信息标识
     * @param msg 需要打印的错误信息
     */
    public static void e(String tag, String msg) {
        if (LOG_ENABLE)
            Log.e(tag, msg);
    }
}
