/*
 * Supplies the display name and avatar for one chat user. For the logged-in user's own id it
 * answers at once from the "login" SharedPreferences. For anyone else it sends a server request
 * and returns null; the reply, handled on the main looper, pushes a UserInfo into RongIM's cache.
 * Each instance serves one userId, and the handler builds the refreshed entry from that same
 * field.
 */
package com.example.fubaclient.rongcould;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.NetUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云显示聊天对象时要的昵称和头像(NewUserActivity 的 UserInfoProvider 用它)。
 * 自己的信息直接取 SP; 别人的向服务器查询(GETUSERINFO_BYID, data: memoName 备注, nickName, userIcon),
 * 先返回 null, 查到后刷新融云的用户信息缓存, 有备注时显示备注。
 */
public class RongUtils {

    /**
     * Passed to enqueue together with the handler; handleMessage ignores any message whose what
     * differs.
     */
    private static final int USER_INFO = 1;
    private final String userId;
    private final int myUserId;

    /**
     * @param userId   融云要显示的用户
     * @param myUserId 当前登录的用户, 0 表示未登录
     */
    public RongUtils(String userId, int myUserId) {
        this.userId = userId;
        this.myUserId = myUserId;
    }

    public UserInfo getUserInfo() {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // The ids are compared as text, so userId "42" matches myUserId 42; with myUserId 0, only
        // a userId of "0" would match.
        if (userId.equals(String.valueOf(myUserId))) {
            SharedPreferences sp = MyApplication.getContextObject().getSharedPreferences("login", Context.MODE_PRIVATE);
            return new UserInfo(userId, sp.getString("nickName", ""), Uri.parse(sp.getString("imgURL", "")));
        }
        try {
            // The body names both the viewer (userId) and the shown user (friendId).
            JSONObject json = new JSONObject().put("userId", myUserId).put("friendId", userId);
            NetUtils.getInstance().post(json.toString(), HttpConstant.GETUSERINFO_BYID).enqueue(handler, USER_INFO);
        } catch (JSONException e) {
        }
        // Returning null here, and also when the JSON body cannot be built, leaves RongIM without
        // info until the handler refreshes its cache.
        return null;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != USER_INFO) {
                return;
            }
            try {
                JSONObject obj = new JSONObject((String) msg.obj);
                JSONObject data = obj.optJSONObject("data");
                // A result other than 1, or a missing data object, leaves the cache untouched.
                if (obj.optInt("result") != 1 || data == null) {
                    return;
                }
                // optString gives "" for a missing key, so an absent or empty memo name falls back
                // to the nickname.
                String name = data.optString("memoName");
                if (TextUtils.isEmpty(name)) {
                    name = data.optString("nickName");
                }
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, Uri.parse(data.optString("userIcon"))));
            } catch (JSONException e) {
            }
        }
    };
}
