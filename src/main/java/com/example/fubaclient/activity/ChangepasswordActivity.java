/*
 * Lets a logged-in user change their login password. The phone number comes from the "login"
 * preferences and is shown read-only, while the old password, the new password and its
 * confirmation are typed in. Clicking confirm runs a chain of checks on the trimmed inputs. Only
 * when every check passes are the passwords hashed with MD5Utils.MD5 and posted as JSON by
 * getChangepassword. The reply comes back on the handler under RESET_USERPWD, where a "result" of
 * 1 logs the user out through SetActivity and closes this screen and SetPasswordActivity.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

//修改密码  本地密码    输入新密码
public class ChangepasswordActivity extends BaseActivity implements View.OnClickListener {
    //输手机号  旧密码  新密码  确认密码   用户信息自带手机号用户id
    private EditText edt_phone,edt_newpassword,edt_newpassword2,edt_oldpassword;
    private LinearLayout tv_resetpwd,outermost;
    private ImageView image_back;
    private Button btn_sure;
    /**
     * Read from the "UserPhone" key in onCreate, and empty when that key is absent; it fills the
     * read-only phone field.
     */
    private String Phone;//手机号
    private SharedPreferences sp;
    private Context ctx;
    /**
     * Read back from the read-only phone field at submit time, so it holds the same text as Phone.
     */
    private String phoneNumber;
    /**
     * The three hashes are assigned just before getChangepassword runs, because that method reads
     * these fields rather than taking parameters.
     */
    private String oldPwd_md5;
    private String newPwd_md5;
    private String againPwd_md5;
    /**
     * Passed to enqueue so the reply reaches handleMessage with this code; any other code falls to
     * the default branch.
     */
    private final int RESET_USERPWD = 5;//重置用户密码 回调
   private  ImageView imgIsshowPwd;//密码显示隐藏切换
    /**
     * Flipped on each eye-icon click to decide whether the next click hides or reveals all three
     * password fields.
     */
    boolean pwdIsShow=false;//密码是否被显示出来

    /**
     * The reply is expected to be JSON with an int "result" and a string "message"; a missing key
     * or non-JSON text lands in the catch block.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESET_USERPWD:
                    String resetPwdJson = (String) msg.obj;
                    Log.d(TAG, "handleMessage: "+resetPwdJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resetPwdJson);
                        int resetFlag = jsonObject.getInt("result");
                        String message = jsonObject.getString("message");
                        // On success the logout callback runs first, then this screen and
                        // SetPasswordActivity are closed through its static reference, and the
                        // server message is still shown.
                        if (1 == resetFlag) {
                            SetActivity.setActivity.logoutCallback();
                            finish();
                            SetPasswordActivity.setPasswordActivity.finish();
                            showSnackar(btn_sure, message);
                        }else{
                            showSnackar(btn_sure, message);
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "handleMessage: ", e);
                        showSnackar(btn_sure, "修改密码失败,请稍后重试");
                        
                    }
                    break;
                default:
                    // Any other message code shows the text of msg.obj as it is.
                    showSnackar(btn_sure, msg.obj.toString());
                    break;

            }

        }
    };
    private final static String TAG="ChangePassword";

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps a late network reply from reaching handleMessage after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        handler=null;
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword_main);
        sp = getSharedPreferences("login", MODE_PRIVATE);
        ctx = ChangepasswordActivity.this;
        Phone = sp.getString("UserPhone", "");
        operationUi();
    }
//初始化控件
    private void operationUi() {
        image_back = (ImageView) findViewById(R.id.image_back);
        outermost = (LinearLayout) findViewById(R.id.outermost);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_oldpassword = (EditText) findViewById(R.id.edt_oldpassword);
        edt_newpassword = (EditText) findViewById(R.id.edt_newpassword);
        edt_newpassword2 = (EditText) findViewById(R.id.edt_newpassword2);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_resetpwd = (LinearLayout) findViewById(R.id.tv_resetpwd);
        edt_phone.setText(Phone);//电话号码
        edt_phone.setTextColor(Color.GRAY);
        // The phone field is display-only, so the submitted number is always the stored one.
        edt_phone.setFocusable(false);
        edt_phone.setEnabled(false);
        outermost.setOnClickListener(this);
        image_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        imgIsshowPwd = (ImageView) findViewById(R.id.img_isshowpwd);
        imgIsshowPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // hintInput runs for every click before the click is dispatched by view id.
        hintInput(v);
        switch (v.getId()) {
            //图片返回点击 返回
            case R.id.image_back:
                finish();
                break;
            case R.id.outermost:
                //强制隐藏输入软件盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
// 得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.img_isshowpwd:
                if (pwdIsShow) {
                    imgIsshowPwd.setImageResource(R.drawable.hintpass);
                    pwdIsShow=false;
                    edt_oldpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置EditText文本为隐藏的
                    // The caret is put at the trimmed text length, so with trailing spaces it
                    // lands before them.
                    edt_oldpassword.setSelection(edt_oldpassword.getText().toString().trim().length()); // 将光标移至文字末尾
                    edt_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置EditText文本为隐藏的
                    edt_newpassword.setSelection(edt_newpassword.getText().toString().trim().length()); // 将光标移至文字末尾
                    edt_newpassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置EditText文本为隐藏的
                    edt_newpassword2.setSelection(edt_newpassword2.getText().toString().trim().length()); // 将光标移至文字末尾

                } else {
                    imgIsshowPwd.setImageResource(R.drawable.showpass);
                    pwdIsShow=true;
                    edt_oldpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置EditText文本为可见的
                    edt_oldpassword.setSelection(edt_oldpassword.getText().toString().trim().length()); // 将光标移至文字末尾
                    edt_newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置EditText文本为可见的
                    edt_newpassword.setSelection(edt_newpassword.getText().toString().trim().length()); // 将光标移至文字末尾
                    edt_newpassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置EditText文本为可见的
                    edt_newpassword2.setSelection(edt_newpassword2.getText().toString().trim().length()); // 将光标移至文字末尾
                }
                break;
            case R.id.btn_sure:
                 phoneNumber = edt_phone.getText().toString().trim();
                String oldPwd = edt_oldpassword.getText().toString().trim();
                String newPwd = edt_newpassword.getText().toString().trim();
                String againPwd = edt_newpassword2.getText().toString().trim();
                // The checks run in order and only the first failing one shows its message. With
                // old "abc123" and new "abc123" the user sees the same-as-old message even if the
                // confirmation differs, because that check comes before the match check.
                if (TextUtils.isEmpty(oldPwd)) {
                    showSnackar(btn_sure, "请输入旧密码");
                    edt_oldpassword.setFocusable(true);
                    edt_oldpassword.requestFocus();

                } else if (TextUtils.isEmpty(newPwd)) {
                    showSnackar(btn_sure, "请输入新的密码");
                    edt_newpassword.setFocusable(true);
                    edt_newpassword.requestFocus();

                } else if (TextUtils.isEmpty(againPwd)) {
                    showSnackar(btn_sure, "请再次输入新的密码");
                    edt_newpassword2.setFocusable(true);
                    edt_newpassword2.requestFocus();
                }  else if (oldPwd.equals(newPwd)) {
                    showSnackar(btn_sure, "新的密码不能和旧密码相同");
                    edt_newpassword.setFocusable(true);
                    edt_newpassword.requestFocus();
                } else if (!newPwd.equals(againPwd)) {
                    showSnackar(btn_sure, "两次输入的新密码不一致");

                } else if (newPwd.length() < 6) {
                    showSnackar(btn_sure, "新密码长度过短,请重新输入");
                } else {
                    oldPwd_md5 = MD5Utils.MD5(oldPwd);
                    newPwd_md5 = MD5Utils.MD5(newPwd);
                    // The confirmation equals the new password at this point, so againPwd_md5
                    // always matches newPwd_md5; both are still sent.
                    againPwd_md5 = MD5Utils.MD5(againPwd);
                    getChangepassword();
                }
                break;
            default:
                break;

        }
    }
//更改密码的方法
    private void getChangepassword() {
        JSONObject json = new JSONObject();
        try {

            // The request body carries the phone number plus the old, new and confirmation hashes
            // under the keys the server reads.
            json.put("userPhone", phoneNumber);
            json.put("oldPassword", oldPwd_md5);
            json.put("newPassword", newPwd_md5);
            json.put("password", againPwd_md5);
            NetUtils.getInstance().post(json.toString(),"https://www.service.example/user/app/user/main/updateLoginPwd").enqueue(handler, RESET_USERPWD);
        } catch (JSONException e) {

        }
    }
}
