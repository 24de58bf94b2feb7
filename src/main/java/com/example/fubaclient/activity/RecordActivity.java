/*
 * Hosts the withdrawal-record and top-up-record fragments in a ViewPager with sliding tabs. TITLE
 * and mDatas must list the tabs in the same order. The starting tab comes from the intent.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.fubaclient.R;
import com.example.fubaclient.fragment.RechargerecordFragemt;
import com.example.fubaclient.fragment.TixianrecordFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * Record screen with the withdrawal-record and top-up-record tabs.
 */
public class RecordActivity extends BaseActivity{
	private static final String[] TITLE = {"提现记录", "充值记录"};

	private ArrayList<Fragment> mDatas;
	private SlidingTabLayout mIndicator;
	private ViewPager mPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrecord_main);
		findid();
		method();
		// The "form" extra picks the starting tab.
		int intExtra = getIntent().getIntExtra("form", 0);
		// Defaults to 0, the withdrawal tab; 1 selects the top-up tab.
		mPager.setCurrentItem(intExtra);
	}
	
	private void findid(){
		mPager=(ViewPager)findViewById(R.id.vPager);
		mIndicator=(SlidingTabLayout)findViewById(R.id.indicator);
	}
	
	private void method(){
		mDatas=new ArrayList<>();
		TixianrecordFragment  tf=new TixianrecordFragment();
		mDatas.add(tf);	
		mDatas.add(new RechargerecordFragemt());
		// The pager and tab strip must already be found by findid before this binding.
		mIndicator.setViewPager(mPager, TITLE, RecordActivity.this, mDatas);
	}

	
	/**
	 * Closes the screen when the view's id is image_back; other ids are ignored.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;

		default:
			break;
		}
	}
}
