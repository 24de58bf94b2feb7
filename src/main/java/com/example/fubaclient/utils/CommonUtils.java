/*
 * Collects static helpers used across the app. Several of them keep static state for the whole
 * process: the session id parsed from responses, the time of the last accepted click, and the one
 * PromptDialog being shown. The money helpers round half up to two decimals through a BigDecimal
 * built from a string. The network checks either read the connectivity service or make a blocking
 * HTTP request.
 */
package com.example.fubaclient.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.example.fubaclient.app.MyApplication;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import cn.refactor.lib.colordialog.PromptDialog;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * 公共的工具方法
 */
public class CommonUtils {

    /** 服务器会话id, NetUtils.addHeader 把它作为 JSESSIONID 发送 */
    public static String sessionid;

    private static final Gson GSON = new Gson();
    /**
     * Main-looper handler that runOnUIThrad posts to from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** 两次有效点击的最小间隔 */
    private static final long CLICK_DELAY = 500;
    /**
     * Shared by every caller, so a click on one screen can block a click on another within 500 ms.
     */
    private static long lastClickTime;
    /**
     * Only one prompt is tracked; showing a new one dismisses the previous one.
     */
    private static PromptDialog promptDialog;

    /** msg 可以是任何对象(例如 Message.obj), 显示它的字符串 */
    public static void showToast(Context context, Object msg) {
        Toast.makeText(context, String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }

    public static void logUtils(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /** URL 参数编码(UTF-8) */
    public static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this fallback does not run in practice.
            return value;
        }
    }

    /**
     * @return true 表示这次点击有效(距上次有效点击已超过间隔), false 表示点得太快
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: clicks at 1000, 1300 and 1600 ms give true, false, true, since a rejected click
        // does not move lastClickTime.
        if (now - lastClickTime >= CLICK_DELAY) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /** 保留两位小数(四舍五入) */
    public static double formatNum(double num) {
        // Building from String.valueOf avoids the double's binary expansion: 1.005 becomes "1.005"
        // and rounds to 1.01.
        return new BigDecimal(String.valueOf(num)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 金额字符串规范为两位小数, 例如 "12.345" 得到 "12.35" */
    public static String intoALaw(String money) {
        // Text that is not a number throws NumberFormatException.
        return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 拨打电话: 有拨号权限时直接呼出, 否则打开拨号盘 */
    public static void callPhone(Context context, String phone) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        // ACTION_CALL needs CALL_PHONE; without that permission, the dialer opens with the number
        // filled in.
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a context that is not an Activity, such as the application, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 手机号码: 1开头的11位 */
    public static boolean checkPhone(String phone) {
        // The second digit must be 3 to 9, followed by nine more digits: "13812345678" matches,
        // while "12812345678" and 10-digit numbers do not.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /** 是否连接了网络(移动或wifi) */
    public static boolean checkNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getContextObject()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Always posts, even from the main thread, so the runnable runs later rather than inline.
     */
    public static void runOnUIThrad(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** 是否安装了某个应用 */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters here, so flags 0 are enough.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 当前应用的版本名, 取不到时为null */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 图片地址是否可以访问(网络请求, 不要在主线程调用) */
    public static boolean checkURL(String url) {
        if (TextUtils.isEmpty(url)) return false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // Any other status, a timeout or a malformed URL all give false.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** 弹出只有确定按钮的提示框, onDestroy 时用 dismissDiolog 关闭 */
    public static void showInformationDes(String msg, Context context, PromptDialog.OnPositiveListener listener) {
        // Closes any prompt already showing, so promptDialog tracks only one.
        dismissDiolog();
        promptDialog = new PromptDialog(context);
        promptDialog.setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText("温馨提示")
                .setContentText(msg)
                .setPositiveListener("确定", listener)
                .show();
    }

    public static void dismissDiolog() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, which releases the held Context.
        promptDialog = null;
    }

    /** 查找json数组中与value相同的元素的下标, 没有时为-1 */
    public static int jsonIsHaveValu(JSONArray jsonArray, String value) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // optString gives "" for a missing or null element.
            if (value.equals(jsonArray.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    /** 从响应的Set-Cookie中取出JSESSIONID */
    public static void initCookie(Response response) {
        List<String> cookies = response.headers("Set-Cookie");
        for (String cookie : cookies) {
            // Each cookie is split into attributes, so "JSESSIONID=abc; Path=/" gives sessionid
            // "abc". The first match ends the search; with no match, sessionid keeps its old
            // value.
            for (String part : cookie.split(";")) {
                part = part.trim();
                if (part.startsWith("JSESSIONID=")) {
                    sessionid = part.substring("JSESSIONID=".length());
                    return;
                }
            }
        }
    }

    /** 6.0及以上需要运行时申请权限 */
    public static boolean isNeedRequestPermisson() {
        // M is API level 23, Android 6.0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 图片转为Base64字符串(JPEG) */
    public static String bitmap2String(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100; JPEG drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP produces one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
