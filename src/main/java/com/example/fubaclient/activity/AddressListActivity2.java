package com.example.fubaclient.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.AddressListAdapter2;
import com.example.fubaclient.bean.AddressBean;
import com.example.fubaclient.sortlistview.CharacterParser;
import com.example.fubaclient.sortlistview.PinyinAddressComparator;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the phone's contacts in pinyin order and pages them to the server 10 numbers at a time.
 * The server reply marks which contacts are registered users or already friends.
 */
public class AddressListActivity2 extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView back;
    private TextView textView15;
    private PullToRefreshListView refreshListView;
    private View address_empty;
    //展示
    private ListView listView;

    private CharacterParser characterParser;
    private AddressListAdapter2 adapter;
    private PinyinAddressComparator pinyinComparator;
    //请求服务器
    private SharedPreferences sp;
    private int sendUserId;
    private List<AddressBean> beanList = new ArrayList<>();
    private List<AddressBean> beanListShow = new ArrayList<>();
    private List<AddressBean> sendSerList = new ArrayList<>();
    //服务器返回数据
    private List<AddressBean> resultData = new ArrayList<>();

    /**
     * Page is 1-based. Window for page p is beanList indices (p-1)*size up to p*size, exclusive.
     */
    private int page = 1;
    private int size = 10;

    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
            android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    /**
     * These indices must match the column order of PHONES_PROJECTION.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;

    private static final int SUCCESS = 1;
    private static final int FAILED = -1;
    private static final int ADDSUCCESS = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list2);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        textView15 = (TextView) findViewById(R.id.textView15);
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_refresh);
        address_empty = findViewById(R.id.address_empty);
        initRefresh(refreshListView);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);
    }

    private void initData() {
        textView15.setText("通讯录");
        initDialog();

        sp = getSp();
        // Falls back to 0 when no user id is stored, and that value is still sent with each
        // request.
        sendUserId = sp.getInt("UserId", 0);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinAddressComparator();
        listView = refreshListView.getRefreshableView();
        adapter = new AddressListAdapter2(this,beanListShow); //这里传值过去。
        listView.setAdapter(adapter);

        // Contacts are read and sorted once here. Paging afterwards only slices beanList and never
        // re-reads the provider.
        if (HiPermission.checkPermission(this, Manifest.permission.READ_CONTACTS)) {
            beanList = filledData();
            if (beanList != null && beanList.size() > 0) {
                Collections.sort(beanList, pinyinComparator);
                showLoadingDialog();
                sendServer();
            } else {
                refreshListView.setVisibility(View.GONE);
                address_empty.setVisibility(View.VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            HiPermission.create(this).checkSinglePermission(Manifest.permission.READ_CONTACTS, new PermissionCallback() {
                @Override
                public void onClose() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onDeny(String permission, int position) {
                    showSnackar(refreshListView, "您拒绝了读取联系人权限，可能会影响您的使用。");
                    finish();
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    beanList = filledData();
                    if (beanList != null && beanList.size() > 0) {
                        Collections.sort(beanList, pinyinComparator);
                        showLoadingDialog();
                        sendServer();
                    } else {
                        // Unlike the branch above, the list stays visible and only pull-down stays
                        // enabled.
                        address_empty.setVisibility(View.VISIBLE);
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            });
        } else {
            showSnackar(refreshListView, "没有权限请手动设置");
        }
    }

    /**
     * Fills sendSerList with the current page and posts its numbers. Example: page 3 over 25
     * contacts takes indices 20 to 24, because n is clamped from 30 to 25.
     */
    private void sendServer() {
        if (page == 1) {
            sendSerList.clear();
            if (beanList.size() > size) {
                for (int i = 0; i < size; i++) {
                    sendSerList.add(beanList.get(i));
                }
                // Pull-up is enabled only when there are more than size contacts, so a single page
                // can never request a second one.
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                sendSerList.addAll(beanList);
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            sendSerList.clear();
            int m = (page - 1) * size;
            int n = page * size;
            if (n > beanList.size()) {
                n = beanList.size();
            }
            for (int i = m; i < n; i++) {
                sendSerList.add(beanList.get(i));
            }
        }
        // A window past the end yields an empty batch. No request is sent then. After one second
        // the refresh indicator is closed and pull-up is switched off.
        if (sendSerList.size()==0){
            showSnackar(refreshListView, "没有更多了");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            },1000);
            return;
        }

        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int x=0;x<sendSerList.size();x++){
                array.put(sendSerList.get(x).phone);
            }
            // Body shape is {"userId": id, "phones": [numbers of this batch]}. The reply comes
            // back through the handler as SUCCESS.
            object.put("userId", sendUserId);
            object.put("phones", array);
            CommonUtils.logUtils("refresh",object.toString());
            NetUtils.getInstance().post(object.toString(), "https://www.shop-api.example/user/app/user/main/getfriendsByPhone").enqueue(handler, SUCCESS);
        } catch (JSONException e) {
        }

    }


    /**
     * Returns an empty list, never null, when the cursor is null or no number qualifies.
     */
    private List<AddressBean> filledData() {
        List<AddressBean> beanList=new ArrayList<>();
        Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                , PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // Spaces are removed before the length check. A number is kept only if 11 to 14
                // characters remain.
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX).replace(" ","");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (phoneNumber.length()<11 || phoneNumber.length()>14){
                        continue;
                    }
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    AddressBean bean = new AddressBean();
                    bean.phone = phoneNumber.trim();
                    bean.name = contactName;
                    String pinyin = characterParser.getSelling(contactName);
                    // Only the first letter of the name's pinyin decides the section. Anything
                    // outside A-Z falls into "#".
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    bean.leeter=sortString;
                    if (sortString.matches("[A-Z]")) {
                        bean.leeter = sortString.toUpperCase();
                    } else {
                        bean.leeter = "#";
                    }
                    beanList.add(bean);
                }
            }
            phoneCursor.close();
        }
        return beanList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            this.finish();
        }
    }


    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        sendServer();
    }

    //上拉刷新
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page += 1;
        sendServer();
    }

    /**
     * Every reply closes the loading dialog and ends any running pull first, whatever its type.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissDialog();
            refreshListView.onRefreshComplete();
                switch (msg.what) {
                    case SUCCESS://这里经过匹配和过滤
                        resultData.clear();
                        String s = msg.obj.toString();
                        Log.i("zw_resule", s);
                        JSONArray array;
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getBoolean("success")) {
                                String data = object.getString("data");
                                // A missing payload and the literal string "null" are both treated
                                // as no matches. The batch is still shown, just without server
                                // details.
                                if (!TextUtils.isEmpty(data) && !data.equals("null")) {
                                    array = new JSONArray(data);
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            AddressBean bean = new AddressBean();
                                            JSONObject tempObj = new JSONObject(array.getString(i));
                                            bean.leyouId = tempObj.getString("leyouId");
                                            bean.phone = tempObj.getString("userPhone");
                                            bean.headImage = tempObj.getString("userIcon");
                                            bean.userReceiveId = tempObj.getString("userId");
                                            bean.nikeName = tempObj.getString("nickName");
                                            bean.isLeYou = tempObj.getBoolean("leYou");
                                            bean.note = tempObj.getString("note");
                                            resultData.add(bean);
                                        }

                                        // Matching is by exact phone string, so the server must
                                        // echo numbers in the same form they were sent. The first
                                        // match wins. Type becomes 2 for leYou users and 1 for
                                        // other registered users. Contacts with no match keep
                                        // their type unchanged.
                                        for (int i = 0; i < sendSerList.size(); i++) {
                                            for (int j = 0; j < resultData.size(); j++) {
                                                if (sendSerList.get(i).phone.equals(resultData.get(j).phone)) {
                                                    sendSerList.get(i).headImage = resultData.get(j).headImage;
                                                    sendSerList.get(i).userReceiveId = resultData.get(j).userReceiveId;
                                                    sendSerList.get(i).nikeName = resultData.get(j).nikeName;
                                                    sendSerList.get(i).note = resultData.get(j).note;
                                                    if (resultData.get(j).isLeYou) {
                                                        sendSerList.get(i).type = 2;
                                                        sendSerList.get(i).leyouId = resultData.get(j).leyouId;
                                                    } else {
                                                        sendSerList.get(i).type = 1;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        // Page 1 replaces the shown list, while later pages append
                                        // to it. The adapter indexes beanListShow, and item clicks
                                        // depend on that.
                                        if (page == 1) {
                                            beanListShow.clear();
                                        }
                                        beanListShow.addAll(sendSerList);
                                        adapter.updateListView(beanListShow);
                                    } else {
                                        //result没有数据
                                        if (page == 1) {
                                            beanListShow.clear();
                                        }
                                        beanListShow.addAll(sendSerList);
                                        adapter.updateListView(beanListShow);
                                    }
                                } else {
                                    if (page == 1) {
                                        beanListShow.clear();
                                    }
                                    beanListShow.addAll(sendSerList);
                                    adapter.updateListView(beanListShow);
                                }
                            } else {
                                // Stepping the page back means the next pull-up asks for the same
                                // window again instead of skipping it.
                                if (page > 1)
                                    page -= 1;
                                showSnackar(refreshListView, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            //服务器数据异常
                            if (page == 1) {
                                beanListShow.clear();
                            }
                            beanListShow.addAll(sendSerList);
                            adapter.updateListView(beanListShow);
                            showSnackar(refreshListView, getString(R.string.request_data));
                        }
                        break;
                    case FAILED:
                        // Same rollback as a rejected reply, so a failed page can be retried.
                        if (page > 1)
                            page -= 1;
                        showSnackar(refreshListView, msg.obj.toString());
                        break;
                    case ADDSUCCESS:
                        String s1 = msg.obj.toString();
                        try {
                            JSONObject object = new JSONObject(s1);
                            if (object.getBoolean("success")) {
                                showSnackar(refreshListView, "请求已发送");
                            } else {
                                showSnackar(refreshListView, object.getString("message"));
                            }
                        } catch (Exception e) {
                            showSnackar(refreshListView, getString(R.string.request_data));
                        }
                        break;
                }


        }
    };


    @Override
    protected void onDestroy() {
        // Pending replies are dropped before the handler reference is cleared. ADDSUCCESS messages
        // are not removed here.
        handler.removeMessages(SUCCESS);
        handler.removeMessages(FAILED);
        handler = null;
        super.onDestroy();
    }

    /**
     * Sends a friend request from the current user to the given id. The result arrives as
     * ADDSUCCESS.
     */
    public void AddFriend(String id) {
        showLoadingDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("userSendId", sendUserId);
            object.put("userReceiveId", id);
            NetUtils.getInstance().post(object.toString(), "https://www.shop-api.example/user/app/leyou/request/save").
                    enqueue(handler, ADDSUCCESS);
        } catch (JSONException e) {
        }
    }

    /**
     * A text that splits into several parts is sent directly through SmsManager without showing it
     * to the user. A single-part text opens the SMS app with the body prefilled instead.
     */
    public void sendSMS(String phone) {
        SmsManager manager = SmsManager.getDefault();
        String content = "您好友邀请您加入乐享大会员优惠系统，单单立减，海量红包，点击http://invite.example/r领取200元现金红包。";
        ArrayList<String> texts = manager.divideMessage(content);
        if (texts.size() > 1) {
            for (int x = 0; x < texts.size(); x++) {
                manager.sendTextMessage(phone, null, texts.get(x), null, null);
            }
        } else {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            smsIntent.putExtra("sms_body", texts.get(0));
            startActivity(smsIntent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row of the pull-to-refresh list, so data items start at
        // position 1.
        if (position>0){
            AddressBean bean = beanListShow.get(position - 1);
            // Only type 2 entries get leyouId copied from the server reply. They are the only ones
            // opened, and both ids are parsed as integers.
            if (bean.type == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("beizhu", bean.note);
                bundle.putString("nickName", bean.nikeName);
                bundle.putString("lyPhone", bean.phone);
                bundle.putString("lyIcon", bean.headImage);
                bundle.putInt("lyReceiveId", Integer.valueOf(bean.userReceiveId));
                bundle.putInt("leyouId", Integer.valueOf(bean.leyouId));
                startActivity(LyInfoDetailActivity.class, bundle);
            }
        }else {
            showSnackar(refreshListView,"未知错误，请到设置中反馈信息");
        }

    }
}
