/*
 * Runs the balance top-up screen: the user picks a preset amount from five buttons or types one,
 * picks Alipay or WeChat with a radio group, and confirms. The confirm handler checks the amount,
 * then getMakeOrder posts an order request whose reply comes back to mHandler as OREDER_SUCCESS.
 * When the reply carries an order number, selectPayType hands OrderNo and rechargemoney to
 * AlipayCore or WechatPayCore. The fields biaoshi, rechargemoney and OrderNo are the state shared
 * by these steps, and mHandler also takes message 101 with an Alipay result string. On creation a
 * background thread fetches a city name and IP into public fields.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.RechargeAdapter;
import com.example.fubaclient.alipay.sdk.pay.demo.PayResult;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.core.AlipayCore;
import com.example.fubaclient.core.WechatPayCore;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private RadioButton radio_zfb, radio_weixin, radio_yinlian;
    /**
     * Holds "zfb" or "weixin" as set by the radio group listener; the confirm button and
     * selectPayType treat any value other than "zfb" as WeChat.
     */
    private String biaoshi = "zfb";
    private SharedPreferences sp;
    private EditText edit;
    private RadioGroup radioGroup1;
    private Button btn1, btn2, btn3, btn4, btn5, btn_ensure_chongzhi;
    private int gId;
    /**
     * 支付类型
     */
    private int zhifuType = 1;
    private int uT;
    private int sT;
    private int sId;
    private int uId;
    private String uN;
    private String dtl;
    private String total_fee = "0.01";
    String OrderNo;
    String encryJsonObj;
    StringBuffer sb;
    String body;// 描述
    String UserPhone;
    int UserId;
    private int gNum;
    private int pT;
    private int pW;
    private int clT;
    private int onl;
    /**
     * Amount sent with the order. Preset buttons, typed text, list items and the dialog all set
     * it, and tapping the text field resets it to 0, so confirming then depends on the typed text.
     */
    double rechargemoney = 0;
    public static int zfmethod = 0;

    private RechargeAdapter mRechargeAdapter;
    private static String key;

    /**
     * Message code shared by the enqueue call in getMakeOrder and the handler switch; it must
     * differ from the -1 and 101 codes the handler also reads.
     */
    private final int OREDER_SUCCESS = 1;
    /**
     * Labels given to the adapter; entries 0 to 4 are parsed as amounts in onItemClick, and index
     * 5 is overwritten with the custom amount from the dialog, or with "" when it is cleared.
     */
    private String[] TITLE = {"5", "10", "20", "50", "100", "其他金额"};

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps a late order reply or pay result from being handled after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    /**
     * 选择支付类型
     */
    private void selectPayType() {
        // The Alipay path passes the order number, this handler, the user id and the amount, so a
        // result can return to mHandler.
        if (biaoshi.equals("zfb")) {
            AlipayCore.getAlipayInstance(this, 3).setBalanceData(OrderNo, mHandler, 3, UserId, rechargemoney, 0).startPay();
        } else {
            // Exceptions from the WeChat path are printed and reported to the user as a payment
            // failure.
            try {
                // The WeChat path needs only the order number and the amount.
                WechatPayCore core = new WechatPayCore(this, 3);
                core.setBalanceDatas(OrderNo, rechargemoney);
                core.beginPay();
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(RechargeActivity.this, "支付失败");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recharge_main);
        // findid must run before method, because method attaches listeners to the views that
        // findid looks up.
        findid();
        method();
        // UserId falls back to 0 and UserPhone to "" when the login preferences hold no value.
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        UserId = sp.getInt("UserId", 0);
        UserPhone = sp.getString("UserPhone", "");
        // Returns at once; city and user_ip stay null until the background request finishes.
        getLocateCityNameAndIp();
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取变更后的选中项的ID
                if (checkedId == R.id.radio_zfb) {
                    biaoshi = "zfb";
                    zhifuType = 1;
                } else if (checkedId == R.id.radio_weixin) {
                    biaoshi = "weixin";
                    zhifuType = 2;
                }
            }
        });
        // Confirm starts disabled; selecting a preset or tapping the text field enables it.
        toggle(false);
    }

    /**
     * 控制确认充值按钮是否可用
     *
     * @param flag 是否可用
     */
    private void toggle(boolean flag) {
        // Both focus and enabled state are switched so the button neither takes focus nor fires
        // clicks while off.
        btn_ensure_chongzhi.setFocusable(flag);
        btn_ensure_chongzhi.setEnabled(flag);
    }

    private void findid() {
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radio_zfb = (RadioButton) findViewById(R.id.radio_zfb);
        radio_weixin = (RadioButton) findViewById(R.id.radio_weixin);
        btn_ensure_chongzhi = (Button) findViewById(R.id.btn_ensure_chongzhi);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn4 = (Button) findViewById(R.id.btn4);
        btn5 = (Button) findViewById(R.id.btn5);
        edit = (EditText) findViewById(R.id.edit);
        // Tapping the field deselects every preset through setBtnBg(null), zeroes the amount,
        // highlights the field and enables confirm.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargemoney = 0;
                setBtnBg(null);
                edit.setCursorVisible(true);
                edit.setBackgroundResource(R.drawable.buttonstyle2);
                edit.setTextColor(Color.RED);
                toggle(true);
            }
        });

    }

    private void method() {
        // One shared onClick dispatches on the view id.
        btn_ensure_chongzhi.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                setBtnBg(btn1);
                break;
            case R.id.btn2:
                setBtnBg(btn2);
                break;
            case R.id.btn3:
                setBtnBg(btn3);
                break;
            case R.id.btn4:
                setBtnBg(btn4);
                break;
            case R.id.btn5:
                setBtnBg(btn5);
                break;
            case R.id.btn_ensure_chongzhi:
                rechargeleixing = 1;
                // 支付类型：1:支付宝,2:微信
                if (biaoshi.equals("zfb")) {
                    rechargetype = 1;
                } else {
                    rechargetype = 2;
                }
                if (rechargetype == 2) {
                    // If no WeChat client is installed, a snackbar is shown and the method returns
                    // before any order request is made.
                    Platform weixin = ShareSDK.getPlatform(RechargeActivity.this, Wechat.NAME);
                    if (!weixin.isClientValid()) {
                        showSnackar(btn_ensure_chongzhi, "未检测到微信客户端,请安装客户端后重试!!!");
                        return;
                    }
                }
                // A non-empty amount field overrides the preset button amount. setBtnBg clears the
                // typed text when a preset is selected.
                if (edit.getText().toString().length() > 0) {
                    try {
                        rechargemoney = Double.valueOf(edit.getText().toString());
                    } catch (NumberFormatException e) {
                        showSnackar(btn_ensure_chongzhi, "请输入正确的数值");
                        return;
                    }
                }
                // Examples: preset "5" gives 5.0 and places an order; typed "0.005" or an empty
                // field after a tap leaves less than 0.01 and is rejected with a snackbar.
                if (rechargemoney < 0.01) {
                    showSnackar(btn_ensure_chongzhi, "充值金额不能小于0.01!");
                } else {
                    getMakeOrder();
                }
                break;
            case R.id.image_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Highlights the given preset button, resets the other four, and takes the chosen button's
     * label as the amount; passing null resets all five and leaves rechargemoney unchanged. The
     * loop bound of 5 matches the five buttons added to the list.
     */
    private void setBtnBg(Button kongjian) {
        List<Button> list = new ArrayList<Button>();
        list.add(btn1);
        list.add(btn2);
        list.add(btn3);
        list.add(btn4);
        list.add(btn5);

        for (int i = 0; i < 5; i++) {
            Button button = list.get(i);
            if (kongjian != null && kongjian == button) {
                // Each preset label has to be a plain number. For example, a button labelled "20"
                // sets rechargemoney to 20.0. Clearing the text field below keeps a stale typed
                // value from overriding the preset on confirm.
                rechargemoney = Double.valueOf(button.getText().toString());
                button.setBackgroundResource(R.drawable.buttonstyle2);
                button.setTextColor(Color.RED);
                edit.setCursorVisible(false);
                edit.setText("");
                edit.setHint("其他金额");
                edit.setBackgroundResource(R.drawable.buttonstyle);
                edit.setTextColor(Color.BLACK);
                toggle(true);
            } else {
                button.setBackgroundResource(R.drawable.buttonstyle);
                button.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * 获取当前所在的城市名称
     */
    public String city;
    public String user_ip;
    public static final String sGetAddrUrl = "http://pv.sohu.com/cityjson?ie=utf-8";

    /**
     * The request runs on a separate thread because Android forbids network calls on the main
     * thread. city and user_ip are written only on an HTTP 200 reply, and any error is just
     * printed, which leaves them null.
     */
    public void getLocateCityNameAndIp() {
        Thread t = new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(NetUtils.hostUrl(sGetAddrUrl));

                HttpResponse response;
                try {
                    response = client.execute(get);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        String result = EntityUtils.toString(entity);
                        System.out.println("result====" + result);
                        // The first 19 characters of the body are dropped, and the rest is parsed
                        // as JSON with the keys cname and cip.
                        result = result.substring(19, result.length());
                        JSONObject jobj = new JSONObject(result);
                        city = jobj.getString("cname");
                        user_ip = jobj.getString("cip");
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    int rechargetype;
    int rechargeleixing;

    // 获取充值订单号
    private void getMakeOrder() {
        // Sends userId, payType (1 Alipay, 2 WeChat, from rechargetype) and payMoney. The reply is
        // posted to mHandler with what set to OREDER_SUCCESS. If building the JSON fails, no
        // request is sent.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("userId", UserId);
            paramJson.put("payType", rechargetype);
            paramJson.put("payMoney", rechargemoney);
            Log.d("recharge", paramJson.toString());
            NetUtils.getInstance().post(paramJson.toString(), "https://api.payment-service.example/user/app/balance/order/user/save")
                    .addHeader().enqueue(mHandler, OREDER_SUCCESS);
        } catch (JSONException e) {
        }
    }

    /**
     * Runs on the main thread, which lets it show toasts and finish the activity. Code -1 shows
     * msg.obj as the error text, OREDER_SUCCESS starts payment, and 101 reads an Alipay result.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // 获取失败判断
                    CommonUtils.showToast(RechargeActivity.this, msg.obj.toString());
                    break;
                case OREDER_SUCCESS:
                    // 获取订单号成功
                    String content = (String) msg.obj;
                    Log.d("recharge", content);
                    try {
                        JSONObject object = new JSONObject(content);
                        // The order number is taken only when result is 1 and data is non-empty.
                        // Any other reply ends silently without paying. Unparsable JSON shows a
                        // failure message.
                        if (object.getInt("result") == 1) {
                            String data = object.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                OrderNo = data;
                                selectPayType();
                            }
                        }
                    } catch (JSONException e) {
                        CommonUtils.showToast(RechargeActivity.this, "支付失败");
                    }
                    break;
                case 101:
                    // 支付宝支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        finish();
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        CommonUtils.showToast(RechargeActivity.this,"支付结果确认中");
                    } else {
                        // 该笔订单支付失败
                        CommonUtils.showToast(RechargeActivity.this,"支付失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity whose result code equals ZFBPAY_SUCCESS closes this screen,
        // whatever the request code.
        if (resultCode == IntConstant.ZFBPAY_SUCCESS) {
            finish();
        }
    }

    /**
     * Upper limit applied as the user types in the custom-amount dialog.
     */
    private int maxRecharge = 10000;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EditText editText = (EditText) view.findViewById(R.id.recharge_item_edit);
        // Position 5 is the custom-amount item: its edit text is parsed as the amount, and this
        // branch does not enable confirm.
        if (position == 5) {
            checkItem(5);
            rechargemoney = Double.parseDouble(editText.getText().toString());
        } else {
            toggle(true);
            try {
                // For example, position 3 gives TITLE[3] = "50", so the amount becomes 50.0. If
                // parsing fails, the previous amount is kept, but the item is still checked.
                rechargemoney = Double.parseDouble(TITLE[position]);
            } catch (NumberFormatException e) {
            }
            checkItem(position);
        }
    }

    /**
     * Shows a dialog with a decimal number field. A watcher caps and trims the text as it is
     * typed, and the OK button writes the result into TITLE[5] and rechargemoney.
     */
    private void showDialog() {
        final EditText inputServer = new EditText(this);

        inputServer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString().trim();
                // Empty input, or input that parses to zero such as "0", goes to the else branch,
                // which clears TITLE[5], disables confirm and refreshes the list.
                if (!TextUtils.isEmpty(amount) && Double.valueOf(amount) != 0) {
                    if (".".equals(amount)) {
                        inputServer.setText("0.");
                        inputServer.setSelection(2);
                        return;
                    }

                    try {
                        double d = Double.valueOf(amount);
                        // Example: typing "12000" gives 12000 > 10000, so a snackbar appears and
                        // the text is replaced by "10000" with the cursor at the end.
                        if (d > maxRecharge) {
                            showSnackar(radioGroup1, "最大充值金额为"+maxRecharge);
                            inputServer.setText(maxRecharge+"");
                            inputServer.setSelection(inputServer.getText().toString().trim().length());
                        }
                    } catch (NumberFormatException e) {

                    }
                    // 最多保留两位小数
                    int posDot = amount.lastIndexOf(".");
                    // Keeps at most two decimals. For "3.14159", posDot is 1 and the decimals are
                    // "14159", so the text becomes "3.14". The setText call fires this watcher
                    // again on the shortened text, which then passes.
                    if (posDot != -1) {
                        String decimals = amount.substring(posDot + 1, amount.length());
                        if (!TextUtils.isEmpty(decimals) && decimals.length() > 2) {
                            amount = amount.substring(0, posDot + 3);
                            String gg = inputServer.getText().toString().trim();
                            inputServer.setText(amount);
                            inputServer.setSelection(gg.length() - 1);
                        }
                    }
                } else {
                    TITLE[5] = "";
                    toggle(false);
                    mRechargeAdapter.setTitle(TITLE);
                }
            }
        });
        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入金额：").setView(inputServer).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling clears the list selection with -1 and disables confirm.
                        checkItem(-1);
                        toggle(false);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Input below 0.01 is rejected and returns early, so confirm stays disabled. A
                // valid amount is formatted by CommonUtils.intoALaw, stored in TITLE[5], parsed
                // back into rechargemoney, and item 5 is checked.
                String moneyString = inputServer.getText().toString().trim();
                try {
                    double d = Double.parseDouble(moneyString);
                    if (d < 0.01) {
                        CommonUtils.showToast(RechargeActivity.this,"最小金额为0.01元");
                        TITLE[5] = "";
                        toggle(false);
                        mRechargeAdapter.setTitle(TITLE);
                        return;
                    } else {
                        String money = CommonUtils.intoALaw("" + d);
                        TITLE[5] = money;
                        try {
                            rechargemoney= Double.parseDouble(money);
                        } catch (NumberFormatException e) {
                            inputServer.setText("");
                        }
                        mRechargeAdapter.setTitle(TITLE);
                        checkItem(5);
                    }
                } catch (NumberFormatException e) {
                    //输入非法数字
                    CommonUtils.showToast(RechargeActivity.this,"请输入正确的数值");
                    inputServer.setText("");
                }
                // Also reached after unparsable input, so confirm is enabled even though the field
                // was just cleared.
                toggle(true);
            }
        });
        builder.show();
    }

    /**
     * Position -1 marks no item; notifyDataSetChanged makes the list redraw with the new checked
     * state.
     */
    private void checkItem(int position) {
        mRechargeAdapter.setFlag(position);
        mRechargeAdapter.notifyDataSetChanged();
    }

    private IWXAPI api;
    private String ip;
    private String packageValue;
    private String partnerid;
    private String prepayid;
    /**
     * 随机字符串
     */
    private String noncestr;
    PayReq req;
}
