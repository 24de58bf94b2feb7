/*
 * Hosts a screen whose layout supplies a fragment with id fragment_redNews, which onCreate looks
 * up and shows in a committed transaction. Tapping the close text finishes the activity. A
 * back-item callback can be attached from outside and is released when the activity is destroyed.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;

public class RedanecdoteActivity extends BaseActivity  {


	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	private RelativeLayout r_title;

	/**
	 * The array has room for two fragments, but only index 0 is filled, from the inflated layout.
	 */
	private Fragment[] mFragments;
	/**
	 * Set through setBackItemInterFace and nulled in onDestroy so the activity holds no reference
	 * to the listener afterwards.
	 */
	BackItemInterFace backItemInterFace;

	private TextView tvClose;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.redanecdote_main);
		mFragments = new Fragment[2];
		fragmentManager = getSupportFragmentManager();
		// The fragment lives in the layout, so setContentView must run before this lookup or it
		// returns null and show() has nothing to show.
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragment_redNews);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.show(mFragments[0]).commit();

		tvClose = (TextView) findViewById(R.id.tv_close);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setFragmentIndicator();
	}

	private void setFragmentIndicator() {
		r_title = (RelativeLayout) findViewById(R.id.r_title);
	}

	
	/**
	 * Finishes only for the view with id image_back; any other id falls through the switch with no
	 * effect.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
				finish();
			break;
		}
	}

	public void setBackItemInterFace(BackItemInterFace backItemInterFace) {
		this.backItemInterFace = backItemInterFace;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public interface BackItemInterFace {
		public abstract void backItemClickListener();

		/**
		 * 按键监听
		 */
		public abstract boolean onkeyDownListener(int keyCode);

	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy so the attached listener is no longer reachable through
		// this activity once it is torn down.
		backItemInterFace = null;
		super.onDestroy();
	}

	public void back() {
	}
}
