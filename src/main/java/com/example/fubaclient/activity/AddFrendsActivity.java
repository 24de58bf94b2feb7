/*
 * Looks up another user by phone number and sends that user a friend request from the signed-in
 * user. A search runs from the search text, a second search view or the keyboard action, and needs
 * the user's own phone in shared preferences, otherwise it opens SetPhoneActivity. A successful
 * search shows the found user's avatar and nickname and saves the receiver id. Only then does it
 * attach the confirm button's click listener, whose request pairs that id with the sender id read
 * in onCreate. Both responses come back through one Handler, and an EventBus message equal to "9"
 * closes the screen.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.SearchUserRes;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.GlideCircleTransform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFrendsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvSearch;
    private ImageView imgBack;
    private EditText etSearch;
    private SharedPreferences sp;
    private String userPhone;
    private RelativeLayout searchUserItem;
    //控件
    private ImageView searchUserIcon;
    private TextView searchUserName;
    private Button sureAdd;
    //去添加的好友所需要的参数
    private String receverUserPhone, userNickname;
    /**
     * sendUserId is 0 when no id is stored; receverUserId stays 0 until a search succeeds and is
     * replaced by each later successful search.
     */
    private int sendUserId, receverUserId;

    /**
     * Passed as the message what to NetUtils.enqueue and matched in the handler, so the values
     * must stay distinct.
     */
    private final int SEARCH_RY_SUCCESS = 4;//搜索好友
    private final int ADDSUCCESS = 2;//添加好友
    private final int ADDFAILED = 3;//添加好友失败


    @Override
    protected void onDestroy() {
        // Unregistering balances the register call in onCreate so EventBus stops delivering to a
        // destroyed activity; queued responses are dropped as well.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfrends);
        mContext=this;
        sp = getSp();
        userPhone = sp.getString("UserPhone", "");
        sendUserId = sp.getInt("UserId", 0);
        operationUi();
        EventBus.getDefault().register(this);
    }
    @Subscribe
    public void onMessageEvent(MessageEvent message) {
        // Appending an empty string turns the message value into text whatever its type, including
        // null, so both a number 9 and the string "9" close the screen.
        if ("9".equals(message.message + "")) {
            finish();
            return;
        }
    }
    private void operationUi() {
        tvSearch = (TextView) findViewById(R.id.tv_search);
        imgBack = (ImageView) findViewById(R.id.image_back);
        etSearch = (EditText) findViewById(R.id.et_search);

        searchUserItem = (RelativeLayout) findViewById(R.id.ll_searchUserItem);
        searchUserIcon = (ImageView) findViewById(R.id.img_searchUserIcon);
        searchUserName = (TextView) findViewById(R.id.tv_searchUserName);
        sureAdd = (Button) findViewById(R.id.btn_sureAdd);
        tvSearch.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        etSearch.setOnEditorActionListener(etPasswordOneditorListener);
        findViewById(R.id.view_sear).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_search:
                SearchFrends();
                break;
            case R.id.btn_sureAdd://确认添加
                AddFriend();
                break;
            case R.id.view_sear:
                SearchFrends();
                break;
        }
    }

    /**
     * Sends the ids as they stand; the confirm button only gets its listener after a successful
     * search has set receverUserId.
     */
    private void AddFriend() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userSendId", sendUserId);
            jsonObject.put("userReceiveId", receverUserId);
            NetUtils.getInstance().post(jsonObject.toString(), "https://www.app.example/user/app/leyou/request/save")
                    .enqueue(handler, ADDSUCCESS);
        } catch (JSONException e) {
        }

    }

    //根据电话搜索好友
    private void SearchFrends() {
        // The previous result is hidden first, so an empty input or a failed search never leaves
        // an older user on screen.
        searchUserItem.setVisibility(View.GONE);
        String phone = etSearch.getText().toString().trim();
        // Read again on each search rather than relying on the value from onCreate, so a phone
        // saved to preferences meanwhile is picked up.
        userPhone = sp.getString("UserPhone", "");
        if (TextUtils.isEmpty(userPhone)) {
            CommonUtils.showToast(mContext, "请先绑定手机号码");//判空
            startActivity(SetPhoneActivity.class, null);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(mContext, "请输入搜索条件");//判空
            return;
        }
        // The trimmed search text is sent with a leading slash as the first argument of the GET
        // call.
        NetUtils.getInstance().get("/" + phone, "https://www.app.example/user/app/leyou/search")
                .enqueue(handler, SEARCH_RY_SUCCESS);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json;
            switch (msg.what) {
                case ADDSUCCESS:
                    // A result of 1 closes the screen without a toast; any other result shows the
                    // server's message.
                    json = (String) msg.obj;
                    CommonUtils.logUtils("addFirend", json);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        int result = obj.getInt("result");
                        String message = obj.getString("message");
                        if (result == 1) {
                            finish();
                        } else {
                            CommonUtils.showToast(mContext, message);
                        }
                    } catch (JSONException e) {
                        CommonUtils.showToast(mContext, getString(R.string.request_data));
                    }
                    break;
                case ADDFAILED:
                    CommonUtils.showToast(mContext, "添加失败,请稍后再试");
                    break;
                case SEARCH_RY_SUCCESS:
                    // Concatenating with an empty string gives text even when msg.obj is null,
                    // instead of a cast.
                    json = "" + msg.obj;
                    try {
                        // The broad catch also covers a missing data object or any other error
                        // while filling the item, reporting it with the generic request message.
                        SearchUserRes searchUserRes = CommonUtils.jsonToBean(json, SearchUserRes.class);
                        int result = searchUserRes.getResult();
                        if (1 == result) {//搜索成功
                            searchUserItem.setVisibility(View.VISIBLE);
                            SearchUserRes.DataBean data = searchUserRes.getData();
                            //加载圆形头像
                            String userIcon = data.getUserIcon();
                            // Glide shows the head drawable if the icon fails to load.
                            Glide.with(mContext).load(userIcon)
                                    .transform(new GlideCircleTransform(mContext, 5))
                                    .error(R.drawable.head)
                                    .into(searchUserIcon);//显示头像
                            userNickname = data.getNickName();//昵称
                            searchUserName.setText(userNickname);
                            receverUserPhone = data.getUserPhone();//电话号码
                            receverUserId = data.getUserId();
                            // Attaching the listener here is what makes the confirm button act; a
                            // later search just sets the same listener again.
                            sureAdd.setOnClickListener(AddFrendsActivity.this);
                        } else {
                            searchUserItem.setVisibility(View.GONE);
                            CommonUtils.showToast(mContext, searchUserRes.getMessage());
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(mContext, getString(R.string.request_data));
                    }
                    break;
                default:
                    // Any other what value shows msg.obj as text, so msg.obj must be non-null
                    // here.
                    CommonUtils.showToast(mContext, msg.obj.toString());
                    break;
            }
        }
    };

    private TextView.OnEditorActionListener etPasswordOneditorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
            // IME_ACTION_UNSPECIFIED has the value 0, the same as IME_NULL that an Enter key press
            // reports, so Enter and the go action both search; returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_GO) {
                SearchFrends();
                return true;
            }
            return false;
        }
    };
}
