/*
 * Lets a user reset the login password by phone. The code button checks the number and posts a
 * code request, and the confirm button posts the code together with both new passwords. Both
 * requests answer through mHandler, keyed by the what value passed to enqueue. A TimeCount
 * countdown locks the code button for 60 seconds after a request and is reset early on a failed
 * reply. onTextChanged refreshes the phone, validate and password fields on every edit. On success
 * the new password is stored and returned to the caller with result code 230.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.NetUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetpasswordActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private final int GETYZM_SUCCESS = 0;
	private final int FORESETPASS_CLIENT_SUCCESS = 2;
	private final String TAG = "forgetpass";
	/**
	 * Receives the network replies on the thread that created the activity; msg.obj carries the
	 * response text as a String, and msg.what tells which request it answers.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			String json;
			JSONObject obj;
			switch (msg.what) {
			case GETYZM_SUCCESS:
				// 获取验证码的回调
				json = (String) msg.obj;
				Log.d("forget", json);

				try {
					obj = new JSONObject(json);
					int result = obj.getInt("result");
					// result 1 means the SMS was sent. Any other value, or JSON that cannot be
					// parsed, calls cancel and then onFinish directly, so the code button comes
					// back at once instead of after the full 60 seconds.
					if (result == 1) {

						showSnackar(btn_validate, "短信发送成功");

					} else {
						time.cancel();
						time.onFinish();
						showSnackar(btn_validate, getString(R.string.request_data));
					}
				} catch (JSONException e) {
					time.cancel();
					time.onFinish();
				}

				break;
				//  找回密码的回调
			case FORESETPASS_CLIENT_SUCCESS:
				json = (String) msg.obj;
				try {
					obj = new JSONObject(json);
					String receive_message = obj.getString("message");
					int result = obj.getInt("result");
					// On success the stored passWord becomes the MD5Utils.MD5 form of the
					// confirmed password. The plain new password and the phone field go back to
					// the caller in the result intent.
					if (result == 1) {
						sp.edit().putString("passWord", MD5Utils.MD5(newpassword2)).commit();
						Intent intent = new Intent();
						intent.putExtra("newPass", newpassword);
						intent.putExtra("newPhone", phone);
						setResult(230, intent);
						showSnackar(btn_validate, receive_message);
						ForgetpasswordActivity.this.finish();
					} else {
						showSnackar(btn_validate, receive_message);
					}

				} catch (JSONException e) {
					showSnackar(btn_validate, getString(R.string.request_data));
					
				}
				break;


			// Any what other than 0 or 2 shows the text of msg.obj as an error and also frees the
			// code button.
			default:
				String receive_error = msg.obj.toString();
				showSnackar(btn_validate, receive_error);
				time.cancel();
				time.onFinish();
				break;
			}

		};
	};
	private EditText edt_phone;
	private EditText edt_validate;
	private EditText edt_newpassword;
	private EditText edt_newpassword2;
	private Button btn_sure;

	private TextView btn_validate;
	String phone;
	String validate;
	private TimeCount time;

	/**
	 * 用户输入的新密码 输入的第二次密码
	 */
	String newpassword, newpassword2;
	String pass_new;
	String pass_again;
	private SharedPreferences sp;
	private LinearLayout outermost;
	private Context mContext;

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick from touching the views, and clearing queued messages
		// drops replies that are already waiting so they are not handled after the screen is gone.
		time.cancel();
		mHandler.removeCallbacksAndMessages(null);
		mHandler=null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword_main);
		operationUi();
		// A 60-second lockout that updates the button once a second.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);

		Intent intent = getIntent();

		// The caller is expected to pass a phone extra; it fills the phone box with the cursor at
		// its end. This local hides the phone field, which is only set later from the box.
		String phone = intent.getStringExtra("phone");

		edt_phone.setText(phone);
		edt_phone.setSelection(phone.length());
	}

	private void operationUi() {
		mContext = this;
		outermost = (LinearLayout) findViewById(R.id.outermost);
		btn_validate = (TextView) findViewById(R.id.btn_validate);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_validate = (EditText) findViewById(R.id.edt_validate);
		edt_newpassword = (EditText) findViewById(R.id.edt_newpassword);
		edt_newpassword2 = (EditText) findViewById(R.id.edt_newpassword2);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		// All four inputs share this activity as their watcher, so any edit re-runs the enable
		// check in onTextChanged.
		edt_phone.addTextChangedListener(this);
		edt_validate.addTextChangedListener(this);
		edt_newpassword.addTextChangedListener(this);
		edt_newpassword2.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		hintInput(v);
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.btn_sure:

			newpassword = edt_newpassword.getText().toString();
			newpassword2 = edt_newpassword2.getText().toString();

			// The two entries must match exactly; on a mismatch nothing is sent.
			if (!newpassword.equals(newpassword2)) {
				showSnackar(edt_newpassword, "两次输入的密码不一致,请重新输入");
				return;
			} else {
				validate = edt_validate.getText().toString();

				// Both entries are sent in MD5Utils.MD5 form. The phone sent is the phone field,
				// last set by onTextChanged or by the code button.
				pass_new = MD5Utils.MD5(newpassword);
				pass_again = MD5Utils.MD5(newpassword2);

				JSONObject obj = new JSONObject();

				try {
					obj.put("type", 3);
					obj.put("userPhone", phone);
					obj.put("code", validate);
					obj.put("newPassword", pass_new);
					obj.put("password", pass_again);

					Log.d(TAG, "onClick: 找回密码的参数已生成");
					NetUtils.getInstance()
							.post(obj.toString(),
									"https://www.vendor.example/user/app/user/main/forgetLoginPwd").addHeader()
							.enqueue(mHandler, FORESETPASS_CLIENT_SUCCESS);
				} catch (JSONException e) {
					showSnackar(btn_validate, getString(R.string.request_param));
				}
			}
			break;

		// Network is required before any check. Then the number must be 11 characters long and
		// match the pattern; for example, 13812345678 passes (1, then 3, then nine digits).
		case R.id.btn_validate:
			if (!CommonUtils.checkNetworkInfo()) {
				showSnackar(btn_validate, "未检测到网络,短信验证码发送失败");
				return;
			}
			phone = edt_phone.getText().toString();
			int length = phone.length();
			Pattern compile = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
			Matcher matcher = compile.matcher(phone);
			if (length != 11) {
				showSnackar(btn_validate, "请输入正确的手机号码");
			} else if (matcher.matches()) {// 判断手机号的正则
				JSONObject obj = new JSONObject();
				try {
					obj.put("type", 4);
					obj.put("phone", phone);
					String s = obj.toString();
					// The countdown starts before the request is queued, so the button stays
					// locked while waiting; a failed reply unlocks it through the handler.
					time.start();
					// 发送获取验证码请求
					NetUtils.getInstance()
							.post(s, "https://www.vendor.example/user/app/checkcode/getCode").addHeader()
							.enqueue(mHandler, GETYZM_SUCCESS);

				} catch (JSONException e) {
					showSnackar(btn_validate, getString(R.string.request_param));
				}
			} else {
				showSnackar(btn_validate, "请输入正确的手机号码");
			}
			break;
			case R.id.outermost:
				// Tapping the outer layout hides the soft keyboard.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				break;

		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		phone = edt_phone.getText().toString();
		validate = edt_validate.getText().toString();
		newpassword = edt_newpassword.getText().toString();
		newpassword2 = edt_newpassword2.getText().toString();

		// Any empty box disables confirm and switches to the dimmed background; for example,
		// filling three of the four boxes leaves it disabled.
		if (phone.length() > 0 && validate.length() > 0
				&& newpassword.length() > 0 && newpassword2.length() > 0) {
			btn_sure.setBackgroundResource(R.drawable.btn_round_red2);
			btn_sure.setEnabled(true);
		} else {
			btn_sure.setBackgroundResource(R.drawable.btn_round_an);
			btn_sure.setEnabled(false);
		}
	}

	/**
	 * Drives the code button label. Each tick disables the button and shows the whole seconds
	 * left, using integer division so 59400 ms shows 59. Finishing re-enables the button with its
	 * original text.
	 */
	class TimeCount extends CountDownTimer {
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
			btn_validate.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
