/*
 * Fills the detail screen straight from the launching intent's extras. It then posts the user id
 * and message id to the server's update-message-status endpoint once per creation, without waiting
 * for a reply. Nothing is fetched, so the shown text is exactly what the caller passed.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情(InformationActivity 带来 msgId、msgSendDate、msgContent、msgType): 显示消息,
 * 并告诉服务器这条消息已读(列表页只在本地标为已读)。
 */
public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        int msgId = getIntent().getIntExtra("msgId", 0);
        // A msgType of 0, or a missing extra, shows the system label; any other value shows the
        // personal label.
        int msgType = getIntent().getIntExtra("msgType", 0);
        ((TextView) findViewById(R.id.tv_msg_type))
                .setText(msgType == 0 ? R.string.message_type_system : R.string.message_type_personal);
        ((TextView) findViewById(R.id.tv_msg_date)).setText(getIntent().getStringExtra("msgSendDate"));
        ((TextView) findViewById(R.id.tv_msg_content)).setText(getIntent().getStringExtra("msgContent"));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // A missing "msgId" extra sends 0, and the user id is 0 when none is stored under
            // "UserId". If building the JSON throws, no request is made.
            JSONObject json = new JSONObject().put("userId", getSp().getInt("UserId", 0)).put("msgId", msgId);
            // 回复不需要处理
            NetUtils.getInstance().post(json.toString(), HttpConstant.updateUserMessageStatus).enqueue(null, 0);
        } catch (JSONException e) {
        }
    }
}
