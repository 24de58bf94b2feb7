/*
 * Runs the sign-up screen, which collects a phone number, an SMS code and a password. One text
 * watcher keeps the phone, validate and password fields copied from the inputs, and enables the
 * confirm button only while all three are non-empty. The code button checks the number, starts a
 * 60-second countdown and posts a code request. The confirm button needs the agreement box ticked
 * and a network connection, then validates the input and posts the registration with the password
 * MD5-hashed. Replies come back through mHandler by msg.what; on success the phone and hashed
 * password go into the "login" preferences, REGISTER_SUCCESS is set as the result and the screen
 * closes.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.MethodUtil;
import com.example.fubaclient.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:注册页</p>
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Context ctx;
    private Button btn_sure;
    private EditText edt_phone, edt_password, edt_validate;
    private TextView btn_validate;
    /**
     * MapX and MapY are filled once in onCreate from inherited getters. phone, validate and
     * password are copies of the three inputs, refreshed on every text change and again on each
     * button click.
     */
    private String MapX, MapY, phone, validate, password;
    private CheckBox cbox;
    private SharedPreferences userInfoSp;
    private TimeCount time;
    private ImageView image_back;
    private LinearLayout outermost;
    /**
     * These values are passed to NetUtils.getInstance so that each reply arrives in mHandler under
     * the matching case; they must stay distinct from each other and from -1.
     */
    private final int USER_REGISTER_SUCCESS = 2;//注册
    private final int oneBuyRegister_successCode = 4;//注册返回结果
    private final int GET_VERIFICATION_CODE = 3;//获取验证码结果
    private ImageView imgIsshowpwd;

/**
 * Whether the password is shown in plain text; starts false (masked) and is flipped by the
 * img_isshowpwd tap.
 */
