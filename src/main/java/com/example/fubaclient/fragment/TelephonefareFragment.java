/*
 * Phone top-up screen: a number field prefilled with the saved login phone and a grid of three
 * fixed amounts. Tapping an amount checks the number and opens the payment activity with the
 * amount, a billType derived from the tile position, and companyType. The contact button, gated by
 * READ_CONTACTS through EasyPermissions, opens the system picker, and onActivityResult copies the
 * chosen contact's number into the field. The handler parses carrier lookup replies into
 * companyType and the carrier label, and companyType stays 0 until such a reply sets it.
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
import android.text.TextUtils;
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
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.SelectPayMethodForPhoneAndFlowActivity;
import com.example.fubaclient.adapter.TelephonefareAdapter;
import com.example.fubaclient.bean.FlowBean;
import com.example.fubaclient.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class TelephonefareFragment extends BaseFragment
        implements AdapterView.OnItemClickListener,EasyPermissions.PermissionCallbacks {
    private static final int LIST_DATA_SUCCESS = 1;
    private GridView lv;
    private TelephonefareAdapter adapter;
    /**
     * Parallel arrays: index i of name, price and price2 describe one tile, and the fill loop runs
     * over name.length, so all three must keep the same length.
     */
    private String[] name = { "￥50", "￥100","￥300"};
    private String[] price = { "50", "100", "300"};
    private String[] price2 = { "售价：50元", "售价：100元", "售价：300元" };
    private List<Map<String, Object>> listitems;

    private TextView tv;
    private EditText edt_phone;
    private ImageView image_open;
    private View v;
    SharedPreferences sp;
    String UserPhone;
    /**
     * Carrier code from the lookup reply, forwarded to payment; 0 means unknown.
     */
    private int companyType;
    private boolean isOk;
    private String usernumber;
    private String phone;


    String[] perms = {Manifest.permission.READ_CONTACTS};
    private final String TAG = "MobilePay";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = inflater.inflate(R.layout.telephonefare_main, container, false);
        operationUi();
        initDatas();
        return v;
    }

    /**
     * Prefills the number from "login" (empty if none) with the cursor at its end, then builds one
     * map per tile with keys name, price and price2 before attaching the adapter.
     */
    private void initDatas() {
        sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        UserPhone = sp.getString("UserPhone", "");
        edt_phone.setText(UserPhone);
        edt_phone.setSelection(UserPhone.length());

        listitems = new ArrayList<Map<String, Object>>();
        adapter = new TelephonefareAdapter(listitems, getActivity());

        for (int i = 0; i < name.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", name[i]);
            map.put("price", price[i]);
            map.put("price2", price2[i]);
            listitems.add(map);
        }
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    private void operationUi() {

        edt_phone = (EditText) v.findViewById(R.id.edt_phone);
        tv = (TextView) v.findViewById(R.id.tv);
        image_open = (ImageView) v.findViewById(R.id.image_open);
        lv = (GridView) v.findViewById(R.id.listView1);
        // Go or Next on the keyboard only hides it; nothing is submitted.
        edt_phone.setOnEditorActionListener(mOnEditorActionListener);
        image_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission already granted the picker opens at once; otherwise it is
                // requested with code 0, and onPermissionsGranted opens the picker.
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 0);
                } else {
                    EasyPermissions.requestPermissions(TelephonefareFragment.this, "请允许付霸获取读取通讯录权限", 0, perms);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                ContentResolver reContentResolverol = getActivity().getContentResolver();
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                Log.d(TAG, "onActivityResult:cursor " + cursor.isAfterLast());
                // The cursor is moved to the first row unless it is already past the end.
                if (!cursor.isAfterLast()) {
                    cursor.moveToFirst();
                }
                String contactId = cursor.getString(cursor.getColumnIndex("_id"));

                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null,
                        null);
                try {
                Log.d(TAG, "onActivityResult:phone " + phone.isAfterLast());

                while (phone.moveToNext()) {
                    usernumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    usernumber = usernumber.trim();
                    usernumber = phone.getString(phone
                            .getColumnIndex("data1" ));

                    // Dashes and spaces are stripped from the "data1" value, e.g. "123-4567 8901"
                    // becomes "12345678901", which passes the 11-character check.
                    usernumber = usernumber.replace("-", "");
                    usernumber = usernumber.replace(" ", "");
                    Log.d(TAG, "onActivityResult: " + usernumber);
                    // The first number that is not 11 characters stops the loop with a message;
                    // otherwise each valid number overwrites the field, so the last one remains.
                    if (usernumber.length() != 11) {
                        showSnackar(edt_phone, "获取联系人失败,请手动输入");
                        return;
                    }
                    edt_phone.setText(usernumber);
                    edt_phone.setSelection(usernumber.length());
                }
                } finally {
                    if (phone != null) {
                        phone.close();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: " + e.getMessage());
                showSnackar(edt_phone, "获取联系人失败,请手动输入");
            }
        }
    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes only Go and Next; other actions return false and keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) { // 若返回true，则表示输入法打开
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                return true;
            }
            return false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        // Hides the keyboard, then requires a trimmed number of at least 11 characters; longer
        // input passes.
        hintInput(edt_phone);
        String mPhone = edt_phone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone) || mPhone.length() < 11) {
            showSnackar(edt_phone, "请输入正确的手机号码");
            return;
        }
        String payNum = listitems.get(postion).get("price").toString();
        // The amount goes through Double, so "50" becomes "50.0".
        payNum = "" + Double.valueOf(payNum);
        String phoneNum = edt_phone.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putInt("chargeType",0);
        bundle.putInt("companyType",companyType);
        // billType is the tile position plus 4: tiles 0, 1 and 2 send "4", "5" and "6".
        bundle.putString("billType", (postion + 4) + "");
        bundle.putString("phoneNum", phoneNum);
        bundle.putString("payNum", payNum);
        startActivity(SelectPayMethodForPhoneAndFlowActivity.class, bundle);
    }

    /**
     * -1 logs and toasts the failure text. LIST_DATA_SUCCESS acts only when result is 1: null data
     * resets companyType to 0 and shows the unrecognised label; otherwise the first result's
     * company is shown and its non-empty companytype becomes companyType. Parse errors are only
     * printed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    CommonUtils.logUtils(TAG, "连接超时饿了?  手机充值");
                    CommonUtils.showToast(getActivity(), msg.obj.toString());
                    break;

                case LIST_DATA_SUCCESS:
                    Log.d(TAG, "handleMessage: " + msg.obj);
                    String s = msg.obj + "";
                    try {
                        FlowBean flowBean = CommonUtils.jsonToBean(s, FlowBean.class);
                        if (1 == flowBean.getResult()) {
                            isOk = true;
                            FlowBean.DataBean data = flowBean.getData();
                            if (data == null) {
                                companyType = 0;
                                tv.setText("未识别...");
                                return;
                            }
                            FlowBean.DataBean.ResultBean bean = data.getResult().get(0);
                            String company = bean.getCompany();
                            String type = bean.getCompanytype();
                            if (!TextUtils.isEmpty(type)) {
                                companyType = Integer.valueOf(type);
                            }
                            tv.setText(company);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Runs after EasyPermissions reports the grant and opens the same picker as the button, with
     * request code 0.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    /**
     * A denial does nothing, so the button simply asks again next time.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
