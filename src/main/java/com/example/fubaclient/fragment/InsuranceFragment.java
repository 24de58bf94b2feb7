/*
 * Shows the signed-in user's insurance profile (avatar, number, points) and two policy lists:
 * received and not yet received. onCreateView inflates the layout, binds the views and starts two
 * asynchronous requests. Their replies come back through mHandler: what SUCCESS for the profile,
 * 111 for the lists and -1 for failures. The handler fills the shared fields mySurList, surList
 * and insuranceRule, which the item-click listeners and goLookRule read later. Every resume after
 * the first asks for the policy lists again.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.InsuranceIntegralActivity;
import com.example.fubaclient.activity.MyInsuranceInfoActivity;
import com.example.fubaclient.activity.ReceiveInsuranceoActivity;
import com.example.fubaclient.adapter.MyInsuranceAdapter;
import com.example.fubaclient.bean.InsuranceBean;
import com.example.fubaclient.bean.InsuranceInfo;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.CircleImageView;
import com.example.fubaclient.view.MyListView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the points row, which is registered in findId.
 */
public class InsuranceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code for the profile reply; the policy-list reply uses 111 and failures use -1, all
     * routed through mHandler.
     */
    final int SUCCESS = 0;
    /**
     * Read from the "login" preferences, with 0 when the key is absent; it is used in both the
     * profile URL and the list request body.
     */
    int UserId;
    private View v;
    private Context mContext;
    private SharedPreferences sp;
    private CircleImageView ima_icon;
    private TextView insurance_num;
    private TextView tv_money;
    private LinearLayout mInsurance_integral_ll;
    private MyListView lvReceived;
    private MyListView lvunReceived;
    /**
     * Both lists stay null until the 111 reply is parsed; the click listeners index them by row
     * position, which matches the order given to each adapter.
     */
    private List<InsuranceBean.DataBean.MySurListBean> mySurList;
    private List<InsuranceBean.DataBean.SurListBean> surList;
    private TextView tvUnReceived;
    private TextView tvReceived;
    private View lineReceived;
    private View line_unreceived;
    private PromptDialog promptDialog;
    /**
     * Null until the profile reply arrives; goLookRule refuses to open while it is empty.
     */
    private String insuranceRule;
    private String mUserPhone;
    private final int RECIVED = 1;
    private final int UN_RECIVED = 2;
    private String TAG = "InsuranceFragment";

    /**
     * 动态测量listview的长度，并设置其长度
     */
    private void setListViewHight(ListView lv) {

        ListAdapter l_adapter = lv.getAdapter();

        // With no adapter the layout params are left untouched.
        if(l_adapter == null){

            return ;

        }

        int totalHight = 0;

        for (int i=0;i<l_adapter.getCount();i++){

            // Passing a null convertView inflates a fresh row for each item, only so that it can
            // be measured.
            View temp = l_adapter.getView(i,null,lv);

            // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height.
            temp.measure(0,0);
            totalHight = totalHight + temp.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();

        // Example: 3 rows of 100px with a 2px divider give 300 + 2*2 = 304; with no rows, Math.max
        // keeps the divider count at 0, so the height is 0.
        params.height = totalHight + (lv.getDividerHeight()*Math.max(0, l_adapter.getCount()-1));

        lv.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.insurance_fragment, container, false);
        mContext = getActivity();
        // Order matters: initDialog must run before initData shows the loading dialog, and findId
        // must run before any reply reaches the handler, which writes into these views.
        initDialog();
        findId();
        initData();

        return v;
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        UserId = sp.getInt("UserId", 0);
        // Only the list reply (success or exception) or a -1 message dismisses this dialog; the
        // profile reply never does.
        showLoadingDialog();
        getMyPolicyList();
        mUserPhone = sp.getString("UserPhone", "");
        // Profile request with the user id in the path; its reply can arrive before or after the
        // list reply.
        NetUtils.getInstance().get("", "https://www.insurance-service.example/user/app/user/insurance/info/"+UserId)
        .enqueue(mHandler, SUCCESS);

    }

    private void findId() {
        ima_icon = v.findViewById(R.id.ima_icon);
        insurance_num = v.findViewById(R.id.insurance_num);
        tv_money = v.findViewById(R.id.tv_money);
        mInsurance_integral_ll = v.findViewById(R.id.insurance_integral_ll);
        lvReceived = v.findViewById(R.id.lv_received);
        lvReceived.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with this row's policy number.
                String policyNo = mySurList.get(position).getPolicyNo();
                Bundle bundle = new Bundle();
                bundle.putString("policyNo", policyNo);
                startActivity(MyInsuranceInfoActivity.class, bundle);
            }
        });
        lvunReceived = v.findViewById(R.id.lv_unreceived);
        lvunReceived.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int state = surList.get(position).getState();
                // State 1 means too few points, 2 means the same policy was already taken and is
                // still in force, and 3 means it can be received; any other value shows a generic
                // network error.
                switch (state) {
                    //未领取

                    case 1:
                        showReceiveDialog("用户保险积分不足");
                        break;
                    case 2:
                        // 已领取
                        showReceiveDialog("已领取过相同保险,保期未过,暂时无法领取");
                        break;
                    case 3:
                        //可领取
                        int id1 = surList.get(position).getInsuranceId();
                        Bundle bundle = new Bundle();
                        bundle.putInt("insuranceId", id1);
                        Intent intent = new Intent(mContext, ReceiveInsuranceoActivity.class);
                        intent.putExtras(bundle);
                        // When this screen closes, onResume runs again with flag above 1, so the
                        // lists are fetched again.
                        startActivityForResult(intent, 123);
                        break;
                    default:
                        showSnackar(tv_money, "网络异常,请稍后再试");
                        dismissDialog();
                        break;

                }

            }
        });
        tvUnReceived = v.findViewById(R.id.tv_unreceived);
        tvReceived = v.findViewById(R.id.tv_received);
        lineReceived = v.findViewById(R.id.line_received);
        line_unreceived = v.findViewById(R.id.line_unreceived);
        mInsurance_integral_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insurance_integral_ll:
