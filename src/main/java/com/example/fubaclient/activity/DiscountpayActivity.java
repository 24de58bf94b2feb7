/*
 * Lists discounted stores near a chosen or located city as a paged grid, with buttons that lead to
 * scanning and to a payment code once the user is logged in. onCreate picks the coordinates and
 * city, then loads page 1 if location permission is already held, or after it is granted. getDatas
 * posts the filters, and pageIndex at send time decides the reply code. A page-1 reply comes back
 * as SUCCESS and replaces mData, which the adapter then holds. A later page comes back as REFRESH
 * and is appended to that same list. On pull-up, the next page number is worked out from how many
 * stores are already loaded.
 */
package com.example.fubaclient.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.DiscountAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.MerchantListBean;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 优惠买单界面
 */
public class DiscountpayActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
	/**
	 * 页面当前类型
	 */
	int TypesId = 0;
	/** 加载更多数据的起始位置 */
	private int flag = 0;
	/** 数据的当前页面 */
	int pageIndex = 1;
	/** 数据的单页大小 */
	int pageSize = 10;
	/** 优惠标志 */
	private int discountFlag = 1;
	private DiscountAdapter adapter;
	private ImageView image_back;
	private View timeoutLayout;
	private View container;
	private PullToRefreshGridView lv;
	/** 返回集合 */
	private List<MerchantListBean.DataBean> mData;
	/**
	 * SUCCESS marks a page-1 reply and REFRESH a later page; getDatas chooses between them from
	 * pageIndex at send time.
	 */
	private final int SUCCESS = 1;
	private final int REFRESH = 3;
	private SharedPreferences sp;
	private boolean loginState;
	/** 无数据时要显示的空页面 */
	private View mStore_container;
	private MyApplication myAppInstance;
	String MapX;
	String MapY;
	private String cityName;
	private String[]  perms = {Manifest.permission.ACCESS_FINE_LOCATION};
	private String[]  perms1 = {Manifest.permission.CAMERA};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What -1 shows the timeout layout and hides the grid container; any other what does
			// the reverse.
			timeoutLayout.setVisibility(msg.what == -1 ? View.VISIBLE
					: View.GONE);
			container.setVisibility(msg.what == -1 ? View.GONE
					: View.VISIBLE);
			lv.onRefreshComplete();
			switch (msg.what) {
			case SUCCESS:
					String string = (String) msg.obj;
					Log.d("discount", string);
					try {
						MerchantListBean bean = CommonUtils.jsonToBean(string, MerchantListBean.class);
						// The adapter receives this same list, so the later addAll on mData
						// changes what it shows. A null bean throws, and the catch shows the
						// timeout layout.
						mData = bean.getData();
						if(adapter == null){
							adapter = new DiscountAdapter(DiscountpayActivity.this,mData);
							// Distance display is turned on only when location permission is held
							// and the application has a location fix.
							adapter.setLocationFlag(EasyPermissions.hasPermissions(DiscountpayActivity.this,perms)
									&&myAppInstance.locationIsSuccess);
							lv.setAdapter(adapter);
						}else{
							adapter.setData(mData);
							adapter.setLocationFlag(EasyPermissions.hasPermissions(DiscountpayActivity.this,perms)
									&& myAppInstance.locationIsSuccess);
							adapter.notifyDataSetChanged();
						}
						dismissDialog();
					}catch (Exception e){
						timeoutLayout.setVisibility(View.VISIBLE);
						container.setVisibility(View.GONE);
						dismissDialog();
					}

				break;
			case REFRESH:
					/***
					 * 刷新页面，把集合中的数据添加进去
					 */
				try {
					String stringRefresh = (String) msg.obj;
					MerchantListBean beanRefresh = CommonUtils.jsonToBean(stringRefresh, MerchantListBean.class);
					List<MerchantListBean.DataBean> dataBean = beanRefresh.getData();
					// An empty later page rolls pageIndex back and reports the end; pull-up
					// recomputes pageIndex from the list size anyway.
					if(null == dataBean || dataBean.size() ==0){
						if (pageIndex > 1) {
							pageIndex--;
						}
						showSnackar(image_back,"已加载所有数据" );
						dismissDialog();
						return;
					}
					// Appending to mData also changes the adapter's list, because the SUCCESS
					// branch handed the adapter this same object.
					if (mData != null) {
						mData.addAll(dataBean);
					}
					adapter.setLocationFlag(EasyPermissions.hasPermissions(DiscountpayActivity.this,perms)
							&&myAppInstance.locationIsSuccess);
					adapter.setData(mData);
					adapter.notifyDataSetChanged();
					GridView reflashView = lv.getRefreshableView();
					reflashView.requestFocusFromTouch();
					// flag holds the old item count set on pull-up, so the grid moves to the first
					// newly added store; with 10 old rows that is index 10.
					reflashView.setSelection(flag);
					reflashView.smoothScrollBy(1, 10);
					dismissDialog();
				}catch (Exception e){
					dismissDialog();
				}
				break;
			case -1:
				dismissDialog();
				lv.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	private String TAG = "DiscountpayActivity";

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discountpay_main);
		sp = getSp();
		loginState = sp.getBoolean("loginState", false);
		myAppInstance = MyApplication.getMyAppInstance();
		findid();
		initDatas();
		// networkInfo is inherited from BaseActivity; only the timeout layout is shown here, and
		// the grid container stays as laid out.
		if (!networkInfo) {
			timeoutLayout.setVisibility(View.VISIBLE);
		}
		initDialog();
		// The first load waits for location permission; onPermissionsGranted with request code 0
		// starts it once permission is granted.
		boolean hasPermissions = EasyPermissions.hasPermissions(this, perms);
		if (hasPermissions){
			getDatas();
		}else {
			EasyPermissions.requestPermissions(this,"请允许惠享获取定位权限",0,perms);
		}


	}

	private void initDatas() {
		if (CityConstant.isSelectCity) {
			MapY = CityConstant.MAPY_SELECT;
			MapX = CityConstant.MAPX_SELECT;
			cityName = CityConstant.CITY_SELECT;
		} else {
			MapY = CityConstant.MAPY_BAIDU;
			MapX = CityConstant.MAPX_BAIDU;
			cityName = CityConstant.CITY_BAIDU;
		}

	}

	private void findid() {
		image_back = (ImageView) findViewById(R.id.image_back);
		/** 下拉刷新控件 */
		lv = (PullToRefreshGridView) findViewById(R.id.listView1);
		initRefreshGride(lv);
	    mStore_container = findViewById(R.id.store_container);
	    lv.setEmptyView(mStore_container);
		findViewById(R.id.tv_Scan).setOnClickListener(this);
		findViewById(R.id.tv_pay).setOnClickListener(this);
		image_back.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		timeoutLayout = findViewById(R.id.timeout_layout);
		findViewById(R.id.tv_refresh).setOnClickListener(this);
		container = findViewById(R.id.rl_container);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				/** 如果是下拉则回到第一页 */
				if (refreshView.isShownHeader()) {
					pageIndex = 1;
					getDatas();
				}
				/** 如果是上拉则刷新下一页 */
				if (refreshView.isShownFooter()) {
					/** 已加载条数恰好是整页（或尚无数据）时才请求下一页，否则说明已到底 */
					if (mData != null) {
						// Example: 20 stores give pageIndex 2, and 20 equals 10×2, so page 3 is
						// requested; 15 stores give pageIndex 2, but 15 is not 20, so the end is
						// reported. With 0 stores pageIndex is 0, 0 equals 0, and page 1 is
						// requested and comes back as SUCCESS.
						flag = mData.size();
						pageIndex = flag % pageSize == 0 ? flag / pageSize
								: flag / pageSize + 1;
						if (flag == pageSize * pageIndex
								|| (pageIndex == 1 &&flag == 0)) {
							pageIndex++;
							getDatas();
						} else {
							CommonUtils.showToast(DiscountpayActivity.this,
									"已加载所有数据了");
						}

					} else {

						CommonUtils
								.showToast(DiscountpayActivity.this, "已加载所有数据了");
					}
					// Stops the footer animation at once, whether or not a request was sent; the
					// handler stops it again when a reply arrives.
					lv.onRefreshComplete();

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Read again on each click, so a login made after this screen opened is taken into
		// account.
		loginState = sp.getBoolean("loginState", false);
		switch (v.getId()) {
		case R.id.image_back:

			finish();

			break;
		case R.id.tv_Scan:
              // 判断是否登陆
		    if(!loginState){ // 未登陆跳回登陆页面
		    	 CommonUtils.showToast(this,"请先登录");
		    	startActivity(LoginActivity.class,null);
				return ;
			}
			/**
			 * 开启扫码界面
			 */
			boolean hasCameraPermissions = EasyPermissions.hasPermissions(this, perms1);
			if (hasCameraPermissions){
				startActivity(ScanCodeActivity.class,null);
			}else {
				// Uses request code 1, and onPermissionsGranted acts only on 0, so after granting
				// the camera the user has to tap scan again.
				EasyPermissions.requestPermissions(this,"请允许惠享获取摄像头权限",1,perms1);
			}
			break;
		case R.id.tv_pay:
			/**
			 * 开启付款界面
			 */
			if(!loginState){ // 未登陆跳回登陆页面
				CommonUtils.showToast(this,"请先登录");
				startActivity(LoginActivity.class,null);
				return ;
			}
			startActivity(PayQRcodeActivity.class, null);
			break;
		case R.id.tv_refresh:

			// Retry always starts again from page 1, which makes the reply a SUCCESS that replaces
			// the list.
			pageIndex = 1;

			getDatas();

			break;
		default:
			break;
		}

	}

	/**
	 * 获取搜索商家数据
	 */
	private void getDatas() {
		showLoadingDialog();
				JSONObject object = new JSONObject();
				try {
					object.put("discountFlag", discountFlag);
					object.put("mapX", MapX);
					object.put("mapY", MapY);
					object.put("cityName",cityName);
					object.put("pageIndex", pageIndex);
					object.put("pageSize", pageSize);
					Log.d("discount", object.toString());
					NetUtils.getInstance().post(object.toString(), "https://www.payserver.example/user/app/user/store/getStores")
							.enqueue(handler,pageIndex == 1 ? SUCCESS:REFRESH);
				} catch (JSONException e) {
				}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes mData, the same list the adapter displays.
		MerchantListBean.DataBean dataBean = mData.get(position);
		int storeId = dataBean.getStoreId();
		String imgUrl = dataBean.getImgUrl();
		double distance = dataBean.getDistance();
		Bundle bundle = new Bundle();
		bundle.putInt("MerchantId", storeId);
		bundle.putString("imgUrl",imgUrl);
		bundle.putDouble("distance",distance);
		startActivity(StoreDetailsActivity.class, bundle);
			
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passing the result to EasyPermissions is what makes it call back onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Only the location request (code 0) triggers a load.
		if (requestCode == 0){
			getDatas();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}
}
