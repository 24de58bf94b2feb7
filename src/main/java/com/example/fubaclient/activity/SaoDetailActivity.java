/*
 * Takes a payment amount for one merchant. MerchantId comes from the launching intent, and the
 * radio group sets the payment method. On confirm, the amount must be non-empty, numeric and above
 * zero. Only the Alipay choice opens PayDemoActivity with MerchantId and total_fee; the WeChat and
 * balance choices just show a toast. When the payment screen reports ZFBPAY_SUCCESS, this screen
 * closes too.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.fubaclient.R;
import com.example.fubaclient.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.fubaclient.constant.IntConstant;

public class SaoDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView image_back;
	
	private EditText edt_money;
	private Button btn_sure;
	private RadioGroup radioGroup1;
    private RadioButton radio_zfb,radio_weixin,radio_yue;
    /**
     * biaoshi and zhifuType start at the Alipay values and are changed together by the radio
     * listener; onClick branches on biaoshi alone.
     */
    String biaoshi="zfb";
    private int zhifuType = 1;
    int MerchantId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saodetail_main);
		findId();
		setListeners();
		// Defaults to 0 when the launching intent has no MerchantId extra.
		MerchantId = getIntent().getIntExtra("MerchantId", 0);
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 // A checkedId matching none of the three buttons leaves the previous choice in
				 // place.
				 if (checkedId == R.id.zfb) {
					biaoshi="zfb";
					zhifuType = 1;
				} else if (checkedId == R.id.wx) {
					biaoshi="weixin";
					zhifuType = 2;
				} else if (checkedId == R.id.yue) {
					biaoshi="yue";
					zhifuType = 3;
				}
				
			}
		});
		
	}
	private void findId() {
		image_back=(ImageView) findViewById(R.id.image_back);
		
		edt_money=(EditText) findViewById(R.id.edt_money);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		
		radioGroup1 = (RadioGroup)this.findViewById(R.id.zffs);
		radio_zfb = (RadioButton)this.findViewById(R.id.zfb);
		radio_weixin = (RadioButton)this.findViewById(R.id.wx);
		radio_yue = (RadioButton)this.findViewById(R.id.yue);
		
		btn_sure=(Button) findViewById(R.id.btn_sure);
	}
	private void setListeners() {
		image_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;

		case R.id.btn_sure:
			String money=edt_money.getText().toString();
			System.out.println("==========isNum(money)========="+isNum(money));
			// Checked in order: empty, then not a number, then not above zero. For example, "-3.5"
			// passes isNum but fails > 0, and "0" fails the same way.
			if(money.length()>0){
				if (isNum(money)) {
					if(Double.valueOf(money)>0){
						if(biaoshi.equals("zfb")){
							Bundle bundle = new Bundle();
							bundle.putInt("MerchantId", MerchantId);
							bundle.putDouble("total_fee", Double.valueOf(money));
							// Request code 100; onActivityResult reacts to the result code alone.
							startActivityForResult(PayDemoActivity.class, bundle, 100);
						}else if(biaoshi.equals("weixin")){
							Toast.makeText(this, "微信", Toast.LENGTH_SHORT).show();
						}else if(biaoshi.equals("yue")){
							Toast.makeText(this, "余额", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
			}
			
			break;

		}
	}
	public boolean isNum(String str){
		  // Accepts an optional sign with digits and an optional fraction, e.g. "12", "-3.5", or a
		  // bare fraction ".5". A lone sign or the empty string does not match; the caller
		  // checks length first to give its own message.
		  return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$"); 
		 }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// ZFBPAY_SUCCESS from the payment screen closes this one too. The request code is not
		// checked.
		if (resultCode == IntConstant.ZFBPAY_SUCCESS) {
			finish();
		}
	}
}
