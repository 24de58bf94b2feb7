/*
 * Loads one insurance policy's details from the server and fills a read-only detail screen with
 * them. onCreate binds the views first, then initDatas shows a loading dialog and posts the policy
 * number taken from the launching intent. The reply comes back as a message to the handler. The
 * handler parses it into an InsturanceInfoBean and, on success, hands it to operationDatas to copy
 * into the TextViews. Every branch the handler takes for the request's message code closes the
 * loading dialog.
 */
package com.example.fubaclient.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.InsturanceInfoBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInsuranceInfoActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();
    private TextView tv_policy_num;
    private TextView tv_insure_time;
    private TextView tv_insure_persion_num;
    private TextView tv_insure_realtionship;
    private TextView tv_insure_price;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_insure_team;
    private TextView tv_insure_number;
    private TextView tv_insure_name;
    private TextView tv_sex;
    private TextView tv_card_type;
    private TextView tv_card_num;
    private TextView tv_birthday;
    /**
     * Message code given to enqueue with the request and matched in handleMessage, so both places
     * must use this same constant.
     */
    private final int getInusrance_data = 11;
    private TextView tv_phone;
    private TextView tvPolicyNum;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case getInusrance_data:
                    // String concatenation never yields null: a null payload becomes the text
                    // "null" instead of failing here.
                    String insturanceInfoRes = "" + msg.obj;
                    Log.d(TAG, "handleMessage: insturanceInfoRes  ------ " + insturanceInfoRes);
                    try {
                        InsturanceInfoBean insturanceInfo = CommonUtils.jsonToBean(insturanceInfoRes, InsturanceInfoBean.class);
                        // Only a result of 1 counts as success; any other value shows the server's
                        // message in a snackbar anchored on tv_phone.
                        if (insturanceInfo.getResult() == 1) {
                            operationDatas(insturanceInfo);
                        } else {
                            dismissDialog();
                            showSnackar(tv_phone, insturanceInfo.getMessage());
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        CommonUtils.showToast(MyInsuranceInfoActivity.this, "数据加载失败");
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Any other message code shows its payload text as a toast.
                    CommonUtils.showToast(MyInsuranceInfoActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Copies from three parts of the response: the policy base info, the group info and the first
     * insured person. It closes the loading dialog only after every field has been set.
     */
    private void operationDatas(InsturanceInfoBean insturanceInfo) {
        InsturanceInfoBean.DataBean.PolicyBaseInfoBean policyBaseInfo = insturanceInfo.getData().getPolicyBaseInfo();
        tv_policy_num.setText(policyBaseInfo.getPolicyNumber());
        tv_insure_time.setText(policyBaseInfo.getInsuranceTime());
        // Appending an empty string turns the count into text; a bare int passed to setText would
        // be read as a string resource id.
        tv_insure_persion_num.setText(policyBaseInfo.getApplyPersonnelNum() + "");
        // Fixed label text, not taken from the response.
        tv_insure_realtionship.setText("投保人");
        tv_insure_price.setText(policyBaseInfo.getTotalModalPremium());
        tv_start_time.setText(policyBaseInfo.getInsuranceBeginTime());
        tv_end_time.setText(policyBaseInfo.getInsuranceEndTime());
        InsturanceInfoBean.DataBean.GroupInfoBean groupInfo = insturanceInfo.getData().getGroupInfo();
        // Fixed team text; only the certificate number below comes from the group info.
        tv_insure_team.setText("示例团体");
        tv_insure_number.setText(groupInfo.getGroupCertificateNo());
        List<InsturanceInfoBean.DataBean.InsuredListBean> insuredList = insturanceInfo.getData().getInsuredList();
        // Only the first insured person is shown; an empty list throws IndexOutOfBoundsException,
        // which the handler's catch turns into the load-failed toast.
        InsturanceInfoBean.DataBean.InsuredListBean insuredListBean = insuredList.get(0);
        tv_insure_name.setText(insuredListBean.getPersonnelName());
        String sexCode = insuredListBean.getSexCode();
        // Calling equals on the literal keeps a null code safe; every value other than "M", null
        // included, shows the female label.
        tv_sex.setText("M".equals(sexCode) ? "男" : "女");
        String certificateType = insuredListBean.getCertificateType();
        // Only the exact code "01" maps to the ID card label; every other value falls back to the
        // generic label.
        tv_card_type.setText("01".equals(certificateType) ? "身份证" : "其他");
        String certificateNo = insuredListBean.getCertificateNo();
        tv_card_num.setText(certificateNo);
        tv_birthday.setText(insuredListBean.getBirthday());
        tv_phone.setText(insuredListBean.getMobileTelephone());
        dismissDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views are bound in operationUi before initDatas sends the request whose
        // reply writes to them, and initDialog must run before showLoadingDialog.
        setContentView(R.layout.activity_my_insurance_info);
        initDialog();
        operationUi();
        initDatas();
    }
    private void operationUi() {
        tv_policy_num = (TextView) findViewById(R.id.tv_policy_num);
        tv_insure_time = (TextView) findViewById(R.id.tv_insure_time);
        tv_insure_persion_num = (TextView) findViewById(R.id.tv_insure_persion_num);
        tv_insure_realtionship = (TextView) findViewById(R.id.tv_insure_realtionship);
        tv_insure_price = (TextView) findViewById(R.id.tv_insure_price);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tvPolicyNum = (TextView) findViewById(R.id.tv_policy_num);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_insure_team = (TextView) findViewById(R.id.tv_insure_team);
        tv_insure_number = (TextView) findViewById(R.id.tv_insure_number);
        tv_insure_name = (TextView) findViewById(R.id.tv_insure_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initDatas() {
        showLoadingDialog();
        Bundle extras = getIntent().getExtras();
        String policyNo = extras.getString("policyNo");
        Log.d(TAG, "onCreate: policyNo-----------"+policyNo);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is a one-field JSON object {"policyNo": value}; the reply arrives
            // later in handler under getInusrance_data.
            jsonObject.put("policyNo", policyNo);
            NetUtils.getInstance().post(jsonObject.toString(), "https://www.app-server.example/user/app/insurance/getPolicyInsuanceDetail").enqueue(handler, getInusrance_data);
        } catch (JSONException e) {
            dismissDialog();
            e.printStackTrace();
        }
    }
}
