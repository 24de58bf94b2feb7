/*
 * Checks a cardholder name and card number, then runs two requests in a row: the card check and,
 * if it passes, the bank-name lookup. One handler answers both and tells them apart by msg.what.
 * canTouch blocks repeat taps while the requests run and is released by fail or on final success.
 * Name, number and bank name go to AddBankNextActivity, and when that screen reports success this
 * page closes with the same code.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.fubaclient.R;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡第一步: 输入持卡人和卡号, 先确认这张卡还没有绑定(CHECK_BANK_CARD, result 1 为可以添加),
 * 再查出卡所属的银行(GET_BANK_TYPE, data.bankName), 然后到 AddBankNextActivity 验证手机号并保存。
 * 添加成功(resultCode 102)时本页也关闭, 回到银行卡列表。
 */
public class AddBankActivity extends BaseActivity implements View.OnClickListener {

    private static final int CHECK_CARD = 1;
    private static final int BANK_TYPE = 2;
    private static final int ADD_BANK = 101;
    private static final int ADD_BANK_SUCCESS = 102;

    private EditText edtName;
    private EditText edtCardNum;
    private String name;
    private String bankNum;
    /**
     * Blocks duplicate submissions: false from the first request until the chain ends in fail or
     * opens the next page.
     */
    private boolean canTouch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        edtName = (EditText) findViewById(R.id.edt_card_name);
        edtCardNum = (EditText) findViewById(R.id.edt_card_num);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        initDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_next:
                hintInput(v);
                if (canTouch) {
                    checkCard();
                }
                break;
        }
    }

    private void checkCard() {
        name = edtName.getText().toString().trim();
        // Only spaces are removed, so "6222 0200 1234 5678" becomes 16 digits and passes the 12 to
        // 19 digit check, while a hyphen makes it fail.
        bankNum = edtCardNum.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(name)) {
            showSnackar(edtName, getString(R.string.add_bank_input_name));
            return;
        }
        if (!bankNum.matches("\\d{12,19}")) {
            // Both validation messages are anchored on the name field.
            showSnackar(edtName, getString(R.string.add_bank_input_num));
            return;
        }
        try {
            JSONObject json = new JSONObject().put("userId", getSp().getInt("UserId", 0)).put("bankNo", bankNum);
            // Set before the request is queued so taps during the round trip are ignored.
            canTouch = false;
            showLoadingDialog();
            NetUtils.getInstance().post(json.toString(), HttpConstant.CHECK_BANK_CARD).enqueue(handler, CHECK_CARD);
        } catch (JSONException e) {
            // If building the JSON fails no request is sent, so the guard is released at once.
            canTouch = true;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other what is a failed request whose obj is the error text.
            if (msg.what != CHECK_CARD && msg.what != BANK_TYPE) {
                fail(String.valueOf(msg.obj));
                return;
            }
            try {
                JSONObject obj = new JSONObject((String) msg.obj);
                if (obj.optInt("result") != 1) {
                    fail(obj.optString("message", getString(R.string.request_data)));
                } else if (msg.what == CHECK_CARD) {
                    // The loading dialog stays up through this second request and is dismissed
                    // only in the final branch or in fail; bankNum is the value captured at check
                    // time.
                    JSONObject json = new JSONObject().put("bankNo", bankNum);
                    NetUtils.getInstance().post(json.toString(), HttpConstant.GET_BANK_TYPE).enqueue(handler, BANK_TYPE);
                } else {
                    dismissDialog();
                    canTouch = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("bankNum", bankNum);
                    // getJSONObject and getString throw if data or bankName is missing, which ends
                    // in the catch and fail.
                    bundle.putString("bankDes", obj.getJSONObject("data").getString("bankName"));
                    startActivityForResult(AddBankNextActivity.class, bundle, ADD_BANK);
                }
            } catch (JSONException e) {
                fail(getString(R.string.request_data));
            }
        }
    };

    private void fail(String message) {
        dismissDialog();
        canTouch = true;
        showSnackar(edtName, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_BANK && resultCode == ADD_BANK_SUCCESS) {
            // Passes 102 on to the caller so the card list can tell a card was added.
            setResult(ADD_BANK_SUCCESS);
            finish();
        }
    }
}