//                    跳转保险积分赚取页面
                startActivity(InsuranceIntegralActivity.class);
                break;

        }
    }

    /**
     * Created on the thread that builds the fragment, so replies are handled there and can update
     * views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    String response = (String) msg.obj;
                    Log.d("insurance", response);
                    try {
                        // Any exception while parsing or binding is caught and logged; views set
                        // before the failing step keep their new values.
                        InsuranceInfo insuranceInfo = CommonUtils.jsonToBean(response, InsuranceInfo.class);
                        InsuranceInfo.DataBean data = insuranceInfo.getData();
                        if (data != null) {
                            String insuranceNum = data.getInsuranceNum();
                            String imgUrl = data.getImgUrl();
                            double insurancePoint = data.getInsurancePoint();

                            if (!TextUtils.isEmpty(imgUrl)) {
                                Glide.with(mContext).load(imgUrl).
                                        diskCacheStrategy(DiskCacheStrategy.ALL).
                                        error(R.drawable.defualt_head)
                                        .into(ima_icon);
                            }
                            // Falls back to the phone number saved at login when the server sends
                            // no insurance number.
                            insurance_num.setText(TextUtils.isEmpty(insuranceNum) ? mUserPhone : insuranceNum);
                            //设置小数点样式
                            DecimalFormat df = new DecimalFormat("0.######");
                            String format = df.format(insurancePoint);
                            tv_money.setText(format + "积分");
                            //保险积分规则
                            insuranceRule = data.getInsuranceRule().trim();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 111:
                    String string = "" + msg.obj;
                    Log.d(TAG, "handleMessage: 新的保险列表接口"+string);
                    try {
                        InsuranceBean insuranceBean = CommonUtils.jsonToBean(string, InsuranceBean.class);
                        mySurList = insuranceBean.getData().getMySurList();

                        MyInsuranceAdapter myInsuranceAdapter = new MyInsuranceAdapter(mContext);
                        myInsuranceAdapter.setType(1);
                        myInsuranceAdapter.setReceivedData(mySurList);
                        lvReceived.setAdapter(myInsuranceAdapter);

                        // The height is measured after setAdapter because the measuring reads the
                        // rows from the adapter.
                        setListViewHight(lvReceived);


                        surList = insuranceBean.getData().getSurList();

                        // An empty or null list hides the header and underline, but an adapter is
                        // still set below so that old rows are replaced.
                        if (surList == null || surList.size() == 0) {
                            line_unreceived.setVisibility(View.GONE);
                            tvUnReceived.setVisibility(View.GONE);
                        } else {
                            line_unreceived.setVisibility(View.VISIBLE);
                            tvUnReceived.setVisibility(View.VISIBLE);

                        }
                        MyInsuranceAdapter myInsuranceAdapter2 = new MyInsuranceAdapter(mContext);
                        myInsuranceAdapter2.setType(2);
                        myInsuranceAdapter2.setunReceivedData(surList);
                        lvunReceived.setAdapter(myInsuranceAdapter2);

                        setListViewHight(lvunReceived);
                        dismissDialog();

                    } catch (Exception e) {
                        // On a parse failure only the dialog is closed; both lists keep their
                        // previous adapters.
                        dismissDialog();
                    }

                    break;
                case -1:
                    dismissDialog();
                    // Shows the text carried in the message object.
                    showSnackar(insurance_num, msg.obj.toString());
                    break;
                default:
                    isCanTouch = false;
                    break;
            }
        }
    };
    private boolean isCanTouch = false;

    /**
     * 请求保险列表的接口,分为已领取和未领取
     */
    private void getMyPolicyList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"userId": id}; put is the only call here that throws JSONException.
            jsonObject.put("userId", UserId);
            NetUtils.getInstance().post(jsonObject.toString(), "https://www.insurance-service.example/user/app/insurance/myPolicyList").
                    enqueue(mHandler, 111);
        } catch (JSONException e) {
            dismissDialog();
        }
    }

    /**
     * The first onResume follows creation, where initData already fetched the lists, so it only
     * raises flag to 2; every later resume fetches again.
     */
    private int flag = 1;

    @Override
    public void onResume() {
        super.onResume();
        if (flag > 1) {
            getMyPolicyList();
        } else {
            flag++;
        }
    }


    public void goLookRule() {
        // Returns early when there is no rule text yet, or when the rule dialog is already
        // visible, so dialogs don't stack.
        if (TextUtils.isEmpty(insuranceRule)) {
            showSnackar(tv_money, "数据获取失败,请稍后再试");
            return;
        }if (promptDialog != null && promptDialog.isShowing()){
            return;
        }
        // Each "|" becomes CRLF, so "a|b" shows as two lines.
        String s = insuranceRule.replace("|", "\r\n");
        promptDialog = new PromptDialog(getActivity())
                .setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText("积分规则")
                .setContentText(s)
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                });
        promptDialog.show();

    }

    /**
     * Builds and shows a new dialog on every call, with no check for one already open.
     */
    private void showReceiveDialog(String content) {
        new PromptDialog(getActivity())
                .setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText("温馨提示")
                .setContentText(content)
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();

    }
}
