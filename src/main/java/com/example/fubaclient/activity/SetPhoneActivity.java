/*
 * Binds a phone number to the logged-in account. The user first asks for an SMS code, which starts
 * a 60-second countdown on the code button. The user then enters phone, code and password and
 * confirms a merge prompt, and only that confirm sends the bind request. Both replies come back
 * through handler on the main thread, which reads the JSON "result" field. A failed reply cancels
 * the countdown and calls onFinish so the code button works again. A successful bind writes phone,
 * hashed password, user id and login type 4 into the "login" preferences and closes the screen.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.new_user_core.ReceiveNewUserRedActivity;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.NetUtils;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPhoneActivity extends BaseActivity implements View.OnClickListener {
	private final int GET_YZCODE_SUCCESS = 3;
	/**
	 * A message with what 0 is treated as the SMS code reply and parsed in the first branch of
	 * handler.
	 */
	private final int getVerificationCode = 0;
	private final int reSetUserphoneCode = 1;
	private static final String TAG = "SetPhone";
	private static final int SET_PHONE_FAILED = 2;
	private static final int SET_PHONE_SUCCESS = 4;//绑定手机号成功
	/**
	 * userInfoRule fills phone, verificationCode and pass, and bindUserPhoneCore and the success
	 * branch read them later, so validation must run before binding.
	 */
	private String phone;
	private TextView btn_validate;
	private EditText edt_validate;
	private Context ctx;
	private TimeCount time;
	private OkHttpClient mClient;
	private EditText edt_phone;
	private EditText edt_password;
	private Button btn_sure;
	/**
	 * Read in getDatas, these default to -1 and 0 when nothing is stored and are sent unchanged in
	 * the bind request.
	 */
	private int thirdLoginType;
	private SharedPreferences sp;
	private PromptDialog promptDialog;
	private int userId;
	private String verificationCode;
	private String password;

	//更该用户手机号准备的数据
	private String pass;
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getVerificationCode:
				String str = (String) msg.obj;
				JSONObject json;
				try {
					json = new JSONObject(str);
					int result = json.getInt("result");
					if (result == 1) {
						// 获取验证码成功
						showSnackar(btn_sure, "短信验证码发送成功");
					} else {
						if (promptDialog != null) {
							promptDialog.dismiss();
						}
						// cancel alone stops the ticks without calling onFinish, so onFinish is
						// called directly to re-enable the button and restore its label.
						time.cancel();
						time.onFinish();
						showSnackar(btn_sure, json.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					time.cancel();
					time.onFinish();
					showSnackar(btn_sure, getString(R.string.request_data));
				}
				break;

			case SET_PHONE_FAILED:
			// default shares this branch, so any unlisted what value resets the countdown and
			// shows msg.obj as text; msg.obj must be non-null here.
			default:

				time.cancel();
				time.onFinish();
				showSnackar(btn_sure, msg.obj.toString());
				break;

			case GET_YZCODE_SUCCESS://发送验证码成功
				time.start();

				break;

			case SET_PHONE_SUCCESS:
				String data = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(data);
					int result = jsonObject.getInt("result");
					if (1 == result) {
						// The stored UserId is replaced with the id the server returns under
						// "data".
						int userId = jsonObject.getInt("data");
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("UserPhone", phone);
						// Stores the same MD5 hash that bindUserPhoneCore sent, not the plain
						// password.
						editor.putString("passWord", MD5Utils.MD5(pass));
						editor.putInt("UserId", userId);
						editor.putInt("thirdLoginType", 4);
						editor.commit();
						showSnackar(btn_sure, jsonObject.getString("message"));   //绑定成功
						finish();
					} else {
						time.cancel();
						time.onFinish();
						String message = jsonObject.getString("message");
						showSnackar(btn_sure, message);

					}

				} catch (JSONException e) {
					time.cancel();
					time.onFinish();
					showSnackar(btn_sure, getString(R.string.request_data));

				}
				Log.d(TAG, "handleMessage: " + data);
				break;

			}
		}

	};

	@Override
	protected void onDestroy() {
		// Stopping the timer keeps onTick from touching views after destruction, and queued
		// messages are dropped before the handler is cleared.
		time.cancel();
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_phone);
		getDatas();
		operationUi();
	}

	private void getDatas() {
		time = new TimeCount(60000, 1000);
		ctx = this;
		mClient = new OkHttpClient();
		sp = getSharedPreferences("login", MODE_PRIVATE);
		thirdLoginType = sp.getInt("thirdLoginType", -1);
		userId = sp.getInt("UserId", 0);

	}

	private void operationUi() {
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_validate = (EditText) findViewById(R.id.edt_validate);
		edt_password = (EditText) findViewById(R.id.edt_password);
		btn_validate = (TextView) findViewById(R.id.btn_validate);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		btn_validate.setOnClickListener(this);
		findViewById(R.id.image_back).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Only a passing check opens the confirm prompt; the bind waits for its positive
			// button.
			if (userInfoRule()) {
				showRecevieRegisterRedC(SET_PHONE_SUCCESS, "号码绑定成功后系统会将当前用户信息与手机号码所注册的用户信息合并,点击确定继续绑定");
			}

			break;
		case R.id.btn_validate:
			getVerificationCode(edt_phone.getText().toString());
			break;

		case R.id.image_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 用户输入规则
	 */
	private boolean userInfoRule() {
		// Checks run in order and stop at the first failure, which shows a message and focuses
		// that field; phone format is checked only when requesting a code.
		phone = edt_phone.getText().toString().trim();
		verificationCode = edt_validate.getText().toString().trim();
		pass = edt_password.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showSnackar(btn_sure, "请输入手机号码");
			edt_phone.setFocusable(true);
			edt_phone.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(verificationCode)) {
			showSnackar(btn_sure, "请输入短信验证码");
			edt_validate.setFocusable(true);
			edt_validate.requestFocus();
			return false;
		} else if (pass.length() < 6) {
			showSnackar(btn_sure, "请输入6位以上的密码");
			edt_password.requestFocus();
			edt_password.setFocusable(true);
			return false;
		} else if (TextUtils.isEmpty(pass)) {
			showSnackar(btn_sure, "请输入密码");
			edt_password.requestFocus();
			edt_password.setFocusable(true);
			return false;

		} else {
			return true;
		}

	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_validate.setEnabled(true);
			btn_validate.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_validate.setEnabled(false);
			// Integer division truncates, so 59400 ms left shows "59秒".
			btn_validate.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 展示绑定提示
	 */
	private void showRecevieRegisterRedC(final int dialogType, String content) {
		promptDialog = new PromptDialog(this);
		promptDialog.setDialogType(dialogType).setAnimationEnable(true).setTitleText("温馨提示").setContentText(content).setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
			@Override
			public void onClick(PromptDialog promptDialog) {
				// Any other dialogType opens ReceiveNewUserRedActivity and closes this screen
				// instead.
				if (dialogType == SET_PHONE_SUCCESS) {
					//更改用户手机号
					bindUserPhoneCore();
				} else {
					startActivity(ReceiveNewUserRedActivity.class, null);
					finish();
				}
				promptDialog.dismiss();
			}
		}).show();
	}

	/**
	 * 绑定用户手机号核心代码
	 */
	private void bindUserPhoneCore() {
		String newPwd = MD5Utils.MD5(pass);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userPhone", phone).put("password", newPwd).put("code", verificationCode).put("userId", userId).put("loginType", thirdLoginType);
			Log.d(TAG, "bindUserPhoneCore: userId=" + userId);
			// The reply is parsed in the SET_PHONE_SUCCESS branch of handler, which saves the
			// binding only when "result" is 1.
			NetUtils.getInstance().post(jsonObject.toString(), "https://www.api-service.example/user/app/user/register/editPhone")
					.addHeader().enqueue(handler, SET_PHONE_SUCCESS);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取手机验证码
	 */
	private void getVerificationCode(String phone) {

		// An empty or badly formed number is rejected before any request, so the countdown never
		// starts for it.
		if (TextUtils.isEmpty(phone)) {
			showSnackar(btn_sure, "请输入手机号码");
			return;
		} else if (!CommonUtils.checkPhone(phone)) {
			showSnackar(btn_sure, "请输入正确的手机号码");
			return;
		} else {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", phone).put("type", 2);
				// Starting before the send disables the button at once; failure branches in
				// handler cancel it again.
				time.start();
				NetUtils.getInstance(0).post(jsonObject.toString(), "https://www.api-service.example/user/app/checkcode/getCode")
						.addHeader().enqueue(handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
