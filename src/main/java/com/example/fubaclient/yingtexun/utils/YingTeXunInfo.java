/*
 * Builds GET URLs for three call-service operations and reads each reply with the blocking get
 * helper. Each method appends the operation name and URL-encoded parameters to host, adds an MD5
 * value, and parses the body. backDial copies code and msg into a BackDialEntity, recharge passes
 * the text to RechargeEntity, and queryBalance maps it with CommonUtils.jsonToBean. backDial and
 * queryBalance let network errors reach the caller, while recharge turns them into a code -1
 * reply.
 */
package com.example.fubaclient.yingtexun.utils;

import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.yingtexun.entity.BackDialEntity;
import com.example.fubaclient.yingtexun.entity.QueryBalanceEntity;
import com.example.fubaclient.yingtexun.entity.RechargeEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络电话服务(icallApi.php)的接口: 回拨, 充值卡充值, 查询余额。
 * 都是阻塞的网络请求, 只能在子线程调用。host 以 "/" 结尾, 后接接口名和参数。
 */
public class YingTeXunInfo {

    /**
     * 回拨: 服务器先呼叫 phone, 接通后再呼叫 toPhone。回复 {"code":1,"msg":"..."}, code 1 为呼叫成功
     */
    public static BackDialEntity backDial(String host, String phone, String toPhone, String uid, String pwd)
            throws IOException, JSONException {
        String url = host + "backDial?uid=" + encode(uid) + "&pwd=" + MD5.toMD5(pwd)
                + "&caller=" + encode(phone) + "&called=" + encode(toPhone);
        JSONObject json = new JSONObject(get(url));
        BackDialEntity entity = new BackDialEntity();
        // optInt and optString fall back to 0 and "" when a key is missing, so a reply without
        // code reads as a call that was not placed.
        entity.setCode(json.optInt("code"));
        entity.setMsg(json.optString("msg"));
        return entity;
    }

    /**
     * 充值卡充值到 phone。回复 {"code":..,"msg":..}: 1 成功, 3 卡已被使用; 网络出错时 code 为 -1
     */
    public static RechargeEntity recharge(String host, String phone, String cardNum, String cardPwd,
                                          String appId, String key) {
        // The sign covers phone, card number and card password in that order, then key; appId is
        // sent but not signed. MD5 values go into the URL unencoded.
        String url = host + "recharge?account=" + encode(phone) + "&cardNo=" + encode(cardNum)
                + "&cardPwd=" + encode(cardPwd) + "&appId=" + encode(appId)
                + "&sign=" + MD5.toMD5(phone + cardNum + cardPwd + key);
        try {
            return new RechargeEntity(get(url));
        } catch (IOException e) {
            return new RechargeEntity("{\"code\":-1,\"msg\":\"网络连接失败\"}");
        }
    }

    /**
     * 查询 account 的通话余额。回复 {"yingtexunPhoneQueryBean":{"data":{"balance":..}}}
     */
    public static QueryBalanceEntity queryBalance(String host, String account, String productType, String key)
            throws IOException {
        String url = host + "queryBalance?account=" + encode(account) + "&productType=" + encode(productType)
                + "&sign=" + MD5.toMD5(account + productType + key);
        return CommonUtils.jsonToBean(get(url), QueryBalanceEntity.class);
    }

    private static String encode(String value) {
        try {
            // A null value is encoded as empty text, so the parameter is still sent, with no
            // value.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(NetUtils.hostUrl(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // Any status other than 200 becomes an IOException that carries the code, such as
            // "HTTP 500". The finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
