/*
 * Shows the user's bookmarked stores in a pull-to-refresh grid, ten per page, and opens a store's
 * detail screen or pay screen from an item. onCreate reads the login data from the "login"
 * SharedPreferences, along with the map coordinates. onResume then resets to page 1 and calls
 * refresh, which posts the query and routes the reply to mHandler as SUCCESS for page 1 or REFRESH
 * for any later page. SUCCESS replaces mData and REFRESH appends to it. The pull listener works
 * out the next page from how many rows are already loaded.
 */
package com.example.fubaclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.CollectionAdapter;
import com.example.fubaclient.bean.CollectionBean;
import com.example.fubaclient.utils.NetUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Read from preferences, defaulting to 0 when absent.
	 */
	private int userId;
	private SharedPreferences sp;
	private Gson mGson;
	private List<CollectionBean.DataBean> mData;
	/**
	 * One-based page sent to the server; refresh uses it to decide whether the reply replaces the
	 * list or appends to it.
	 */
	private int PageIndex = 1;
	private String mMapX;
	private String mMapY;
	private PullToRefreshGridView lv;
	/**
	 * Row count just before a load-more; REFRESH scrolls to this index so the first new item comes
	 * into view.
	 */
	private int mFlag;
	private View timeout_layout;
	private int pagesize = 10;
	private View emptyView;
	private CollectionAdapter mAdapter;
	private float[] star = new float[] { 3, 4, 5, 3, 4, 5, 3, 4, 5, 3, 4 };
	private static final int SUCCESS = 1;
	private static final int REFRESH = 3;
	private String userPhone;
	private boolean loginState;

	@Override
	protected void onDestroy() {
		// Drops pending replies so none reach handleMessage after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, errors included, ends the pull animation first.
			lv.onRefreshComplete();
			switch (msg.what) {

			case SUCCESS:
				lv.setVisibility(View.VISIBLE);
				timeout_layout.setVisibility(View.GONE);
				String json = (String) msg.obj;
				CollectionBean collectionBean = mGson.fromJson(json,
						CollectionBean.class);
				dismissDialog();
				// Page 1 replaces the list; the adapter is created once and is given the new list
				// on later loads.
				mData = collectionBean.getData();
				if (mAdapter == null) {
					mAdapter = new CollectionAdapter(CollectionActivity.this, mData);
					lv.setAdapter(mAdapter);
					mAdapter.setClickOrderListener(new CollectionAdapter.clickOrderListener() {
						@Override
						public void clickOrder(int position) {
							clickOrderMethod(position);
						}
					});
				} else {
					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
				}

				break;

			case REFRESH:
				String j = (String) msg.obj;
				CollectionBean collection = mGson.fromJson(j,
						CollectionBean.class);
				List<CollectionBean.DataBean> data = collection.getData();
				dismissDialog();
				// An empty page undoes the increment made by the pull listener, so the next pull
				// asks for the same page again.
				if (data == null || data.size() == 0) {
					if (PageIndex > 1) {
						PageIndex--;
					}
					showSnackar(lv, "已加载所有数据");

					return;
				}
				if (mData != null) {
					mData.addAll(data);
				}
				mAdapter.setData(mData);
				mAdapter.notifyDataSetChanged();
				GridView absListView = lv.getRefreshableView();
				absListView.requestFocusFromTouch();
				absListView.setSelection(mFlag);
				absListView.smoothScrollBy(1, 10);
				break;
			// Code -1 and the default branch both show msg.obj as text; only -1 also closes the
			// loading dialog.
			case -1:
				dismissDialog();
				showSnackar(lv, msg.obj.toString());
				break;
			default:
				showSnackar(lv, msg.obj.toString());
				break;
			}

		}

	};
	private PullToRefreshBase.OnRefreshListener mRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
		@Override
		public void onRefresh(final PullToRefreshBase<GridView> refreshView) {
			// 下拉时使用的代码(刷新)
			if (refreshView.isShownHeader()) {
				// Pull-down always restarts at page 1, which routes the reply to SUCCESS.
				PageIndex = 1;
				refresh();

			}

			// 上拉时的代码(刷新)
			if (refreshView.isShownFooter()) {
				if (mData != null) {
					mFlag = mData.size();
					// Sets PageIndex to the number of pages already loaded, rounding up. With 20
					// rows it gives 2, and 20 == 10*2, so page 3 is requested. With 15 rows it
					// gives 2, but 15 != 20, so all data is reported loaded. With 0 rows it gives
					// 0, and 0 == 10*0, so page 1 is requested and handled as SUCCESS.
					PageIndex = mFlag % pagesize == 0 ? mFlag / pagesize : mFlag
							/ pagesize + 1;
					if (mFlag == pagesize * PageIndex
							|| (PageIndex == 1 && mFlag == pagesize)) {
						PageIndex++;

						refresh();

					} else {
						showSnackar(lv, "已加载所有数据");
						lv.onRefreshComplete();
					}
				} else {
					lv.onRefreshComplete();
				}
			}
		}
	};

	/**
	 * 收藏页点击立即买单
	 * 
	 * @param position
	 */
	private void clickOrderMethod(int position) {
		// The phone is checked before login; with no bound phone the user is sent to
		// SetPhoneActivity.
		if (TextUtils.isEmpty(userPhone)) {
			showSnackar(lv, "请先绑定手机号码");
			startActivity(SetPhoneActivity.class, null);
			return;
		}
		if (loginState) {
			// position indexes mData, the list the adapter was given.
			CollectionBean.DataBean collectionBean = mData.get(position);
			int MerchantId = collectionBean.getStoreId();
			String TypesName = collectionBean.getStoreType();
			String merchantName = collectionBean.getStoreName();
			String merchantIcon = collectionBean.getStorePic();

			Bundle orderBundle = new Bundle();
			orderBundle.putInt("MerchantId", MerchantId);
			orderBundle.putString("TypesName", TypesName);
			orderBundle.putString("merchantName", merchantName);
			orderBundle.putString("merchantIcon", merchantIcon);
			startActivity(SuperPayActivity.class, orderBundle);
		} else {

			showSnackar(lv, "请先登录");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collection_main);
		findid();
		method();
		initDialog();
		// Read after the views are wired but before onResume fires the first refresh, which sends
		// userId and the coordinates.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		userId = sp.getInt("UserId", 0);
		mMapX = getMapX();
		mMapY = getMapY();
		userPhone = sp.getString("UserPhone", "");
		loginState = sp.getBoolean("loginState", false);
		lv.setOnRefreshListener(mRefreshListener);
		// Must be set here because the first reply, triggered from onResume, is parsed with it.
		mGson = new Gson();
		// When offline at start, the timeout layout shows instead of the grid, and onResume skips
		// the request.
		if (!checkNetworkInfo()) {
			lv.setVisibility(View.GONE);
			timeout_layout.setVisibility(View.VISIBLE);
		}

	}

	private void refresh() {
		showLoadingDialog();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId).put("pageSize", pagesize)
					.put("mapLng", mMapX).put("mapLat", mMapY)
					.put("pageIndex", PageIndex);
			Log.d("COLLECTION", jsonObject.toString());
			NetUtils.getInstance()
					.post(jsonObject.toString(), "https://www.service.example/user/app/user/bookmark/selectBookmark")
					.enqueue(mHandler, PageIndex != 1 ? REFRESH : SUCCESS);

		} catch (final JSONException e1) {
			// If the JSON cannot be built, no request is sent and only the dialog is closed.
			dismissDialog();
		}
	}

	private void findid() {
		timeout_layout = findViewById(R.id.timeout_layout);
		emptyView = findViewById(R.id.emptyview);
		lv = (PullToRefreshGridView) findViewById(R.id.listView1);
		initRefreshGride(lv);
		lv.setEmptyView(emptyView);
	}

	private void method() {
		lv.setOnItemClickListener(this);
		// The retry button reloads the current PageIndex, but only when online.
		findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkNetworkInfo()) {
					refresh();
				} else {
					showSnackar(lv, "请检测网络是否连接");
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the store's detail screen with its id, picture and distance as extras.
		CollectionBean.DataBean collectionBean1 = mData.get(position);
		int MerchantId = collectionBean1.getStoreId();
		String storePic = collectionBean1.getStorePic();
		double distance = collectionBean1.getDistance();
		Bundle data = new Bundle();
		data.putInt("MerchantId", MerchantId);
		data.putString("imgUrl", storePic);
		data.putDouble("distance", distance);
		startActivity(StoreDetailsActivity.class, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1, which replaces any appended pages.
		if (checkNetworkInfo()) {
			PageIndex = 1;
			refresh();
		}
	}

}
