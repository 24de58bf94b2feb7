/*
 * Runs the screen that sets a new six-digit payment password in one of two modes, chosen by the
 * intent extra "PaymentPassWord". When the extra is 1, the user changes the password by typing the
 * old one, and the change takes two requests: checkPayPass first, then updatePayPwd from the
 * handler. In any other case the user resets it with an SMS code and forgetPayPwd. onClick checks
 * the input, hashes the passwords with MD5 and posts JSON; each reply comes back to the handler
 * under the `what` code given to enqueue. The old and new hashes are kept in fields so the second
 * step can reuse them. On success the "payPass" flag is stored, a result code is set and the
 * screen finishes.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.CheckPayPwdBean;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.NetUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 设置支付密码和找回支付密码
 */
public class SetPaymentPassWordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown that locks the code button for 60 seconds. It is created in initData and started
     * both when the code request is sent and when its reply arrives.
     */
    private TimeCount time;
    private int userType = 3;
    private EditText edt_password;
    private EditText edt_confirm_password;
    private boolean pwdIsShow = false;//判断密码是否是明文显示
    /**
     * MD5 of the old password from the validate field, set on every submit in change mode. It is
     * sent to checkPayPass and later reused as oldPassword in the update request.
     */
    private String strmessageMd5;
    private LinearLayout phone_rl;
    private EditText edt_validate;
    /**
     * Mode flag from the intent: 1 means change with the old password, any other value (including
     * a missing key, which reads as 0) means reset by SMS code.
     */
    private int intExtra;
    private final int CODE_SUCCESS = 1;
    private final int CODE_FALILED = 2;
    private final int SUCCESS = 3;
    private final int FALILED = 4;
    /**
     * Handler `what` code for the checkPayPass reply. It triggers the second step of a password
     * change.
     */
    private static final int CHECK_PAYPASS = 5;
    /**
     * MD5 of the new password. It is stored before the first request so that the handler can send
     * it in the update request once the old password is accepted.
     */
    private String pwdMd5;
    private String userPhone;
    private int mUserId;
    private SharedPreferences mSp;
    /**
     * Cached copy of the stored "payPass" flag, read again in initData and onResume.
     */
    private boolean payMoneyPwd;
    private EditText phone_num;
    public TextView btn_validate;
    private Button btn_sure;
    private ImageView imgClearPhone;
    private ImageView imgIsshowpwd;

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick from updating the button after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        // Drops queued replies so that none of them is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    /**
     * Runs server replies on the main thread, dispatched by the code passed to enqueue. Code -1
     * carries text in obj that is shown directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    showSnackar(btn_sure, msg.obj.toString());
                    break;
                case CODE_SUCCESS:
                    // Reply to the code request. The countdown is restarted here; a result other
                    // than 1 cancels it and calls onFinish by hand, because CountDownTimer.cancel
                    // does not call onFinish, and this re-enables the button at once.
                    time.start();
                    String str = (String) msg.obj;
                    Log.d("validateCode", str);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(str);
                        int result = jsonObject.getInt("result");
                        String message = jsonObject.getString("message");
                        if (1 != result) {
                            time.cancel();
                            time.onFinish();
                        }
                        showSnackar(btn_sure, message);
                    } catch (JSONException e) {
                        // 解析失败时不提示
                        time.cancel();
                        // A reply that cannot be parsed also frees the button, so the user can ask
                        // again.
                        time.onFinish();
                    }
                    break;
                case SUCCESS:
                    JSONObject pwdObject;
                    String pwdString = (String) msg.obj;
                    try {
                        pwdObject = new JSONObject(pwdString);
                        int result = pwdObject.getInt("result");
                        String pwdMessage = pwdObject.getString("message");
                        // Success needs both result 1 and this exact message text; any other reply
                        // only shows its message and keeps the screen open.
                        if (result == 1 && pwdMessage.equals("修改成功")) {
                            showSnackar(btn_sure, pwdMessage);
                            SharedPreferences.Editor edit = mSp.edit();
                            // Records that a payment password now exists, under the same key that
                            // onResume and initData read.
                            edit.putBoolean("payPass", true);
                            edit.commit();
                            // The result code is set before finish so the calling screen receives
                            // it.
                            setResult(IntConstant.SET_PAYPASS_SUCCESS);
                            finish();
                        } else {
                            showSnackar(btn_sure, pwdMessage);
                        }
                    } catch (JSONException e) {
                        showSnackar(btn_sure, getString(R.string.request_data));
                        e.printStackTrace();
                    }
                    break;
                case FALILED:
                    break;
                case CHECK_PAYPASS:
                    String chechPay = (String) msg.obj;
                    Log.d("chechPay", chechPay);
                    try {
                        CheckPayPwdBean payPwdBean = CommonUtils.jsonToBean(chechPay, CheckPayPwdBean.class);
                        // The old password counts as accepted only when both data and result are
                        // 1. For example, data 0 with result 1 shows "旧密码输入错误".
                        int data = payPwdBean.getData();
                        int result = payPwdBean.getResult();
                        if (1 == data && 1 == result) {
                            JSONObject checkPayObject = new JSONObject();
                            try {
                                checkPayObject.put("userId", mUserId);
                                checkPayObject.put("newPassword", pwdMd5);
                                checkPayObject.put("oldPassword", strmessageMd5);
                                // Second step: sends the new and old hashes that onClick stored;
                                // the reply is handled by the SUCCESS branch, the same one the
                                // reset path uses.
                                NetUtils.getInstance().post(checkPayObject.toString(), "https://www.payservice.example/user/app/user/main/updatePayPwd").enqueue(handler, SUCCESS);
                            } catch (Exception e) {
                                // 请求失败时不提示
                            }
                        } else {
                            showSnackar(btn_sure, "旧密码输入错误");
                        }
                    } catch (Exception e) {
                        showSnackar(btn_sure, getString(R.string.request_data));
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        // Reloads the flag each time the screen returns. mSp is already set because onCreate runs
        // initData before the first onResume.
        payMoneyPwd = mSp.getBoolean("payPass", false);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.setpayment_activiry);
        // getExtras() is used directly, so the launching intent has to carry an extras bundle.
        intExtra = getIntent().getExtras().getInt("PaymentPassWord", 0);
        // The order matters: initView reads intExtra, and initData writes into phone_num, which
        // initView must have found first.
        initView();
        initListener();
        initData();

    }

    private void initData() {
        mSp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Reads the phone number and user id under the keys "UserPhone" and "UserId"; UserPhone
        // has to be present because its length is taken below.
        userPhone = mSp.getString("UserPhone", null);
        mUserId = mSp.getInt("UserId", -1);
        payMoneyPwd = mSp.getBoolean("payPass", false);
        phone_num.setText(userPhone);
        phone_num.setTextColor(Color.GRAY);
        int length = userPhone.length();
        // Shows the stored number in gray with the cursor placed after its last digit.
        phone_num.setSelection(length);

        // 60000 ms total with a 1000 ms tick, so the button counts down about one second at a
        // time.
        time = new TimeCount(60000, 1000);
    }

    private void initListener() {
        btn_validate.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void initView() {

        phone_rl = (LinearLayout) findViewById(R.id.phone_rl);
        //返回
        findViewById(R.id.image_back).setOnClickListener(this);
        //手机号码
        phone_num = (EditText) findViewById(R.id.phone_num);
        //获取验证码按钮
        btn_validate = (TextView) findViewById(R.id.btn_validate);
        //验证码的编辑框
        edt_validate = (EditText) findViewById(R.id.edt_validate);
        //新密码
        edt_password = (EditText) findViewById(R.id.edt_password);
        //确认密码
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        //清除手机号
        imgClearPhone = (ImageView) findViewById(R.id.img_clear_phone);
        imgClearPhone.setOnClickListener(this);
        //提交按钮
        btn_sure = (Button) findViewById(R.id.btn_sure);
        // In change mode the phone row is hidden and the validate field becomes a masked,
        // digits-only input for the old password.
        if (intExtra == 1) {
            phone_rl.setVisibility(View.GONE);
            edt_validate.setHint("请输入旧密码");
            edt_validate.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            DigitsKeyListener keyListener = DigitsKeyListener.getInstance("0123456789");
            edt_validate.setKeyListener(keyListener);
            edt_validate.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        imgIsshowpwd = (ImageView) findViewById(R.id.img_isshowpwd);
        imgIsshowpwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        hintInput(v);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_validate:
                String phone = phone_num.getText().toString();//手机号码
                int length = phone.length();
                // The number must be 1, then one character from the bracket class, then nine more
                // digits. For example, "13812345678" passes and "12812345678" fails on its second
                // digit. The separate length check runs first so it can give its own message.
                String phoneCheck = "^1[3|4|5|7|8][0-9]\\d{8}$";
                Pattern pattern = Pattern.compile(phoneCheck);
                Matcher matcher = pattern.matcher(phone);
                if (length != 11) {
                    showSnackar(btn_sure, "号码长度必须为11位");
                } else if (!matcher.matches()) {
                    showSnackar(btn_sure, "请输入正确的手机号码");
                } else {
                    sendValidateCode(phone);
                }
                break;
            case R.id.btn_sure:
                String password = edt_password.getText().toString().trim();
                String confirmPassword = edt_confirm_password.getText().toString().trim();
                // The same field holds the SMS code in reset mode and the old password in change
                // mode.
                String validateCode = edt_validate.getText().toString().trim();//验证码或旧密码
                String phoneNum = phone_num.getText().toString();//手机号码
                if (intExtra == 1) {
                    // The old password is hashed and stored on every press, before any check runs,
                    // so strmessageMd5 always reflects the latest attempt.
                    String messageMd5 = MD5Utils.MD5(validateCode);
                    strmessageMd5 = messageMd5;
                    if (validateCode.isEmpty()) {
                        showSnackar(btn_sure, "请输入旧密码");
                    } else if (validateCode.equals(password)) {
                        showSnackar(btn_sure, "新密码和旧密码相同,请重新输入");
                    } else if (password.isEmpty()) {
                        CommonUtils.showToast(this, "请输入新密码");
                    } else if (confirmPassword.isEmpty()) {
                        showSnackar(btn_sure, "请再次输入密码");
                    } else if (password.length() != 6 || confirmPassword.length() != 6) {
                        showSnackar(btn_sure, "密码长度应为6位数");
                    } else if (!password.equals(confirmPassword)) {
                        showSnackar(btn_sure, "两次输入密码不一致");
                    } else {
                        String md5 = MD5Utils.MD5(confirmPassword);
                        pwdMd5 = md5;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("userId", mUserId).put("password", strmessageMd5);
                            // First step only: this request verifies the old hash. The new hash
                            // waits in pwdMd5 until the CHECK_PAYPASS reply arrives.
                            NetUtils.getInstance().post(jsonObject.toString(), "https://www.payservice.example/user/app/user/main/checkPayPass").enqueue(handler, CHECK_PAYPASS);

                        } catch (JSONException e) {
                            // 请求失败时不提示
                        }
                    }
                } else {
                    // The phone number is checked again on submit because the field can still be
                    // edited or cleared after the code is sent.
                    String phone2 = phone_num.getText().toString();//手机号码
                    int length2 = phone2.length();
                    String phoneCheck2 = "^1[3|4|5|7|8][0-9]\\d{8}$";
                    Pattern pattern2 = Pattern.compile(phoneCheck2);
                    Matcher matcher2 = pattern2.matcher(phone2);
                    if (length2 != 11) {
                        showSnackar(btn_sure, "号码长度必须为11位");
                    } else if (!matcher2.matches()) {
                        showSnackar(btn_sure, "请输入正确的手机号码");
                    } else if (validateCode.isEmpty()) {
                        showSnackar(btn_sure, "请输入验证码");
                    } else if (password.isEmpty() || confirmPassword.isEmpty()) {
                        showSnackar(btn_sure, "请输入或确认密码");
                    } else if (password.length() != 6 || confirmPassword.length() != 6) {
                        showSnackar(btn_sure, "密码长度应为6位数");
                    } else if (!password.equals(confirmPassword)) {
                        showSnackar(btn_sure, "两次输入密码不一致");
                    } else {
                        //MD5加密：
                        String md5 = MD5Utils.MD5(confirmPassword);
                        pwdMd5 = md5;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("userId", mUserId);
                            jsonObject.put("newPassword", pwdMd5);
                            jsonObject.put("userPhone", phone2);
                            jsonObject.put("code", validateCode);
                            //修改密码请求
                            NetUtils.getInstance().post(jsonObject.toString(), "https://www.payservice.example/user/app/user/main/forgetPayPwd")
                                    .addHeader()
                                    .enqueue(handler, SUCCESS);

                        } catch (Exception e) {
                            // 请求失败时不提示
                        }
                    }
                }
                break;
            case R.id.img_clear_phone:
                phone_num.setText("");
                break;
            case R.id.img_isshowpwd:
                // Switches both new-password fields between masked and plain text together. The
                // cursor is then moved to the end of the trimmed text.
                if (pwdIsShow) {
                    imgIsshowpwd.setImageResource(R.drawable.hintpass);
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edt_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdIsShow = false;
                    edt_password.setSelection(edt_password.getText().toString().trim().length());
                    edt_confirm_password.setSelection(edt_confirm_password.getText().toString().trim().length());
                } else {
                    imgIsshowpwd.setImageResource(R.drawable.showpass);
                    edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edt_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdIsShow = true;
                    edt_password.setSelection(edt_password.getText().toString().trim().length());
                    edt_confirm_password.setSelection(edt_confirm_password.getText().toString().trim().length());
                }
                break;
        }
    }

    //向服务器发送请求要验证码
    private void sendValidateCode(String string) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Type and phone form the code request. The timer starts before posting so the button
            // is disabled immediately, and the reply arrives as CODE_SUCCESS.
            jsonObject.put("type", 3);
            jsonObject.put("phone", string);
            Log.d("validateCode", jsonObject.toString());
            time.start();
            NetUtils.getInstance().post(jsonObject.toString(), "https://www.payservice.example/user/app/checkcode/getCode").addHeader().enqueue(handler, CODE_SUCCESS);
        } catch (JSONException e) {
            // 请求失败时不提示
        }
    }

    /**
     * Drives the code button: each tick disables it and shows the whole seconds left, and the end
     * restores it.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Called by the timer when it runs out and also directly by the handler after a cancel, so
         * the button's reset lives in one place.
         */
        public void onFinish() {
            btn_validate.setEnabled(true);
            btn_validate.setText("获取验证码");
        }

        public void onTick(long millisUntilFinished) {
            btn_validate.setEnabled(false);
            // Integer division drops the remainder; for example, 59500 ms left shows "59秒".
            btn_validate.setText((millisUntilFinished / 1000) + "秒");
        }
    }


}
