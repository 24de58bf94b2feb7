/*
 * Shows one withdrawal from values passed in the starting intent's extras: bank name, masked
 * account number, fee, status and the amount left after the fee. onCreate binds the views and the
 * back listener before reading the extras, because every later step writes into those views. The
 * status code picks the status texts, the progress image and what the time line shows.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fubaclient.R;

import java.text.DecimalFormat;

public class TxDetailActivity extends BaseActivity implements View.OnClickListener {
    private String bookedTime;
    private TextView tv_name, tv_order, tv_time, tv_state, tv_money, tv_leixing, tv_state2;
    private ImageView iv_jdt;
    private ImageView image_back;
    private TextView mFw_money;
    /**
     * Status code from the extras: 0 is processing, 1 is success, and any other value is shown as
     * failure.
     */
    int state;
    String time, bankname, order;
    double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.txdetail_main);

        findid();

        method();

        // The starting intent must carry extras; a missing state, money or poundage key reads as 0
        // or 0.0.
        Bundle bundle = getIntent().getExtras();
        state = bundle.getInt("state");
        money = bundle.getDouble("money");
        bankname = bundle.getString("bankname");
        time = bundle.getString("time");
        order = bundle.getString("bankNum");
        bookedTime = bundle.getString("bookedTime");
        // Empty numbers, or numbers of 8 characters or fewer, leave tv_order as laid out; longer
        // ones keep the first 3 and last 4 characters and star the rest, e.g. 16 characters give 3
        // kept, 9 stars, 4 kept.
        if (!TextUtils.isEmpty(order) && order.length()>8) {
            String replace = order.substring(3, order.length() - 4);
            StringBuffer strBuff = new StringBuffer();
            for (int i = 0; i < replace.length(); i++) {
                strBuff.append("*");
            }
            String key = order.substring(0, 3) + strBuff.toString() + order.substring(order.length() - 4);
            StringBuffer stringBuffer = new StringBuffer(key);
            // A space is inserted after each full group of four; each earlier space shifts later
            // positions by one, hence the +i. E.g. 16 characters give inserts at 4, 9, 14 and 19,
            // the last at the end: "123* **** **** 3456 ".
            int num =  key.length()/4;
            for (int i = 0; i <num; i++) {
                stringBuffer.insert(4*(i+1)+i," ");
            }
            tv_order.setText(stringBuffer);//带星星的银行账号
        }
        // The fee is shown as raw double text, e.g. 2.5 gives "服务费2.5" and 2 gives "服务费2.0".
        double fw_money = bundle.getDouble("poundage");
        mFw_money.setText("服务费"+fw_money);
        // Only 0 and 1 show bookedTime; the failure branch shows a fixed failure text in its
        // place.
        if (state == 0) {
            tv_state.setText("处理中");
            tv_state2.setText("系统打款");
            tv_leixing.setText("预计到账时间: ");
            iv_jdt.setImageResource(R.drawable.z32);
            tv_time.setText(bookedTime);
        } else if (state == 1) {
            tv_state.setText("处理成功");
            tv_state2.setText("系统已打款");
            tv_leixing.setText("提现到账时间:");
            iv_jdt.setImageResource(R.drawable.z31);
            tv_time.setText(bookedTime);
        } else {
            tv_state.setText("温馨提醒:金额已退回");
            tv_state2.setText("提现失败");
            tv_leixing.setText("提现到账时间:");
            iv_jdt.setImageResource(R.drawable.withdrawals_error22);
            tv_time.setText("提现失败");
        }
        // The credited amount is money minus the fee; "#.##" keeps at most two decimals and drops
        // trailing zeros, e.g. 100 - 2.5 gives "97.5" and 100 - 2 gives "98".
        double realMoney = money - fw_money;
        DecimalFormat df=new DecimalFormat( "#.##" );
        String format = df.format(realMoney);
        tv_money.setText(format);
        tv_name.setText(bankname);
    }

    private void findid() {
        image_back = (ImageView) findViewById(R.id.image_back);
        iv_jdt = (ImageView) findViewById(R.id.iv_jdt);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_state2 = (TextView) findViewById(R.id.tv_state2);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_leixing = (TextView) findViewById(R.id.tv_leixing);
        mFw_money = (TextView) findViewById(R.id.fw_money);
    }

    private void method() {
        image_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            default:
                break;
        }
    }

}
