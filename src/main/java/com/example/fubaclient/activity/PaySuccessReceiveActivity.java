/*
 * Two requests drive the screen and both reply to the one handler. onCreate asks for the store's
 * red envelopes, and the receive button sends the checked ones. The redbags list and the adapter's
 * text rows are filled together in the same order, so a checked list position is also an index
 * into redbags. Each request shows the loading dialog, and the handler dismisses it before reading
 * the reply. A receive is refused locally when nothing is checked or the checked values exceed the
 * paid amount.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.StoreRedbagBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功后领取所付商家的红包: 列出商家的红包, 勾选的红包金额合计不超过本次消费金额, 一次领取。
 * 商家 id 为 "MerchantId"(WooPayActivity) 或 "userid"(PaySuccess), 金额 "money", 订单号 "OrderNo"。
 * 领取成功后回到主界面并打开我的红包(MessageEvent 5)。
 */
public class PaySuccessReceiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes passed to enqueue and matched in handleMessage; they tell which request a
     * reply belongs to.
     */
    private static final int REDBAG_LIST = 1;
    private static final int RECEIVE_REDBAG = 2;

    private ListView lvRed;
    private int merchantId;
    private double money;
    private String orderNum;
    /**
     * Beans of the envelopes now shown, kept index-aligned with the adapter rows.
     */
    private final List<StoreRedbagBean.DataBean.RedbagsBean> redbags = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success_receive);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // "MerchantId" wins when present; otherwise "userid" is used, and 0 when neither is
            // set. For example, extras holding only userid 7 give merchantId 7. Without any
            // extras, merchantId and money stay 0 and orderNum stays null.
            merchantId = extras.getInt("MerchantId", extras.getInt("userid"));
            money = extras.getDouble("money");
            orderNum = extras.getString("OrderNo");
        }
        ((TextView) findViewById(R.id.tv_receive_money)).setText(getString(R.string.pay_receive_money, money));
        lvRed = (ListView) findViewById(R.id.lv_receive_red);
        // Multiple choice lets the user tick several envelopes; receive reads the ticks back with
        // getCheckedItemPositions.
        lvRed.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvRed.setEmptyView(findViewById(R.id.tv_receive_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        lvRed.setAdapter(adapter);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.btn_receive).setOnClickListener(this);
        initDialog();
        getRedbags();
    }

    private void getRedbags() {
        try {
            // Only page 1 with a page size of 50 is requested, so a store with more envelopes
            // shows its first 50.
            JSONObject json = new JSONObject().put("storeId", merchantId).put("pageIndex", 1)
                    .put("userId", getSp().getInt("UserId", 0)).put("pageSize", 50);
            showLoadingDialog();
            NetUtils.getInstance().post(json.toString(), HttpConstant.STORE_REDBAG_LIST).enqueue(handler, REDBAG_LIST);
        } catch (JSONException e) {
            dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_receive:
                receive();
                break;
        }
    }

    private void receive() {
        JSONArray selected = new JSONArray();
        double total = 0;
        SparseBooleanArray checked = lvRed.getCheckedItemPositions();
        try {
            for (int i = 0; i < redbags.size(); i++) {
                // SparseBooleanArray.get returns false for positions never ticked, so unticked and
                // untouched rows are both skipped.
                if (!checked.get(i)) continue;
                StoreRedbagBean.DataBean.RedbagsBean red = redbags.get(i);
                total += red.getAvail();
                // Each entry carries id, money (the envelope's avail), buyId and storeId, and the
                // array is sent as "redbags".
                selected.put(new JSONObject().put("id", red.getRedbagId()).put("money", red.getAvail())
                        .put("buyId", red.getBuyId()).put("storeId", red.getStoreId()));
            }
            if (selected.length() == 0) {
                showSnackar(lvRed, getString(R.string.pay_receive_none));
                return;
            }
            // Equal is allowed. With money 30, envelopes of 20 and 10 total 30 and are sent, while
            // 20 and 15 total 35 and are refused.
            if (total > money) {
                showSnackar(lvRed, getString(R.string.pay_receive_too_much));
                return;
            }
            // The whole selection goes out in one request together with the order number, token
            // and paid amount.
            JSONObject json = new JSONObject().put("userId", getSp().getInt("UserId", 0))
                    .put("receiveStoreId", merchantId).put("orderNum", orderNum)
                    .put("token", getSp().getString("token", "")).put("payMoney", money)
                    .put("redbags", selected);
            showLoadingDialog();
            NetUtils.getInstance().post(json.toString(), HttpConstant.ORDER_RECEIVE_REDBAG).enqueue(handler, RECEIVE_REDBAG);
        } catch (JSONException e) {
            dismissDialog();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both requests showed the loading dialog, so it is closed before any reply is
            // handled.
            dismissDialog();
            try {
                switch (msg.what) {
                    case REDBAG_LIST:
                        StoreRedbagBean bean = CommonUtils.jsonToBean((String) msg.obj, StoreRedbagBean.class);
                        // Old beans, rows and ticks are cleared together; kept ticks would carry
                        // old positions onto new envelopes.
                        redbags.clear();
                        adapter.clear();
                        lvRed.clearChoices();
                        // A result other than 1, or missing data, leaves the list empty, so the
                        // empty view shows.
                        if (bean.getResult() == 1 && bean.getData() != null && bean.getData().getRedbags() != null) {
                            redbags.addAll(bean.getData().getRedbags());
                        }
                        for (StoreRedbagBean.DataBean.RedbagsBean red : redbags) {
                            // Rows are added in redbags order, which keeps positions aligned for
                            // receive.
                            adapter.add(getString(R.string.pay_receive_item, red.getRedbagName(), red.getAvail()));
                        }
                        break;
                    case RECEIVE_REDBAG:
                        NetResponesBean res = CommonUtils.jsonToBean((String) msg.obj, NetResponesBean.class);
                        // Result 1 opens NewUserActivity, posts MessageEvent 5 and closes this
                        // screen. Result -1 opens the login screen with "from" true and keeps this
                        // screen open. Any other result shows the server's message.
                        if (res.getResult() == 1) {
                            startActivity(new Intent(PaySuccessReceiveActivity.this, NewUserActivity.class));
                            EventBus.getDefault().post(new MessageEvent(5));
                            finish();
                        } else if (res.getResult() == -1) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from", true);
                            startActivity(LoginActivity.class, bundle);
                        } else {
                            showSnackar(lvRed, res.getMessage());
                        }
                        break;
                    default:
                        // Any other message code has its obj shown as text.
                        showSnackar(lvRed, String.valueOf(msg.obj));
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a reply, such as a body that does not parse into
                // the bean, shows the generic request_data text.
                showSnackar(lvRed, getString(R.string.request_data));
            }
        }
    };
}
