/*
 * Shows the tixiantwo_main layout without a title bar; its onClick switch has only a default
 * branch, so clicks change nothing.
 */
package com.example.fubaclient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.fubaclient.R;

public class TixiantwoActivity extends Activity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features can only be requested before setContentView, which this order keeps.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tixiantwo_main);
		this.findid();
		this.method();
	}
	
	public void onClick(View v) {
		
		switch (v.getId()) {

		default:
			break;
		}
	}
	
	private void findid() {

	}
	
	private void method() {

	}

}
