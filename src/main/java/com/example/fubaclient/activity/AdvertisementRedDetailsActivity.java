/*
 * Shows one advertisement red packet and lets the user claim it with a pass phrase. On creation it
 * reads the user id from the "login" preferences and the packet fields from the intent extras,
 * then requests the packet details. The details response reaches mHandler under SUCCESS, and the
 * parsed data is stored in mData. The click handlers read mData, so the picture and claim branches
 * do nothing until that response has been parsed. A successful claim shows a dialog that ends the
 * screen with a success result code.
 */
package com.example.fubaclient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.AdRedBean;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementRedDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIcon;
    private TextView mText_details;
    private TextView mTv_password;
    private EditText mEt_password;
    private TextView mTv_sure;
    final int RECEIVE_SUCCESS = 1;
    final int SUCCESS = 3;
    final int RECEIVE_FAILED = 2;
    /**
     * Runs on the main thread, so each branch can update views and show toasts directly. Each what
     * code selects a parser for msg.obj, which these branches cast to a String.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVE_SUCCESS:
                    String result = (String) msg.obj;
                    Log.d("adRed", result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int rlt = json.getInt("result");
                        String message = json.getString("message");
                        // The server's result field decides the outcome: 1 shows the success toast
                        // and dialog, and any other value shows the server's own message text.
                        if (rlt == 1) {
                            CommonUtils.showToast(AdvertisementRedDetailsActivity.this, "领取成功");
                            showPopupwind();
                        } else {
                            CommonUtils.showToast(AdvertisementRedDetailsActivity.this, message);
                        }
                    } catch (JSONException e) {
                        CommonUtils.showToast(AdvertisementRedDetailsActivity.this, getString(R.string.request_data));
                    }
                    break;
                case RECEIVE_FAILED:
                    break;
                case SUCCESS:
                    String details = (String) msg.obj;
                    Log.d("detail", details);
                    try {
                        // The catch covers malformed JSON and also a null bean. If data is null,
                        // the views keep their layout defaults.
                        AdRedBean bean = CommonUtils.jsonToBean(details, AdRedBean.class);
                        AdvertisementRedDetailsActivity.this.mData = bean.getData();
                        if (AdvertisementRedDetailsActivity.this.mData != null) {
                            setDetailData();
                        }
                    } catch (Exception e) {
                        Log.e("detail", e.toString());
                        CommonUtils.showToast(AdvertisementRedDetailsActivity.this, getString(R.string.request_data));
                    }
                    break;
                default:
                    // Any other what code is shown to the user as the text of msg.obj.
                    CommonUtils.showToast(AdvertisementRedDetailsActivity.this, msg.obj.toString());
                    break;
            }
        }
    };
    private String mAgentNickName;
    private String mCorpName;
    private int mId;
    /**
     * Read from the extras. It is used both in the dialog text and in the claim payload, so both
     * show the same amount.
     */
    private double mRedbagMoney;
    private int mRedbagId;
    private int mUserId;
    private PromptDialog promptDialog;
    private AdRedBean.DataBean mData;

    /**
     * Both ways of closing the dialog give the same end. The button sets the result and finishes,
     * and the dismiss listener does the same for back presses or outside taps. The caller
     * therefore receives PassWordRedRecevSuccess whichever way the user leaves.
     */
    private void showPopupwind() {
        promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(3)
                .setAnimationEnable(true)
                .setTitleText("领取成功")
                .setContentText("恭喜你获得了" + mRedbagMoney + "元红包,已经存入您的余额")
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        AdvertisementRedDetailsActivity.this.setResult(IntConstant.PassWordRedRecevSuccess);
                        AdvertisementRedDetailsActivity.this.finish();
                        dialog.dismiss();
                    }
                }).show();
        promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AdvertisementRedDetailsActivity.this.setResult(IntConstant.PassWordRedRecevSuccess);
                AdvertisementRedDetailsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps a late network reply from touching views after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Dismissing a showing dialog here keeps it from outliving its activity's window.
        if (promptDialog != null) {
            if (promptDialog.isShowing()) {
                promptDialog.dismiss();
            }
            promptDialog = null;
        }
        super.onDestroy();
    }

    private void setDetailData() {

        String adPic = mData.getAdPic();
        int adType = mData.getAdType();
        String adUrl = mData.getAdUrl();
        String pass = mData.getPass();
        String remark = mData.getRemark();

        mText_details.setText(remark);
        mTv_password.setText(pass);
        // The picture loads only when a URL is present. A failed load shows the fallback drawable,
        // and centerCrop with fit scales it to the size of mIcon.
        if (!TextUtils.isEmpty(adPic)) {
            Picasso.with(this).load(adPic).error(R.drawable.z44).centerCrop().fit().into(mIcon);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertismentreddetails);

        // The order matters: the views must exist before listeners are attached, and both must be
        // in place before the request, whose reply writes into those views.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
        mUserId = pref.getInt("UserId", 0);
        // getExtras() must not be null, so the starting intent has to carry extras. Missing keys
        // fall back to -1 for ids and 0 for money.
        mRedbagId = getIntent().getExtras().getInt("redbagId", -1);
        mId = getIntent().getExtras().getInt("id", -1);
        mRedbagMoney = getIntent().getExtras().getDouble("redbagMoney", 0);
        mAgentNickName = getIntent().getExtras().getString("agentNickName");
        mCorpName = getIntent().getExtras().getString("corpName");
        // The packet id is passed as a path segment, for example redbagId 42 gives "/42". The
        // reply is routed to mHandler under SUCCESS.
        NetUtils.getInstance().get("/" + mRedbagId, "https://www.client.example/user/app/adredbag/user/getAdRedbagDetail").enqueue(mHandler, SUCCESS);
    }

    private void initListener() {
        mTv_sure.setOnClickListener(this);
        mIcon.setOnClickListener(this);
    }

    private void initView() {
        mIcon = (ImageView) findViewById(R.id.image_icon);
        mText_details = (TextView) findViewById(R.id.text_details);
        mTv_password = (TextView) findViewById(R.id.tv_password);
        mEt_password = (EditText) findViewById(R.id.et_password);
        mTv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_icon:
                String adUrl;
                int adType;
                if (mData != null) {
                    adType = mData.getAdType();
                    adUrl = mData.getAdUrl();
                    // Only ad type 1 with a non-empty URL opens a link. Other types make the
                    // picture do nothing on tap.
                    if (adType == 1 && !TextUtils.isEmpty(adUrl)) {
                        try {
                            String url = inspectUrl(adUrl);
                            Log.d("url", url);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");

                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            // Failures such as having no app that can view the URI are caught and
                            // reported with a toast.
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.e("url", e.toString());
                            CommonUtils.showToast(this, "无法打开链接");
                        }
                    }
                }
                break;
            case R.id.tv_sure:
                if (mData != null) {
                    String pass = mData.getPass();
                    // The typed phrase is trimmed and then compared exactly and case-sensitively
                    // with the pass from the details. For example, " abc " matches "abc", but
                    // "ABC" does not.
                    String ervicePass = mEt_password.getText().toString().trim();
                    if (TextUtils.isEmpty(ervicePass)) {
                        CommonUtils.showToast(this, "请输入口令");
                        return;
                    }
                    if (!ervicePass.equals(pass)) {
                        CommonUtils.showToast(this, "口令错误");
                        return;
                    }
                    // The claim payload combines the intent extras, the stored user id, and the
                    // verified phrase as "code".
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", mId);
                        json.put("userId", mUserId);
                        json.put("redbagMoney", mRedbagMoney);
                        json.put("agentNickName", mAgentNickName);
                        json.put("corpName", mCorpName);
                        json.put("code", ervicePass);
                        Log.d("detail", json.toString());
                        NetUtils.getInstance(1).post(json.toString(), "https://www.client.example/user/app/adredbag/user/receive").enqueue(mHandler);
                    } catch (JSONException e) {
                    }
                }
                recevieAdvertisementRed();
                break;
        }
    }

    private String inspectUrl(String adUrl) {
        if (!adUrl.startsWith("http://") && !adUrl.startsWith("https://")) {
            return "http://" + adUrl;
        }
        return adUrl;
    }

    private void recevieAdvertisementRed() {

    }

}
