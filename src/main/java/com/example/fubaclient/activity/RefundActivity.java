/*
 * Builds a refund request for a paid order. It parses the order JSON from the "checksRes" extra,
 * lists its vouchers with checkboxes for the unused ones, and keeps each row's selection in mFlag
 * along with a running refund total. A second list offers fixed refund reasons. The refund button
 * turns the chosen voucher IDs, reasons and typed description into JSON and posts it. The reply
 * returns through handler, and a result of 1 hands result code 115 to the caller and closes the
 * screen.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.RefundReasonAdapter;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.PayOrderInfoBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退单
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {

  private List<PayOrderInfoBean.DataBean.ChecksBean> checks;
  /**
   * The order total divided evenly across vouchers; for example, a money of 90 with 3 checks gives
   * 30 per voucher.
   */
  private double singleMoney;     //单张金额
  /**
   * Starts at 0 and moves by singleMoney on each checkbox toggle; it is never recomputed from
   * mFlag.
   */
  private double refundMoney;   //退款金额
  private PayOrderInfoBean payOrderInfoBean;
  private ListView lvQuanPass, refundReason;
  private TextView tvRefundMoney;
  private EditText edtRefundDesc;
  /**
   * Used as msg.what for the network reply, so handleMessage can recognise the refund response.
   */
  private static final int Refund_code = 0xb;
  private RefundReasonAdapter refundReasonAdapter;
  /**
   * In the request, each reason is sent as its index plus one, followed by its text.
   */
  private final String[] refundStrs =
      { "商家营业但不接待", "用现金、刷卡、微信、支付宝支付了团购价", "店里活动更优惠", "商家停业、装修、转让", "去过了不太满意", "朋友、网上评价不好", "买多了，买错了",
          "计划有变，没时间消费", "后悔了，不想要了", "商家说可以直接以团购价到店里消费", "联系不上商家" };
  private NumberFormat nf;
  /**
   * Maps a row position to whether that voucher is selected. QuanPassAdapter.init seeds every
   * position with false, so lookups for valid positions never unbox null.
   */
  private Map<Integer, Boolean> mFlag;
  private int userID;
  private String proName;
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case Refund_code:
          // For Refund_code, obj is the raw response body, which is parsed into NetResponesBean.
          String result = (String) msg.obj;
          Log.d(TAG, "handleMessage: " + result);
          try {
            NetResponesBean bean = CommonUtils.jsonToBean(result, NetResponesBean.class);
            // On success the method returns early, so super.handleMessage is skipped. Any other
            // result, or a parse failure, only logs and leaves the screen open.
            if (1 == bean.getResult()) {
              CommonUtils.showToast(RefundActivity.this,bean.getMessage());
              setResult(115);
              finish();
              return;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case -1:
          // A what of -1 is treated as an error, and its obj text is shown as a toast.
          CommonUtils.showToast(RefundActivity.this,msg.obj.toString());
          break;
      }
      super.handleMessage(msg);
    }
  };
  private final String TAG = "RefundAct";
  private final Context mContext = this;

  @Override
  protected void onDestroy() {
    // Drops any queued reply so it is not handled after the activity is gone.
    handler.removeCallbacksAndMessages(null);
    handler = null;
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_refund);
    // Always prints two decimals with at least one integer digit; for example, 30 prints as
    // "30.00".
    nf = new DecimalFormat("######0.00");
    findView();
    initDatas();
  }

  /**
   * 找到控件
   */
  private void findView() {
    lvQuanPass = (ListView) findViewById(R.id.quan_pass);
    findViewById(R.id.image_back).setOnClickListener(this);
    findViewById(R.id.btn_refund).setOnClickListener(this);
    tvRefundMoney = (TextView) findViewById(R.id.refund_money);
    refundReason = (ListView) findViewById(R.id.refund_reason);
    edtRefundDesc = (EditText) findViewById(R.id.refund_desc);
  }

  /**
   * 初始化数据
   */
  private void initDatas() {
    // Falls back to 0 when no "UserId" is stored.
    userID = getSp().getInt("UserId", 0);
    String checksRes = getIntent().getStringExtra("checksRes");
    try {
      payOrderInfoBean = CommonUtils.jsonToBean(checksRes, PayOrderInfoBean.class);
      checks = payOrderInfoBean.getData().getChecks();
      double money = payOrderInfoBean.getData().getOrderInfo().getMoney();
      // This is a double division, so an empty checks list yields NaN or Infinity rather than
      // throwing.
      singleMoney = money / checks.size();
      // Building the adapter also replaces mFlag with a fresh all-false map.
      lvQuanPass.setAdapter(new QuanPassAdapter(checks));
      setHight(lvQuanPass);
      PayOrderInfoBean.DataBean data = payOrderInfoBean.getData();
      if(data == null) return;
      proName = data.getOrderInfo().getProName();
      Log.d(TAG, "initDatas: "+checksRes);
    } catch (Exception e) {
      // Any parse failure returns before refundReasonAdapter is created or attached.
      return;
    }
    refundReasonAdapter = new RefundReasonAdapter(mContext, refundStrs);
    refundReason.setAdapter(refundReasonAdapter);
    setHight(refundReason);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_back:
        finish();
        break;
      case R.id.btn_refund:
        JSONObject root = new JSONObject();
        JSONArray list = new JSONArray();
        // The reason selections are keyed by index into refundStrs, as the loop below reads them.
        Map<Integer, Boolean> _mFlag = refundReasonAdapter.getFlag();
        try {
          root.put("userId",userID).put("proName",proName);
          boolean hasChecks = false;
          // Position j in mFlag corresponds to checks.get(j), so the selected rows become voucher
          // IDs.
          for (int j = 0; j < mFlag.size(); j++) {
            if (mFlag.get(j)) {
              list.put(checks.get(j).getCheckId());
              hasChecks = true;
            }
          }
          StringBuffer sb = new StringBuffer();
          root.put("userProIds",list);
          boolean hasReason = false;
          for (int i = 0; i < refundStrs.length; i++) {
            if (_mFlag.get(i)) {
              // Entries are concatenated without a separator; for example, choosing indexes 0 and
              // 2 gives "1,商家营业但不接待3,店里活动更优惠".
              sb.append((i + 1) + "," + refundStrs[i]);
              hasReason = true;
            }
          }
          String desc = edtRefundDesc.getText().toString().trim();
          // Validation runs after the JSON is built. At least one voucher must be selected, and
          // then either a description or a reason is required.
          if(!hasChecks) {
            CommonUtils.showToast(mContext,"还没选择使用的券呢");
            return;
          }
          if(TextUtils.isEmpty(desc) && !hasReason) {
            CommonUtils.showToast(mContext,"还没选择退款的原因呢");
            return;
          }
          root.put("refundDesc",desc).put("refundCause",sb);
          Log.d(TAG, "onClick: "+root.toString());
          // The reply is handled by the Refund_code branch of handleMessage.
          NetUtils.getInstance().post(root.toString(), "https://www.app-backend.example/user/app/user/product/refund")
              .enqueue(handler, Refund_code);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  private class QuanPassAdapter extends BaseAdapter {

    /**
     * This is the same list the activity holds, passed in through the constructor.
     */
    List<PayOrderInfoBean.DataBean.ChecksBean> checks;

    public QuanPassAdapter(List<PayOrderInfoBean.DataBean.ChecksBean> checks) {
      this.checks = checks;
      // Constructing the adapter reassigns the activity's mFlag, so it must happen before onClick
      // reads that map.
      mFlag = new HashMap<Integer, Boolean>();
      init();
    }

    @Override
    public int getCount() {
      return checks == null ? 0 : checks.size();
    }

    @Override
    public Object getItem(int position) {
      return checks.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * One holder field is reused across getView calls and is only meaningful inside the current
     * call.
     */
    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.refund_select_item, null);
        holder = new ViewHolder();
        holder.tvQuanCode = (TextView) convertView.findViewById(R.id.check_name);
        holder.cbIsselect = (CheckBox) convertView.findViewById(R.id.cb_select);
        holder.tvCheckState = (TextView) convertView.findViewById(R.id.checkstate);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      String checkNum = checks.get(position).getCheckNum();
      String checkStatus = checks.get(position).getCheckStatus();
      // Only vouchers whose status is "未使用" show a checkbox. Hidden rows keep false in mFlag and
      // so are never sent.
      boolean flag = "未使用".equals(checkStatus);
      holder.cbIsselect.setVisibility(flag ? View.VISIBLE : View.GONE);

      holder.tvQuanCode.setText(checkNum);
      holder.tvCheckState.setText("(" + checkStatus + ")");

      // The old listener is removed before restoring the checked state, so rebinding a recycled
      // row does not fire it and shift refundMoney.
      holder.cbIsselect.setOnCheckedChangeListener(null);
      holder.cbIsselect.setChecked(mFlag.get(position));
      holder.cbIsselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          mFlag.put(position, isChecked);
          if (isChecked) {
            // For example, with singleMoney 30, checking two rows shows "60.00元", and unchecking
            // one of them shows "30.00元".
            refundMoney += singleMoney;
          } else {
            refundMoney -= singleMoney;
          }
          String format = nf.format(refundMoney);
          tvRefundMoney.setText(format + "元");
        }
      });
      return convertView;
    }

    public void init() {
      if (mFlag == null) {
        mFlag = new HashMap<Integer, Boolean>();
      }
      // Seeds one false entry per voucher, keyed 0 to size-1.
      for (int i = 0; i < checks.size(); i++) {
        mFlag.put(i, false);
      }
    }

    private class ViewHolder {
      private TextView tvQuanCode, tvCheckState;
      private CheckBox cbIsselect;
    }
  }

  /**
   * Measures every row with an unspecified size and sets the list height to the sum of the rows
   * plus one divider between each pair, so the list shows all rows at full length. For example, 3
   * rows of 100px with a 2px divider give 304.
   */
  private void setHight(ListView listView) {
    ListAdapter adapter = listView.getAdapter();
    if (adapter == null) {
      return;
    }
    int totalHeight = 0;
    for (int i = 0; i < adapter.getCount(); i++) {
      View listViewItem = adapter.getView(i, null, listView);
      listViewItem.measure(0, 0);
      totalHeight += listViewItem.getMeasuredHeight();
    }
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
    listView.setLayoutParams(params);
  }

}
