/*
 * Shows the outcome of the new-user gift flow, picking the message and the follow-up action from
 * the int extra from. 11 means a nearby-merchant red bag, plus the 200 mall voucher when
 * mallIsSuccess is true; 22 means the mall voucher alone; 33 or any other value gives the
 * nothing-won message. Each case also sets nextCore, which decides what tv_start_use does when
 * tapped, while tv_go_fuba always opens NetPhoneActivity.
 */
package com.example.fubaclient.activity.new_user_core;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.yingtexun.activity.NetPhoneActivity;

import org.greenrobot.eventbus.EventBus;

public class NewUser_GiftBag_Save_Success_Activity extends BaseActivity implements View.OnClickListener {

    private TextView tvSaveInfo;
    private TextView tvStartUse;
    private String saveInfo = "";
    /**
     * Action code for tv_start_use: 1 just closes, 2 posts MessageEvent(5) and closes, 3 opens
     * NetPhoneActivity, and 0 does nothing.
     */
    private int nextCore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_gift_bag_save_result_);
        // initView must run first, because initDatas writes into tvStartUse and tvSaveInfo.
        initView();
        initDatas();
    }

    private void initDatas() {
        // Whatever the outcome, arriving here records the user as no longer new.
        getSp().edit().putInt("user_is_new", 1).commit();
        Intent intent = getIntent();
        int from = intent.getIntExtra("from", 0);
        switch (from) {
            case 11:
                String redNum = intent.getStringExtra("redNum");
                boolean mallIsSuccess = intent.getBooleanExtra("mallIsSuccess", false);
                if (mallIsSuccess) {
                    // Example: redNum "5" with mallIsSuccess true gives a message naming 5 yuan of
                    // merchant red bags and the 200 yuan voucher, with both amounts in the
                    // highlight color once Html.fromHtml renders the font tags.
                    saveInfo = "恭喜您获得了<font color='#ffec4a'>" + redNum + "元</font>附近商家红包和<font color='#ffec4a'>200元</font>淘商城全品类券";
                } else {
                    saveInfo = "恭喜您成功获得了<font color='#ffec4a'>" + redNum + "元</font>附近商家红包";
                }
                nextCore = 2;
                tvStartUse.setVisibility(View.VISIBLE);
                break;
            case 22:
                saveInfo = "恭喜您成功获得<font color='#ffec4a'>200元</font>商城全品类券";
                tvStartUse.setVisibility(View.VISIBLE);
                nextCore = 3;
                break;
            case 33:
                nextCore = 1;
                saveInfo = "哎呀,今天运气很背呢,什么都没有抢到,不要灰心,下次还有机会";
                // The follow-up link is hidden in this case, so nextCore 1 serves only as a
                // fallback.
                tvStartUse.setVisibility(View.GONE);
                break;
            default:
                saveInfo = "哎呀,今天运气很背呢,什么都没有抢到,不要灰心,下次还有机会";
                nextCore = 1;
                tvStartUse.setVisibility(View.GONE);
                break;
        }
        tvSaveInfo.setText(Html.fromHtml(saveInfo));
    }

    private void initView() {
        tvStartUse = (TextView) findViewById(R.id.tv_start_use);
        tvStartUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvStartUse.getPaint().setAntiAlias(true);
        tvSaveInfo = (TextView) findViewById(R.id.save_info);
        findViewById(R.id.tv_go_fuba).setOnClickListener(this);
        tvStartUse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_fuba:
                startActivity(new Intent(NewUser_GiftBag_Save_Success_Activity.this, NetPhoneActivity.class));
                finish();
                break;
            case R.id.tv_start_use:
                switch (nextCore) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        // Notifies EventBus subscribers with event code 5 before closing this
                        // screen.
                        EventBus.getDefault().post(new MessageEvent(5));
                        finish();
                        break;
                    case 3:
                        startActivity(new Intent(NewUser_GiftBag_Save_Success_Activity.this, NetPhoneActivity.class));
                        finish();
                        break;
                }
                break;
        }
    }

}
