/*
 * Sends the user to the payment-password or login-password screens. onResume rereads the shared
 * preferences each time the screen shows, so labels and routing reflect changes made in child
 * screens. payPass chooses between set and change wording. thirdLoginType with isHavePass decides
 * whether the login option opens SetLoginPassActivity for a result or opens
 * ChangepasswordActivity. Both payment options first need a stored phone number and otherwise open
 * SetPhoneActivity. When SetLoginPassActivity reports SET_PASS_SUCCESS, this screen finishes as
 * well.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.constant.IntConstant;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvSetPayPwd;
    private TextView reSetPwd;
    /**
     * Static handle to the live instance; onDestroy clears it only while it still points at this
     * instance, so a newer instance's handle survives an older one's destroy.
     */
    public static SetPasswordActivity setPasswordActivity;
    private Context ctx;
    private SharedPreferences sp;
    private boolean isSetPwd = false; //第三方登录时设置登录密码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        setPasswordActivity=this;
        ctx = this;
        operationUi();
    }

    private boolean payMoneyPwd;
    private String userPhone;
    @Override
    protected void onResume() {

        // Read here rather than in onCreate so that returning from a child screen refreshes the
        // values.
        sp = getSp();
        payMoneyPwd = sp.getBoolean("payPass", false);
        userPhone = sp.getString("UserPhone", "");
        tvSetPayPwd.setText(payMoneyPwd ? "修改支付密码" : "设置支付密码");
        int thirdLoginType = sp.getInt("thirdLoginType", 0);
        boolean isHavePass = sp.getBoolean("isHavePass", false);
//        第三方登录且未设置登录密码的
        if (thirdLoginType == 5 && !isHavePass) {
            // isSetPwd is only ever raised here and never reset for this instance; after
            // SetLoginPassActivity succeeds, this screen finishes instead.
            isSetPwd = true;
        }
        reSetPwd.setText(isSetPwd ? "设置登录密码" : "修改登录密码");

        super.onResume();
    }

    private void operationUi() {
        tvSetPayPwd = (TextView) findViewById(R.id.tv_resetpaypwd);
        tvSetPayPwd.setOnClickListener(this);
        findViewById(R.id.tv_setpaypwd).setOnClickListener(this);
        reSetPwd = (TextView) findViewById(R.id.tv_resetpwd);
        reSetPwd.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_setpaypwd:

                if (TextUtils.isEmpty(userPhone)) {
                    showSnackar(reSetPwd, "请先绑定手机号码");
                    startActivity(SetPhoneActivity.class, null);

                    return;
                }
                Bundle resetPay = new Bundle();

                // tv_setpaypwd always passes 0, while tv_resetpaypwd below passes 1 when payPass
                // is stored as true and 0 otherwise.
                resetPay.putInt("PaymentPassWord", 0);

                startActivity(SetPaymentPassWordActivity.class, resetPay);

                break;
            case R.id.tv_resetpaypwd:

                // payMoneyPwd and userPhone hold the values read in the latest onResume.
                int payPass = payMoneyPwd ? 1 : 0;
                if (TextUtils.isEmpty(userPhone)) {
                    showSnackar(reSetPwd, "请先绑定手机号码");
                    startActivity(SetPhoneActivity.class, null);
                    return;
                }
                Bundle setPay = new Bundle();
                setPay.putInt("PaymentPassWord", payPass);
                startActivity(SetPaymentPassWordActivity.class, setPay);

                break;
            case R.id.tv_resetpwd: //修改账户密码
                if (isSetPwd) {
                    Intent intent = new Intent(ctx, SetLoginPassActivity.class);
                    // Request code 110 is not checked on return; only the result code matters.
                    startActivityForResult(intent, 110);
                } else {
                    startActivity(ChangepasswordActivity.class, null);
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result equal to SET_PASS_SUCCESS closes this screen, whatever the request
        // code.
        if (resultCode == IntConstant.SET_PASS_SUCCESS) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (setPasswordActivity == this) {
            setPasswordActivity = null;
        }
        super.onDestroy();
    }
}
