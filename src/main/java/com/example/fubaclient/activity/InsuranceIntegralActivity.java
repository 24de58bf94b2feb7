/*
 * Requests the user's insurance info with a GET whose path ends in the stored UserId, then shows
 * the points and the rule text. CommonUtils.jsonToBean parses the reply into InsuranceInfo. Any
 * failure, including a null data object, ends in the generic request_data message.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.InsuranceInfo;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;

import java.text.DecimalFormat;

/**
 * 保险积分: 当前保险积分和怎样赚取积分(服务器的积分规则, "|" 分行)。
 */
public class InsuranceIntegralActivity extends BaseActivity {

    private static final int INSURANCE_INFO = 1;
    private TextView tvPoint;
    private TextView tvRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_integral);
        tvPoint = (TextView) findViewById(R.id.tv_insurance_point);
        tvRule = (TextView) findViewById(R.id.tv_insurance_rule);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initDialog();
        // initDialog must run before showLoadingDialog; the handler dismisses the dialog on every
        // reply.
        showLoadingDialog();
        // Example: UserId 42 adds "/42", and a missing id adds "/0".
        NetUtils.getInstance().get("/" + getSp().getInt("UserId", 0), HttpConstant.INSURANCE_INFO)
                .enqueue(handler, INSURANCE_INFO);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            // Any other what is a failed request whose obj is the text to show.
            if (msg.what != INSURANCE_INFO) {
                showSnackar(tvPoint, String.valueOf(msg.obj));
                return;
            }
            try {
                InsuranceInfo.DataBean data = CommonUtils.jsonToBean((String) msg.obj, InsuranceInfo.class).getData();
                // Points use 0.##, so 120.50 shows as 120.5.
                tvPoint.setText(new DecimalFormat("0.##").format(data.getInsurancePoint()));
                String rule = data.getInsuranceRule();
                // An empty rule leaves the layout text in place; otherwise the trimmed rule has
                // each | turned into a line break, so "a|b" shows as two lines.
                if (!TextUtils.isEmpty(rule)) {
                    tvRule.setText(rule.trim().replace("|", "\n"));
                }
            } catch (Exception e) {
                showSnackar(tvPoint, getString(R.string.request_data));
            }
        }
    };
}
