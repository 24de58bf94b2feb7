/*
 * Lists the user's withdrawal records in a pull-to-refresh grid, fetched page by page with a POST
 * of the user id, pageIndex and pageSize. mHandler handles each reply: page 1 replaces mData and
 * the adapter contents. Later pages are appended and the grid jumps to the first new row, while an
 * empty page steps pageIndex back. Pulling the header reloads page 1; pulling the footer works out
 * the next page from how many rows are loaded, and asks for it only if the last page was full.
 */
package com.example.fubaclient.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.TixianrecordAdapter;
import com.example.fubaclient.bean.WithdrawalsMoneyRccordBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TixianrecordFragment extends BaseFragment {
	private PullToRefreshGridView	lv;
	private View view_empty;
	/**
	 * Read from the "login" preferences in initData; 0 if absent.
	 */
	int UserId;
	View v;
	/**
	 * pageIndex counts from 1; pageSize 10 rows per request.
	 */
	int pageIndex = 1, pageSize = 10;
	private TixianrecordAdapter adapter;
	private SharedPreferences sp;
	private List<WithdrawalsMoneyRccordBean.DataBean> mData;
	/**
	 * Row count before a load-more, used to select the first new row once the page arrives.
	 */
	private int mFlag;
	final int SUCCESS = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		v = inflater.inflate(R.layout.tixianrecord_main, container,false);
		findId();
		initListener();
		// UserId is set here, before onResume sends the first request.
		initData();
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only while still on page 1, so coming back after paging further does not reset
		// the list.
		if (pageIndex==1){
			refresh();
		}
	}
	private void initListener() {

		lv.setOnRefreshListener(mOnRefreshListener);

	}
	private void refresh() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", UserId);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", pageSize);
			NetUtils.getInstance().post(jsonObject.toString(), "https://api.example/user/app/user/withdraw/selectWithdraw")
					.enqueue(mHandler,SUCCESS);
		} catch (JSONException e) {
		}
	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ends the pull indicator for every reply, whatever its code.
			lv.onRefreshComplete();
			switch (msg.what) {
			// what -1 shows msg.obj as a toast.
			case -1:
				CommonUtils.showToast(getActivity(), msg.obj.toString());
				break;
			case SUCCESS:
				String result = (String) msg.obj;
				Log.d("txrecord",result);
				if(pageIndex==1){
					try {
						WithdrawalsMoneyRccordBean moneyRccordBean = CommonUtils.jsonToBean(result, WithdrawalsMoneyRccordBean.class);
						mData = moneyRccordBean.getData();
						if(mData==null||mData.size()==0){
							view_empty.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						}else{
							view_empty.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							// The adapter is created on the first non-empty page and reused after
							// that.
							if(adapter==null){
								adapter=new TixianrecordAdapter(getActivity(),mData);
								lv.setAdapter(adapter);
								Log.d("TixianrecordFragment",moneyRccordBean.toString());
							}else{
								adapter.setData(mData);
								adapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {e.printStackTrace();}
				}else{
					try {
						WithdrawalsMoneyRccordBean moneyRccordBean = CommonUtils.jsonToBean(result, WithdrawalsMoneyRccordBean.class);
						List<WithdrawalsMoneyRccordBean.DataBean> list =moneyRccordBean.getData();
						if (list != null && list.size() != 0) {
							if(mData!=null){
								mData.addAll(list);
							}
							adapter.setData(mData);
							adapter.notifyDataSetChanged();

							GridView lvActual = lv.getRefreshableView();
							lvActual.requestFocusFromTouch(); // 重新获取焦点
							// mFlag is the old row count, so for example 10 loaded rows select
							// position 10, the first new one.
							lvActual.setSelection(mFlag); // 定位到之前浏览末尾的信息
							lvActual.smoothScrollBy(1, 10);

						}else {
							// Steps back to the last page that had data.
							if(pageIndex>1){
								pageIndex--;
							}
							CommonUtils.showToast(getActivity(), "已加载所有数据");
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}

		}
	};

	private void initData() {
		sp = getActivity().getSharedPreferences("login", Activity.MODE_PRIVATE);
		UserId = sp.getInt("UserId", 0);
	}


	private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// The header means a full reload starting from page 1.
			if (refreshView.isShownHeader()) {
				pageIndex = 1;
				refresh();
			}
			if (lv.isShownFooter() ) {
				if(mData!=null){
					mFlag = mData.size();
					// Ceiling division of the loaded count: 20 rows give page 2, 23 rows give page
					// 3, 0 rows give 0.
					pageIndex = mFlag % pageSize == 0 ? mFlag / pageSize : mFlag / pageSize + 1;
					// More is requested only if the last page was full: 20 rows equals 10×2, so
					// page 3 is asked for; 23 is not 10×3, so the end is reported. With 0 rows the
					// check is 0 == 0 and page 1 is requested.
					if ((mFlag == pageSize * pageIndex) || (pageIndex == 1&&mFlag==0)) {
						pageIndex++;
						refresh();
					} else {
						CommonUtils.showToast(getActivity(), "已加载所有数据了");
						// No request is sent, so the indicator is closed here instead of in
						// mHandler.
						lv.onRefreshComplete();
					}
				}else{
					CommonUtils.showToast(getActivity(), "已加载所有数据了");
					lv.onRefreshComplete();
				}

			}

		}

	};

	private void findId() {
		lv = (PullToRefreshGridView) v.findViewById(R.id.lv_tx_record);
		initRefreshGride(lv);
		view_empty = v.findViewById(R.id.view_empty);
		// The empty view starts visible and the grid hidden until a non-empty first page arrives.
		view_empty.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
	}




}
