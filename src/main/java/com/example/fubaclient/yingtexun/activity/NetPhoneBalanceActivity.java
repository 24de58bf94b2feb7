/*
 * Shows the net-phone call balance for the number stored under UserPhone. onCreate fills the
 * shared balance layout with this screen's texts and starts queryBalance. queryBalance calls the
 * service on a new thread and sends the resulting text, either the balance or a failure message,
 * back to the balance TextView. The recharge button opens NetPhoneRechargeActivity and closes this
 * page.
 */
package com.example.fubaclient.yingtexun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.yingtexun.entity.QueryBalanceEntity;
import com.example.fubaclient.yingtexun.entity.YingTeXunUrl;
import com.example.fubaclient.yingtexun.utils.YingTeXunInfo;

/**
 * 网络电话余额: 向网络电话服务查询本机号码(SP UserPhone)的通话余额, 可去充值。
 * 与 MallBalanceActiyity 共用布局 activity_net_phone_balance。
 */
public class NetPhoneBalanceActivity extends BaseActivity {

    /**
     * UserPhone from BaseActivity's getSp(); an empty string when it was never stored. The same
     * value is shown and sent in the query.
     */
    private String phone;
    private TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_phone_balance);
        phone = getSp().getString("UserPhone", "");
        ((TextView) findViewById(R.id.tv_common_title_name)).setText(R.string.net_balance_title);
        ((TextView) findViewById(R.id.tv_name)).setText(R.string.net_balance_name);
        ((TextView) findViewById(R.id.tv_hint)).setText(R.string.net_balance_hint);
        ((TextView) findViewById(R.id.tv_ytx_phone)).setText(phone);
        tvBalance = (TextView) findViewById(R.id.tv_ytx_balance);
        findViewById(R.id.img_comm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NetPhoneBalanceActivity.this, NetPhoneRechargeActivity.class));
                // Finishing here means leaving the recharge page does not return to this page.
                finish();
            }
        });
        queryBalance();
    }

    private void queryBalance() {
        // The service call runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                try {
                    QueryBalanceEntity entity = YingTeXunInfo.queryBalance(YingTeXunUrl.COMMON_URL, phone, "31", "YOUR_SDK_KEY");
                    // A missing piece anywhere in the response chain throws, so it also ends in
                    // the failure text.
                    text = getString(R.string.net_balance_money, entity.getYingtexunPhoneQueryBean().getData().getBalance());
                } catch (Exception e) {
                    text = getString(R.string.net_balance_failed);
                }
                // A final copy is needed because the inner Runnable captures it.
                final String result = text;
                CommonUtils.runOnUIThrad(new Runnable() {
                    @Override
                    public void run() {
                        // Runs through CommonUtils.runOnUIThrad rather than on the worker thread.
                        tvBalance.setText(result);
                    }
                });
            }
        }).start();
    }
}
