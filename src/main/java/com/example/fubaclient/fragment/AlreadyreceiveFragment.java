/*
 * Shows the user's received red bags in a pull-to-refresh grid. Pages are fetched with a JSON post
 * through NetUtils, and each reply comes back to `handler` under a message code. `onResume` and
 * pull-down load page 1, while pull-up raises `PageIndex` and loads the next page. The SUCCESS
 * branch replaces `mData` and builds the adapter on first use; the REFRESH branch appends to it. A
 * swipe-delete sends a GET and, on success, reloads page 1. `onDestroy` clears and nulls `handler`
 * so late replies are dropped.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.RedDetailActivity;
import com.example.fubaclient.adapter.AlreadyreceiveAdapter;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyreceiveFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	 private int isNeedRefresh=1;
	private View emptyView;
	private AlreadyreceiveAdapter adapter;
	private PullToRefreshGridView lv;
		
	private static final int SUCCESS=0;
	private static final int FAILED=2;
	private static final int REFRESH=3;
	private List<MyRedBean.DataBean> mData;
	
	/**
	 * Sent as `receiveStatus` in every list request; it is never changed here.
	 */
	private int ReceiveState=1;
	/**
	 * The 1-based page requested next, shared by both refresh directions and the handler's
	 * rollback on an empty page.
	 */
	private int PageIndex=1;
	private int pagesize=10;
	private int flag=-1;
	private int userId;
	
	private SharedPreferences sp;
	private final int DELET_RED=4;
	
	private final String TAG=this.getClass().getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.alreadyreceive_main, container, false);
        Log.d("thirdFragment", "onCreateView: AlreadyreceiveFragment");
        initDialog();
        showLoadingDialog();
        
        lv=(PullToRefreshGridView) v.findViewById(R.id.listView1);
        initRefreshGride(lv);
        emptyView = v.findViewById(R.id.emptyview);
        
        lv.setEmptyView(emptyView);
        // The adapter is a field, so it can outlive a recreated view; reattaching it shows the old
        // rows until the next reply arrives.
        if (adapter!=null) {
            lv.setAdapter(adapter);
        }
        // `refresh()` reads `sp`, so it must be set here; `onResume`, which calls `refresh()`,
        // runs after `onCreateView`.
        sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        
        lv.setOnItemClickListener(this);
        lv.setOnRefreshListener(mOnRefreshListener);
		
		return v;
	}
	/**
	 * item点击事件
	 * @param position item的位置
	 */
	
	private void itemClick(int position){
		// `position` indexes `mData`, the same list the adapter was given, so the tapped row and
		// the bean match.
		MyRedBean.DataBean data=mData.get(position);
		int redId=data.getRedbagId();
		int receieId=data.getUserRedbagId();
		
		Bundle bundle = new Bundle();
		bundle.putInt("BonusId", receieId);
		bundle.putInt("redbagId", redId);
		bundle.putBoolean("isReceive", true);
		bundle.putInt("from", 0);
		startActivity(RedDetailActivity.class, bundle);
	}
	/**
	 * 刷新
	 */
	
	public void refresh() {
		 // Falls back to 0 when no id is stored. The value is also kept in the field because the
		 // delete URL reuses it.
		 userId=sp.getInt("UserId", 0);
		Log.d(TAG, "refresh: "+userId);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("receiveStatus", ReceiveState);
			jsonObject.put("pageIndex", PageIndex);
			jsonObject.put("pageSize", pagesize);
			Log.d("UnreceiveFragment", jsonObject.toString());
			// The reply code picks the handler branch: page 1 goes to SUCCESS, which replaces the
			// list, and any later page goes to REFRESH, which appends.
			NetUtils.getInstance()
					.post(jsonObject.toString(), "https://www.redbag-service.example/user/app/user/redbag/list")
					.enqueue(handler,PageIndex==1?SUCCESS:REFRESH);
			
		} catch (JSONException e) {
			// No request was sent, so only the loading dialog shown in `onCreateView` needs
			// closing.
			dismissDialog();
		}
		
	}

	// 定义下拉刷新接口

	private PullToRefreshBase.OnRefreshListener2<GridView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			PageIndex = 1;
			refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {		
			// For example, going from 1 to 2 requests page 2, and that reply is routed to the
			// appending branch.
			PageIndex++;
			refresh();
		}
	};

	//点击条目的监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}



	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// After `onDestroy` sets `handler` to null, a reply still delivered to this instance
			// fails this check and is ignored.
			if (handler != this) {
				return;
			}
			Log.d("AlreadyreceiveFragment", "handleMessage"+msg.what);
			switch (msg.what) {
				case REFRESH:
					String string1=(String) msg.obj;
					
					Log.d(TAG, "handleMessage: "+string1);
					
					try {
						MyRedBean myRedBeans = CommonUtils.jsonToBean(string1, MyRedBean.class);
                        List<MyRedBean.DataBean> redBeans=myRedBeans.getData();
						// An empty or missing page is taken to mean that no more data exists.
						if (redBeans!=null&&redBeans.size()!=0) {
							if (mData!=null) {
								// When no first page has loaded yet, `mData` is null and the
								// appended items are skipped.
								mData.addAll(redBeans);
							}

							adapter.setListItems(mData);
							adapter.notifyDataSetChanged();
							lv.onRefreshComplete();
							// A second check after 500 ms ends the pull indicator if it is still
							// showing after the first `onRefreshComplete`.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (lv.isRefreshing()) {
										lv.onRefreshComplete();
									}
								}
							}, 500);
							dismissDialog();


						}else{
							CommonUtils.showToast(getActivity(),"已加载所有数据");
							// The rollback makes the next pull-up ask for the same page again. For
							// example, if page 3 comes back empty, `PageIndex` returns to 2 and
							// the next pull requests 3.
							if(PageIndex>1){
								PageIndex--;
							}
							lv.onRefreshComplete();
							dismissDialog();
						}
					} catch (Exception e) {
						dismissDialog();
						lv.onRefreshComplete();
					}

				break;
				case SUCCESS:
					String string=(String) msg.obj;
					Log.d("AlreadyreceiveFragment", string);
					try {		
						MyRedBean redBean = CommonUtils.jsonToBean(string, MyRedBean.class);
						// The reply list replaces the old one. The listeners below read the
						// `mData` field at click time, so they always see the latest list.
						mData = redBean.getData();
				     if (adapter==null) {
						adapter=	new AlreadyreceiveAdapter(getActivity(), mData);
						adapter.setOnClickListener(new ItemClickInterface() {
							
							@Override
							public void itemClickListener(int position) {
								itemClick(position);
								
							}
						});
						adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
							
							@Override
							public void swipeMenuItemClickListener(int position) {
								showLoadingDialog();
								// The path is "/<userRedbagId>/<userId>"; for ids 57 and 9 it is
								// "/57/9". The reply comes back as DELET_RED.
								NetUtils.getInstance().get("/"+mData.get(position).getUserRedbagId()+"/"+userId
										, "https://www.redbag-service.example/user/app/user/redbag/order/delete").enqueue(handler,DELET_RED);
								
							}
						});
						lv.setAdapter(adapter);
					}else{
						adapter.setListItems(mData);
						adapter.notifyDataSetChanged();
					}
						
						dismissDialog();
						lv.onRefreshComplete();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (lv.isRefreshing()) {
									lv.onRefreshComplete();
								}
							}
						}, 500);
					} catch (Exception e) {
						dismissDialog();
						lv.onRefreshComplete();
						CommonUtils.showToast(getActivity(), getString(R.string.request_data));
					}
					
					break;
				case DELET_RED:
					String msg1=msg.obj+"";
					Log.d(TAG, "handleMessage: "+msg1);
					try {
						NetResponesBean responesBean = CommonUtils.jsonToBean(msg1, NetResponesBean.class);
						if (responesBean.isSuccess()) {
							if (responesBean.getResult()==1) {
								// Instead of removing the row locally, page 1 is reloaded, and its
								// reply goes through the SUCCESS branch.
								PageIndex=1;
								refresh();
								CommonUtils.showToast(getActivity(), "删除成功");
								postDelayed(new Runnable() {
									@Override
									public void run() {
										dismissDialog();

									}
								}, 500);
								dismissDialog();
							}
						}
						// Covers both a reply marked unsuccessful and a successful reply whose
						// result is not 1.
						if (!responesBean.isSuccess() || responesBean.getResult()!=1) {
							dismissDialog();
							CommonUtils.showToast(getActivity(), "删除失败,请稍后再试");
						}
					} catch (Exception e) {
						dismissDialog();
						CommonUtils.showToast(getActivity(), "删除失败,请稍后再试");
					}
				// Runs whatever the delete outcome, including after a parse failure.
				adapter.notifyDataSetChanged();
				break;
		     default:
					// Any code other than the three handled ones ends the refresh and shows the
					// message object's text as a toast.
					lv.onRefreshComplete();
				dismissDialog();
				CommonUtils.showToast(getActivity(), msg.obj.toString());
				break;
			}

		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches page 1 on every resume, so the reply replaces the list.
		PageIndex=1;
		refresh();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops a pull indicator that is still spinning when the fragment leaves the screen.
		lv.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages and pending runnables, such as the 500 ms refresh-complete checks.
		handler.removeCallbacksAndMessages(null);
		handler=null;
	}

}
