/*
 * Lets the user choose a feedback category, type a message and send it to the server, then closes
 * on a reply. onCreate must bind the views, fill the shared category list, build the picker from
 * that list and then attach click handlers, in that order. The category list is static, so it is
 * filled on each creation and cleared in onDestroy. Replies come back through mHandler, which
 * closes the loading dialog for each message before acting on it.
 */
package com.example.fubaclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.fubaclient.R;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.FeedbackDialog;
import com.example.fubaclient.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, FeedbackDialog.FeedbackCallBack {
	private ImageView image_back;
	private TextView tv_feed_type, tv_feed_count;
	OptionsPickerView pvCustomOptions;
	private EditText et_feed_content;
	private Button btn_feed_commit;
	/**
	 * Static, so it outlives one activity instance; onDestroy clears it so the five categories are
	 * not added twice when the screen opens again.
	 */
	private static List<String> list = new ArrayList<>();
	private FeedbackDialog feedbackDialog;
	private SharedPreferences sp;
	private int sendUserId;
	private int type;
	LinearLayout layout;
	/**
	 * Message codes used with mHandler; the send request is queued with SUCCESS, and FAILED
	 * carries error text in obj.
	 */
	private static final int SUCCESS = 1, FAILED = -1;
	Handler mHandler = new Handler() {//用mHandler来更新UI
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for each message code, including ones not handled below.
			dismissDialog();
			String json = null;
			switch (msg.what){
				case FAILED:
					showSnackar(image_back, msg.obj.toString());
					break;

				case SUCCESS:
					json = msg.obj.toString();
					try {
						JSONObject object = new JSONObject(json);
						// The reply must carry a boolean success and a string message; if either
						// is missing, the catch shows a generic request-failed text instead of
						// closing.
						boolean success = object.getBoolean("success");
						if (success){
							et_feed_content.setText("");
							tv_feed_type.setText("");
						}
						CommonUtils.showToast(FeedbackActivity.this, object.getString("message"));
						// The screen closes whether or not the server reported success, once a
						// readable reply arrives.
						FeedbackActivity.this.finish();
					}catch (Exception e){
						showSnackar(image_back, getString(R.string.request_data));
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		initData();
		initCustomOptionPicker();
		initEvent();
	}

	private void initData() {
		list.add("客服咨询");
		list.add("改进建议");
		list.add("支付问题");
		list.add("软件故障");
		list.add("其他");
		initDialog();
		// The dialog receives the filled category list, so it must be built after the adds above.
		feedbackDialog = new FeedbackDialog(this, list, this);
		sp = getSp();
		// A stored id of 0 means no user id is saved; it is still sent as is.
		sendUserId = sp.getInt("UserId", 0);
	}


	private void initEvent() {
		image_back.setOnClickListener(this);
		tv_feed_type.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	private void initView() {
		layout = findViewById(R.id.layout);
		image_back = findViewById(R.id.image_back);
		tv_feed_type = findViewById(R.id.tv_feed_type);
		tv_feed_count = findViewById(R.id.tv_feed_count);
		et_feed_content = findViewById(R.id.et_feed_content);
		btn_feed_commit = findViewById(R.id.btn_feed_commit);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_feed_commit:
				String feedbackType = tv_feed_type.getText().toString();
				String content = et_feed_content.getText().toString().trim();
				// Content is trimmed first, so text with only spaces counts as empty and is not
				// sent.
				if (TextUtils.isEmpty(content)){
					showSnackar(btn_feed_commit, "反馈内容不能为空");
					return;
				}
				JSONObject object = new JSONObject();
				try {
					// The request sends a fixed type of 2 together with the user id and content.
					object.put("type", 2)
							.put("userId", sendUserId)
							.put("content", content);
					NetUtils.getInstance().post(object.toString(), "https://www.api.example/user/app/user/main/feedBack")
							.enqueue(mHandler, SUCCESS);
				} catch (JSONException e) {

				}
				break;

			case R.id.image_back:
				finish();
				break;

			case R.id.tv_feed_type:
			// Tapping the category text or the surrounding layout opens the same picker.
			case R.id.layout:
				pvCustomOptions.show();
				break;

			default:
				break;
		}

	}

	@Override
	public void feedConfirm(String tvMessage) {
		tv_feed_type.setText(tvMessage);

	}

	@Override
	protected void onDestroy() {
		list.clear();
		super.onDestroy();
	}

	/**
	 * Builds the category picker on the custom layout; a selection index from the picker is looked
	 * up in list, so the picker must be given the same list.
	 */
	private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
		pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				String msg = list.get(options1);
				tv_feed_type.setText(msg);
			}
		})
				.setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
					@Override
					public void customLayout(View v) {
						final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
						final TextView tvCancel = (TextView) v.findViewById(R.id.iv_cancel);
						tvFinish.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// returnData passes the current wheel selection to onOptionsSelect
								// above, which writes it to the category text before the picker is
								// dismissed.
								pvCustomOptions.returnData();
								pvCustomOptions.dismiss();
							}
						});
						tvCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancel only dismisses, leaving the category text unchanged.
								pvCustomOptions.dismiss();
							}
						});
					}
				})
				.build();
		pvCustomOptions.setPicker(list);//添加数据
	}
}
