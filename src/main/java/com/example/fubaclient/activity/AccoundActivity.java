/*
 * Shows the user's balance and leads to the recharge, withdrawal and balance detail screens. Each
 * onResume posts the stored UserId to the balance endpoint. The handler parses the reply into
 * userMoney and minWithdrawMoney, sets moneyLoaded and saves the balance to SP. The withdraw
 * button reads those fields, so it will not open the withdrawal screen until at least one reply
 * has been parsed.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.NetUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额账户: 显示账户余额(每次回到本页都重新查询, 并存入 SP "UserMoney" 供各支付页判断余额是否足够),
 * 进入充值、提现和余额明细。
 * 余额接口回复 {"result":1,"data":{"userMoney":余额,"minWithdrawMoney":最低提现金额}}。
 */
public class AccoundActivity extends BaseActivity implements View.OnClickListener {

    private static final int GET_USER_MONEY = 1;
    private TextView tvMoney;
    private double userMoney;
    private int minWithdrawMoney;
    /**
     * False until a reply with result 1 has been parsed and never reset, so a later failed refresh
     * leaves the earlier balance in use for withdrawal.
     */
    private boolean moneyLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accound);
        tvMoney = (TextView) findViewById(R.id.tv_accound_money);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.btn_accound_recharge).setOnClickListener(this);
        findViewById(R.id.btn_accound_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_accound_detail).setOnClickListener(this);
        initDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate means returning from recharge or withdrawal
        // shows the new balance.
        getUserMoney();
    }

    private void getUserMoney() {
        try {
            // A missing UserId is sent as 0.
            JSONObject json = new JSONObject().put("userId", getSp().getInt("UserId", 0));
            showLoadingDialog();
            NetUtils.getInstance().post(json.toString(), HttpConstant.GET_USER_MONEY).enqueue(handler, GET_USER_MONEY);
        } catch (JSONException e) {
            dismissDialog();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            // Any what other than GET_USER_MONEY is treated as a failed request whose obj is the
            // text to show.
            if (msg.what != GET_USER_MONEY) {
                showSnackar(tvMoney, String.valueOf(msg.obj));
                return;
            }
            try {
                JSONObject obj = new JSONObject((String) msg.obj);
                if (obj.optInt("result") != 1) {
                    showSnackar(tvMoney, obj.optString("message", getString(R.string.request_data)));
                    return;
                }
                JSONObject data = obj.getJSONObject("data");
                userMoney = data.optDouble("userMoney", 0);
                minWithdrawMoney = data.optInt("minWithdrawMoney", 0);
                moneyLoaded = true;
                // Always two decimals, so 12.5 shows as 12.50.
                tvMoney.setText(new DecimalFormat("0.00").format(userMoney));
                // Saved with String.valueOf, so 12.5 is stored as "12.5" rather than the formatted
                // text; commit writes at once.
                getSp().edit().putString("UserMoney", String.valueOf(userMoney)).commit();
            } catch (JSONException e) {
                showSnackar(tvMoney, getString(R.string.request_data));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_accound_recharge:
                startActivity(RechargeActivity.class, null);
                break;
            case R.id.btn_accound_withdraw:
                // Without a parsed balance the withdrawal screen would receive 0 and a minimum of
                // 0, so the tap only shows a message.
                if (!moneyLoaded) {
                    showSnackar(tvMoney, getString(R.string.request_data));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putDouble("UserAccount", userMoney);
                bundle.putInt("minWithdrawMoney", minWithdrawMoney);
                startActivity(UserTiXianActivity.class, bundle);
                break;
            case R.id.tv_accound_detail:
                startActivity(UserDetailedActivity.class, null);
                break;
        }
    }
}
