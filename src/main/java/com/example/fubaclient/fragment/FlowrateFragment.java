/*
 * Lets the user choose a phone data package for a phone number and start paying for it. A typed
 * number of 11 characters, a number picked from contacts, or the stored bound number written into
 * the field at creation sends a GET request through NetUtils, and mHandler receives the reply. The
 * handler parses it into FlowBean, shows the carrier label, fills the grid with the first result's
 * flows, and shows the first flow's item list through initSelectAfter. Tapping a grid cell
 * switches the item list, and tapping an item opens SelectPayMethodForPhoneAndFlowActivity.
 * Picking from contacts first needs READ_CONTACTS, which is checked and requested through
 * EasyPermissions.
 */
package com.example.fubaclient.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.SelectPayMethodForPhoneAndFlowActivity;
import com.example.fubaclient.adapter.FlowItemAdapter;
import com.example.fubaclient.adapter.FlowrateAdapter;
import com.example.fubaclient.bean.FlowBean;
import com.example.fubaclient.bean.FlowDataBean;
import com.example.fubaclient.bean.FlowItemBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;

import java.text.DecimalFormat;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 流量充值部分
 */

public class FlowrateFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Its text watcher sends the queries, and its current text is also read again when a payment
     * item is tapped.
     */
    private EditText edt_phone;   //输入手机号
    private TextView tv_title;
    private ImageView image_open;
    private GridView lv;
    private View v;
    private TextView tv;
    /**
     * Preferences file "login", assigned in initView and read by initData for the stored number.
     */
    SharedPreferences sp;
    /**
     * Last number read from the contact picker, with dashes and spaces removed.
     */
    private String usernumber;  //通讯录选中的号码
    private int code;
    private RelativeLayout progress;   //加载的布局
    private FlowrateAdapter adapter;
    private FlowItemAdapter flowItemAdapter;
    /**
     * Flows of the first result in the last parsed reply; the grid adapter and initSelectAfter
     * both index it by grid position, so positions must stay within its size.
     */
    private List<FlowBean.DataBean.ResultBean.FlowsBean> flowsBeanList;
    private List<FlowItemBean.DataBean> flowItemBeanData;
    private List<FlowDataBean.DataBeanX.DataBean> data;
    String UserPhone;   //用户默认的手机号
    private ListView flowItemList;
    private ScrollView scrollView;
    /**
     * Passed to enqueue as the message code, so mHandler's switch sends replies from the flow-list
     * request to this branch.
     */
    private final int GET_PHONE_COMMPY = 3;   //填写手机号网络请求
    private View emptyView;
    private TextView tv_newprice;
    private View priceProgress;
    /**
     * Checked before the contact picker opens, and requested when it is missing.
     */
    String[] perms = {Manifest.permission.READ_CONTACTS};
    int listPosition = 0;
    /**
     * Every message first hides the progress layout, whatever its code; case -1 and the default
     * branch both expect msg.obj to be non-null.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {   //查询流量列表返回
            int weight = msg.what;
            progress.setVisibility(View.GONE);
            switch (weight) {
                case GET_PHONE_COMMPY:
                    hintInput(edt_phone);
                    String arg2 = (String) msg.obj;
                    CommonUtils.logUtils(TAG, arg2);
                    try {
                        // A JSON or parse failure, or any exception further down this branch, goes
                        // to the catch below.
                        FlowBean flowBean = CommonUtils.jsonToBean(arg2, FlowBean.class);
                        FlowBean.DataBean data = flowBean.getData();
                        if (data != null) {
                            List<FlowBean.DataBean.ResultBean> result = data.getResult();
                            if (result != null) {
                                // Only the first result is used; an empty list throws here, and
                                // the catch then shows the request error.
                                FlowBean.DataBean.ResultBean resultBean = result.get(0);
                                String inputNumber = edt_phone.getText().toString().trim();
                                String company = resultBean.getCompany();
                                String companytype = resultBean.getCompanytype();
                                // Left unchanged when the reply carries no type, so a previous
                                // number's type stays; a non-numeric value throws into the catch.
                                if (!TextUtils.isEmpty(companytype))
                                    mCompanytype = Integer.parseInt(companytype);   //运营商类型
                                if (!TextUtils.isEmpty(inputNumber)) {
                                    // Matches the trimmed field text against the stored number, so
                                    // only the account's own number gets the bound-number label.
                                    if (inputNumber.equals(UserPhone)) {
                                        tv.setText("账户绑定号码(" + company + ")");
                                    } else {
                                        tv.setText(company);
                                    }
                                }
                                //流量的array集合
                                flowsBeanList = resultBean.getFlows();
                                // The grid adapter is created once; later replies replace its list
                                // and reset the selection to 0, so the grid highlight and the item
                                // list both point at the first flow.
                                if (adapter == null) {
                                    adapter = new FlowrateAdapter(flowsBeanList, getActivity());
                                    lv.setAdapter(adapter);
                                } else {
                                    adapter.setFlows(flowsBeanList);
                                    adapter.setSelectedPosition(0);
                                }
                                //初始化后面的流量的外界item面额列表
                                initSelectAfter(0);
                                //消除进度条的加载
                                progress.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or cast failure lands here, and only the snackbar reports
                        // the error.
                        CommonUtils.logUtils(TAG, e.getMessage());
                        showSnackar(edt_phone, getString(R.string.request_data));
                    }
                    break;
                case -1:
                    CommonUtils.logUtils(TAG, "FAILED_CODE连接超时了?");
                    showSnackar(edt_phone, msg.obj.toString());
                    break;
                default:
                    CommonUtils.logUtils(TAG, "连接超时了?");
                    showSnackar(edt_phone, msg.obj.toString());
                    break;
            }
        }
    };
    /**
     * Stays 0 until a reply supplies a carrier type; it is sent to the payment screen as
     * companyType.
     */
    private int mCompanytype = 0;
    private String TAG = "FlowrateFragment";
    //点击软键盘的前往或下一项时收起键盘
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            Log.d(TAG, "onEditorAction: " + actionId);
            // Returning false for other actions leaves them to the default editor handling.
            if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_NEXT) {
                return false;
            }
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method is active.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            return true;
        }
    };
    //输入满11位手机号时查询流量列表
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The progress layout is shown when a query goes out and is hidden when a reply arrives.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString().trim();
            if (!TextUtils.isEmpty(input)) {
                // Exactly 11 characters after trimming triggers a query; any other non-empty
                // length clears the list, and an empty field changes nothing.
                if (input.length() == 11) {
                    // When CommonUtils.checkPhone rejects the number, a snackbar is shown and no
                    // request is sent.
                    if (!CommonUtils.checkPhone(input)) {
                        showSnackar(edt_phone, "请输入正确的手机号码");
                        return;
                    }
                    String param = "?phone=" + input;
                    // The progress layout stays visible until mHandler handles the reply.
                    progress.setVisibility(View.VISIBLE);
                    NetUtils.getInstance().get(param, "https://www.rechargehub.example/user/app/rechargeAll/findFlowlist").enqueue(mHandler, GET_PHONE_COMMPY);
                } else {
                    // Hides the item list at once, but the grid is emptied and the carrier label
                    // cleared only once the grid adapter exists.
                    flowItemList.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setFlows(null);
                        isShowBuy();
                        adapter.notifyDataSetChanged();
                        tv.setText("");
                    }
                }
            }
        }
    };
    DecimalFormat decimalFormat = new DecimalFormat("#.##");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = inflater.inflate(R.layout.flowrate_main, container, false);
        initView();
        initData();
        return v;
    }


    //初始化手机号
    private void initData() {
        UserPhone = sp.getString("UserPhone", "");
        // The text watcher is already attached, so a stored 11-character number sends a query as
        // soon as the view is built.
        edt_phone.setText(UserPhone);
        edt_phone.setSelection(UserPhone.length());
    }

    //找到所有的控件
    private void initView() {
        edt_phone = (EditText) v.findViewById(R.id.edt_phone);
        tv = (TextView) v.findViewById(R.id.tv);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        // Must be assigned here, before initData reads the stored number.
        sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        image_open = (ImageView) v.findViewById(R.id.image_open);
        lv = (GridView) v.findViewById(R.id.listView1);
        progress = (RelativeLayout) v.findViewById(R.id.flow_progress);

        // Attached before initData writes the stored number, so that write goes through the
        // watcher.
        edt_phone.addTextChangedListener(mTextWatcher);
        edt_phone.setOnEditorActionListener(mOnEditorActionListener);
        lv.setOnItemClickListener(this);
        image_open.setOnClickListener(this);
        emptyView = v.findViewById(R.id.empty_view);
        scrollView = (ScrollView) v.findViewById(R.id.scroll_price);
        v.findViewById(R.id.tv_local_buy).setOnClickListener(this);
        v.findViewById(R.id.tv_quanguo_buy).setOnClickListener(this);
        flowItemList = (ListView) v.findViewById(R.id.flow_item_list);
        priceProgress = v.findViewById(R.id.name_progress);
    }

    /**
     * Only logs the grid adapter's item count.
     */
    private void isShowBuy() {
        if (adapter != null) {
            Log.d("flow", adapter.getCount() + "");
        }

    }

    //调用系统的通讯录来返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            try {
                ContentResolver reContentResolverol = getActivity().getContentResolver();
                Uri contactData = data.getData();
                // The cursor is moved to its first row before _ID is read from it.
                Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                if (!cursor.isAfterLast()) {
                    cursor.moveToFirst();
                }
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Queries every phone row that belongs to the picked contact's _ID.
                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId},
                        null);
                try {
                // Each row is checked in turn; the first number whose length is not 11 after
                // removing dashes and spaces stops the loop with a snackbar. Each accepted number
                // is written to the field, which fires the watcher's request, and is also queried
                // here.
                while (phone.moveToNext()) {
                    usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    usernumber = usernumber.replace("-", "");
                    usernumber = usernumber.replace(" ", "");
                    Log.d(TAG, "onActivityResult: " + usernumber);
                    //判断 返回的对不对 如果不对 就提示用户手动输入
                    if (usernumber.length() != 11) {
                        showSnackar(edt_phone, "获取联系人失败,请手动输入");
                        return;
                    }
                    edt_phone.setText(usernumber);
                    edt_phone.setSelection(usernumber.length());
                    //连接网络 请求后台  返回数据
                    String s = "?phone=" + usernumber;
                    NetUtils.getInstance().get(s, "https://www.rechargehub.example/user/app/rechargeAll/findFlowlist").enqueue(mHandler, GET_PHONE_COMMPY);
                }
                } finally {
                    // Runs on the early return as well, so the phone cursor is closed on every
                    // exit from the loop.
                    phone.close();
                }
            } catch (Exception e) {
                showSnackar(edt_phone, "获取联系人失败,请手动输入");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilds the item list for the tapped flow first, then moves the grid highlight to that
        // position.
        initSelectAfter(position);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    //网络或者数据解析失败
    private void loadFaild() {
        priceProgress.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        flowItemList.setVisibility(View.GONE);
    }

    //网络成功的UI显示
    private void loadSuccess() {
        priceProgress.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        flowItemList.setVisibility(View.VISIBLE);
    }

    //=================================网络请求后台才显示的流量
    //初始化选中项对应的流量item列表  点击item  流量的排序切换 并且选中状态都变
    private void initSelectAfter(int position) {
        // Made visible first; loadFaild hides it again when there are no flows.
        flowItemList.setVisibility(View.VISIBLE);
        // A null or empty flow list shows the empty view instead of items.
        if (flowsBeanList == null || flowsBeanList.size() == 0) {
            loadFaild();
            return;
        }
        if (flowItemAdapter == null) {
            // The item adapter is built once, from the flow at this position, and later calls swap
            // the data and refresh it.
            flowItemAdapter = new FlowItemAdapter(getActivity(), flowsBeanList.get(position));
            flowItemList.setAdapter(flowItemAdapter);
        } else {   //重新设置数据 刷新
            flowItemAdapter.setData(flowsBeanList.get(position));
            flowItemAdapter.notifyDataSetChanged();
        }
        // After the early return above, the list here is non-null and non-empty, so loadSuccess is
        // the branch taken.
        if (flowsBeanList != null) {
            if (flowsBeanList.size() != 0) {
                loadSuccess();
            } else {
                loadFaild();
            }
        } else {
            loadFaild();
        }


        //flow的item点击事件
        flowItemAdapter.setCallBack(new FlowItemAdapter.ICallBack() {
            @Override
            public void postExec(int mPositon) {

                Log.d(TAG, "postExec: " + mPositon);
            }

            @Override
            public void postExecBean(FlowBean.DataBean.ResultBean.FlowsBean bean) {
                // Uses the field's text at tap time, which can differ from the number that
                // produced the list.
                String toNumber = edt_phone.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("flowNum", bean.getP());
                bundle.putString("flowId", bean.getId());
                bundle.putInt("chargeType", 1);     //充值类型 1是流量
                bundle.putInt("companyType", mCompanytype);     //运营商类型
                // getV is parsed with Integer.valueOf, so a non-numeric value throws here and the
                // payment screen does not open.
                bundle.putInt("code", Integer.valueOf(bean.getV()));
                bundle.putString("payMoney", bean.getInprice());
                bundle.putString("phoneNum", toNumber); //充值的手机号

                startActivity(SelectPayMethodForPhoneAndFlowActivity.class, bundle);
            }
        });

    }


    //===================================上面是流量显示部分========================
    @Override
    public void onClick(View v) {
        //选择通讯录
        switch (v.getId()) {
            // With the permission held, the picker opens at once with request code 0; otherwise
            // EasyPermissions asks for it, showing the rationale text.
            case R.id.image_open:
                //优化权限申请
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 0);
                } else {
                    EasyPermissions.requestPermissions(
                            this,
                            "请允许易充获取读取通讯录权限",
                            0,
                            perms);
                }
                break;
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    //缺权限的时候回调权限的了
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
