/*
 * Shows the phone's contacts as a list sorted by pinyin, with a search box and an alphabet side
 * bar for jumping to a letter. onCreate looks up the views, attaches listeners and then loads
 * data. If the contacts permission is already held, or once it is granted, filledData reads
 * contacts whose numbers are 11 to 14 characters long into beanList, which is sorted and handed to
 * a new AddressListAdapter. Typing in the search box calls filterData, which builds a filtered,
 * sorted list from beanList and pushes it to the adapter, while the side bar scrolls to the first
 * row of a letter. sendSMS sends a fixed text to one number, either directly or through the
 * messaging app.
 */
package com.example.fubaclient.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.AddressListAdapter;
import com.example.fubaclient.bean.AddressBean;
import com.example.fubaclient.sortlistview.CharacterParser;
import com.example.fubaclient.sortlistview.PinyinAddressComparator;
import com.example.fubaclient.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * 文件描述 ： 通讯录列表
 */
public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView country_lvcountry;
    private SideBar sidebar;
    private TextView dialog;
    /**
     * Created only when a load yields at least one contact; every use below first checks that
     * beanList is non-empty, which guarantees the adapter exists.
     */
    private AddressListAdapter adapter;
    private EditText et_search; //搜索输入
    private ImageView iv_search_clear; //清空内容

    private ImageView back;
    private TextView textView15; //通讯录
    private View emptyView;

    private CharacterParser characterParser;
    /**
     * Starts as an empty list, so the null and size checks in the listeners and filterData see an
     * empty list, not null, before contacts load. It holds the full sorted list and filter results
     * never replace it.
     */
    private List<AddressBean> beanList = new ArrayList<AddressBean>();
    private PinyinAddressComparator pinyinComparator;

    //手机联系人查询:
    //1.ContactsContract.CommonDataKinds.Phone.CONTENT_URI 表示查询所有手机号码的URI。
    //2.PHONES_PROJECTION 定义了该Uri多有数据列种的哪些列数据需要返回。
    //3.需要注意的是：查出的字段值都是小写。如PHONES_DISPLAY_NAME 对应的真正字段名为“display_name”
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,//联系人姓名
            ContactsContract.CommonDataKinds.Phone.NUMBER, //手机号
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,//联系人头像ID
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID};//联系人ID


    /**
     * Indexes into PHONES_PROJECTION, so they must follow its order: display name at 0 and number
     * at 1.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        // initView must run first because initEvent and initData dereference the view fields it
        // assigns.
        initView();
        initEvent();
        initData();
    }


    /**
     * 初始化界面
     */
    private void initView() {
        back = findViewById(R.id.back);
        textView15 = findViewById(R.id.textView15);
        et_search = findViewById(R.id.et_search);
        iv_search_clear = findViewById(R.id.iv_search_clear);
        emptyView = findViewById(R.id.empty_view);

        dialog = findViewById(R.id.dialog);
        country_lvcountry = findViewById(R.id.country_lvcountry);
        sidebar = findViewById(R.id.sidebar);

    }

    /**
     * 监听事件
     */
    private void initEvent() {
        back.setOnClickListener(this);
        iv_search_clear.setOnClickListener(this);
        //搜索监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String filterStr = charSequence.toString();
                // Emptying the text hides the clear icon and the empty view, and restores the
                // full list by calling filterData with an empty string.
                if (TextUtils.isEmpty(filterStr)) {
                    iv_search_clear.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    filterData(filterStr);
                } else {
                    iv_search_clear.setVisibility(View.VISIBLE);
                    filterData(filterStr);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // Fires for both key down and key up. When delete is pressed on an already empty
                // box, it runs the same reset as tapping the clear icon. Returning false lets the
                // EditText still handle the key normally.
                if (i == KeyEvent.KEYCODE_DEL) {
                    if (AddressListActivity.this.et_search.getText().toString().length() == 0) {
                        onClick(iv_search_clear);
                    }
                }
                return false;
            }
        });
        //侧边栏监听
        sidebar.setOnTouchTextChangeListener(new SideBar.OnTouchTextChangeListener() {
            @Override
            public void onTouchTextChanged(String str) {
                if (beanList != null && beanList.size() > 0) {
                    // Only the first character of the touched section is used.
                    // getPositionForSection gives -1 when no row has that letter, and the list
                    // then stays where it is.
                    int position = adapter.getPositionForSection(str.charAt(0));
                    if (position != -1) {
                        country_lvcountry.setSelection(position);
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //隐藏清空搜索内容
        iv_search_clear.setVisibility(View.GONE);
        //设置标题
        textView15.setText("通讯录");
        //设置搜索文字
        et_search.setHint("请输入用户姓名或拼音");

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinAddressComparator();
        sidebar.setToastTextView(dialog);

        //通过HiPermission 检测权限
        boolean isCheckPermission = HiPermission.checkPermission(this, Manifest.permission.READ_CONTACTS);
        // When the permission is already held, the list is loaded synchronously. Otherwise loading
        // waits for the onGuarantee callback below.
        if (isCheckPermission) {
            //如果是已经允许了，直接获取联系人信息
            beanList = filledData();
            if (beanList != null && beanList.size() > 0) {
                Collections.sort(beanList, pinyinComparator);
                adapter = new AddressListAdapter(this, beanList);
                country_lvcountry.setAdapter(adapter);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果没有允许读取联系人权限，那么就弹框申请。
            HiPermission.create(this).checkSinglePermission(Manifest.permission.READ_CONTACTS, new PermissionCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onDeny(String permission, int position) {
                    showSnackar(sidebar, "您拒绝了读取联系人权限，可能会影响您的使用。");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    // Repeats the same load, sort and adapter steps as the already-granted branch;
                    // a change to how the list is built must be made in both places.
                    beanList = filledData();
                    if (beanList != null && beanList.size() > 0) {
                        Collections.sort(beanList, pinyinComparator);
                        adapter = new AddressListAdapter(AddressListActivity.this, beanList);
                        country_lvcountry.setAdapter(adapter);
                    }
                }
            });
        } else {
            //权限未开启提示
            showSnackar(sidebar, "没有权限请手动设置");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View view) {
        //点击事件
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_search_clear:
                hintInput(et_search);
                // setText("") triggers onTextChanged, which already hides the icon and calls
                // filterData(""). The lines below repeat that reset and restore the hint.
                et_search.setText("");
                et_search.setHint("请输入用户姓名或拼音");
                iv_search_clear.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                filterData("");
                break;
        }
    }

    /**
     * 读取手机联系人，只保留号码长度在11到14位之间的
     *
     * @return
     */
    private List<AddressBean> filledData() {

        // Always returned, possibly empty and never null, so callers only test its size.
        List<AddressBean> addbean = new ArrayList<>();
        // 获得所有的联系人
        Cursor cur = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null,
                null);
        if (cur != null) {
            while (cur.moveToNext()) {
                // 得到手机号码
                String phoneNumber = cur.getString(PHONES_NUMBER_INDEX);
                // Spaces are stripped before the length test, so "138 0000 0000" counts as 11
                // characters and is kept. "+86 138 0000 0000" becomes 14 characters and is also
                // kept, while anything under 11 or over 14 characters is skipped.
                phoneNumber = phoneNumber.replace(" ", "");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (phoneNumber.length() >= 11 && phoneNumber.length() <= 14) {

                        String contactName = cur.getString(PHONES_DISPLAY_NAME_INDEX);
                        AddressBean address = new AddressBean();
                        address.phone = phoneNumber;
                        address.name = contactName;
                        String pinyin = characterParser.getSelling(contactName);
                        // The section letter is the first pinyin character in upper case. A name
                        // whose pinyin starts with "z" gets "Z", while one starting with a digit
                        // or symbol such as "1" falls into "#". The assignment just below is
                        // always overwritten by the if/else.
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        address.leeter = sortString;
                        if (sortString.matches("[A-Z]")) {
                            address.leeter = sortString.toUpperCase();
                        } else {
                            address.leeter = "#";
                        }
                        addbean.add(address);
                    }
                }
            }
            // Closed only after every row has been read; no row is touched after this point.
            cur.close();
        }

        return addbean;
    }

    private void filterData(String filterStr) {
        // Before contacts load there is nothing to filter and no adapter, so typing has no effect.
        if (beanList == null || beanList.size() <= 0) {
            return;
        }
        List<AddressBean> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses beanList itself rather than a copy, so the sort below runs on
            // the full list in place and every contact is shown again.
            filterDateList = beanList;
        } else {
            filterDateList.clear();
            for (AddressBean sortModel : beanList) {
                String name = sortModel.name;
                // A contact matches if the query appears anywhere in its name, ignoring case, or
                // if its full pinyin starts with the query. A name whose pinyin is "zhangsan"
                // matches "zh", but "san" matches only if it occurs in the name text itself.
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1
                        || characterParser.getSelling(name).toUpperCase().startsWith(
                        filterStr.toString().toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // With no matches, only the empty view is shown and the adapter keeps whatever rows it
        // last received.
        if (filterDateList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Filtered rows are sorted with the same comparator as the full list before they reach
            // the adapter.
            Collections.sort(filterDateList, pinyinComparator);
            adapter.updateListView(filterDateList);
        }
    }

    public void sendSMS(String phoneNumber) {
        //获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        //拆分短信内容（手机短信长度限制）
        String inviteSMS = "挽弓当挽强，射箭当用长。射人先射马，擒贼先擒王。";
        // divideMessage splits the text into parts that each fit one SMS. Several parts are sent
        // straight from the app with no sent or delivery callbacks, which needs the SEND_SMS
        // permission. A single part instead opens the messaging app on an smsto: URI with the body
        // filled in, and the user sends it from there.
        ArrayList<String> divideContents = smsManager.divideMessage(inviteSMS);
        if (divideContents.size() > 1) {
            for (String text : divideContents) {
                smsManager.sendTextMessage(phoneNumber, null, text, null, null);
            }
        } else {
            Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", divideContents.get(0));
            startActivity(intent);
        }
    }
}
