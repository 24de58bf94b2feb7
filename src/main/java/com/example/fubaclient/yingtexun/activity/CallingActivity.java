/*
 * Shows a callee's name and number; it is launched through the static startActivity, which packs
 * the request parameters into intent extras. onCreate reads the extras first, then removes the
 * title, sets a layout found by name, binds the views and builds MyHandler. MyHandler maps message
 * codes to status text. Code 101 reports success and closes the screen, while 102 and the negative
 * codes show error text. Code -7 and unlisted codes leave the text unchanged.
 */
package com.example.fubaclient.yingtexun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.yingtexun.utils.MResource;

import java.lang.ref.WeakReference;

public class CallingActivity extends BaseActivity {
	private Context mContext;
	/**
	 * Static, and holds the activity through a WeakReference, so a queued message does not keep a
	 * finished activity in memory.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			CallingActivity activity = (CallingActivity) reference.get();
			switch(msg.what) {
				case BACK_DIAL_FAIL:
					activity.setDesc("回拨失败，请重新拨打!");
					break;
				case BACK_DIAL_SUCESS:
					activity.setDesc("回拨成功!");
					// On success, the text is set and then the screen closes at once.
					activity.finish();
					break;
				case -1:
					activity.setDesc("回拨失败，请重新登录!");
					break;
				case -2:
					activity.setDesc("密码错误，请重新登录!");
					break;
				case -3:
					activity.setDesc("呼叫号码错误!");
					break;
				case -4:
					activity.setDesc("绑定号码失败，请重新注册!");
					break;
				case -5:
					activity.setDesc("号码被冻结，稍后在试!");
					break;
				case -6:
					activity.setDesc("签名错误!");
					break;
				case -7:
					break;
				case -8:
					activity.setDesc("账号过期，请充值激活!");
					break;
				case -9:
					activity.setDesc("余额不足，请充值!");
					break;
				case -10:
					activity.setDesc("账号被冻结，请联系客服!");
					break;
				default:
					break;
			}
		}
	}

	private static final int BACK_DIAL_SUCESS = 101;
	private static final int BACK_DIAL_FAIL= 102;

	/**
	 * Named copies of the negative result codes; the handler switches on the literals -1 to -10
	 * directly.
	 */
	private static final int one = -1;
	private static final int two = -2;
	private static final int three = -3;
	private static final int four = -4;
	private static final int five = -5;
	private static final int six = -6;
	private static final int seven = -7;
	private static final int eight = -8;
	private static final int nine = -9;
	private static final int ten = -10;

	private MyHandler mHandler;
	private int iName;
	private int iPhone;
	private int iDesc;
	private int iBack;

	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_desc;

	private String url;
	private String uid;
	private String pwd;
	private String name;
	private String phone;
	private String to;

	/**
	 * The sd argument is stored under "phone", which is shown as the number, and the phone
	 * argument is stored under "to".
	 */
	public static void startActivity(Context context, String name, String sd, String phone, String url, String uid, String pwd) {
		Intent intent = new Intent(context, CallingActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("phone", sd);
		intent.putExtra("to", phone);
		intent.putExtra("url", url);
		intent.putExtra("uid", uid);
		intent.putExtra("pwd", pwd);
		context.startActivity(intent);
	}
	private void getIntentData() {
		Intent intent = getIntent();
		this.url = intent.getStringExtra("url");
		this.uid = intent.getStringExtra("uid");
		this.pwd = intent.getStringExtra("pwd");
		this.name = intent.getStringExtra("name");
		this.phone = intent.getStringExtra("phone");
		this.to = intent.getStringExtra("to");
	}
	/**
	 * Ids are resolved by name through MResource, so they work only after setContentView. The name
	 * and phone texts come from getIntentData, which onCreate runs earlier.
	 */
	private void initWidget() {
		iName = MResource.getIdByName(getApplication(), "id", "tv_name");
		iPhone = MResource.getIdByName(getApplication(), "id", "tv_phone");
		iDesc = MResource.getIdByName(getApplication(), "id", "tv_desc");
		iBack = MResource.getIdByName(getApplication(), "id", "left_btn");
		findViewById(iBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_name = (TextView) findViewById(iName);
		tv_phone = (TextView) findViewById(iPhone);
		tv_desc = (TextView) findViewById(iDesc);

		tv_name.setText(this.name);
		tv_phone.setText(this.phone);

	}
	private void setDesc(String err) {
		tv_desc.setText(err);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears queued messages so that none reach setDesc after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		// requestWindowFeature must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(getApplication(), "layout", "activity_call"));
		initWidget();
		mContext = this;
		mHandler = new MyHandler(mContext);

	}

}
