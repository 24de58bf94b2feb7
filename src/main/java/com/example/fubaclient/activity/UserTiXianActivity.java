/*
 * Runs the withdrawal screen. The user picks a bank card in another screen, then enters a phone
 * number, an amount and an SMS code. Submitting checks the amount against the minimum and the
 * balance, then either asks the user to set a payment password or opens a six-cell PIN keypad
 * popup. Filling the sixth cell hashes the PIN and posts it for checking, and a passing check
 * posts the withdrawal. Every network reply arrives on mHandler by message code, while flag blocks
 * double submission and KeyState locks the keypad during a pending check.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.BankCardListBean;
import com.example.fubaclient.bean.CheckPayPwdBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.MethodUtil;
import com.example.fubaclient.utils.NetUtils;

import io.rong.imkit.utilities.RongUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTiXianActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBank_card_lv;
    private EditText edt_phone, edt_money;
    private ImageView image_back;
    private Button btn_finish;
    /**
     * Countdown on the SMS code button, created in onCreate with a 60000 ms total and 1000 ms
     * ticks.
     */
    private TimeCount mTimeCount;
    private SharedPreferences sp;
    /**
     * Read from preferences key "payPass"; the submit handler reads it again on each click, so a
     * password set in another screen counts once the user returns.
     */
    private boolean isSetPayPass;
    private String money, phone;
    private Context mContext;
    /**
     * The six PIN cells of the popup; currentIndex is the index of the last filled cell, with -1
     * meaning none are filled.
     */
    private TextView[] tvLists;
    private int currentIndex = -1, UserId;
    private TextView canNum;
    /**
     * Balance passed in the intent extras; it is the upper limit for the amount.
     */
    private Double UserAccount;
    private PopupWindow popupWindow;
    private String strPassword;
    private GridView mGridView;
    private static final int CHECK_PAYPASS = 3;
    private Double moneys;
    /**
     * The keypad accepts taps only while this is true. It goes false when the sixth digit is sent,
     * and true again when the CHECK_PAYPASS reply or a -1 message arrives.
     */
    private boolean KeyState = true;
    /**
     * Card returned by BankCardActivity; it stays null until a result comes back, and
     * getTiXianData sends nothing while it is null.
     */
    private BankCardListBean.DataBean mDataBean;
    private TextView mTv_minWithdrawMoney;
    private TextView mTv_cardnumber;
    private TextView mBtn_validate;
    private EditText mEdt_vertical;
    private String mCode;
    /**
     * Taken from the extras with getInt, which gives 0 when the key is absent, so there is then no
     * lower limit.
     */
    private int mMinWithdrawMoney;
    private TextView mTv_name;


    @Override
    protected void onDestroy() {
        // Pending replies are dropped before the field is nulled, so a queued message cannot reach
        // views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Stops onTick and onFinish from touching the button after the screen is gone.
        mTimeCount.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agents_ti_xian);
        // Views are bound first because the lines below write to canNum and mTv_minWithdrawMoney.
        initView();
        mContext = this;
        mTimeCount = new TimeCount(60000, 1000);
        sp = getSp();
        isSetPayPass = sp.getBoolean("payPass", false);
        UserId = sp.getInt("UserId", 0);
        Bundle bundle = getIntent().getExtras();
        // The caller must start this screen with extras, since getExtras is used without a null
        // check; getDouble gives 0.0 when the key is missing.
        UserAccount = bundle.getDouble("UserAccount");
        mMinWithdrawMoney = bundle.getInt("minWithdrawMoney");
        // String concatenation of the Double shows a whole balance as, for example, "100.0".
        canNum.setText(UserAccount + "");
        mTv_minWithdrawMoney.setText(mMinWithdrawMoney + "");
        edt_money.addTextChangedListener(mTextWatcher);
        findViewById(R.id.tixian_rule).setOnClickListener(this);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSetPayPass = sp.getBoolean("payPass", false);
                // flag is cleared on entry and every early return sets it back. On the PIN path it
                // stays false until the popup is dismissed or a reply arrives.
                if (flag) {
                    flag = false;
                    phone = edt_phone.getText().toString().trim();
                    money = edt_money.getText().toString().trim();
                    mCode = mEdt_vertical.getText().toString().trim();
                    // isSelectBank is set only by onActivityResult, and only when the card number
                    // is longer than five characters.
                    if (!isSelectBank) {
                        showSnackar(edt_phone, "请选择银行卡");
                        flag = true;
                        return;
                    }
                    if (TextUtils.isEmpty(money)) {
                        showSnackar(edt_phone, "请输入提现金额");
                        flag = true;
                        return;
                    } else {
                        try {
                            // Example: with a minimum of 100 and a balance of 120, "50" is refused
                            // as too low and "150" as exceeding the balance, while "110" passes.
                            // Text such as "." throws NumberFormatException and is caught below.
                            moneys = Double.valueOf(money);
                            if (moneys < mMinWithdrawMoney) {
                                showSnackar(edt_phone, "最低提现金额不得少于" + mMinWithdrawMoney + "元");
                                flag = true;
                                return;
                            }
                            if (moneys > UserAccount) {
                                showSnackar(edt_phone, "账户余额不足");
                                flag = true;
                                return;
                            }
                            // With no payment password, flag is reset and a dialog offers to set
                            // one. Otherwise the PIN popup opens and flag stays false.
                            if (!isSetPayPass) {
                                flag = true;
                                showDialod();
                            } else {
                                showInputPassPopupwind();
                            }
                        } catch (NumberFormatException e) {
                            showSnackar(edt_phone, "请输入正确的金额");
                            flag = true;
                        }
                    }
                }
            }
        });
    }

    private void showDialod() {
        // Confirming opens SetPaymentPassWordActivity with PaymentPassWord 0; the popup's
        // forget-password link uses 2.
        new PromptDialog(this)
                .setDialogType(1)
                .setAnimationEnable(true)
                .setTitleText("支付失败")
                .setContentText("生成订单失败,请先设置支付密码  点击确定设置支付密码")
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("PaymentPassWord", 0);
                        startActivity(SetPaymentPassWordActivity.class, bundle);
                        dialog.dismiss();
                    }
                }).show();
    }

    private void initView() {
        canNum = (TextView) findViewById(R.id.can_num);
        mBank_card_lv = (RelativeLayout) findViewById(R.id.bank_card_lv);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_money = (EditText) findViewById(R.id.edt_money);
        image_back = (ImageView) findViewById(R.id.image_back);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        mTv_minWithdrawMoney = (TextView) findViewById(R.id.tv_minWithdrawMoney);
        mTv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
        mBtn_validate = (TextView) findViewById(R.id.btn_validate);
        mEdt_vertical = (EditText) findViewById(R.id.edt_vertical);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mBank_card_lv.setOnClickListener(this);
        mBtn_validate.setOnClickListener(this);
    }

    /**
     * 提现
     */
    private void getTiXianData() {
        // Reached only from a CHECK_PAYPASS reply with data 1. It sends phone, money and mCode as
        // captured at the submit click, not the current field contents.
        if (mDataBean != null) {
            String userName = mDataBean.getUserName();
            String bankNo = mDataBean.getBankNo();
            final JSONObject jsonObject = new JSONObject();
            try {
                // The amount goes as the trimmed text the user typed, not the parsed moneys;
                // withdrawName is the card holder and withdrawmodeNO is the card number.
                jsonObject.put("phone", phone).put("userId", UserId).put("withdrawMoney", money).put("withdrawName", userName).put("code", mCode).put("withdrawmodeNO", bankNo);
                String param = jsonObject.toString();
                Log.d("tixian", param);
                // The reply is handled under SUCCESS in mHandler.
                NetUtils.getInstance().post(param, "https://www.server.example/user/app/user/withdraw/saveWithdraw").enqueue(mHandler, SUCCESS);
            } catch (JSONException e) {
                showSnackar(edt_money, getString(R.string.request_param));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tixian_rule:
                startActivity(TixianRuleAct.class, null);
                break;
            case R.id.btn_validate:
                String phone = edt_phone.getText().toString().trim();
                // An empty or rejected number clears the field and sends no request.
                if (phone.length() == 0 || !MethodUtil.checkPhone(phone)) {
                    CommonUtils.showToast(this, "请输入正确的电话号码");
                    edt_phone.setText("");
                } else {
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 6);
                        jsonObject.put("phone", phone);
                        String param = jsonObject.toString();
                        Log.d("forget", param);
                        // The timer starts before the request, so the button is disabled at once.
                        // It re-enables after 60 s, or early when a withdrawal reply is not
                        // successful.
                        mTimeCount.start();
                        NetUtils.getInstance().post(param, "https://www.server.example/user/app/checkcode/getCode").addHeader().enqueue(mHandler, VERIFICATION_SUCCESS);
                    } catch (JSONException e) {
                    }
                }
                break;
            case R.id.bank_card_lv:
                Bundle bundle = new Bundle();
                bundle.putInt("form", 1);
                // The chosen card comes back through onActivityResult.
                startActivityForResult(BankCardActivity.class, bundle, REQUEST_CODE);
                break;
        }
    }

    private int REQUEST_CODE = 333;
    private boolean isSelectBank = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 444 with non-null data is handled; requestCode is not compared.
        if (resultCode == 444 && data != null) {
            mDataBean = data.getParcelableExtra("data");
            String bankName = mDataBean.getBankName();
            String bankNo = mDataBean.getBankNo();
            // Numbers of five or fewer characters change nothing and leave isSelectBank false, so
            // submit still asks for a card. Example: "1234567890" keeps "7890" and shows
            // "bankName（7890)".
            if (bankNo.length() > 5) {
                String card_num = bankNo.substring(bankNo.length() - 4, bankNo.length());
                mTv_cardnumber.setText(bankName + "（" + card_num + ")");
                mTv_name.setText(mDataBean.getUserName());
                mTv_name.setTextColor(Color.BLACK);
                mTv_cardnumber.setTextColor(Color.BLACK);
                mTv_cardnumber.setGravity(Gravity.LEFT);
                //成功后默认聚焦到手机哈输入框上
                edt_phone.requestFocus();
                edt_phone.setFocusable(true);

                isSelectBank = true;
            }
        }
    }

    private ArrayList<Map<String, String>> valueList;

    /**
     * 生成数字键盘的按键文字
     */
    private void setView() {
        // Rebuilt on every popup, so positions 0 to 8 hold "1" to "9", 9 is blank, 10 is "0" and
        // 11 is the delete label, for a grid of 12 keys.
        valueList = new ArrayList<Map<String, String>>();
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                map.put("name", "<<-");
            }
            valueList.add(map);
        }
    }

    /**
     * 支付密码
     */
    private void showInputPassPopupwind() {
        TextView forget_password;
        ImageView image_back;
        // A new popup is built on each submit that reaches the PIN step.
        popupWindow = new PopupWindow(mContext);
        setView();
        View view = getLayoutInflater().inflate(R.layout.remainder_popupwindow_item,
                null);
        popupWindow.setContentView(view);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        // This later call overrides the false set above, so touches outside can dismiss the popup,
        // which has a background drawable set.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The popup takes half of the screen height reported by RongUtils.
        popupWindow.setHeight(RongUtils.screenHeight / 2);
        // This listener is replaced by the one set after showAtLocation, so only the later one
        // runs on dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cleartvLists();
            }
        });
        forget_password = (TextView) view.findViewById(R.id.forget_password);
        image_back = (ImageView) view.findViewById(R.id.image_back);
        tvLists = new TextView[6];
        tvLists[0] = (TextView) view.findViewById(R.id.tv_pass1);
        tvLists[1] = (TextView) view.findViewById(R.id.tv_pass2);
        tvLists[2] = (TextView) view.findViewById(R.id.tv_pass3);
        tvLists[3] = (TextView) view.findViewById(R.id.tv_pass4);
        tvLists[4] = (TextView) view.findViewById(R.id.tv_pass5);
        tvLists[5] = (TextView) view.findViewById(R.id.tv_pass6);
        mGridView = (GridView) view.findViewById(R.id.gv_keybord);
        mGridView.setAdapter(new KeybordAdapter());
        //设置点击监听
        image_back.setOnClickListener(clickListener);
        forget_password.setOnClickListener(clickListener);

        /**
         * 数字键watch监听拼接
         */
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if (KeyState) {
                    // Positions below 11 other than 9 are digits. The pre-increment fills the next
                    // empty cell, and the bound keeps currentIndex at most 5. Example: at -1,
                    // tapping position 4 writes "5" into cell 0 and currentIndex becomes 0.
                    if (arg2 < 11 && arg2 != 9) {
                        if (currentIndex >= -1 && currentIndex < 5) {
                            tvLists[++currentIndex].setText(valueList.get(arg2)
                                    .get("name"));
                        }
                    } else {
                        if (arg2 == 11) {
                            // Delete clears the current cell, then steps back. Example: at 2, cell
                            // 2 is cleared and currentIndex becomes 1. At -1 the test is -2 >= -1,
                            // so nothing happens.
                            if (currentIndex - 1 >= -1) {
                                tvLists[currentIndex--].setText("");
                            }
                        }
                    }
                }
            }
        });
        /**
         * 最后一空的watch监听拼接
         */
        tvLists[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.toString().length() == 1) {
                    strPassword = "";
                    for (int i = 0; i < 6; i++) {
                        strPassword = strPassword
                                + tvLists[i].getText().toString().trim();
                    }
                    KeyState = false;
                    // The PIN is hashed with MD5Utils.MD5, and only that hash is put in the
                    // request beside userId.
                    String str = MD5Utils.MD5(strPassword);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId", UserId)
                                .put("password", str);
                        NetUtils.getInstance()
                                .post(jsonObject.toString(), "https://www.server.example/user/app/user/main/checkPayPass")
                                .enqueue(mHandler, CHECK_PAYPASS);
                    } catch (JSONException e) {
                    }
                }
            }
        });
        // An inflated layout that is not attached anywhere serves only as the anchor view for
        // showAtLocation.
        View rootview = LayoutInflater.from(mContext).inflate(
                R.layout.surprisepay_main, null);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // This is the active dismiss listener. Besides clearing the cells, it sets flag back to
        // true so submit works again after the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                cleartvLists();
                flag = true;
            }
        });
    }

    /**
     * Back clears the cells and closes the popup. Forget-password opens the set-password screen
     * with mode 2 and clears the cells, but leaves the popup showing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_back:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        cleartvLists();
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.forget_password:
                    Bundle bundle = new Bundle();
                    bundle.putInt("PaymentPassWord", 2);
                    startActivity(SetPaymentPassWordActivity.class, bundle);
                    cleartvLists();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reads valueList, so setView must run before this adapter is attached; getCount reports 0
     * while the list is null.
     */
    private class KeybordAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return valueList == null ? 0 : valueList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeybordViewHolder holder;
            // Recycled cells reuse their holder through the view tag, so views are inflated only
            // when none exist to reuse.
            if (convertView == null) {
                holder = new KeybordViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.remainder_keybord_item, null);
                holder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);
                convertView.setTag(holder);
            } else {
                holder = (KeybordViewHolder) convertView.getTag();
            }
            holder.btnKey.setText((CharSequence) valueList.get(position).get("name"));
            // The blank key gets the delete background and is disabled; the grid click handler
            // also ignores position 9.
            if (position == 9) {
                holder.btnKey.setBackgroundResource(R.drawable.selector_key_del);
                holder.btnKey.setEnabled(false);
            }

            if (position == 11) {
                holder.btnKey.setBackgroundResource(R.drawable.selector_key_del);
            }
            return convertView;
        }

        private final class KeybordViewHolder {
            public TextView btnKey;
        }
    }

    private void cleartvLists() {
        // Before the first popup tvLists is null, and the method does nothing.
        if (tvLists != null) {
            for (int i = 0; i < tvLists.length; i++) {
                tvLists[i].setText("");
            }
            currentIndex = -1;
        }
    }

    /**
     * Shows the remaining whole seconds on the code button. Example: 59000 ms left gives 59000 /
     * 1000 = 59, shown as "59" plus the seconds suffix.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtn_validate.setEnabled(true);
            mBtn_validate.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtn_validate.setEnabled(false);
            mBtn_validate.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Guards the submit button so a second tap is ignored while a check or withdrawal is pending.
     */
    private boolean flag = true;
    private final int SUCCESS = 1;
    private final int VERIFICATION_SUCCESS = 2;//获取验证码

    /**
     * Message codes: 1 is the withdrawal reply, 2 the SMS code reply, 3 the PIN check, and -1
     * carries error text in msg.obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // The popup closes first. Its dismiss listener also resets flag, and flag is
                    // set true again after parsing.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        cleartvLists();
                        popupWindow.dismiss();
                    }
                    String str = (String) msg.obj;
                    Log.d("tixian", str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int result = jsonObject.getInt("result");
                        String message = jsonObject.getString("message");
                        // On success the screen finishes. Otherwise the timer is cancelled and
                        // onFinish is called directly, re-enabling the code button so a new code
                        // can be requested.
                        if (result == 1) {
                            showSnackar(edt_phone, "提交成功");
                            finish();
                        } else {
                            mTimeCount.cancel();
                            mTimeCount.onFinish();
                            showSnackar(edt_phone, message);
                        }
                    } catch (JSONException e) {
                        showSnackar(edt_phone, getString(R.string.request_data));
                    }
                    flag = true;
                    break;
                case -1:
                    // Unlocks the keypad and submit, then shows msg.obj as text.
                    KeyState = true;
                    showSnackar(edt_phone, msg.obj.toString());
                    flag = true;
                    break;
                case VERIFICATION_SUCCESS:
                    String object = (String) msg.obj;
                    Log.d("forget", object);
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        int result = jsonObject.getInt("result");
                        // Any result other than 1 shows nothing.
                        if (result == 1) {
                            showSnackar(edt_phone, "短信发送成功");
                        }
                    } catch (JSONException e) {
                        showSnackar(edt_phone, getString(R.string.request_data));
                    }
                    break;
                case CHECK_PAYPASS:
                    // Unlocked before parsing so the user can retry even if parsing fails.
                    KeyState = true;
                    String string1 = (String) msg.obj;
                    Log.d("chechPay", string1);
                    try {
                        // Any exception from parsing or from getData is caught here, including a
                        // null bean.
                        CheckPayPwdBean checkPayPwdBean = CommonUtils.jsonToBean(string1, CheckPayPwdBean.class);
                        int data1 = checkPayPwdBean.getData();
                        // Data 1 means the PIN was accepted, which starts the withdrawal.
                        // Otherwise the cells are cleared and the popup stays open for another
                        // try.
                        if (data1 == 1) {
                            getTiXianData();
                        } else {
                            cleartvLists();
                            CommonUtils.showToast(UserTiXianActivity.this, "密码错误");
                        }
                    } catch (Exception e) {
                        showSnackar(edt_phone, getString(R.string.request_data));
                    }
                    break;
            }
        }
    };
    /**
     * Limits the amount to two decimal places by trimming extra digits as they are typed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str_money = s.toString().trim();
            if (TextUtils.isEmpty(str_money)) {
                return;
            }
            int length = str_money.length();
            int i = str_money.lastIndexOf(".");
            if (i != -1) {
                // i1 counts the dot plus the digits after it. Example: "12.345" has length 6 and
                // the dot at 2, so i1 = 4 > 3, and the text becomes "12.34".
                int i1 = length - i;
                Log.d("length", "i---" + i + "i1--->" + i1);
                if (i1 > 3) {
                    String str = str_money.substring(0, length - 1);
                    // setText runs this watcher again, and the shortened text then passes, so only
                    // one character is removed per keystroke.
                    edt_money.setText(str);
                    // Moves the cursor to the end, since setText would otherwise put it at the
                    // start.
                    edt_money.setSelection(str.length());
                    CommonUtils.showToast(UserTiXianActivity.this, "金额最小单位：分");
                }
            }
        }
    };


}
