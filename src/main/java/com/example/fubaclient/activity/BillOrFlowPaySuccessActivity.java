/*
 * Payment success screen that offers a red packet worth the amount paid. It reads total_fee and
 * orderNum from the launch extras and passes them to HForLLRedActivity, under payMoneyNum and
 * orderNum, when either receive control is tapped.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;

public class BillOrFlowPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_or_flow_pay_success);
        opertionUiAndInitDatas();
    }

    private void opertionUiAndInitDatas() {
        findViewById(R.id.rl_receive).setOnClickListener(this);
        findViewById(R.id.btn_receive).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        TextView tv_num= (TextView) findViewById(R.id.tv_num);
        // The launching Intent must carry extras; a null bundle would throw on the next line.
        Bundle extras = getIntent().getExtras();
        double total_fee = extras.getDouble("total_fee");
        String orderNum = extras.getString("orderNum");
        extras.getInt("payMethod");

        // For a total_fee of 5.0 the text reads 可领取价值5.0元红包, since the double is appended as it
        // is.
        tv_num.setText("可领取价值"+total_fee+"元红包");
        // Built here during onCreate, so it is ready before any click reaches onClick.
        mBundle = new Bundle();
        mBundle.putDouble("payMoneyNum",total_fee);
        mBundle.putString("orderNum",orderNum);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_receive:
            case R.id.btn_receive:
                startActivity(HForLLRedActivity.class,mBundle);
                break;
            case R.id.image_back:
                finish();
                break;
            default:
                break;
        }
    }

    private Bundle mBundle;
}