boolean pwdIsShow = false;
    @Override
    protected void onDestroy() {
        // Dropping queued messages stops a late network reply from running the handler cases after
        // the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Cancelling the countdown keeps onTick and onFinish from touching btn_validate after
        // destroy.
        time.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the window feature cannot be
        // applied.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_main);//注册
        ctx = this;
        // The same "login" file that the registration success branch writes UserPhone and passWord
        // into.
        userInfoSp = getSharedPreferences("login", MODE_PRIVATE);
        operationUi();
        MapY = getMapY();
        MapX = getMapX();
        // Built here but started only when a code request is sent: 60000 ms in total, ticking
        // every 1000 ms.
        time = new TimeCount(60000, 1000);
    }
    private void operationUi(){
        outermost = (LinearLayout) findViewById(R.id.outermost);
        btn_validate = (TextView) findViewById(R.id.btn_validate);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_validate = (EditText) findViewById(R.id.edt_validate);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        cbox = (CheckBox) findViewById(R.id.checkBox1);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        image_back = (ImageView) findViewById(R.id.image_back);
        findViewById(R.id.userrule).setOnClickListener(this);
        findViewById(R.id.xieyi).setOnClickListener(this);
        // All three inputs share this activity as watcher, so onTextChanged re-evaluates the
        // confirm button whichever field changes.
        edt_phone.addTextChangedListener(this);
        edt_validate.addTextChangedListener(this);
        edt_password.addTextChangedListener(this);
        btn_sure.setOnClickListener(this);
        image_back.setOnClickListener(this);
        btn_validate.setOnClickListener(this);
        outermost.setOnClickListener(this);
        imgIsshowpwd= (ImageView) findViewById(R.id.img_isshowpwd);
        imgIsshowpwd.setOnClickListener(this);
    }
    /**
     * Created on the UI thread, so replies posted by NetUtils are handled there; msg.obj carries
     * the response text, or the text to show for -1.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String jsonStr;
            NetResponesBean httpResBean;
            switch (msg.what) {
                // Shows msg.obj as a snackbar anchored on the confirm button.
                case -1://提示框
                    showSnackar(btn_sure, msg.obj.toString());
                    break;
                case USER_REGISTER_SUCCESS://注册结果
                    jsonStr = (String) msg.obj;
                    try {
                        httpResBean = CommonUtils.jsonToBean(jsonStr, NetResponesBean.class);
                        // Both result == 1 and isSuccess() are required. phone and password hold
                        // whatever the fields contained at the last text change, not at the click.
                        if (1 == httpResBean.getResult() && httpResBean.isSuccess()) {
                            // Saves the plain phone and the same MD5 hash that userRegister sent
                            // to the server.
                            userInfoSp.edit().putString("UserPhone", phone).putString("passWord", MD5Utils.MD5(password)).commit();
                            CommonUtils.showToast(ctx, "注册成功");
                            // Tells the activity that launched this screen that registration
                            // succeeded before closing.
                            setResult(IntConstant.REGISTER_SUCCESS);
                            finish();
                        } else {
                            CommonUtils.showToast(ctx, httpResBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_VERIFICATION_CODE://获取验证码结果
                    jsonStr = (String) msg.obj;
                    try {
                        httpResBean = CommonUtils.jsonToBean(jsonStr, NetResponesBean.class);
                        if (1 == httpResBean.getResult() && 1 == httpResBean.getResult()) {//获取验证码成功
                            CommonUtils.showToast(ctx, httpResBean.getMessage());
                        } else {
                            // On a failed code request, onFinish re-enables the button and
                            // restores its label, and cancel stops the remaining ticks so the next
                            // tick cannot disable it again.
                            time.onFinish();
                            time.cancel();
                            CommonUtils.showToast(ctx, httpResBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View view) {
        // The keyboard is hidden before the fast-click check, so even a throttled tap closes it.
        hintInput(view); //收起输入源的键盘
        // When isFastClick returns true the tap is ignored entirely.
        if (MethodUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_validate: //获取验证码
                phone = edt_phone.getText().toString();
                getVerificationCode();
                break;
            case R.id.btn_sure: //注册
                phone = edt_phone.getText().toString();
                validate = edt_validate.getText().toString();
                password = edt_password.getText().toString();
                // Registration checks the agreement box first, then the network;
                // getVerificationCode does its own network check.
                if (cbox.isChecked()) {
                    if (!checkNetworkInfo()) {
                        showSnackar(btn_sure, "您的网络已断开，请检查网络后再试!");
                        return;
                    }
                    userRegister();
                } else {
                    showSnackar(btn_sure, "请阅读用户协议并选中");
                }
                break;
            case R.id.image_back: //返回
                finish();
                break;
            case R.id.userrule: //用户协议
                startActivity(UserProtcolActivity.class, null);
                break;
            case R.id.xieyi: //服务协议
                startActivity(XieYiActivity.class, null);
                break;
            // Tapping the background hides the keyboard using the tapped view's window token.
            case R.id.outermost:
                InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            // HideReturnsTransformationMethod shows the characters and
            // PasswordTransformationMethod masks them; the icon is swapped to match.
            case R.id.img_isshowpwd:
                if(pwdIsShow){
                    imgIsshowpwd.setImageResource(R.drawable.hintpass);
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdIsShow=false;
                    // Changing the transformation resets the cursor, so it is moved back to the
                    // trimmed text length, which is the end unless the password ends in spaces.
                    edt_password.setSelection(edt_password.getText().toString().trim().length());
                }else{
                    imgIsshowpwd.setImageResource(R.drawable.showpass);
                    edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdIsShow=true;
                    edt_password.setSelection(edt_password.getText().toString().trim().length());
                }
                break;
        }
    }
    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // A bad number returns before the timer starts, so the button stays usable.
        if (!CommonUtils.checkPhone(phone)) {
            CommonUtils.showToast(ctx, "请输入正确的手机号码");
            return;
        }
        if (!checkNetworkInfo()) {
            showSnackar(btn_sure, "您的网络已断开，请检查网络后再试!");
            return;
        }
        JSONObject jsonOb = new JSONObject();
        try {
            // type 1 is sent for a code request; userRegister sends type 3.
            jsonOb.put("type", 1).put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starting the timer before the request disables the button at once; only a failed reply
        // in mHandler re-enables it early.
        time.start();
        NetUtils.getInstance(GET_VERIFICATION_CODE).post(jsonOb.toString(), "https://api.service.example/user/app/checkcode/getCode").addHeader().enqueue(mHandler);

    }

    /**
     * 注册
     */
    private void userRegister() {
        // Checks run in order: phone format, password present, password at least 6 characters,
        // code present. The first failure shows its toast and stops; for example, "12345" gets the
        // "too simple" message.
        if (!CommonUtils.checkPhone(phone)) {
            CommonUtils.showToast(ctx, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(ctx, "请输入密码");
            return;
        }
        if (password.length() < 6) {
            CommonUtils.showToast(ctx, "密码过于简单");
            return;
        }
        if (TextUtils.isEmpty(validate)) {
            CommonUtils.showToast(ctx, "请输入短信验证码");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String ps = MD5Utils.MD5(password);
            jsonObject.put("type", 3)
                    .put("code", "" + validate)
                    .put("userPhone", phone)
                    .put("password", ps);
            // The request is enqueued inside the try, so if building the JSON fails nothing is
            // sent.
            NetUtils.getInstance(USER_REGISTER_SUCCESS).post(jsonObject.toString(), "https://api.service.example/user/app/user/register/register").addHeader().enqueue(mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Also called directly by mHandler on a failed code request to reset the button early.
            btn_validate.setEnabled(true);
            btn_validate.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_validate.setEnabled(false);
            // Whole seconds left; for example, 45000 ms left gives 45000 / 1000 = 45 and the label
            // "45秒".
            btn_validate.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // All three inputs are re-read instead of using charSequence, because one watcher serves
        // three fields and cannot tell which one changed.
        phone = edt_phone.getText().toString();
        validate = edt_validate.getText().toString();
        password = edt_password.getText().toString();
        // Only checks that each field is non-empty; format and length are checked in userRegister.
        if (phone.length() > 0 && validate.length() > 0 && password.length() > 0) {
            btn_sure.setBackgroundResource(R.drawable.btn_round_red2);
            btn_sure.setEnabled(true);
        } else {
            btn_sure.setBackgroundResource(R.drawable.btn_round_an);
            btn_sure.setEnabled(false);
        }
    }

    /**
     * Empty, but required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
