/*
 * Lets a user set a login password after proving a phone number with an SMS code. Tapping the
 * validate button checks the phone, starts a 60-second countdown on that button and posts a code
 * request enqueued with handler and CODE_SUCCESS. Tapping confirm checks the phone, the code and
 * two matching passwords, then posts the MD5 of the password enqueued with SET_PASS. On success
 * the handler stores isHavePass in the shared preferences, sets the SET_PASS_SUCCESS result and
 * closes the screen half a second later. SetPasswordActivity uses that result to finish itself as
 * well.
 */
package com.example.fubaclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.utils.TimeCount;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginPassActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgCliearPhone;
    private EditText edtPhoneNum;
    private EditText edtValidate;
    private TextView tvValidate;
    private EditText edtPass;
    private TimeCount timeCount;
    private SharedPreferences sp;
    private int userId;
    private EditText edtConfirmPassword;
    private final int SET_PASS = 11;
    private final int CODE_SUCCESS = 10;
    private ImageView imgIsshowpwd;//是否显示密码图标
    private final String TAG = getClass().getSimpleName();
    /**
     * Created on the main thread, so it handles network replies there; the what value picks the
     * branch: CODE_SUCCESS for the code request, SET_PASS for the password change, and any other
     * value shows msg.obj as text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            NetResponesBean bean;
            switch (msg.what) {

                case CODE_SUCCESS:
                    String getSms = (String) msg.obj;
                    Log.d(TAG, getSms);
                    try {
                        JSONObject object = new JSONObject(getSms);
                        // Any result other than 1 cancels the countdown and calls onFinish by
                        // hand, so its finishing step runs at once instead of after 60 seconds;
                        // the server message is shown either way.
                        if (object.getInt("result") != 1) {
                            timeCount.cancel();
                            timeCount.onFinish();
                        }
                        String message = object.getString("message");
                        showSnackar(edtPhoneNum,message);
                    } catch (JSONException e) {
                        timeCount.cancel();
                        timeCount.onFinish();
                    }
                    break;

                case SET_PASS:
                    String data = (String) msg.obj;
                    Log.d(TAG, data);
                    try {
                        // Only result 1 counts as success; any other result just shows the server
                        // message, and any exception while parsing or reading the bean shows the
                        // generic failure text.
                        bean = CommonUtils.jsonToBean(data, NetResponesBean.class);
                        if (1 == bean.getResult()) {
                            showSnackar(edtPhoneNum,bean.getMessage());
                            // commit writes before returning, so isHavePass is already stored when
                            // the previous screen next reads the preferences.
                            sp.edit().putBoolean("isHavePass", true).commit();
                            setResult(IntConstant.SET_PASS_SUCCESS);
                            // finish waits 500 ms so the snackbar is seen; postDelayed here is the
                            // handler's own method.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);
                        }
                        showSnackar(edtPhoneNum,bean.getMessage());

                    } catch (Exception e) {
                        showSnackar(edtPhoneNum,"密码设置失败,请稍后再试");
                    }
                    break;
                default:
                    showSnackar(edtPhoneNum,msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Cancels the countdown so it stops ticking against tvValidate once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_pass);

        // Views must be bound before the saved phone is written into edtPhoneNum below.
        operationUi();
        sp = getSp();
        // userId is 0 when no UserId is stored, and that 0 is still sent with the password
        // request.
        userId = sp.getInt("UserId", 0);
        String phone = sp.getString("UserPhone", "");
        edtPhoneNum.setText(phone);
        // Puts the cursor after the prefilled number; an empty stored phone gives position 0.
        edtPhoneNum.setSelection(phone.length());
    }

    private void operationUi() {

        findViewById(R.id.outside_layout).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);

        tvValidate = (TextView) findViewById(R.id.btn_validate);
        tvValidate.setOnClickListener(this);
        // A 60000 ms countdown with 1000 ms ticks, bound to the validate TextView; it is created
        // once and reused for every code request.
        timeCount = new TimeCount(60 * 1000, 1000, tvValidate);
//        清除手机号按钮
        imgCliearPhone = (ImageView) findViewById(R.id.img_clear_phone);
        imgCliearPhone.setOnClickListener(this);
//        电话号码
        edtPhoneNum = (EditText) findViewById(R.id.phone_num);
//        验证码
        edtValidate = (EditText) findViewById(R.id.edt_validate);
//        密码
        edtPass = (EditText) findViewById(R.id.edt_password);
//        确认密码
        edtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
//        确定
        findViewById(R.id.btn_sure).setOnClickListener(this);
//        是否显示密码图标
        imgIsshowpwd = (ImageView) findViewById(R.id.img_isshowpwd);
        imgIsshowpwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // hintInput runs for every tap before the view id is checked.
        hintInput(v);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.img_clear_phone:
                edtPhoneNum.setText("");
                break;
            case R.id.outside_layout:
                hintInput(v);
                break;
            case R.id.btn_validate:
                getSMSCodeCore();
                break;
            case R.id.btn_sure:
                startSetPassCore();
                break;
            case R.id.img_isshowpwd:
                // pwdIsShow starts false, so the first tap shows both password fields as plain
                // text and swaps the icon to showpass; the next tap masks them again, and both
                // fields always switch together.
                if (pwdIsShow) {
                    imgIsshowpwd.setImageResource(R.drawable.hintpass);
                    edtPass.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    edtConfirmPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    pwdIsShow = false;
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the trimmed text length.
                    edtPass.setSelection(edtPass.getText().toString().trim().length());
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().toString().trim().length());
                } else {
                    imgIsshowpwd.setImageResource(R.drawable.showpass);
                    edtPass.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    edtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    pwdIsShow = true;
                    edtPass.setSelection(edtPass.getText().toString().trim().length());
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().toString().trim().length());
                }
                break;

            default:
                break;
        }
    }

    /**
     * One flag covers both password fields; it is not saved, so a recreated activity starts again
     * with false.
     */
    boolean pwdIsShow = false;

    private void startSetPassCore() {
        String phoneNum = edtPhoneNum.getText().toString().trim();
        // The number must be exactly 11 characters after trimming; for example "1380013800", with
        // 10 digits, is rejected and focus returns to the phone field.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            showSnackar(edtPhoneNum,"请输入正确的手机号码");
            edtPhoneNum.requestFocus();
            edtPhoneNum.setFocusable(true);
            return;
        }
        String vCode = edtValidate.getText().toString().trim();
        if (TextUtils.isEmpty(vCode)) {
            showSnackar(edtPhoneNum,"请输入短信验证码");
            edtValidate.requestFocus();

            return;
        }
        String pass1 = edtPass.getText().toString().trim();
        // Passwords are trimmed before the length check, so "  12345 " counts as 5 characters and
        // fails, while "123456" passes.
        if (TextUtils.isEmpty(pass1) || pass1.length() < 6) {
            showSnackar(edtPhoneNum,"请输入6位以上的密码");
            edtPass.requestFocus();
            return;
        }
        String pass2 = edtConfirmPassword.getText().toString().trim();
        if (TextUtils.isEmpty(pass2) || pass2.length() < 6) {
            showSnackar(edtPhoneNum,"请输入6位以上的密码");
            edtConfirmPassword.requestFocus();
            return;
        }
        // The comparison uses the trimmed strings, so two entries that differ only in outer spaces
        // are treated as equal.
        if (!pass1.equals(pass2)) {
            showSnackar(edtPhoneNum,"两次输入的密码不一致,请重新输入");
            edtPass.requestFocus();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("code", vCode);
            // pass2 equals pass1 at this point; only the result of MD5Utils.MD5 is sent, and outer
            // spaces were already dropped by trim.
            object.put("newPassword", MD5Utils.MD5(pass2));
            object.put("userPhone", phoneNum);

            // Enqueued with handler and SET_PASS, matching the SET_PASS branch above; if building
            // the JSON throws, no request is sent and nothing is shown.
            NetUtils.getInstance()
                    .post(object.toString(), "https://api.sample-service.example/user/app/user/main/updateUserPwd")
                    .enqueue(handler, SET_PASS);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void getSMSCodeCore() {
        String phoneNum = edtPhoneNum.getText().toString().trim();
        // Same 11-character phone rule as the confirm path, checked before the countdown starts so
        // a bad number never starts it.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            showSnackar(edtPhoneNum,"请输入正确的手机号码");
            edtPhoneNum.requestFocus();
            edtPhoneNum.setFocusable(true);

            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("type", 8);
            object.put("phone", phoneNum);
            Log.d("validateCode", object.toString());
            // The countdown starts before the request is sent; the CODE_SUCCESS branch ends it
            // early when the reply is not a success.
            timeCount.start();

            // addHeader is applied only to this code request, not to the password request.
            NetUtils.getInstance()
                    .post(object.toString(), "https://api.sample-service.example/user/app/checkcode/getCode")
                    .addHeader()
                    .enqueue(handler, CODE_SUCCESS);
        } catch (JSONException e) {
            // The put calls run before start, so reaching this point means the countdown never
            // started; onFinish is called anyway.
            timeCount.onFinish();
        }

    }
}
