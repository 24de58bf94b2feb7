/*
 * Shows a friend's profile from the intent extras and lets the user edit the remark or open a
 * private RongIM chat. showName picks the remark when it is not empty and the nickname otherwise.
 * It supplies both the label and the chat title, so a remark returned from SetLyBeizhuActivity
 * shows in both.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;

import io.rong.imkit.RongIM;

/**
 * 乐友(好友)资料: 备注、昵称、手机号和头像(extras beizhu, nickName, lyPhone, lyIcon, lyReceiveId, leyouId),
 * 可以设置备注(SetLyBeizhuActivity, 成功时 resultCode 22 带回 newBeizhu)或发起单聊。
 */
public class LyInfoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the request code and also as the result code that means a remark was saved.
     */
    private static final int SET_BEIZHU = 22;
    private TextView tvBeizhu;
    private String beizhu;
    private String nickName;
    private String lyIcon;
    private int lyReceiveId;
    private int leyouId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly_info_detail);
        Bundle extras = getIntent().getExtras();
        // Without extras every field stays null or 0 and the phone label keeps its layout text.
        if (extras != null) {
            beizhu = extras.getString("beizhu");
            nickName = extras.getString("nickName");
            lyIcon = extras.getString("lyIcon");
            lyReceiveId = extras.getInt("lyReceiveId");
            leyouId = extras.getInt("leyouId");
            ((TextView) findViewById(R.id.tv_ly_phone)).setText(extras.getString("lyPhone"));
        }
        tvBeizhu = (TextView) findViewById(R.id.tv_ly_beizhu);
        tvBeizhu.setText(showName());
        ((TextView) findViewById(R.id.tv_ly_nickname)).setText(getString(R.string.ly_nickname, nickName));
        Glide.with(this).load(lyIcon).error(R.drawable.defualt_head).into((ImageView) findViewById(R.id.img_ly_icon));
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.tv_ly_set_beizhu).setOnClickListener(this);
        findViewById(R.id.btn_ly_chat).setOnClickListener(this);
    }

    private String showName() {
        // Example: remark "" and nickname "Tom" give Tom, while remark "Boss" gives Boss.
        return TextUtils.isEmpty(beizhu) ? nickName : beizhu;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_ly_set_beizhu:
                Bundle bundle = new Bundle();
                bundle.putInt("leyouId", leyouId);
                bundle.putInt("lyReceiveId", lyReceiveId);
                bundle.putString("beizhu", beizhu);
                bundle.putString("icon", lyIcon);
                startActivityForResult(SetLyBeizhuActivity.class, bundle, SET_BEIZHU);
                break;
            case R.id.btn_ly_chat:
                // The chat target is lyReceiveId turned into a string, not leyouId.
                RongIM.getInstance().startPrivateChat(this, "" + lyReceiveId, showName());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code; a null newBeizhu falls back to
        // the nickname through showName.
        if (resultCode == SET_BEIZHU && data != null) {
            beizhu = data.getStringExtra("newBeizhu");
            tvBeizhu.setText(showName());
        }
    }
}
