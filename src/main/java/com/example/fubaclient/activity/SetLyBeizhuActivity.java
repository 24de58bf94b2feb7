/*
 * Edits the memo name a user keeps for a contact. The contact's ids, current memo and icon come
 * from the intent extras, and the current memo is shown only as the field's hint. Confirming a
 * non-empty memo posts it with the contact ids. When the reply reports result 1, the screen
 * returns the memo under newBeizhu with result code 22, refreshes RongIM's cached user info for
 * lyReceiveId with the new name and the same icon, and closes. A MessageEvent whose message reads
 * "9" also closes the screen.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

//编辑朋友备注
public class SetLyBeizhuActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_beizhu;
    private int leyouId;
    private int lyReceiveId;
    private int userID;
    private Context mContext;
    private final int SUCCESS_CODE = 1;
    private final int Respone_code = 22;
    /**
     * Handles replies with what SUCCESS_CODE (1, the value setNewBeiZhu enqueues) and what -1,
     * whose obj is shown as a toast; other values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_CODE:
                    String data = msg.obj + "";
                    Log.d("setLy", "handleMessage: " + msg.obj);

                    try {
                        NetResponesBean bean = CommonUtils.jsonToBean(data, NetResponesBean.class);
                        // Any result other than 1, or any exception while parsing, shows the
                        // failure toast and keeps the screen open so the user can try again.
                        if (1 == bean.getResult()) {
//                            通知上个页面更新备注
                            Intent data1 = new Intent();
                            data1.putExtra("newBeizhu",beiZhuStr);
                            setResult(Respone_code,data1);
//                          设置融云备注存入本地缓存
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + lyReceiveId, beiZhuStr, icon == null ? null : Uri.parse(icon)));

                            CommonUtils.showToast(mContext, "修改成功");
                            finish();
                        } else {
                            CommonUtils.showToast(mContext, "修改失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(mContext, "修改失败");
                    }
                    break;
                case -1:
                    CommonUtils.showToast(mContext, msg.obj.toString());
                    break;

            }
        }
    };
    private String icon;

    @Override
    protected void onDestroy() {
        // Messages already queued on the handler are discarded before it is cleared, so they are
        // not handled for a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Must pair with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lybeizhu);
        mContext = this;
        getDatasAndOPerationUi();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent message) {
        // Appending "" turns any message value, including null, into a string before it is
        // compared with "9".
        if ("9".equals(message.message + "")) {
            finish();
            return;
        }
    }

    private void getDatasAndOPerationUi() {
        edt_beizhu = (EditText) findViewById(R.id.edt_beizhu);
        Bundle extras = getIntent().getExtras();
        // Without extras the ids stay 0 and icon stays null, yet the confirm button is still
        // wired.
        if (null != extras) {
            leyouId = extras.getInt("leyouId", 0);
            lyReceiveId = extras.getInt("lyReceiveId", 0);
            String beizhu = extras.getString("beizhu");
            icon = extras.getString("icon");

            edt_beizhu.setHint(beizhu);
        }
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.ima_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_back:
                finish();
                break;

            case R.id.tv_sure:
                // The input is trimmed, so a memo made only of spaces counts as empty and is
                // refused.
                beiZhuStr = edt_beizhu.getText().toString().trim();

                if (TextUtils.isEmpty(beiZhuStr)) {
                    CommonUtils.showToast(mContext, "请输入新的备注");
                    return;
                }
                userID = getSp().getInt("UserId", 0);
                setNewBeiZhu(beiZhuStr);
                break;
            default:
                break;
        }
    }

    private String beiZhuStr;

    private void setNewBeiZhu(String beizhu) {
        JSONObject object = new JSONObject();
        try {
            // The contact id lyReceiveId is sent under the userId key, and leyouId is sent as is.
            object.put("leyouId", leyouId)
                    .put("userId", lyReceiveId)
                    .put("memoName", beizhu);

            // Enqueued with 1 so the reply reaches the SUCCESS_CODE case.
            NetUtils.getInstance()
                    .post(object.toString(), "https://api.sample-service.example/user/app/leyou/updateMemo")
                    .enqueue(handler, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
