/*
 * Shows the amount to pay, and on the pay button hands the merchant id, pay method, order number
 * and amount to AlipayCore along with this screen's handler. AlipayCore answers by posting a
 * PAY_RESULT message whose payload is the raw result string. The handler parses that string with
 * PayResult and branches on its status code. Only status 9000 sets result 99 and closes the
 * screen; 8000 leaves it open while the outcome is confirmed, and any other status shows the
 * failure memo.
 */
package com.example.fubaclient.alipay.sdk.pay.demo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.core.AlipayCore;
import com.example.fubaclient.utils.CommonUtils;

/**
 * 支付宝付款页: 显示金额, 确认后经 AlipayCore 发起支付。
 * 收到 MerchantId, total_fee, OrderNo(可选), payMethod(可选)。支付成功时以结果码 99 返回。
 */
public class PayDemoActivity extends BaseActivity {

    private static final int RESULT_PAID = 99;

    private int merchantId;
    private double totalFee;
    private String orderNo;
    private int payMethod;

    /**
     * Created on the main thread, so handleMessage runs on the UI thread, and with it setResult
     * and finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != AlipayCore.PAY_RESULT) {
                return;
            }
            PayResult payResult = new PayResult((String) msg.obj);
            String status = payResult.getResultStatus();
            if (TextUtils.equals(status, "9000")) {
                CommonUtils.showToast(PayDemoActivity.this, "支付成功");
                setResult(RESULT_PAID);
                finish();
            } else if (TextUtils.equals(status, "8000")) {
                CommonUtils.showToast(PayDemoActivity.this, "支付结果确认中");
            } else {
                CommonUtils.showToast(PayDemoActivity.this, "支付失败," + payResult.getMemo());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otherown_pay_demo);
        Bundle extras = getIntent().getExtras();
        // Without extras, all four fields keep their Java defaults: 0, 0.0, null and 0.
        if (extras != null) {
            merchantId = extras.getInt("MerchantId");
            totalFee = extras.getDouble("total_fee");
            orderNo = extras.getString("OrderNo", "");
            payMethod = extras.getInt("payMethod", 0);
        }
        ((TextView) findViewById(R.id.otherown_pay_amount)).setText("￥" + totalFee);
        findViewById(R.id.otherown_pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.otherown_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlipayCore.getAlipayInstance(PayDemoActivity.this, payMethod, merchantId)
                        .setDatas(handler, orderNo, totalFee, 1, "").startPay();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so that no payment result is handled after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
