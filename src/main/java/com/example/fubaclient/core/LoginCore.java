/*
 * Logs a user in to the server by phone and MD5 password, by QQ or WeChat openId, by phone and
 * saved token, or by replaying the account saved in the "login" preferences, and reports the
 * outcome as a Message on the caller's handler. Each login method builds a JSON body, stages the
 * account fields in an uncommitted editor, and posts the request so the reply comes back on
 * netHandler. onLoginReply commits the staged account only on success, stores the user fields,
 * then either replies at once or first fetches a RongCloud token and replies from onTokenReply.
 * The singleton's context, handler reference and staged editor are shared by every caller, so
 * getLoginCoreInstance must run before any login method.
 */
package com.example.fubaclient.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 登录: 手机号 + MD5密码登录, 第三方(QQ/微信)登录, 以及用保存的账号重新登录。
 * 成功后把用户信息写入 SharedPreferences "login", 在调用方的 handler 上回复:
 * 109 登录成功; 110 登录成功且重新取得了融云token; obj 都是 awardStatus(int, 0 表示有新人红包);
 * 111 账号或密码不对(obj 是服务器的提示); 108 没有保存的账号, 无法重新登录; -1 网络出错(obj 是提示)。
 */
public class LoginCore {
    public static final int LOGIN_SUCCESS = 109;
    public static final int LOGIN_TOKEN_SUCCESS = 110;
    public static final int LOGIN_FAILED = 111;
    public static final int NO_ACCOUNT = 108;

    // thirdLoginType 见 IntConstant: 1 QQ, 2 微信, 4 账号密码登录(第三方登录后绑定了手机也是4), 5 验证码登录

    private static final int LOGIN_REPLY = 1;
    private static final int TOKEN_REPLY = 2;

    /**
     * One shared instance; every call to getLoginCoreInstance rebinds its context, handler and
     * preferences.
     */
    private static LoginCore instance;

    private Context context;
    /**
     * Held weakly so the core does not keep a caller's handler alive; once it is collected, reply
     * drops the result.
     */
    private WeakReference<Handler> callerHandlerRef;
    private SharedPreferences sp;
    /**
     * Kept from onLoginReply so onTokenReply can send the same value with LOGIN_TOKEN_SUCCESS.
     */
    private int awardStatus;
    /** 这次登录用的账号, 成功后才保存 */
    private SharedPreferences.Editor account;

