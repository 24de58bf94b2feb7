/*
 * Signs a user in with a phone number and an SMS code, then saves the session and leaves the login
 * screen. onCreateView builds the views and pre-fills the last phone number saved in preferences.
 * The code button posts a code request and starts a countdown on that button. The login button
 * checks the inputs and posts the login. Each reply comes back on handler under its own message
 * code. On success, storeUserInfo writes the user to preferences, sets push tags and fills userId,
 * ryToken and awardStatus for the handler. If the server sent no token, a follow-up GET fetches
 * one before the host activity is left.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.bean.GetTokenInfo;
import com.example.fubaclient.bean.LoginRes;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.utils.TimeCount;
import com.example.fubaclient.utils.Tools;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Message codes that route each network reply to its case in handler; they must stay distinct
     * from one another.
     */
    private static final int GET_VERIFICATION_CODE = 11;
    private static final int loginCode = 22;
    private static final int GET_TOKEN_SUCCESS = 33;

    private View view;
    private Context mContext;

    /**
     * Version name sent as appVersion in the login body.
     */
    private String mVersionCode;

    private ImageView phoneIcon;
    private ImageView emailIcon;
    private EditText edtPhone;
    private TextView btnValidate;
    private EditText edtValidate;
    private View imgClearPhone;
    /**
     * Built in operationUi with 60000 ms in total and a 1000 ms step, and bound to btnValidate. It
     * is started when a code is requested and cancelled in onDestroyView.
     */
    private TimeCount timeCount;

    /**
     * Phone number and code read from the inputs at click time; startLogin and getVerificationCode
     * send these fields, not the live text.
     */
    private String phone;
    private String validate;

    private SharedPreferences sp;

    /**
     * Set by storeUserInfo and read later by handler: awardStatus 0 triggers MessageEvent(2), and
     * an empty ryToken triggers the token fetch for userId.
     */
    private int awardStatus;
    private int userId;
    private String ryToken;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must exist before operationUi and echoData run, because both look up or fill
        // views inside it.
        view = inflater.inflate(R.layout.quick_login_fragment, container, false);
        mContext = getActivity();
        mVersionCode = CommonUtils.getVersionName(mContext);

        //初始化进度框
        initDialog();
        operationUi();
        echoData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so it no longer runs after the fragment's views are gone.
        timeCount.cancel();
        super.onDestroyView();
    }

    /**
     * 登陆成功之后回显手机号码
     */
    private void echoData() {
        // Also assigns sp, which storeUserInfo and the token case use later; this runs in
        // onCreateView, before any click can reach them.
        sp = getSp();
        String userPhone = sp.getString("UserPhone", "");
        edtPhone.setText(userPhone);
        // Puts the cursor after the pre-filled number; with no saved number the default "" gives
        // position 0. Focus then moves to the code field, since only the code is still missing.
        edtPhone.setSelection(userPhone.length());
        edtValidate.requestFocus();
    }

    private void operationUi() {
        phoneIcon = ((ImageView) view.findViewById(R.id.quick_login_phoneicon));
        emailIcon = ((ImageView) view.findViewById(R.id.quick_login_emailicon));
        edtPhone = ((EditText) view.findViewById(R.id.edt_phone));
        btnValidate = ((TextView) view.findViewById(R.id.btn_validate));
        edtValidate = ((EditText) view.findViewById(R.id.edt_validate));
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.quick_login_out).setOnClickListener(this);
        // 60 * 1000 = 60000 ms in total, in 1000 ms steps, which gives 60 steps.
        timeCount = new TimeCount(60 * 1000, 1000, btnValidate);
        btnValidate.setOnClickListener(this);
        imgClearPhone = view.findViewById(R.id.img_clear_phone);
        imgClearPhone.setOnClickListener(this);

        // Shows the clear button only while the trimmed phone text is non-empty. For example, "  "
        // counts as empty and hides it.
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    imgClearPhone.setVisibility(View.GONE);
                } else {
                    imgClearPhone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        hintInput(v);
        // Handling goes on only when CommonUtils.isFastClick() returns true; otherwise the click
        // is dropped after hintInput.
        if (!CommonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_login:
                // The checks run in this order: network, then an empty phone, then the phone
                // format, then an empty code. The first one that fails shows a snackbar, points at
                // the field and returns before any request is sent.
                if (!CommonUtils.checkNetworkInfo()) {
                    showSnackar(phoneIcon, "未检测到网络,请稍后再试");
                    return;
                }
                phone = edtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showSnackar(phoneIcon, "\t请输入手机号码");
                    Tools.startAnimation(phoneIcon);
                    edtPhone.requestFocus();
                    edtPhone.setFocusable(true);
                    return;
                }
                if (!CommonUtils.checkPhone(phone)) {
                    Tools.startAnimation(phoneIcon);
                    showSnackar(phoneIcon, "\t请输入正确的手机号码");
                    edtPhone.requestFocus();
                    edtPhone.setFocusable(true);
                    return;
                }
                validate = edtValidate.getText().toString().trim();
                if (TextUtils.isEmpty(validate)) {
                    showSnackar(phoneIcon, "\t请输入验证码");
                    Tools.startAnimation(emailIcon);
                    edtValidate.requestFocus();
                    edtValidate.setFocusable(true);
                    return;
                }
                startLogin();
                break;
            case R.id.btn_validate:
                // The phone is read fresh here because getVerificationCode checks and sends the
                // phone field, not the text box.
                phone = edtPhone.getText().toString().trim();
                getVerificationCode();
                break;
            case R.id.img_clear_phone:
                edtPhone.setText("");
                break;
        }
    }

    private void startLogin() {
        // The dialog stays up until a handler case dismisses it. On the token-fetch path that is
        // the GET_TOKEN_SUCCESS case, not loginCode.
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is type 3 with the phone, the version name, the entered code and an empty
            // llogintime. The reply arrives in handler as loginCode.
            jsonObject.put("type", 3).put("userPhone", phone).put("appVersion", mVersionCode).put("checkCode", validate).put("llogintime", "");
            NetUtils.getInstance()
                    .post(jsonObject.toString(), "https://www.server.example/user/app/Vlogin/shortcut/login")
                    .addHeader()
                    .enqueue(handler, loginCode);
        } catch (JSONException e) {
            // No request was queued, so no reply will come to close the dialog; it is closed here
            // instead.
            dismissDialog();
        }
    }

    private boolean storeUserInfo(LoginRes loginRes) {
        LoginRes.DataBean data = loginRes.getData();
        // A reply with no data counts as failure. The handler then shows the server message
        // instead of going on.
        if (data == null) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        userId = data.getUserId();
        ryToken = data.getRyToken();

        // Every value goes through one editor and is written only by the commit at the end. The
        // fields userId, ryToken and awardStatus are set here as side effects, for handler to
        // read.
        editor.putBoolean("loginState", true)
                .putBoolean("payPass", data.isPayPassFlag())
                .putInt("UserId", userId)
                .putString("imgURL", data.getUserIcon())
                .putString("nickName", data.getNickName())
                .putString("RyToken", ryToken)
                .putBoolean("loginState", true)
                //手机验证码登录设为5
                .putInt("thirdLoginType", 5)
                .putString("passWord", "")
                .putBoolean("isHavePass", data.isIsPd())
                .putString("UserPhone", data.getUserPhone())
                .putString("token", data.getToken());

        awardStatus = data.getAwardStatus();
        setJpushDatas(userId);
        // commit() writes at once and returns whether the write succeeded. A false result makes
        // the handler treat the login as failed, even though push tags were already set.
        return editor.commit();
    }

    private void setJpushDatas(int userId) {
        //先清空，再设置tag
        JPushInterface.cleanTags(mContext, 1);
        Set<String> mTags = new HashSet<>();
        // Each tag is a prefix joined to the user id. For example, userId 42 gives "FUBA_USER_42"
        // and "sendBonus_42", which makes nine tags in all.
        mTags.add("U_LEYOU_R_" + userId);
        mTags.add("U_PAY_U_" + userId);
        mTags.add("U_BALANCE_RE_" + userId);
        mTags.add("U_PHONE_RE_" + userId);
        mTags.add("U_RECEIVE_RB_" + userId);
        mTags.add("FUBA_USER_" + userId);
        mTags.add("sendBonus_" + userId);
        mTags.add("U_REDIRECT_RB_" + userId);
        mTags.add("U_RE_AD_RB_" + userId);

        Log.d("tags", mTags.toString());
        // filterValidTags returns only the tags JPush accepts, and only that set is registered.
        Set<String> set = JPushInterface.filterValidTags(mTags);
        Log.d("tagResult", set.toString());
        JPushInterface.setTags(mContext, 1, set);
    }

    private void getVerificationCode() {
        if (!CommonUtils.checkNetworkInfo()) {
            showSnackar(phoneIcon, "未检测到网络,短信验证码发送失败");
            return;
        }
        // checkPhone also rejects an empty number, so no separate empty check is needed here.
        if (!CommonUtils.checkPhone(phone)) {
            showSnackar(phoneIcon, "\t请输入正确的手机号码....");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 7).put("phone", phone);
            // The countdown starts before the reply arrives; the GET_VERIFICATION_CODE case ends
            // it early if the server reports failure.
            timeCount.start();
            NetUtils.getInstance(GET_VERIFICATION_CODE)
                    .post(jsonObject.toString(), "https://www.server.example/user/app/checkcode/getCode")
                    .addHeader().enqueue(handler);

        } catch (JSONException e) {
            showSnackar(phoneIcon, getString(R.string.request_param));
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Replies
     * therefore touch views on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_VERIFICATION_CODE:
                    String validateData = (String) msg.obj;
                    try {
                        NetResponesBean res = CommonUtils.jsonToBean(validateData, NetResponesBean.class);
                        int result = res.getResult();
                        // Any result other than 1 ends the countdown at once, so the code button
                        // can be tapped again.
                        if (1 != result) {
                            if (1 != result) {
                                timeCount.onFinish();
                                timeCount.cancel();
                                showSnackar(phoneIcon, res.getMessage());
                            }
                        }
                        showSnackar(phoneIcon, res.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSnackar(phoneIcon, getString(R.string.request_data));
                    }
                    break;
                case loginCode:
                    String json = (String) msg.obj;
                    Log.d(TAG, "handleMessage");
                    try {
                        LoginRes res = CommonUtils.jsonToBean(json, LoginRes.class);
                        int result = res.getResult();
                        // The && order matters: storeUserInfo runs only for result 1, and it must
                        // run before ryToken, userId and awardStatus are read below.
                        if (1 == result && storeUserInfo(res)) {
                            //如果融云token为null则主动获取一下
                            if (TextUtils.isEmpty(ryToken)) {
                                String url = "https://www.server.example/user/app/rongyun/getToken";
                                // The user id is sent as a path segment "/" + userId. The reply
                                // comes back as GET_TOKEN_SUCCESS, and that case finishes the
                                // login.
                                NetUtils.getInstance().get("/" + userId, url).addHeader().enqueue(handler, GET_TOKEN_SUCCESS);
                            } else {
                                EventBus.getDefault().post(new MessageEvent(11));
                                if (awardStatus == 0) {
                                    EventBus.getDefault().post(new MessageEvent(2));
                                }
                                dismissDialog();
                                // The reply can arrive after the fragment is detached; the
                                // activity calls are skipped then. The cast requires the host to
                                // be LoginActivity.
                                if (getActivity() != null) {
                                    setJpushDatas();
                                    ((LoginActivity) getActivity()).loginFinish();
                                }
                            }
                        } else {
                            showSnackar(phoneIcon, res.getMessage());
                            dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                        if (getActivity() != null) {
                            showSnackar(phoneIcon, getString(R.string.request_data));
                        }
                    }
                    break;
                case GET_TOKEN_SUCCESS:
                    dismissDialog();
                    // Concatenating with "" turns a null obj into the text "null", which then
                    // fails to parse and lands in the catch.
                    String msg1 = msg.obj + "";
                    Log.d(TAG, "handleMessage获取token");
                    try {
                        GetTokenInfo info = CommonUtils.jsonToBean(msg1, GetTokenInfo.class);
                        if (1 == info.getResult()) {
                            if (info.getData() != null) {
                                // The fetched token is saved under the same RyToken key that
                                // storeUserInfo uses. MessageEvent(11) is posted only when a token
                                // was actually received.
                                sp.edit().putString("RyToken", "" + info.getData().getToken()).commit();
                                EventBus.getDefault().post(new MessageEvent(11));
                            }
                        }
                    } catch (Exception e) {

                    }
                    // A parse failure in the block above is ignored, so the award event and the
                    // move to NewUserActivity still happen.
                    if (awardStatus == 0) {
                        EventBus.getDefault().post(new MessageEvent(2));
                    }
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, NewUserActivity.class));
                        setJpushDatas();
                        getActivity().finish();
                    }
                    break;
                default:
                    // Any other message code closes the dialog and shows msg.obj as text.
                    dismissDialog();
                    showSnackar(phoneIcon, msg.obj.toString());
                    break;
            }
        }
    };
}
