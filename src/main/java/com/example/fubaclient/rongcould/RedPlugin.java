/*
 * An input-bar plugin titled "发红包" that lets the user pick a red packet and send it as a
 * NewCustomizeMessage. onClick saves the conversation's target id and opens SelectRedActivity for
 * a result. onActivityResult reads the chosen packet from the "RedInfo" extra, builds the message
 * and sends it through RongIM. After RongIM reports the send succeeded, the packet is reported to
 * the server, and the handler shows the server's message when the result is 1.
 */
package com.example.fubaclient.rongcould;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.SelectRedActivity;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.LeFriendsSlectRedBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 自定义红包的功能
 */

public class RedPlugin implements IPluginModule {

    /**
     * Application context from MyApplication, used for the intent, the preferences and the toasts,
     * because the constructor takes no arguments.
     */
    private final Context uicontext;
    private Conversation.ConversationType conversationType;
    /**
     * Set in onClick and read when sending, so onClick has to run before onActivityResult.
     */
    private String targetId;
    private Message myMessage;
    private String TAG = "REDPLUG";
    private final SharedPreferences sp;
    /**
     * Passed to startActivityForPluginResult and checked again in onActivityResult.
     */
    private final int REQUEST = 0;
    private final int userId;
    private static final int SENDRED_SUCCESS = 2;

    public RedPlugin(){
        uicontext = MyApplication.getContextObject();
        sp = uicontext.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Read once when the plugin is built; it is 0 when no id is stored.
        userId = sp.getInt("UserId", 0);
    }

    /**
     * 设置放图标
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_hongbao);
    }

    /**
     * 点击触发
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        //发送一条红包消息
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        extension.getId();
        //跳转后选择红包的页面
        Intent intent = new Intent(uicontext, SelectRedActivity.class);
        // The selection screen's result comes back to this plugin's onActivityResult with REQUEST
        // as the request code.
        extension.startActivityForPluginResult(intent, REQUEST, this);
    }

    /**
     * 接收选择红包后传递到该方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST) {
            // With no result intent, no packet was passed back, so nothing is sent.
            if (data == null) {
                return;
            }
            //1. 拿到传递过来的红包的信息
            LeFriendsSlectRedBean.DataBean redInfo = (LeFriendsSlectRedBean.DataBean) data.getSerializableExtra("RedInfo");
            //2. 组装自定义消息实例
            getCustomizeMessage(redInfo);
        }
    }

    /**
     * 组装自定义消息实例
     * @param redInfo 选中的红包实体类
     */
    private void getCustomizeMessage(LeFriendsSlectRedBean.DataBean redInfo) {
        int userRedbagId = redInfo.getUserRedbagId();
        String redbagName = redInfo.getRedbagName();
        String storeName = redInfo.getStoreName();
        String imgUrl = redInfo.getImgUrl();
        redInfo.getRedbagMoney();
        int redbagType = redInfo.getRedbagType();

        final NewCustomizeMessage customizeMessage = new NewCustomizeMessage();
        customizeMessage.setImgUrl(imgUrl);
        customizeMessage.setUserRedbagId(userRedbagId);
        customizeMessage.setRedbagName(redbagName);
        customizeMessage.setStoreName(storeName);
        // redbagMoney is filled from getAvail, the same value that avail gets.
        customizeMessage.setRedbagMoney(redInfo.getAvail());
        customizeMessage.setRedbagType(redbagType);
        customizeMessage.setAvail(redInfo.getAvail());
        customizeMessage.setConditionMoney(redInfo.getConditionMoney());
        // The message is addressed to targetId as a private conversation.
        myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, customizeMessage);

        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(Message message) {
                Log.i(TAG, "IRongCallback.ISendMessageCallback() - onAttached()");
            }

            @Override
            public void onSuccess(Message message) {
                // The server is told only after RongIM confirms the send; for target "42" and
                // packet 7, the first argument is "/42/7".
                NetUtils.getInstance().get("/" + targetId + "/" + userRedbagId,
                        "https://www.service.example/user/app/leyou/redbag/send").enqueue(handler, SENDRED_SUCCESS);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                Log.i(TAG, "IRongCallback.ISendMessageCallback() - onError" + code);
            }
        });
    }

    @Override
    public String obtainTitle(Context context) {
        return "发红包";
    }

    /**
     * Handles the server's answer to the send report that onSuccess enqueued.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (SENDRED_SUCCESS == msg.what) {
                String json = msg.obj + "";
                NetResponesBean netResponesBean = null;
                try {
                    // A body that fails to parse shows "消息发送失败" and stops before the success
                    // checks.
                    netResponesBean = CommonUtils.jsonToBean(json, NetResponesBean.class);
                } catch (Exception e) {
                    CommonUtils.showToast(uicontext, "消息发送失败");
                    return;
                }
                // The server message is shown only when isSuccess is true and result is 1; any
                // other answer shows nothing.
                if (netResponesBean.isSuccess()) {
                    //请求成功
                    if (1 == netResponesBean.getResult()) {
                        CommonUtils.showToast(uicontext, netResponesBean.getMessage());
                    }
                }

            }
        }
    };
}
