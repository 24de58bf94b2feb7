/*
 * Lets a user top up a phone number with a recharge card: three fields take the phone, card number
 * and card password, and the confirm button checks them and submits them on a worker thread. The
 * three price tiles instead open RechargeActivity to buy a card; when that screen returns OK, its
 * card number and password are written into the two card fields so the user can then confirm. The
 * worker thread's result code comes back to the main thread through the handler, which picks a
 * dialog or snackbar message from it.
 */
package com.example.fubaclient.yingtexun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.utils.Tools;
import com.example.fubaclient.yingtexun.entity.RechargeEntity;
import com.example.fubaclient.yingtexun.utils.YingTeXunInfo;

public class NetPhoneRechargeActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText edtRechargePhone, edtRechargeCardNum, edtRechargeCardPwd;
	private ImageView imgPhone, imgCardNum, imgCardPwd;

	/**
	 * Set only by checkInputCore just before the worker thread starts; the thread reads these
	 * strings instead of the EditTexts, because Android views may only be touched on the main
	 * thread.
	 */
	private String rechargePhone, rechargeCardNum, rechargeCardPwd;

	private Button btn_money, btn_money2, btn_money3;

	private RelativeLayout layout1, layout2, layout3;
	private String userPhone;
	/**
	 * 温馨提示
	 */
	private final String hint = "温馨提示:\n\t仅支持充值卡进行充值,请输入正确的卡号和密码\n\t如若需要购卡或其他问题,请致电本平台客服"
			+ "\n\t客服电话:400-0000-000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_phone_recharge);
		initWidget();
	}

	private void initWidget() {
		// Defaults to the empty string when no phone is stored, so the setSelection call below
		// still gets a valid position of 0.
		userPhone = getSp().getString("UserPhone", "");
		((TextView) findViewById(R.id.tv_common_title_name)).setText("充值");
		findViewById(R.id.img_comm_back).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);

		edtRechargePhone = (EditText) findViewById(R.id.edt_recharge_phone);
		edtRechargePhone.setText(userPhone);
		edtRechargePhone.setSelection(userPhone.length());
		edtRechargeCardNum = (EditText) findViewById(R.id.edt_recharge_cardnum);
		edtRechargeCardPwd = (EditText) findViewById(R.id.edt_recharge_cardpwd);

		imgPhone = (ImageView) findViewById(R.id.img_phone);
		imgCardNum = (ImageView) findViewById(R.id.img_card_num);
		imgCardPwd = (ImageView) findViewById(R.id.img_card_pwd);

		btn_money = (Button) findViewById(R.id.btn_money1);
		btn_money2 = (Button) findViewById(R.id.btn_money2);
		btn_money3 = (Button) findViewById(R.id.btn_money3);

		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);

		btn_money.setOnClickListener(this);
		btn_money2.setOnClickListener(this);
		btn_money3.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_hint)).setText(hint);
	}

	@Override
	public void onClick(View v) {
		hintInput(v);
		switch (v.getId()) {
		case R.id.img_comm_back:
			finish();
			break;
		case R.id.btn_sure:
			checkInputCore();
			break;
		case R.id.btn_money1:
		case R.id.layout1:
			// Each tier sends the amount to pay ("money") and the phone credit it buys
			// ("phoneMoney"), e.g. pay 18 for 50; the phone sent is the stored userPhone, not what
			// is typed in the field. Request code 1 is the one onActivityResult checks.
			Bundle bundle = new Bundle();
			bundle.putInt("money", 18);
			bundle.putInt("phoneMoney", 50);
			bundle.putString("phone", userPhone);
			startActivityForResult(RechargeActivity.class, bundle,
					1);
			break;
		case R.id.btn_money2:
		case R.id.layout2:
			Bundle bundle1 = new Bundle();
			bundle1.putInt("money", 30);
			bundle1.putInt("phoneMoney", 100);
			bundle1.putString("phone", userPhone);
			startActivityForResult(RechargeActivity.class, bundle1,
					1);
			break;
		case R.id.btn_money3:
		case R.id.layout3:
			Bundle bundle2 = new Bundle();
			bundle2.putInt("money", 60);
			bundle2.putInt("phoneMoney", 200);
			bundle2.putString("phone", userPhone);
			startActivityForResult(RechargeActivity.class, bundle2,
					1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1 is used; any other result, such as the user backing out,
		// leaves the card fields as they were.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			String pwd = data.getStringExtra("pwd");
			String number = data.getStringExtra("number");
			edtRechargeCardNum.setText(number);
			edtRechargeCardPwd.setText(pwd);
		}
	}

	/**
	 * 检查用户输入
	 */
	private void checkInputCore() {
		rechargePhone = edtRechargePhone.getText().toString().trim();
		rechargeCardNum = edtRechargeCardNum.getText().toString().trim();
		rechargeCardPwd = edtRechargeCardPwd.getText().toString().trim();

		// Checks run in the order phone, card number, password and stop at the first failure,
		// shaking that field's icon, showing a snackbar and focusing the field. The phone must be
		// exactly 11 characters after trimming, so a 10-digit entry is rejected.
		if (TextUtils.isEmpty(rechargePhone) || rechargePhone.length() != 11) {
			Tools.startAnimation(imgPhone);
			showSnackar(edtRechargePhone, "请输入正确的手机号码");
			edtRechargePhone.requestFocus();
			edtRechargePhone.setFocusable(true);
			return;
		}
		if (TextUtils.isEmpty(rechargeCardNum)) {
			Tools.startAnimation(imgCardNum);
			showSnackar(edtRechargeCardNum, "请输入充值卡号");
			edtRechargeCardNum.requestFocus();
			edtRechargeCardNum.setFocusable(true);
			return;
		}
		if (TextUtils.isEmpty(rechargeCardPwd)) {
			Tools.startAnimation(imgCardPwd);
			showSnackar(edtRechargeCardPwd, "请输入充值卡密码");
			edtRechargeCardPwd.requestFocus();
			edtRechargeCardPwd.setFocusable(true);
			return;
		}
		// The network call runs off the main thread, and only its numeric result is passed back,
		// through the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RechargeEntity entity = YingTeXunInfo.recharge(
						"http://sdkbiz.appwetalk.com/icallApi.php/",
						rechargePhone, rechargeCardNum, rechargeCardPwd, "YOUR_APP_ID",
						"YOUR_SDK_KEY");
				// entity.code becomes msg.what: 1 means the card was activated, 3 means the card
				// was already used, and any other value is shown as a generic failure.
				handler.sendEmptyMessage(entity.code);
			}
		}).start();

	}

	/**
	 * 成功,失败
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Closing this dialog runs the Runnable, which finishes this screen and returns to
				// whatever started it.
				Tools.showExitDialog(NetPhoneRechargeActivity.this,
						"卡密激活成功,请2分钟后进行余额查询", new Runnable() {

							@Override
							public void run() {
								finish();
							}
						});
				break;
			case 3:
				showSnackar(imgCardNum, "充值卡已被使用");
				break;
			default:
				showSnackar(imgCardNum, "充值失败");
				break;
			}
		}
	};
}
