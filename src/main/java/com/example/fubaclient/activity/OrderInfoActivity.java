/*
 * Shows one order fetched from the server and lets the user pay, request a refund, call the store
 * or open the product page. onCreate reads the stored phone, refund switch and map position, then
 * binds the views. Each onResume reads the order id and its origin from the launching Intent, sets
 * orderState and which controls show, then posts a JSON request. The handler parses the reply into
 * PayOrderInfoBean, fills the views through initDatas and loads voucher codes into checkData for
 * MquanAdapter. A shimmer placeholder runs from each request until its reply or failure.
 */
package com.example.fubaclient.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.PayOrderInfoBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.GlideCircleTransform;
import com.github.florent37.fiftyshadesof.FiftyShadesOf;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles clicks for back, call, refund, store row, pay and refresh in one switch on the view id.
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG="OrderAct";
    private Context mContext;
    private SharedPreferences sp;
    private RelativeLayout rlGoStoreInfo;
    private ImageView imgStoreIcon,imgCall;
    private TextView tvDistance,tv_distance;
    private TextView tvStoreName, tvGoodsName, tvValidTime,tvCompleteTime, tvProCount, tvProMoney, tvMerchantName, tvDingWei;
    private TextView tvRefundFlag1,tvRefundFlag2, sureRefund;

    private TextView tvOrderNum, tvPayPhone;
    private RelativeLayout timeoutView;
    /**
     * Raw JSON of the last reply; the refund screen receives it unchanged as "checksRes".
     */
    private String orderInfoRes;//订单详情
    /**
     * Message "what" codes: refreshQuanList passes one to the network call, and the handler
     * branches on it; any other value is treated as a failure.
     */
    private final int GOODS_ORDERINFO = 2;
    private final int RefreshQuanCode = 3;
    private String address, mapX, mapY, storeTel, storeName, proName;
    /**
     * isCanRefund comes from preferences, where 0 turns refunds off. intentOrderState keeps its
     * previous value, 0 at first, unless the Intent's "from" is -1.
     */
    private int isCanRefund, proId, intentOrderState, orderState, isItNew, orderId;
    
    private double money;
    private FiftyShadesOf fiftyShadesOf;
    private Button btnPay;
    private LinearLayout llQuanlist;
    private ScrollView scroll;
    private ListView lvQuan;
    private MquanAdapter adapter;
    private String userPhone, imgUrl;
    private boolean isHaveOrderNoRefund = false;
    /**
     * Backing list of MquanAdapter; it is cleared and refilled in place so the adapter's view of
     * it stays current.
     */
    List<PayOrderInfoBean.DataBean.ChecksBean> checkData = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // Drops queued replies so none is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler=null;
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOODS_ORDERINFO:
                    // Kept so a later refund tap can pass the whole reply on.
                    orderInfoRes = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " + orderInfoRes);
                    try {
                        PayOrderInfoBean payOrderInfoBean = CommonUtils.jsonToBean(orderInfoRes, PayOrderInfoBean.class);
                        // A reply without order info only stops the shimmer; the views keep their
                        // previous content and the timeout view is not shown.
                        orderInfo = payOrderInfoBean.getData().getOrderInfo();
                        if (orderInfo == null) {
                            fiftyShadesOf.stop();
                            return;
                        }
                        // If the reply has no checks, the previous adapter and rows stay as they
                        // were.
                        List<PayOrderInfoBean.DataBean.ChecksBean> checks = payOrderInfoBean.getData().getChecks();
                        initDatas(orderInfo);
                        if (checks != null) {
                            checkData.clear();
                            checkData.addAll(checks);
                            adapter = new MquanAdapter();
                            lvQuan.setAdapter(adapter);
                            // Runs after the adapter is set because it measures the adapter's
                            // rows.
                            setHight(lvQuan);
                        }
                        fiftyShadesOf.stop();
                        scroll.smoothScrollTo(0, 0);
                        // The store row becomes usable only here, undoing the disabled state set
                        // in operationUi.
                        rlGoStoreInfo.setClickable(true);
                        rlGoStoreInfo.setOnClickListener(OrderInfoActivity.this);
                        timeoutView.setVisibility(View.GONE);
                        imgCall.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        timeoutView.setVisibility(View.VISIBLE);
                        fiftyShadesOf.stop();
                    }
                    break;
                // Replaces only the voucher list, reusing the adapter from the full load; order
                // fields and button states are not re-read.
                case RefreshQuanCode: {
                    orderInfoRes = (String) msg.obj;
                    try {
                        PayOrderInfoBean payOrderInfoBean = CommonUtils.jsonToBean(orderInfoRes, PayOrderInfoBean.class);
                        List<PayOrderInfoBean.DataBean.ChecksBean> checks = payOrderInfoBean.getData().getChecks();
                        
                        checkData.clear();
                        checkData.addAll(checks);
                        adapter.notifyDataSetChanged();
                        scroll.smoothScrollTo(0, 0);
                        timeoutView.setVisibility(View.GONE);
                        fiftyShadesOf.stop();
                        imgCall.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        timeoutView.setVisibility(View.VISIBLE);
                        fiftyShadesOf.stop();
                    }
                }
                break;
                // Any other what value is shown as an error, with msg.obj's text as the toast.
                default:
                    fiftyShadesOf.stop();
                    timeoutView.setVisibility(View.VISIBLE);
                    CommonUtils.showToast(mContext, msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Last parsed order; null until the first reply arrives, which the pay branch checks.
     */
    private PayOrderInfoBean.DataBean.OrderInfoBean orderInfo;
    /**
     * Copies the order's fields into members that onClick later sends to other screens, then sets
     * every label and the pay and refund controls.
     */
    private void initDatas(PayOrderInfoBean.DataBean.OrderInfoBean orderInfo) {

        String completeTime = orderInfo.getCompleteTime();
        money = orderInfo.getMoney();
        int proCount = orderInfo.getProCount();
        int refundFlag = orderInfo.getRefundFlag();
        proId = orderInfo.getProId();
        storeTel = orderInfo.getStoreTel();
        proName = orderInfo.getProName();
        address = orderInfo.getAddress();
        storeName = orderInfo.getStoreName();

        int proStatus = orderInfo.getProStatus();
        // Only proStatus 2 counts as available; any other value marks the product off and disables
        // the pay button.
        if (proStatus != 2) {
            proIsOff = true;
        } else {
            proIsOff = false;
        }
        if (proIsOff) {
            btnPay.setClickable(false);
            btnPay.setText("该商品已失效");
            btnPay.setBackgroundResource(R.drawable.btn_round_gray2);
        } else {
            btnPay.setClickable(true);
            btnPay.setText("前往付款");
            btnPay.setBackgroundResource(R.drawable.btn_round_orange);
        }
        String validTime = orderInfo.getValidTime();

        String orderNum=orderInfo.getOrderNum();

        tvOrderNum.setText(orderNum);
        tvPayPhone.setText(userPhone);

        tvStoreName.setText(storeName);
        tvGoodsName.setText(proName );
        tvMerchantName.setText(storeName);
        tvDingWei.setText(address );
        tvCompleteTime.setText(completeTime);
        tvValidTime.setText("有效期至："+validTime);
        tvProCount.setText(proCount+"");
        tvProMoney.setText(""+money);
        sureRefund.setOnClickListener(this);
        DecimalFormat df = new DecimalFormat("#.##");
        double distance = orderInfo.getDistance()/1000;
        String format = df.format(distance);
        tvDistance.setText("￥"+orderInfo.getMoney());
        tv_distance.setText(orderInfo.getDistance()+"km");

        // A zero isCanRefund overrides refundFlag and hides refunds entirely. Otherwise flags 1,
        // 2, 4 and 6 pick the labels, and 6 shows both. E.g. isCanRefund 1, refundFlag 6,
        // intentOrderState 0 shows both labels and the refund button. Unknown flags fall back to
        // non-refundable.
        if (isCanRefund==0){
            tvRefundFlag2.setVisibility(View.GONE);
            tvRefundFlag1.setText("不可退款");
            sureRefund.setVisibility(View.GONE);
        }else {
            switch (refundFlag) {
                case 1:
                    tvRefundFlag2.setVisibility(View.GONE);
                    tvRefundFlag1.setText("不可退款");
                    sureRefund.setVisibility(View.GONE);
                    break;
                case 2:
                    tvRefundFlag2.setVisibility(View.GONE);
                    tvRefundFlag1.setText("支持随时退款");
                    sureRefund.setVisibility(intentOrderState != 1 ? View.VISIBLE : View.GONE);
                    break;
                case 4:
                    tvRefundFlag2.setVisibility(View.GONE);
                    tvRefundFlag1.setText("支持过期退");
                    sureRefund.setVisibility(intentOrderState != 1 ? View.VISIBLE : View.GONE);
                    break;
                case 6:
                    sureRefund.setVisibility(intentOrderState != 1 ? View.VISIBLE : View.GONE);
                    tvRefundFlag2.setVisibility(View.VISIBLE);
                    tvRefundFlag1.setText("支持随时退款");
                    tvRefundFlag2.setText("过期退");
                    break;
                default:
                    tvRefundFlag2.setVisibility(View.GONE);
                    tvRefundFlag1.setText("不可退款");
                    sureRefund.setVisibility(View.GONE);
                    break;
            }
        }
       
    }

    /**
     * Recomputed on each full reply; guards both the pay button and the store row.
     */
    private boolean proIsOff = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        
        mContext = this;
        sp = getSp();
        userPhone = sp.getString("UserPhone", "");
        // Read once at creation, so a change to the stored refund switch shows only when the
        // activity is recreated.
        isCanRefund = sp.getInt("isCanRefund", 0);
        mapX = getMapX();
        mapY = getMapY();
        // Must run here because onResume's request and initOrderState use these views.
        operationUi();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from payment or the product page shows the
        // current state.
        getDatas();
    }

    private void getDatas() {
        // Must come first: it sets orderId, orderState and isItNew, which refreshQuanList puts
        // into the request body.
        initOrderState();
        refreshQuanList(GOODS_ORDERINFO);
    }

    private void initOrderState() {
        Intent intent = getIntent();
        // The launching Intent must carry extras; a missing orderId becomes 0.
        orderId = intent.getExtras().getInt("orderId", 0);
        isItNew = intent.getExtras().getInt("isItNew", -1);
        int from = intent.getExtras().getInt("from", -2);
        imgUrl = intent.getExtras().getString("imgUrl");
        Glide.with(this).load(imgUrl).transform(new GlideCircleTransform(this,3)).error(R.drawable.defaultpic).into(imgStoreIcon);
        // orderState 0 shows the pay button and hides the voucher list; 1 does the reverse, and it
        // is sent as "status". from -1 defers to the Intent's orderState: -1 maps to 0; 0 maps to
        // 1 and shows refund when isCanRefund is non-zero; 1 to 3 map to 1 with refund hidden. Any
        // other orderState, such as the default -2, matches no case and changes nothing.
        switch (from) {
            case 0:
                orderState = 0;
                btnPay.setVisibility(View.VISIBLE);
                llQuanlist.setVisibility(View.GONE);
                break;
            case 1:
                orderState = 1;
                btnPay.setVisibility(View.GONE);
                llQuanlist.setVisibility(View.VISIBLE);

                break;
            case 2:
                orderState = 1;
                btnPay.setVisibility(View.GONE);
                llQuanlist.setVisibility(View.VISIBLE);
                break;
            case -1:
                intentOrderState = intent.getExtras().getInt("orderState", -2);
                switch (intentOrderState) {
                    case -1:
                        orderState = 0;
                        btnPay.setVisibility(View.VISIBLE);
                        llQuanlist.setVisibility(View.GONE);
                        sureRefund.setVisibility(View.GONE);
                        break;
                    case 0:
                        orderState = 1;
                        btnPay.setVisibility(View.GONE);
                        llQuanlist.setVisibility(View.VISIBLE);
                        sureRefund.setVisibility(isCanRefund!=0 ? View.VISIBLE : View.GONE);
                        break;
                    case 1:
                        orderState = 1;
                        btnPay.setVisibility(View.GONE);
                        llQuanlist.setVisibility(View.VISIBLE);
                        sureRefund.setVisibility(View.GONE);
                        break;
                    case 2:
                        orderState = 1;
                        btnPay.setVisibility(View.GONE);
                        llQuanlist.setVisibility(View.VISIBLE);
                        sureRefund.setVisibility(View.GONE);
                        break;
                    case 3:
                        orderState = 1;
                        btnPay.setVisibility(View.GONE);
                        llQuanlist.setVisibility(View.VISIBLE);
                        sureRefund.setVisibility(View.GONE);
                        break;
                }
                break;
            default:
                orderState = 1;
                btnPay.setVisibility(View.GONE);
                llQuanlist.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void operationUi() {
        imgStoreIcon = findViewById(R.id.img_icon);
        rlGoStoreInfo = findViewById(R.id.rl_gostoreinfo);
        rlGoStoreInfo.setClickable(false);//获取数据之后才能使用
        rlGoStoreInfo.setFocusable(false);
        imgCall = findViewById(R.id.img_call);
        imgCall.setOnClickListener(this);

        findViewById(R.id.image_back).setOnClickListener(this);

        tvStoreName = findViewById(R.id.tv_mername);
        tvGoodsName = findViewById(R.id.tv_goodsname);
        tvValidTime= findViewById(R.id.validtime);
        tvMerchantName = findViewById(R.id.merchename);
        tvDingWei = findViewById(R.id.dingwei);
        tvCompleteTime= findViewById(R.id.completetime);
        tvProCount = findViewById(R.id.procount);
        tvProMoney= findViewById(R.id.promoney);
        btnPay = findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
        lvQuan = findViewById(R.id.lv_quanlist);
        tvRefundFlag1 =findViewById(R.id.refundflag1);
        tvRefundFlag2 = findViewById(R.id.refundflag2);
        sureRefund = findViewById(R.id.tv_refund);
        tvDistance= findViewById(R.id.distance);
        tv_distance=findViewById(R.id.tv_distance);

        // Shimmer placeholder over both layouts; start and stop are driven by refreshQuanList and
        // the handler.
        fiftyShadesOf = FiftyShadesOf.with(this)
                .on(R.id.layout, R.id.orderinfo_layout);

        llQuanlist = findViewById(R.id.ll_quanlist);

        tvOrderNum = findViewById(R.id.tv_ordernum);
        tvPayPhone = findViewById(R.id.tv_payphone);

        scroll = findViewById(R.id.scroll_order);
        timeoutView = findViewById(R.id.order_timeout_layout);
        // Refresh in the timeout view repeats the full load, not just the voucher refresh.
        findViewById(R.id.tv_refresh).setOnClickListener(this);
      
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.img_call:
                // A null or empty phone gives a toast and stops here.
                if (TextUtils.isEmpty(storeTel)){
                    CommonUtils.showToast(mContext,"该商家暂无号码");
                    return;
                }
                String[] perms={Manifest.permission.CALL_PHONE};
                if (EasyPermissions.hasPermissions(this,perms)){
                    CommonUtils.callPhone(this, storeTel);
                }else {
                    // When permission is missing it only asks for it with request code 0; no call
                    // is placed in this branch, so the user must tap again.
                    EasyPermissions.requestPermissions(this,"请允许优橙获取拨打电话的权限",0,perms);
                }
                
                break;
            case R.id.tv_refund:
                Bundle bundle = new Bundle();
                // Request code 114; the reply is handled by result code alone in onActivityResult.
                bundle.putString("checksRes", orderInfoRes);
                startActivityForResult(RefundActivity.class,bundle,114);
                break;
            case R.id.rl_gostoreinfo:
                if (isItNew == 0) {//不是新用户
                    if (proIsOff) {
                        CommonUtils.showToast(mContext, "该商品已下架");
                        return;
                    }
                    // Sends the fields that initDatas copied from the last reply, marked with from
                    // 1.
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("proName", proName);
                    bundle1.putString("storeName", storeName);
                    bundle1.putInt("proId", proId);
                    bundle1.putString("storeTel", storeTel);
                    bundle1.putString("address", address);
                    bundle1.putDouble("distance", orderInfo.getDistance());
                    bundle1.putDouble("money",  money);
                    bundle1.putInt("from",1);
                    startActivity(NewGoodsDetailActivity.class, bundle1);
                } else {
                    // Users whose isItNew is anything but 0, including the -1 default, get the
                    // dialog instead of the product page.
                    showDialog();
                }
                break;
            case R.id.btn_pay:
                if (proIsOff) {
                    CommonUtils.showToast(mContext, "该商品已下架");
                    return;
                }
                if (orderInfo == null) {
                    return;
                }
                Intent intent = new Intent(mContext, GoodsOrderActivity.class);

                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isFromOrder", true);
                bundle1.putString("proName", proName);
                bundle1.putInt("proId", proId);
                bundle1.putString("pic", imgUrl);
                // Unit price is total divided by count, e.g. 30.0 / 3 gives 10.0. A count of 0
                // yields Infinity from double division and does not throw.
                bundle1.putDouble("money",  orderInfo.getMoney()/orderInfo .getProCount());
                bundle1.putInt("orderId", orderId);
                bundle1.putInt("proCount", orderInfo.getProCount());
                startActivity(GoodsOrderActivity.class, bundle1);
                break;
            case R.id.tv_refresh:
                refreshQuanList(GOODS_ORDERINFO);
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only the result code, whatever the request code was; 115 triggers a voucher-only
        // reload.
        if (115==resultCode){
            Log.d(TAG, "onActivityResult: jinlailke");
           refreshQuanList(RefreshQuanCode);
        }
    }

    /**
     * Sets the list's height to the sum of all rows plus dividers, so the ListView inside the
     * ScrollView shows every row. E.g. three 60px rows with 2px dividers give 180 + 2*2 = 184.
     */
    private void setHight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // An unbounded measure lets each row report its natural height before the list has a
            // size.
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    
    /**
     * Reads the outer checkData directly, so the handler's clear and addAll followed by
     * notifyDataSetChanged refresh it.
     */
    private class MquanAdapter extends BaseAdapter {

        private ViewHolder holder;

        public MquanAdapter() {
        }

        @Override
        public int getCount() {
            return checkData == null ? 0 : checkData.size();
        }

        @Override
        public Object getItem(int position) {
            return checkData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the root's XML layout params are dropped;
                // AutoUtils.autoSize below rescales the row.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_orgs_listitems, null);
                holder = new ViewHolder();
                holder.quanCode = convertView.findViewById(R.id.tv_org_time);
                holder.useState = convertView.findViewById(R.id.tv_charity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
           

            // Each row shows the voucher code with a label prefix and its status text as given by
            // the server.
            holder.quanCode.setText("密码：" + checkData.get(position).getCheckNum());
            holder.useState.setText(checkData.get(position).getCheckStatus()  );
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        private class ViewHolder {
            private TextView quanCode, useState;
        }
    }

    /**
     * Both codes hit the same endpoint with map position, orderId, orderState as "status" and
     * isItNew; the code becomes the reply's message what and chooses how the handler uses it. The
     * call button stays hidden until a successful reply.
     */
    private void refreshQuanList(int code) {
        fiftyShadesOf.start();
        imgCall.setVisibility(View.GONE);
        JSONObject js = new JSONObject();
        try {
            js.put("mapLng", mapX).put("mapLat", mapY).put("orderId", orderId).put("status", orderState).put("isItNew", isItNew );

            String url = "https://www.shop-api.example/user/app/user/product/order/detail";
            NetUtils.getInstance().post(js.toString(), url)
                    .enqueue(handler, code);

        } catch (JSONException e) {
            // A failure building the body only stops the shimmer; no request is sent.
            fiftyShadesOf.stop();
        }
    }

    /**
     * Builds a centred dialog 75% of screen width, e.g. 1080px gives 810px, whose cancel button
     * only dismisses it.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
        View customView = getLayoutInflater().inflate(R.layout.dialog_group, null);
        Button btnCancle = customView.findViewById(R.id.btn_cancel);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(customView);
        dialog.setCanceledOnTouchOutside(true);
        // 获取Dialog的window窗口
        Display display = getWindowManager().getDefaultDisplay();//获取屏幕高宽度
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        params.width = (int) (width * 0.75); // 宽度设置为屏幕的0.75
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //设置Dialog的显示位置
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
        dialog.show();

    }

}
