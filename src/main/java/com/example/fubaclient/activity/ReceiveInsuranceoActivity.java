/*
 * Collects phone, name, ID number, sex and birthday for a free insurance claim, then posts them as
 * one JSON policy request and handles the reply on the main thread. onCreate wires the views, then
 * initDatas reads the user id from preferences and the insurance id from the launching intent.
 * Clicks on the birthday and sex fields fill those text views through a date dialog and a two-item
 * popup, and commitDatas reads all five views back, validates them and sends the request. The
 * response comes back to the handler, which either finishes with result code receiveSueecss or
 * dismisses the loading dialog and shows the server's message.
 */
package com.example.fubaclient.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.ReceiveInusranceResultBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.utils.Tools;
import com.example.fubaclient.view.HintPopupWindow;
import com.example.fubaclient.view.SpringbackScrollView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveInsuranceoActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private TextView textView;
    private TextView inusrance_birthday;
    private EditText edt_phone;
    private EditText edt_name;
    private EditText edt_card;
    private TextView insurance_sex;
    private SpringbackScrollView scrollView;
    private HintPopupWindow hintPopupWindow;
    private CheckBox checkBox;
    /**
     * Message code given to enqueue for the createPolicy request, so the handler can tell its
     * reply from any other message.
     */
    private final int commit_success = 11;
    /**
     * Result code set for the calling screen when the server reports result 1.
     */
    private final int receiveSueecss = 22;
    private TextView tvCommit;
    private int userId;
    /**
     * Stays 0 when the intent has no extras or no "insuranceId" key, and is then sent as 0 in
     * policyBaseInfo.
     */
    private int insuranceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_insuranceo);
        operationUi();
        initDialog();
        initDatas();
    }

    private void initDatas() {
        // Defaults to 0 when no "UserId" has been stored; the value goes into the insured entry
        // unchanged.
        userId = getSp().getInt("UserId", 0);
        if (getIntent() != null && getIntent().getExtras() != null) {
            insuranceId = getIntent().getExtras().getInt("insuranceId", 0);
        }
    }

    private void operationUi() {
        inusrance_birthday = findViewById(R.id.inusrance_birthday);
        insurance_sex = findViewById(R.id.insurance_sex);
        edt_phone = findViewById(R.id.edt_phone);
        edt_name = findViewById(R.id.edt_name);
        edt_card = findViewById(R.id.edt_card);
        textView = findViewById(R.id.text_context);
        textView.setText("本人已阅读知悉并同意如下事宜：\n" +
                "1、本人兹声明以上各项内容填写属实，并认可保险金额；\n" +
                "2、本人已认真阅读并正确理解条款，并特别就条款中有关责任免除和投保人、被保险人义务的内容进行阅读。本投保人同意投保，接受条款全部内容。\n" +
                "3、本产品只承担年龄在0-80周岁被保险人的保险责任，不承担80周岁以上的保险责任。\n" +
                "4、本产品每个被保险人或每个手机号码三个月内限领一份。\n" +
                "5、本产品不提供纸质凭证，仅提供被保险人电子保单凭证和短信通知。可通过以下方式详细了解投保信息、保障内容及免责条款：查询及报案电话：95511；或登陆网址http://www.pingan.com/cxcx，注册并登陆平安一帐通查询。\n" +
                "6、本人同意中国平安人寿保险股份有限公司作为投保人为我本人投保本产品；\n" +
                "7、本产品为赠送，受益人为法定，保险公司不受理受益人变更及其他变更事宜；如要求退保，本产品不退保费；\n" +
                "8、本人授权平安集团，除法律另有规定之外，将本人提供给平安集团的信息、享受平安集团服务产生的信息（包括本单证签署之前提供和产生的信息）以及平安集团根据本条约定查询、收集的信息，用于平安集团及其因服务必要委托的合作伙伴为本人提供服务、推荐产品、开展市场调查与信息数据分析。本人授权平安集团，除法律另有规定之外，基于为本人提供更优质服务和产品的目的，向平安集团因服务必要开展合作的伙伴提供、查询、收集本人的信息。本条款自本单证签署时生效，具有独立法律效力，不受合同成立与否及效力状态变化的影响。本条所称“平安集团”是指中国平安保险（集团）股份有限公司及其直接或间接控股的公司，以及中国平安保险（集团）股份有限公司直接或间接作为其单一最大股东的公司。\n" +
                "9、本人同意接受电子保单和短信告知。");
        inusrance_birthday.setOnClickListener(this);
        scrollView = findViewById(R.id.receive_scroll);
        insurance_sex.setOnClickListener(this);
        tvCommit = findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        checkBox = findViewById(R.id.checkBox1);
        // Ticking the consent box is the only code here that enables the submit view, and
        // unticking disables it again, so commitDatas runs only while the box is checked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvCommit.setEnabled(true);
                    tvCommit.setFocusable(true);
                    tvCommit.setClickable(true);
                    tvCommit.setBackgroundResource(R.drawable.btn_round_red2);

                } else {
                    tvCommit.setEnabled(false);
                    tvCommit.setFocusable(false);
                    tvCommit.setClickable(false);
                    tvCommit.setBackgroundResource(R.drawable.btn_round_gray2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When CommonUtils.isFastClick() returns false the click is dropped before hintInput or
        // any case below runs.
        if (!CommonUtils.isFastClick()) {
            return;
        }
        hintInput(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.inusrance_birthday:
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so
                // the dialog opens on today's date.
                DatePickerDialog dialog = new DatePickerDialog(this, mOnDateSetListener, calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.insurance_sex:
                showSelectSex();
                break;
            case R.id.tv_commit:
                Log.d(TAG, "onClick: " + insurance_sex.getText());
                commitDatas();
                break;


        }
    }

    /**
     * Runs on the thread whose looper created this activity, so the view and dialog calls below
     * are made there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case commit_success:
                    // Concatenating with "" turns a null obj into the string "null" rather than
                    // throwing, so a null reply fails in jsonToBean and lands in the catch.
                    String data = "" + msg.obj;
                    Log.d(TAG, "handleMessage: " + msg.obj);

                    try {
                        ReceiveInusranceResultBean resultBean = CommonUtils.jsonToBean(data, ReceiveInusranceResultBean.class);
                        // Only result 1 counts as success; any other value keeps the screen open
                        // so the user can correct the form and submit again.
                        if (resultBean.getResult() == 1) {
                            showSnackar(edt_card, resultBean.getMessage());
                            setResult(receiveSueecss);
                            finish();
                        } else {
                            dismissDialog();
                            showSnackar(edt_card, resultBean.getMessage());

                        }
                    } catch (Exception e) {
                        // Covers both JSON that will not map to the bean and a null bean, showing
                        // a generic message instead of the server text.
                        showSnackar(edt_card, getString(R.string.request_data));
                        dismissDialog();
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Any message code other than commit_success shows msg.obj as its text.
                    dismissDialog();
                    showSnackar(edt_card, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Checks run in order: phone, name, ID number, then sex. The first failure shows a message and
     * returns before the loading dialog appears, so nothing is sent.
     */
    private void commitDatas() {
        String phone = edt_phone.getText().toString().trim();
        String name = edt_name.getText().toString().trim();
        String card = edt_card.getText().toString().trim();
        String sex = insurance_sex.getText().toString().trim();
        String birthday = inusrance_birthday.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showSnackar(edt_card, "请输入手机号码");
            scroll(edt_phone);
            return;
        } else {
            // Only the length is checked, so any 11-character input, digits or not, passes.
            if (phone.length() != 11) {
                showSnackar(edt_card, "请输入正确的手机号码");
                edt_phone.requestFocus();
                Tools.startAnimation(edt_phone);
                return;
            }
        }

        if (TextUtils.isEmpty(name)) {
            showSnackar(edt_card, "请输入姓名");
            edt_name.requestFocus();
            Tools.startAnimation(edt_name);
            return;
        }
        if (TextUtils.isEmpty(card)) {
            showSnackar(edt_card, "请输入身份证号码");
            edt_card.requestFocus();
            Tools.startAnimation(edt_card);
            return;
        } else {
            // Accepts either a 15- or an 18-character ID number; the content itself is not checked
            // here.
            if (card.length() != 15 && card.length() != 18) {
                showSnackar(edt_card, "请输入正确的身份证号码");
                edt_card.requestFocus();
                Tools.startAnimation(edt_card);
                return;
            }
        }
        // Sex must be one of the two picker choices. The birthday is checked by the server.
        if (!"男".equals(sex) && !"女".equals(sex)) {
            showSnackar(edt_card, "请选择性别");
            Tools.startAnimation(insurance_sex);
            return;
        }
        // The sex check above guarantees one of the two choices, so anything not male here is
        // female and becomes "F".
        if ("男".equals(sex)) {
            sex = "M";
        } else {
            sex = "F";
        }
        // From here the loading dialog stays up until the handler or the JSONException branch
        // dismisses it.
        showLoadingDialog();
        JSONObject jsonAll = new JSONObject();
        JSONObject json1 = new JSONObject();
        try {
            json1.put("companyAttribute", "09");
            // The same ID number is sent both as the group certificate and, below, as the insured
            // person's certificate, each with type "01".
            json1.put("groupCertificateNo", card);
            json1.put("groupCertificateType", "01");
            json1.put("linkManEmail", "");
            json1.put("linkManMobileTelephone", "");

            JSONArray jsonArray = new JSONArray();
            JSONObject json2 = new JSONObject();
            // The birthday is sent exactly as the date listener formatted it, or as whatever the
            // view holds if no date was picked.
            json2.put("birthday", birthday);
            json2.put("certificateNo", card);
            json2.put("certificateType", "01");
            json2.put("email", "");
            json2.put("userId", userId);
            json2.put("mobileTelephone", phone);
            json2.put("personnelAttribute", "100");
            json2.put("personnelName", name);
            json2.put("sexCode", sex);
            json2.put("virtualInsuredNum", "1");

            JSONObject jsonIn = new JSONObject();
            jsonIn.put("insuranceId", insuranceId);

            // productList is sent as an empty array; no product entries are added.
            JSONArray jsonProducId = new JSONArray();
            // insuredList always holds exactly one person, the one filled in on this form.
            jsonArray.put(json2);
            jsonAll.put("groupInfo", json1)
                    .put("insuredList", jsonArray)
                    .put("policyBaseInfo", jsonIn)
                    .put("productList", jsonProducId);

            NetUtils.getInstance().post(jsonAll.toString(), "https://api.example/user/app/insurance/createPolicy").enqueue(handler, commit_success);
        } catch (JSONException e) {
            // The request was never queued, so the dialog opened above must be closed here or it
            // would stay on screen.
            dismissDialog();
            e.printStackTrace();
        }

    }

    /**
     * Used only for an empty phone field: focuses and animates the view, then scrolls the form so
     * the view is brought into sight.
     */
    private void scroll(View view) {
        view.requestFocus();
        Tools.startAnimation(view);
        // Posting defers the measurement until the scroll view has processed pending layout, so
        // the screen position and height read below are current.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Scrolls by how far the view's top sits below the scroll view's height; for a
                // view at screen y 1500 in a 1200-pixel scroll view the target is 300, and a view
                // already higher gives a negative value that is clamped to 0.
                int i = location[1] - scrollView.getMeasuredHeight();
                Log.d(TAG, "run: " + i);
                if (i < 0) {
                    i = 0;
                }
                scrollView.smoothScrollTo(0, i);
            }
        });

    }

    /**
     * Builds a new popup on every call, replacing the previous reference; labels and listeners are
     * paired by index, so the first label calls onMale and the second onFemale.
     */
    private void showSelectSex() {
        final ArrayList<String> datas = new ArrayList<>();
        datas.add("男");
        datas.add("女");
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        View.OnClickListener onMale = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes exactly the text that commitDatas compares against, so the selection
                // passes its sex check.
                insurance_sex.setText("男");
                hintPopupWindow.dismissPopupWindow(); // 关闭窗口
            }
        };
        View.OnClickListener onFemale = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insurance_sex.setText("女");
                hintPopupWindow.dismissPopupWindow(); // 关闭窗口
            }
        };
        listeners.add(onMale);
        listeners.add(onFemale);
        hintPopupWindow = new HintPopupWindow(this, datas, listeners);
        hintPopupWindow.showPopupWindow(insurance_sex);
    }

    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

        ///获得用户选择的年月日
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            //与真实的月份差一个月，记得加1
            month += 1;

            // Pads month and day to two digits; picking year 1990, month index 2 and day 5 gives
            // month 3 and the text "1990-03-05".
            String sMonth = month >= 10 ? month + "" : "0" + month + "";
            String sDay = day >= 10 ? day + "" : "0" + day + "";

            String dialogDate = year + "-" + sMonth + "-" + sDay;

            inusrance_birthday.setText(dialogDate);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup only if it is still showing, then drops the reference so the
        // activity no longer holds it.
        if (hintPopupWindow != null) {
            if (hintPopupWindow.isShow()) {
                hintPopupWindow.dismissPopupWindow();
            }
            hintPopupWindow = null;
        }
    }
}