    /**
     * Bound to the main looper, so the reply handlers and the preference writes they make run on
     * the main thread.
     */
    private final Handler netHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_REPLY:
                    onLoginReply((String) msg.obj);
                    break;
                case TOKEN_REPLY:
                    onTokenReply((String) msg.obj);
                    break;
                default:
                    // Any other what code becomes -1 for the caller, with the original message
                    // object passed on unchanged.
                    reply(NetUtils.FAILED_CODE, msg.obj);
                    break;
            }
        }
    };

    private LoginCore() {
    }

    /**
     * handler 接收这次登录的结果
     */
    public static LoginCore getLoginCoreInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new LoginCore();
        }
        instance.context = context.getApplicationContext();
        // Replaced on every call, so a login still in flight reports to whichever handler was
        // given last.
        instance.callerHandlerRef = new WeakReference<Handler>(handler);
        instance.sp = instance.context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * 用保存的账号重新登录: 第三方账号用 openId, 验证码登录用登录时的 token, 其余用手机号和密码
     */
    public void beginLogin() {
        // With nothing saved the type defaults to phone login.
        int type = sp.getInt("thirdLoginType", IntConstant.LOGIN_PHONE);
        String openId = sp.getString("thirdLoginOpenId", "");
        // A QQ or WeChat type with an empty openId falls through to the phone path below.
        if ((type == IntConstant.LOGIN_QQ || type == IntConstant.LOGIN_WX) && !TextUtils.isEmpty(openId)) {
            // Resends the saved nickname and icon with the fixed CityConstant coordinates.
            thirdLoginCore(type, openId, sp.getString("nickName", ""), sp.getString("imgURL", ""),
                    CityConstant.MAPX_BAIDU, CityConstant.MAPY_BAIDU);
            return;
        }
        String phone = sp.getString("UserPhone", "");
        if (TextUtils.isEmpty(phone)) {
            reply(NO_ACCOUNT, "获取用户信息失败,请重新登录");
            return;
        }
        // Quick-login accounts have no password, so the token saved by the last successful login
        // is sent instead.
        if (type == IntConstant.LOGIN_QUICK) {
            quickLogin(phone, sp.getString("token", ""));
            return;
        }
        // 保存的是密码的MD5; 不是32位MD5的(原密码)先算MD5
        String pass = sp.getString("passWord", "");
        if (pass.length() != 32) {
            pass = MD5Utils.MD5(pass);
        }
        commLogin(phone, pass);
    }

    /**
     * 手机号登录, md5Pass 是密码的MD5
     */
    public void commLogin(String phone, String md5Pass) {
        try {
            JSONObject json = new JSONObject();
            // Type 1 marks a password login; llogintime is always sent empty.
            json.put("type", 1).put("userPhone", phone).put("passWord", md5Pass)
                    .put("appVersion", CommonUtils.getVersionName(context)).put("llogintime", "");
            // Only staged here; onLoginReply commits it after a result of 1, so a wrong password
            // never replaces the saved account.
            account = sp.edit().putString("UserPhone", phone).putString("passWord", md5Pass)
                    .putInt("thirdLoginType", IntConstant.LOGIN_PHONE);
            NetUtils.getInstance().post(json.toString(), HttpConstant.LOGIN_PHONE).addHeader().enqueue(netHandler, LOGIN_REPLY);
        } catch (JSONException e) {
            // A body that cannot be built is reported as LOGIN_FAILED, not as a network error.
            reply(LOGIN_FAILED, "登录参数错误");
        }
    }

    /**
     * 验证码登录的账号没有密码, 重新登录时用上次登录得到的 token 代替验证码
     */
    private void quickLogin(String phone, String token) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", 3).put("userPhone", phone).put("token", token)
                    .put("appVersion", CommonUtils.getVersionName(context)).put("llogintime", "");
            // An empty editor, so committing it changes nothing; the saved phone and type stay,
            // and only the token is refreshed by onLoginReply.
            account = sp.edit();
            NetUtils.getInstance().post(json.toString(), HttpConstant.LOGIN_QUICK).addHeader().enqueue(netHandler, LOGIN_REPLY);
        } catch (JSONException e) {
            reply(LOGIN_FAILED, "登录参数错误");
        }
    }

    /**
     * 第三方登录, type: IntConstant.LOGIN_QQ, IntConstant.LOGIN_WX
     */
    public void thirdLoginCore(int type, String openId, String nickName, String iconUrl, String mapX, String mapY) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type).put("openId", openId).put("nickName", nickName).put("userIcon", iconUrl)
                    .put("mapX", mapX).put("mapY", mapY).put("appVersion", CommonUtils.getVersionName(context));
            // Saves only the type and openId; any saved phone and password are left as they are.
            account = sp.edit().putInt("thirdLoginType", type).putString("thirdLoginOpenId", openId);
            NetUtils.getInstance().post(json.toString(), HttpConstant.LOGIN_THIRD).addHeader().enqueue(netHandler, LOGIN_REPLY);
        } catch (JSONException e) {
            reply(LOGIN_FAILED, "登录参数错误");
        }
    }

    private void onLoginReply(String body) {
        try {
            // A body that is not valid JSON throws here and ends in the parse-error reply below.
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // Fails when result is not 1 or data is missing, using the server's message or the
            // default text.
            if (json.optInt("result") != 1 || data == null) {
                reply(LOGIN_FAILED, json.optString("message", "登录失败"));
                return;
            }
            // The staged account is written first, so the server's userPhone below can still
            // override the phone it saved.
            account.commit();
            int userId = data.optInt("userId");
            String ryToken = data.optString("ryToken", "");
            // optInt gives 0 when the field is missing, and 0 means a new-user red packet, so a
            // missing field reads as a new user.
            awardStatus = data.optInt("awardStatus");
            SharedPreferences.Editor editor = sp.edit()
                    .putBoolean("loginState", true)
                    .putInt("UserId", userId)
                    .putString("token", data.optString("token", ""))
                    .putString("RyToken", ryToken)
                    .putString("nickName", data.optString("nickName", ""))
                    .putString("imgURL", data.optString("userIcon", ""))
                    .putBoolean("payPass", data.optBoolean("payPassFlag"))
                    .putBoolean("isHavePass", data.optBoolean("isPd"))
                    .putString("UserMoney", String.valueOf(data.optDouble("UserMoney", 0)))
                    .putInt("user_is_new", awardStatus);
            // Overwritten only when the server sends a phone, so a third-party login without a
            // bound phone keeps any phone saved earlier.
            if (!TextUtils.isEmpty(data.optString("userPhone", ""))) {
                editor.putString("UserPhone", data.optString("userPhone"));
            }
            editor.commit();
            // The reply to the caller is deferred until the token request answers in onTokenReply.
            if (TextUtils.isEmpty(ryToken)) {
                // 没有融云token, 先取一个
                NetUtils.getInstance().get("/" + userId, HttpConstant.GET_RONGCLOUD_TOKEN).addHeader().enqueue(netHandler, TOKEN_REPLY);
            } else {
                reply(LOGIN_SUCCESS, awardStatus);
            }
        } catch (JSONException e) {
            reply(LOGIN_FAILED, "登录失败,数据解析出错");
        }
    }

    private void onTokenReply(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // The token is saved only when result is 1 and data is present; otherwise RyToken
            // stays empty.
            if (json.optInt("result") == 1 && data != null) {
                sp.edit().putString("RyToken", data.optString("token", "")).commit();
            }
        } catch (JSONException e) {
            // 没有取到token, 登录本身已经成功
        }
        // Sent whether or not a token was saved, so a 110 does not by itself mean RyToken is set.
        reply(LOGIN_TOKEN_SUCCESS, awardStatus);
    }

    private void reply(int what, Object obj) {
        // No handler, or one already collected, means the result is dropped silently.
        Handler callerHandler = callerHandlerRef == null ? null : callerHandlerRef.get();
        if (callerHandler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        callerHandler.sendMessage(msg);
    }
}
