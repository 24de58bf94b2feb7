/*
 * Runs the login screen for phone-and-password login and for third-party login through ShareSDK.
 * startLogin validates the input, disables the button, shows a loading dialog and hands the phone
 * and an MD5 hash of the password to LoginCore together with the handler. Third-party login asks
 * the chosen platform for the user's profile, then forwards id, name, icon and a platform type
 * code to LoginCore on the handler's thread. Both routes report back to the same handler: codes
 * 109 and 110 post EventBus events and finish LoginActivity, while other codes show msg.obj as a
 * message. The forgot-password screen can return a new phone and password that are filled into the
 * fields.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.ForgetpasswordActivity;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.core.LoginCore;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AocuntLoginFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener {
    private View view;
    private EditText edtPhone;
    private EditText edtPassword;
    private Button btn_login;
    private ImageView imgClearPhone;
    private ImageView imgIsshowpwd;
    private boolean pwdIsShow = false;
    private ImageView phoneIcon;
    private ImageView pwdIcon;
    /**
     * Request code for the forgot-password screen; onActivityResult checks only the result code
     * 230, not this value.
     */
    private int GoForgetPass = 110;
    private String phone;
    private String password;
    /**
     * Award flag taken from a successful login reply: 0 leads to MessageEvent 2, any other value
     * to MessageEvent 22.
     */
    private int awardStatus;
    private Context mContext;
    private final String TAG = "AocuntLoginFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.account_login_fragment, container, false);
        mContext = getActivity();
        initDialog();
        operationUi();
        echoCore();
        return view;
    }

    /**
     * Fills the phone field from the saved "UserPhone" preference (empty string if absent), puts
     * the cursor at its end and moves focus to the password, so a returning user only types the
     * password.
     */
    private void echoCore() {
        String phone = getSp().getString("UserPhone", "");
        edtPhone.setText(phone);
        edtPhone.setSelection(phone.length());
        edtPassword.requestFocus();
        edtPassword.setFocusable(true);
    }

    private void operationUi() {
        phoneIcon = (ImageView) view.findViewById(R.id.phone_icon);
        pwdIcon = (ImageView) view.findViewById(R.id.pwd_icon);
        edtPhone = (EditText) view.findViewById(R.id.edt_phone);
        edtPassword = (EditText) view.findViewById(R.id.edt_password);
        view.findViewById(R.id.tv_forget_password).setOnClickListener(this);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        view.findViewById(R.id.acountlogin_out).setOnClickListener(this);
        imgClearPhone = (ImageView) view.findViewById(R.id.img_clear_phone);
        imgClearPhone.setOnClickListener(this);
        imgIsshowpwd = (ImageView) view.findViewById(R.id.img_isshowpwd);
        imgIsshowpwd.setOnClickListener(this);
        view.findViewById(R.id.qq_login).setOnClickListener(this);
        view.findViewById(R.id.wechat_login).setOnClickListener(this);
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A phone field that is empty or holds only spaces hides the clear icon and also
                // wipes the password, so a password is never left paired with no phone.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    imgClearPhone.setVisibility(View.GONE);
                    edtPassword.setText("");
                } else {
                    imgClearPhone.setVisibility(View.VISIBLE);
                }

            }
        });
        edtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event can be null for IME actions, hence the null check. Enter, Send or Done
                // on the phone field moves focus to the password and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    edtPassword.requestFocus();
                    edtPassword.setFocusable(true);
                    Tools.startAnimation(pwdIcon);
                    return true;
                }
                return false;
            }
        });
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Enter, Send or Done on the password field logs in directly, the same path as
                    // the login button.
                    hintInput(edtPassword);
                    startLogin();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Runs for every click before the switch, whichever view was tapped.
        hintInput(view);
        switch (view.getId()) {
            case R.id.btn_login://登录
                // The tap goes on only when isFastClick returns true; a false result drops it.
                if (!CommonUtils.isFastClick()) {
                    return;
                }
                startLogin();
                break;
            case R.id.img_clear_phone:
                edtPhone.setText("");
                break;
            case R.id.img_isshowpwd:
                // Toggles between masked and plain password display. The cursor is moved to the
                // end of the trimmed text, so for "ab  " (length 4, trimmed 2) it lands at
                // position 2.
                if (pwdIsShow) {
                    imgIsshowpwd.setImageResource(R.drawable.hintpass);
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdIsShow = false;
                    edtPassword.setSelection(edtPassword.getText().toString().trim().length());
                } else {
                    imgIsshowpwd.setImageResource(R.drawable.showpass);
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdIsShow = true;
                    edtPassword.setSelection(edtPassword.getText().toString().trim().length());
                }
                break;
            case R.id.tv_forget_password://忘记密码
                // Falls back to the saved phone when the field is empty, so the reset screen opens
                // prefilled.
                String phone = TextUtils.isEmpty(edtPhone.getText().toString()) ?
                        getSp().getString("UserPhone", "") :
                        edtPhone.getText().toString();
                Intent intent = new Intent(mContext, ForgetpasswordActivity.class);
                intent.putExtra("phone", phone);
                startActivityForResult(intent, GoForgetPass);
                break;
            case R.id.qq_login:
                // The loading dialog opens before the platform call and is closed by onError,
                // onCancel or the handler's reply.
                showLoadingDialog();
                thirdLoginMethod(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.wechat_login:
                showLoadingDialog();
                thirdLoginMethod(ShareSDK.getPlatform(Wechat.NAME));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 230 carries the new credentials; both fields are filled so the user can log in at
        // once with them.
        if (resultCode == 230 && data != null) {
            final String newPass = data.getStringExtra("newPass");
            String newPhone = data.getStringExtra("newPhone");
            edtPhone.setText(newPhone);
            edtPhone.setSelection(newPhone.length());
            edtPassword.setText(newPass);
            edtPassword.setSelection(newPass.length());
        }
    }

    private void thirdLoginMethod(Platform platform) {
        platform.SSOSetting(false);
        platform.setPlatformActionListener(this);
        // Asks the platform for the current user's profile; the outcome arrives through this
        // fragment's onComplete, onError or onCancel.
        platform.showUser(null);
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> hashMap) {
        Log.i("", "thread=" + Thread.currentThread().getId());
        // The iterator is created on the callback thread but consumed inside the Runnable, which
        // runs on the thread whose Looper the handler was bound to when the fragment was
        // constructed.
        final Iterator ite = hashMap.entrySet().iterator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                platform.getDb().exportData();
                PlatformDb db = platform.getDb();
                String UM_USERID = db.getUserId();
                String UM_ICONURL = db.getUserIcon();
                db.getUserGender();
                String UM_USERNAME = db.getUserName();
                String UM_PlatfromName = platform.getName();
                // Scans the raw profile map for one of two icon keys; the first match replaces the
                // PlatformDb icon and ends the loop, and with no match the PlatformDb icon is
                // kept.
                while (ite.hasNext()) {
                    Map.Entry entry = (Map.Entry) ite.next();
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    Log.e(TAG, "onComplete: key:" + key + "     value:" + value);
                    if (key.equals("figureurl_qq_2")) {
                        UM_ICONURL = value.toString();
                        break;
                    }
                    if (key.equals("headimgurl")) {
                        UM_ICONURL = value.toString();
                        break;
                    }
                }
                // The account is removed only after the PlatformDb values above have been read.
                platform.removeAccount(true);
                // "QQ" maps to type 1, "Wechat" to 2, and any other platform name to 3.
                int type = "QQ".equals(UM_PlatfromName) ? 1
                        : "Wechat".equals(UM_PlatfromName) ? 2 : 3;
                // Sends the third-party identity plus the map coordinates from getMapX and
                // getMapY; the reply comes to the same handler as password login.
                LoginCore.getLoginCoreInstance(mContext, handler)
                        .thirdLoginCore(type, UM_USERID, UM_USERNAME, UM_ICONURL,
                                getMapX(), getMapY());
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Platform failure or cancel only closes the loading dialog; no message is shown.
        dismissDialog();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dismissDialog();
    }

    /**
     * Checks in order: network, non-empty phone, phone format with at least 6 characters, and
     * non-empty password. Each failure shows a snackbar and returns before any request is made;
     * the phone checks also animate the phone icon and refocus the phone field. For example, a
     * 5-character phone is rejected even when checkPhone accepts it.
     */
    private void startLogin() {
        if (!CommonUtils.checkNetworkInfo()) {
            showSnackar(phoneIcon, "未检测到网络,请稍后再试");
            return;
        }
        phone = edtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Tools.startAnimation(phoneIcon);
            showSnackar(phoneIcon, "请输入手机号码");
            edtPhone.requestFocus();
            edtPhone.setFocusable(true);
            return;
        }
        if (!CommonUtils.checkPhone(phone)||phone.length()<6) {
            Tools.startAnimation(phoneIcon);
            showSnackar(phoneIcon, "请输入正确的用户名");
            edtPhone.requestFocus();
            edtPhone.setFocusable(true);
            return;
        }
        password = edtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Tools.startAnimation(pwdIcon);
            showSnackar(phoneIcon, "请输入密码");
            edtPassword.requestFocus();
            edtPassword.setFocusable(true);
            return;
        } else {
            // The button stays unclickable until the handler's first line re-enables it on any
            // reply, which blocks repeat submissions while a login is pending.
            btn_login.setClickable(false);
            showLoadingDialog();
            // Only the MD5 hash of the password leaves this screen.
            LoginCore.getLoginCoreInstance(mContext, handler).commLogin(phone, MD5Utils.MD5(password));
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-enabled for every reply code, success or failure.
            btn_login.setClickable(true);
            switch (msg.what) {
                // Success code: posts MessageEvent 11, then 2 or 22 from the award flag, before
                // closing the dialog. msg.obj must be an Integer for this cast.
                case 109:
                    // getActivity can be null if the reply arrives after the fragment has left its
                    // activity, so activity-dependent work is guarded.
                    if (getActivity() != null) {
                        setJpushDatas();
                    }
                    EventBus.getDefault().post(new MessageEvent(11));
                    awardStatus = (int) msg.obj;
                    if (awardStatus == 0) {
                        EventBus.getDefault().post(new MessageEvent(2));
                    } else {
                        EventBus.getDefault().post(new MessageEvent(22));
                    }
                    dismissDialog();
                    if (getActivity() != null) {
                        setJpushDatas();
                        ((LoginActivity) getActivity()).loginFinish();
                    }
                    CommonUtils.logUtils(TAG, "handleMessage: 109" + msg.obj);
                    break;
                // Second success code: the same events as 109, but the dialog is closed before
                // they are posted.
                case 110:
                    dismissDialog();
                    EventBus.getDefault().post(new MessageEvent(11));
                    awardStatus = (int) msg.obj;
                    if (awardStatus == 0) {
                        EventBus.getDefault().post(new MessageEvent(2));
                    } else {
                        EventBus.getDefault().post(new MessageEvent(22));
                    }
                    if (getActivity() != null) {
                        setJpushDatas();
                        ((LoginActivity) getActivity()).loginFinish();
                    }
                    CommonUtils.logUtils(TAG, "handleMessage: 110" + msg.obj);

                    break;
                // Account error: msg.obj's text is shown only while the fragment is still
                // attached.
                case 111:
                    String accountError = msg.obj.toString();
                    if (getActivity() != null) {
                        showSnackar(phoneIcon, accountError);
                    }
                    dismissDialog();
                    break;
                // Any other code is treated as a failure, and msg.obj's text becomes the message.
                default:
                    dismissDialog();
                    if (getActivity() != null) {
                        showSnackar(phoneIcon, msg.obj.toString());
                    }
                    break;
            }
        }
    };
}
