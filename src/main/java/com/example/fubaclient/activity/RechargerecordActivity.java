/*
 * Shows the user's phone top-up and data-pack order history as a pull-to-refresh grid, grouped
 * under month headers. Each request posts userId, pageIndex and pageSize as JSON, and the reply
 * comes back through mHandler. Records accumulate in mData, are re-sorted newest first, and are
 * then expanded into hahadata, the flat header-plus-row list that the adapter draws. Pulling the
 * header reloads from page 1, and pulling the footer fetches the next page and rebuilds the whole
 * display list.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.PhoneAndFlowRechargeCordBean;
import com.example.fubaclient.bean.PhoneFareAndRecordBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.DateUtil;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargerecordActivity extends BaseActivity{
	private PullToRefreshGridView lv;
	private TextView tv_name;
	private ImageView image_back;
	/**
	 * pageIndex is 1-based; pageSize stays at 10 for every request.
	 */
	private int pageSize, pageIndex;
	private SharedPreferences sp;
	private int userid;
	private Context mContext;
	private RecrgereCordAdapter adapter;
	private RelativeLayout mRl_container;
	static final int SUCCESS = 0x01, FAILED = 0x02;
	private final int getRechargeCord_Code = 0x04;
	/**
	 * Runs on the main thread, so mData, hahadata and the adapter are only touched here and in UI
	 * callbacks; every message first ends the refresh spinner.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			lv.onRefreshComplete();
			switch (msg.what) {
			// Failure path: undoes the page increment so the next footer pull asks for the same
			// page again, then redraws what is already held and shows the message text as a toast.
			case -1:
				if (pageIndex > 1) {
					pageIndex--;
				}
				initDatas(mData);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				CommonUtils.showToast(mContext, msg.obj.toString());
				break;
			case getRechargeCord_Code:
				Log.d(TAG, "handleMessage: "+msg.obj);
				try {
					PhoneFareAndRecordBean recordBean = CommonUtils.jsonToBean(msg.obj + "", PhoneFareAndRecordBean.class);
					List<PhoneFareAndRecordBean.DataBean> listData = recordBean.getData();
					if (listData != null && listData.size() != 0){
						// New rows are appended to everything loaded so far, and the whole list is
						// then re-sorted, so page order from the server does not matter.
						mData.addAll(listData);
						Log.d("mdata",""+mData.size());
						operationData(mData);
						initDatas(mData);
						// The adapter is created lazily on the first non-empty reply; later
						// replies only notify it.
						if (adapter == null){
							adapter = new RecrgereCordAdapter();
							lv.setAdapter(adapter);
						} else{
							adapter.notifyDataSetChanged();
						}
					} else{
						// An empty page after the first one means the end was reached, so
						// pageIndex goes back one (for example from 3 to 2) and a "no more data"
						// toast is shown.
						if(pageIndex > 1){
							pageIndex--;
							CommonUtils.showToast(mContext,"没有更多的数据");
						}
						initDatas(mData);
						if (adapter != null){
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					// Any parse or binding failure lands here and only shows a generic
					// request-error toast.
					CommonUtils.showToast(mContext, getString(R.string.request_data));
				}
				break;
			}
		}
	};
	/**
	 * Flat display list read by the adapter: header entries carry isHead true and a month string,
	 * and row entries carry isHead false.
	 */
	private List<PhoneAndFlowRechargeCordBean> hahadata =   new ArrayList<PhoneAndFlowRechargeCordBean>();
	// Builds the display list, inserting a month header before each new month
	private void initDatas(List<PhoneFareAndRecordBean.DataBean> mData2) {
		// Starts as a value that no seven-character month prefix can equal, so the first record
		// always gets a header.
		String tag = "default";
		for (int i = 0,lenth=mData2.size(); i < lenth; i++) {
			PhoneFareAndRecordBean.DataBean dataBean = mData2.get(i);
			String time = dataBean.getCompleteTime();
			// The month key is the first seven characters of completeTime, so a shorter string
			// would throw here.
			String substring = time.substring(0, 7);
			boolean equals = substring.equals(tag);
			if(!equals){
				// Example: three sorted records, two in one month and one in the next, give five
				// entries: header, row, row, header, row.
				PhoneAndFlowRechargeCordBean phoneAndFlowRechargeCordBean = new PhoneAndFlowRechargeCordBean(!equals,substring, dataBean);
				hahadata.add(phoneAndFlowRechargeCordBean);
			}
			// Each record is added once as a plain row, right after its header when one was
			// inserted.
			PhoneAndFlowRechargeCordBean phoneAndFlowRechargeCordBean2 = new PhoneAndFlowRechargeCordBean(false,substring, dataBean);
			hahadata.add(phoneAndFlowRechargeCordBean2);
			tag = substring;
		}
	}
	// Sorts newest first by completion time
	private void operationData(List<PhoneFareAndRecordBean.DataBean> mData2) {
		// Must run before initDatas, because headers are only emitted when the month prefix
		// changes, and that needs same-month records to sit next to each other.
		Collections.sort(mData2,new Comparator<PhoneFareAndRecordBean.DataBean>() {
			@Override
			public int compare(PhoneFareAndRecordBean.DataBean dataBean1, PhoneFareAndRecordBean.DataBean dataBean2) {
				Date date = DateUtil.stringToDate(dataBean1.getCompleteTime());
				Date date2 = DateUtil.stringToDate(dataBean2.getCompleteTime());
                return date2.compareTo(date);
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		// Drops pending replies so handleMessage does not touch views after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_main);
		initView();
		initData();
	}
	private void initData() {
		// Also sets mContext, which the adapter's constructor later reads when the first reply
		// arrives.
		pageIndex = 1;
		pageSize = 10;
		sp = getSharedPreferences("login", MODE_PRIVATE);
		// The user id comes from the "login" preferences; if the key is absent, 0 is sent.
		userid = sp.getInt("UserId", 0);
		mContext = this;
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userid)
			.put("pageIndex", pageIndex)
			.put("pageSize", pageSize);
			Log.d("rechargeCord",json.toString());
			NetUtils.getInstance().post(json.toString(), "https://api.recharge.example/user/app/bill/order/user/selectUserBillOrders")
			.enqueue(mHandler, getRechargeCord_Code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		lv = (PullToRefreshGridView) findViewById(R.id.listView1);
		initRefreshGride(lv);
		tv_name = (TextView) findViewById(R.id.tv_name);
		mRl_container = (RelativeLayout) findViewById(R.id.rl_container);
		lv.setEmptyView(mRl_container);
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Footer pull: next page. Only hahadata is cleared, because mData keeps earlier
				// pages and the display list is rebuilt from all of them.
				if (refreshView.isShownFooter()) {
					pageIndex++;
					hahadata.clear();
					JSONObject json = new JSONObject();
					try {
						json.put("userId", userid)
								.put("pageIndex", pageIndex)
								.put("pageSize", pageSize);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					NetUtils.getInstance().post(json.toString(), "https://api.recharge.example/user/app/bill/order/user/selectUserBillOrders")
							.enqueue(mHandler, getRechargeCord_Code);
				}
				if (refreshView.isShownHeader()) {
					// Header pull: a full reload from page 1, so both the raw records and the
					// display list are emptied before the request.
					pageIndex = 1;
					hahadata.clear();
					mData.clear();
					JSONObject json = new JSONObject();
					try {
						json.put("userId", userid)
								.put("pageIndex", pageIndex)
								.put("pageSize", pageSize);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					NetUtils.getInstance().post(json.toString(), "https://api.recharge.example/user/app/bill/order/user/selectUserBillOrders")
							.enqueue(mHandler, getRechargeCord_Code);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index hahadata, which includes header entries, so a position is not a
				// record index.
				PhoneAndFlowRechargeCordBean phoneAndFlowRechargeCordBean = hahadata.get(position);
				boolean head = phoneAndFlowRechargeCordBean.isHead();
				String time = phoneAndFlowRechargeCordBean.getDataBean().getCompleteTime();
			}
		});
	}

	private final String TAG = "Recharger";
	private List<PhoneFareAndRecordBean.DataBean> mData = new ArrayList<>();

	private class RecrgereCordAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		public RecrgereCordAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return hahadata == null ? 0 : hahadata.size();
		}

		@Override
		public Object getItem(int position) {
			return hahadata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds the row's views so recycled rows skip findViewById.
		 */
		private class RecrgereCordViewHolder {
			private TextView date, time, payInfo,payNum;
			private ImageView phoneType;
			private LinearLayout l_mouth,ll_content;
			private TextView tv_mouth;
			private View line;
		}
		/**
		 * Shared across calls and reassigned at the start of every getView, so it is only valid
		 * within one call.
		 */
		private RecrgereCordViewHolder  viewHolder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.record_item, null);
				viewHolder = new RecrgereCordViewHolder();
				viewHolder.date = (TextView) convertView.findViewById(R.id.day);
				viewHolder.time = (TextView) convertView.findViewById(R.id.date);
				viewHolder.phoneType = (ImageView) convertView.findViewById(R.id.image_bs);
				viewHolder.payNum = (TextView) convertView.findViewById(R.id.price);
				viewHolder.payInfo = (TextView) convertView.findViewById(R.id.content);
				viewHolder.l_mouth = (LinearLayout) convertView.findViewById(R.id.l_mouth);
				viewHolder.tv_mouth = (TextView) convertView.findViewById(R.id.tv_mouth);
				viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				viewHolder.line = convertView.findViewById(R.id.line);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (RecrgereCordViewHolder) convertView.getTag();
			}
			PhoneAndFlowRechargeCordBean phoneAndFlowRechargeCordBean = hahadata.get(position);
			boolean head = phoneAndFlowRechargeCordBean.isHead();
			// A single layout serves both kinds of entry; visibility is set in both branches
			// because recycled views may last have shown the other kind.
			if(head){
				viewHolder.ll_content.setVisibility(View.GONE);
				viewHolder.l_mouth.setVisibility(View.VISIBLE);
				viewHolder.line.setVisibility(View.GONE);
				viewHolder.tv_mouth.setText(phoneAndFlowRechargeCordBean.getTime());
			}else{
				viewHolder.l_mouth.setVisibility(View.GONE);
				viewHolder.ll_content.setVisibility(View.VISIBLE);
				viewHolder.line.setVisibility(View.VISIBLE);
				PhoneFareAndRecordBean.DataBean data = hahadata.get(position).getDataBean();
				String completeTime = data.getCompleteTime();
				// Characters 5 to 9 of completeTime give the day label, and everything from index
				// 10 on gives the time label.
				String substring = completeTime.substring(5, 10);
				String substring2 = completeTime.substring(10, completeTime.length());
				viewHolder.date.setText(substring);
				viewHolder.time.setText(substring2);
				double payMoney = data.getPayMoney();
				// The amount is shown as its absolute value with a leading "- ", whatever sign the
				// server sends.
				payMoney = Math.abs(payMoney);
				viewHolder.payNum.setText("- "+payMoney);
				viewHolder.phoneType.setImageResource(R.drawable.phonerec);
				// chargeType 0 shows the phone-fare text with the amount, and 1 shows the
				// data-pack text with the flow size; other values leave payInfo as it was.
				if(data.getChargeType() == 0){
					viewHolder.payInfo.setText("话费充值"+payMoney + "元 - " + data.getPhoneNum());
				}else if(1 == data.getChargeType()){
					viewHolder.payInfo.setText("全国流量充值" +data.getFlowNum() + "M流量包 - " + data.getPhoneNum());
				}
			}
			return convertView;
		}
	}
}
