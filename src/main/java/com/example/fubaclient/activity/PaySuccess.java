/*
 * Shows a payment-success screen that reads MerchantId and total_fee from the launching intent's
 * extras. Its receive button forwards them to PaySuccessReceiveActivity and closes this screen;
 * the back image just closes it.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.View;

import com.example.fubaclient.R;

public class PaySuccess extends BaseActivity {

    private int MerchantId;
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        Bundle bundle = getIntent().getExtras();
        MerchantId = bundle.getInt("MerchantId");
        money = bundle.getDouble("total_fee");
        operationUi();
    }

    /**
     * 操作UI
     */
    private void operationUi() {
        findViewById(R.id.paysuccess_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.paysuccess_btn_receiveRed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The keys change on the way out: MerchantId is sent as "userid" and total_fee as
                // "money".
                bundle.putInt("userid",MerchantId);
                bundle.putDouble("money",money);
                startActivity(PaySuccessReceiveActivity.class,bundle);
                finish();
            }
        });
    }
}
