/*
 * Shows the tixianthree_main layout without a title bar, and closes when the clicked view is the
 * back image.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.fubaclient.R;

public class TixianthreeActivity extends BaseActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features can only be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tixianthree_main);
		this.findid();
		this.method();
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
	
	private void findid() {

	}
	
	private void method() {

	}

}
