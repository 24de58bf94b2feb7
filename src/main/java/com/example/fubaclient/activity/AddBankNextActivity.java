/*
 * Binds a bank card to the stored user after the phone number is confirmed by SMS code. The holder
 * name, card number and bank description come from the launching intent's extras. Tapping the
 * validate view checks the phone, starts a 60-second countdown on that view and posts a code
 * request. Tapping next checks every field, then posts the card data with the code and the user id
 * from shared preferences. Both posts report back through the one Handler, keyed by message what,
 * and the canTouch flag stops a second submission going out while the first is pending.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankNextActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvName, tvCardNum, tvCardDes;
    private TextView tvValidate;
    private EditText edtPhone, edtVertical;
    private String name, bankNum, bankDes;
    private String inputPhone;
    private int userId;
    /**
     * Created once in onCreate and restarted for each code request, so getPhoneVertical and the
     * handler rely on it being non-null.
     */
    private TimeCount timeCount;

    /**
     * Both values are passed to NetUtils.enqueue as the message what and matched in the handler,
     * so they must stay distinct; any other what value falls to the handler's default branch.
     */
    private final int VERIFICATION_SUCCESS = 2;//请求验证码成功
    private final int ADD_BANK_CARD_SUCCESS = 3;//添加银行卡成功

    //防止重复提交
    private boolean canTouch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_next);
        mContext = MyApplication.getContextObject();
        getDatas();
        initDialog();
        // Runs for 60 seconds with a tick every second, the ticks feeding the validate view's
        // label.
        timeCount = new TimeCount(60 * 1000, 1000);
    }

    private void getDatas() {
        // Extras may be absent; the three fields then stay null, setText(null) shows empty text,
        // and uploadData refuses to submit because those views are empty.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            name = b.getString("name");
            bankNum = b.getString("bankNum");
            bankDes = b.getString("bankDes");
        }
        tvName = (TextView) findViewById(R.id.card_name);
        tvName.setText(name);
        tvCardNum = (TextView) findViewById(R.id.card_num);
        tvCardNum.setText(bankNum);
        tvCardDes = (TextView) findViewById(R.id.card_des);
        tvCardDes.setText(bankDes);

        edtPhone = (EditText) findViewById(R.id.edt_phone);
        tvValidate = (TextView) findViewById(R.id.btn_validate);
        tvValidate.setOnClickListener(this);

        edtVertical = (EditText) findViewById(R.id.edt_vertical);
        findViewById(R.id.bankfw).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // Defaults to 0 when no id is stored, and that value is sent unchanged in the card
        // request.
        userId = getSp().getInt("UserId", 0);
        findViewById(R.id.image_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_validate:
                getPhoneVertical();
                break;
            case R.id.btn_next:
                // canTouch is cleared before uploadData runs and set back to true by each
                // validation failure, a JSON build error and each non-success response, so one tap
                // leaves at most one card request pending.
                if (!canTouch) {
                    return;
                }
                canTouch = false;
                uploadData();
                break;
            case R.id.bankfw:
                startActivity(BankXYActivity.class, null);
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    private void uploadData() {
        // If any of the three card views is empty after trimming, the intent data is treated as
        // lost and the user is sent back.
        if (TextUtils.isEmpty(tvName.getText().toString().trim()) | TextUtils.isEmpty(tvCardNum.getText().toString().trim()) |
                TextUtils.isEmpty(tvCardDes.getText().toString().trim())) {
            CommonUtils.showToast(mContext, "获取数据异常，请返回上级界面重新进入");
            canTouch = true;
            return;
        }
        String code = edtVertical.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(mContext, "请输入验证码");
            edtVertical.requestFocus();
            edtVertical.setFocusable(true);
            canTouch = true;
            return;
        }
        inputPhone = edtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(inputPhone)) {
            CommonUtils.showToast(mContext, "请输入手机号码");
            edtPhone.requestFocus();
            edtPhone.setFocusable(true);
            canTouch = true;
            return;
        }
        // Only the length is checked here, so any 11-character entry passes and a 10-character one
        // is rejected.
        if (inputPhone.length() != 11) {
            showSnackar(tvName, "请输入正确的手机号码");
            edtPhone.requestFocus();
            edtPhone.setFocusable(true);
            canTouch = true;
            return;
        }
        //上传数据
        showLoadingDialog();
        JSONObject map = new JSONObject();
        try {
            // The field names are the server's: bankName carries the bank description and userName
            // the holder name from the intent.
            map.put("bankName", bankDes).put("bankNo", bankNum).put("code", code).put("phone", inputPhone)
                    .put("userId", userId).put("userName", name);
            // The response arrives in handler with what ADD_BANK_CARD_SUCCESS, where the loading
            // dialog shown above is closed.
            NetUtils.getInstance().post(map.toString(), "https://www.app.example/user/app/user/bank/saveBankInfo")
                    .enqueue(handler, ADD_BANK_CARD_SUCCESS);
        } catch (JSONException e) {
            canTouch = true;
        }
    }

    /**
     * Validates the format with CommonUtils.checkPhone rather than by length, and leaves canTouch
     * alone, so a code can be requested while a card request is pending.
     */
    private void getPhoneVertical() {
        inputPhone = edtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(inputPhone)) {
            CommonUtils.showToast(mContext, "请输入手机号码");
            edtPhone.requestFocus();
            edtPhone.setFocusable(true);
            return;
        }
        if (!CommonUtils.checkPhone(inputPhone)) {
            CommonUtils.showToast(mContext, "请输入正确的手机号码");
            edtPhone.requestFocus();
            edtPhone.setFocusable(true);
            return;
        }
        JSONObject map = new JSONObject();
        try {
            map.put("type", 5);
            map.put("phone", inputPhone);
            String s = map.toString();
            CommonUtils.logUtils("forget", s);
            // The countdown starts before the post is queued, so the validate view is disabled
            // from the first tick; the handler cancels it if the server does not report success.
            timeCount.start();
            NetUtils.getInstance().post(s, "https://www.app.example/user/app/checkcode/getCode")
                    .addHeader()
                    .enqueue(handler, VERIFICATION_SUCCESS);
        } catch (JSONException e) {
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result;
            switch (msg.what) {
                case VERIFICATION_SUCCESS:
                    result = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A result other than 1, or an unparseable body, stops the countdown;
                        // cancel alone does not call onFinish, so it is called by hand to
                        // re-enable the view and restore its label.
                        if (obj.getInt("result") == 1) {
                            CommonUtils.showToast(mContext, "短信发送成功");
                        } else {
                            timeCount.cancel();
                            timeCount.onFinish();
                        }
                    } catch (JSONException e) {
                        timeCount.cancel();
                        timeCount.onFinish();
                        CommonUtils.showToast(mContext, getString(R.string.request_data));
                    }
                    break;
                case ADD_BANK_CARD_SUCCESS:
                    // Closed before parsing so the loading dialog goes away on success, failure
                    // and parse error alike.
                    dismissDialog();
                    result = msg.obj.toString();
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getInt("result") == 1) {
                            CommonUtils.showToast(mContext, "添加银行卡成功");
                            // Result code 102 is returned to the activity that started this one
                            // before it closes.
                            setResult(102);
                            finish();
                        } else {
                            canTouch = true;
                            CommonUtils.showToast(mContext, obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        canTouch = true;
                        CommonUtils.showToast(mContext, getString(R.string.request_data));
                    }
                    break;
                // Any other what value shows msg.obj as text and re-enables submission; msg.obj
                // must be non-null here.
                default:
                    dismissDialog();
                    canTouch = true;
                    showSnackar(edtPhone, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * While counting, the validate view is disabled and shows the whole seconds left; on finish it
     * is enabled again with its original text.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvValidate.setEnabled(true);
            tvValidate.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvValidate.setEnabled(false);
            // Integer division truncates, so 45300 ms left shows 45秒.
            tvValidate.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        // Pending responses are dropped, and the timer is cancelled so no later tick writes to
        // tvValidate.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        timeCount.cancel();
        super.onDestroy();
    }
}
