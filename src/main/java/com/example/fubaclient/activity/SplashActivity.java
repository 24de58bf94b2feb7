/*
 * Holds the launch screen until two things finish: a two-second timer and, when the saved login
 * state is true, a repeat login through LoginCore. Each sets its own flag and calls closeAct,
 * which starts the next screen only when both flags are true, so whichever finishes second
 * navigates. The timer picks the target: GuideActivity when the installed version code is newer
 * than the saved one, otherwise NewUserActivity. The award status carried by login results is
 * passed along as an extra.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.example.fubaclient.core.LoginCore;
import com.example.fubaclient.utils.CommonUtils;

public class SplashActivity extends BaseActivity {

	private boolean loginAgainIsFinish;
	private boolean SplashIsFinish;
	private Intent intent;
	private SharedPreferences mSharedPreferences;
	private int mVersionCode;
	private Context mContext;
	private boolean loginState;
	private SharedPreferences sp;
	private int awardStatus = -1;//增加是否领取新人红包的字段

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();
		loginAgainIsFinish = false;
		SplashIsFinish = false;
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			//应用已在运行、只是被带到前台时,直接关闭
			finish();
			return;
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		mVersionCode = mSharedPreferences.getInt("versionCode", 0);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		loginState = sp.getBoolean("loginState", false);

		if (checkNetworkInfo()) { //判断网络是否正常
			loginAgainCore();
		} else {

			// With no network the 111 branch handles it: login state is cleared and the text is
			// shown as a toast.
			Message msg = Message.obtain();
			msg.what = 111;
			msg.obj = "未检测到网络连接,请检查网络";
			handler.sendMessage(msg);

		}

	}

	/**
	 * 如果之前处于登陆状态,再次登陆
	 */
	private void loginAgainCore() {
		if (loginState) {
			LoginCore loginCore = LoginCore.getLoginCoreInstance(mContext, handler);
			loginCore.beginLogin();
		} else {

			loginAgainIsFinish = true;
		}
	}

	private final int LOGIN_FAILED = -1;
	private final int LOGIN_SUCCESS = 109; //用户登录成功
	private final String TAG = getClass().getSimpleName();
	private final int LOGIN_TOKEN_ERROR = 110; //token过期,需要重新登录

	private final int LOGIN_AGAIN_SUCCESS = 112; //用户重新登录成功

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case LOGIN_FAILED:
				loginAgainIsFinish = true;
				String error = "用户密码或已修改,请尝试重新登录";
				CommonUtils.showToast(mContext, error);
				closeAct();
				break;

			case LOGIN_TOKEN_ERROR:
				setJpushDatas();
				loginAgainIsFinish = true;
				Log.d(TAG, "handleMessage: 110");
				// These three login results expect an Integer in obj; the cast unboxes it into
				// awardStatus.
				awardStatus = (int) msg.obj;
				closeAct();
				break;

			case LOGIN_AGAIN_SUCCESS:

				setJpushDatas();
				loginAgainIsFinish = true;
				Log.d(TAG, "handleMessage: 110");
				awardStatus = (int) msg.obj;
				closeAct();
				break;

			case LOGIN_SUCCESS:
				loginAgainIsFinish = true;
				awardStatus = (int) msg.obj;
				setJpushDatas(); //设置jpush推送时候需要用到的数据
				closeAct();
				break;

				//验证登录是否有效
			case 111:
				// Committing false here means the next launch skips the repeat login.
				loginState = false;
				sp.edit().putBoolean("loginState", loginState).commit();
				loginAgainIsFinish = true;

				CommonUtils.showToast(mContext, msg.obj);
				closeAct();

				break;
			}

		}

	};

	/**
	 * 两秒以后跳转
	 */
	Runnable goNextActivityRunable = new Runnable() {
		@Override
		public void run() {
			SplashIsFinish = true;

			try {
				int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				// The saved code defaults to 0, so with none saved the guide is chosen; saved 3
				// and installed 4 picks the guide and saves 4, and the next launch with 4 picks
				// NewUserActivity.
				if (mVersionCode < versionCode) {

					mSharedPreferences.edit().putInt("versionCode", versionCode).commit();
					intent = new Intent(SplashActivity.this, GuideActivity.class);
					intent.putExtra("awardStatus", awardStatus);
				} else {

					intent = new Intent(SplashActivity.this, NewUserActivity.class);
					intent.putExtra("awardStatus", awardStatus);

				}
				// Drops any other pending copy of this runnable before navigating.
				handler.removeCallbacks(goNextActivityRunable);
				closeAct();

			} catch (PackageManager.NameNotFoundException e) {
			}

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Each start reposts the full two-second delay and onStop removes it, so leaving and
		// returning restarts the wait.
		handler.postDelayed(goNextActivityRunable, 2000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(goNextActivityRunable);
	}

	private void closeAct() {

		// intent is assigned in the timer runnable right after SplashIsFinish is set, so login
		// results that arrive first wait here until the timer runs.
		if (loginAgainIsFinish && SplashIsFinish) {
			intent.putExtra("awardStatus", awardStatus);
			SplashActivity.this.startActivity(intent);
			finish();
		}

	}

}
