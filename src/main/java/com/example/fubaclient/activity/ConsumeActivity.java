/*
 * Shows the signed-in user's orders as a paged grid, reloading page 1 whenever the screen resumes,
 * on pull-down, or on tapping retry, and fetching the next page on pull-up. Each path goes through
 * requestServer, which posts userId, PageIndex and pagesize. The reply comes back to handler as
 * GET_CONSUME_CODE. The handler parses it into mData, replacing the list on page 1 and appending
 * on later pages. PageIndex is shared state: pull-up raises it before the request, and the handler
 * lowers it again when a later page fails or comes back empty, so the next pull-up asks for the
 * same page.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.ConsumeBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.GlideCircleTransform;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private SharedPreferences userinfoSp;
	/**
	 * What value that the request passes to enqueue, so the reply lands in the first branch of
	 * handler; messages with any other what fall to the default branch.
	 */
	private final int GET_CONSUME_CODE = 4;
	private int userId;
	private View view_timeout;
	private PullToRefreshGridView lv;
	private ZHDConsumeAdapter zhdConsumeAdapter;
	private int PageIndex = 1;
	private int pagesize=10;
	/**
	 * 展示数据的链表
	 */
	List<ConsumeBean.DataBean> mData = new ArrayList<>();
	private TextView tv_refresh;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 结束下拉刷新/上拉加载动画
			lv.onRefreshComplete();
			switch (msg.what) {
			case GET_CONSUME_CODE:
                String  consumetns = (String) msg.obj;
                CommonUtils.logUtils(TAG,"handleMessage: 我的消费"+consumetns);
                dismissDialog();
                try {
                	lv.setVisibility(View.VISIBLE);
                	view_timeout.setVisibility(View.GONE);
                	// A null bean returns here, and a thrown exception is swallowed by the catch;
                	// in both cases the list and PageIndex are left unchanged.
                	ConsumeBean consumeBean = CommonUtils.jsonToBean(consumetns, ConsumeBean.class);
                	if(null == consumeBean) return ;
                	int result = consumeBean.getResult();
                	// Any result other than 1 leaves the list as it was and rolls back a pull-up page.
                	if(1 != result){
                		if(PageIndex > 1){
                			PageIndex--;
                		}
                		return ;
                	}
                	List<ConsumeBean.DataBean> datas = consumeBean.getData();
					// An empty later page means the end was reached: PageIndex goes back one, so a
					// page 3 that returns nothing leaves PageIndex at 2.
					if(null == datas || datas.size() == 0){
						if(PageIndex > 1){
							PageIndex--;
							showSnackar(lv,"已经加载所有数据" );
						}
						return ;
					}
					// Page 1 replaces the list and later pages append, so pulling up to page 2
					// after 10 rows gives 20.
					if(PageIndex == 1 && null != mData){
						mData.clear();
					}
					mData.addAll(datas);
					// The adapter is created only on the first non-empty reply, and the empty view
					// is attached at that point; after that the adapter reads mData directly, so
					// notifying it is enough.
					if (zhdConsumeAdapter == null) {
			            zhdConsumeAdapter = new ZHDConsumeAdapter();
						lv.setAdapter(zhdConsumeAdapter);
						View emptyView = LayoutInflater.from(ConsumeActivity.this).inflate(R.layout.emptyview_layout,null);
                        lv.setEmptyView(emptyView);
					} else {
						zhdConsumeAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
				break;
             default:
                 dismissDialog();
                 if(PageIndex > 1){
                     PageIndex--;
                 }
                // Uses msg.obj as the message text, so a message reaching this branch needs a
                // non-null obj.
                showSnackar(lv, msg.obj.toString());
				break;
			}
		}
	};
	private final String TAG = "ConsumeActivity";

	@Override
	protected void onDestroy() {
		// Dropping queued replies stops a late network result from touching views after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_main);
		operaTionUi();
		initDialog();
		initDatas();
	}

	private void initDatas() {
		mContext = this;
		userinfoSp = getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a login made on another screen is used; 0 is the fallback
		// when the key is absent.
		userId = userinfoSp.getInt("UserId", 0);
		PageIndex = 1;
        boolean b = checkNetworkInfo();
        if(!b){
			view_timeout.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}else{
			showLoadingDialog();
			// Reloads from page 1 each time the screen returns.
			requestServer();
		}
	}


	/**
	 * 操作UI
	 */
	private void operaTionUi() {
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view_timeout = findViewById(R.id.view_timeout);
		tv_refresh = (TextView) view_timeout.findViewById(R.id.tv_refresh);
		lv = (PullToRefreshGridView) findViewById(R.id.listView1);
		initRefreshGride(lv);
		lv.setOnItemClickListener(onItemClickListener);
		lv.setOnRefreshListener(onRefreshListener);
		tv_refresh.setOnClickListener(this);
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Position indexes mData directly, the same list the adapter draws from.
			ConsumeBean.DataBean dataBean = mData.get(position);
			int isReceive = dataBean.getNotReceive();
			// NotReceive 0 opens ReceiveRedActivity with the store id, amount and order number; 1
			// and 2 only show a message, and any other value does nothing.
			switch (isReceive){
				case 0:// 未领取 点击
					Bundle bundle = new Bundle();
					bundle.putInt("MerchantId",dataBean.getStoreId());
					bundle.putDouble("money",dataBean.getMoney());
					bundle.putString("OrderNo",dataBean.getOrderNum());
					startActivity(ReceiveRedActivity.class,bundle);
					break;
                case 1:
                	showSnackar(lv,"交易已完成");
                	break;
				case 2:
					showSnackar(lv,"待开放中。。。");
                	break;
				default:
					break;
			}
		}
	};
	PullToRefreshBase.OnRefreshListener2 onRefreshListener =
			new PullToRefreshBase.OnRefreshListener2<GridView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			PageIndex = 1;
			requestServer();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Raised before the request; the handler rolls it back if the page fails or is empty.
			PageIndex++;
			requestServer();
		}
	};
	/**
	 * 请求服务器
	 */
	private void requestServer() {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId).put("pageIndex", PageIndex).
					put("pageSize", pagesize);
			// The reply is delivered to handler on the main thread with what GET_CONSUME_CODE.
			NetUtils.getInstance().post(object.toString(),
					"https://www.payserver.example/user/app/order/user/getUserOrderDetail").enqueue(handler, GET_CONSUME_CODE);
		} catch (JSONException e) {
		}
	}
	/**
	 * 将JSONArray转成List<Map<String,Object>>
	 * 
	 * @param object
	 * @return
	 */
	private List<Map<String, Object>> JsonArray2List(JSONObject object) {
		// Reads the "data" array and copies seven fields of each element into a map; a missing or
		// mistyped field makes the whole method return null rather than a partial list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		JSONArray array;
		try {
			array = object.getJSONArray("data");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject object2 = (JSONObject) array.get(i);
				String imgUrl = object2.getString("ImgURL");// 头像
				String merName = object2.getString("MerchantName");// 商户名
				String orderNo = object2.getString("OrderNo");// 订单号
				int merchantId = object2.getInt("MerchantId");// 商户号
				int notReceive = object2.getInt("NotReceive");// 判断是否领取 1表示领取 反之0表示未领取
				double money = object2.getDouble("money");// 交易金额
				long payTime = object2.getLong("payTime");// 交易时间
				map.put("ImgURL", imgUrl);
				map.put("MerchantName", merName);
				map.put("OrderNo", orderNo);
				map.put("MerchantId", merchantId);
				map.put("NotReceive", notReceive);
				map.put("money", money);
				map.put("payTime", payTime);
				list.add(map);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_refresh:
            boolean b = checkNetworkInfo();
            if(!b){
				showSnackar(lv,"您的网络已断开，请检查网络后再试!");
				return ;
				}
            // Retries with the current PageIndex; the handler hides the timeout view again once a
            // reply arrives.
            requestServer();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Draws straight from the activity's mData, so it needs no copy of the list or a setter.
	 */
	private class ZHDConsumeAdapter extends BaseAdapter{

		private final LayoutInflater inflater;
		/**
		 * A single holder field is reassigned on each getView call, so it only refers to the row
		 * currently being bound.
		 */
		ConsumeViewHolder holder;
		public ZHDConsumeAdapter() {
			super();
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mData == null ? 0:mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row and caches its views in a tag only when there is no recycled view;
			// recycled rows reuse the cached holder.
			if(null == convertView){
				convertView = inflater.inflate(R.layout.consume_item, null);
				holder = new ConsumeViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.money = (TextView) convertView.findViewById(R.id.consume_money);
				holder.receiveRed = (TextView) convertView.findViewById(R.id.receive_red);
				convertView.setTag(holder);
			}else{
				holder = (ConsumeViewHolder) convertView.getTag();
			}
			ConsumeBean.DataBean bean = mData.get(position);
			Glide.with(mContext)
					.load(bean.getImgURL())
					.transform(new GlideCircleTransform(mContext,5))
					.error(R.drawable.fuba)
					.into(holder.image);
			holder.name.setText(bean.getStoreName());
			holder.time.setText(bean.getPayTime());
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
			// FLOOR drops extra digits instead of rounding, so 12.349 shows as 12.34.
			decimalFormat.setRoundingMode(RoundingMode.FLOOR);
			String format = decimalFormat.format(bean.getMoney());
			holder.money.setText("共计: "+format+"元");
			// Only 0 shows the not-yet-received text; 1, 2 or any other value shows the
			// completed-trade text.
			if(0 == bean.getNotReceive()){
				holder.receiveRed.setText("尚未领取红包");
			}else{
				holder.receiveRed.setText("交易成功"); }
			return convertView;
		}
		private class ConsumeViewHolder{
				private ImageView image; // 图标
				private TextView time; // 时间
				private TextView name; // 商户名
				private TextView money; // 共计现金
				private TextView receiveRed; // 领取红包
		}
	}
}
