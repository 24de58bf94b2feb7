/*
 * Lets a user pick red packets from a store's paged list and claim them against an order, keeping
 * the picked total at or under the amount the caller passes in. Startup runs operationUi to wire
 * the views and then initData, which reads the intent extras and posts the industry-category
 * request. The reply to that request is parsed by json2List, which then requests the first list
 * page through getRedData. Network replies come back through the handler, keyed by message code,
 * and it fills mData and the list adapter or completes the claim. The industry, region and price
 * drop-downs and the keyword box set fields that getRedData reads on each request, while the cart
 * popup edits selectedRedDatas, selectMoney and selectCountNum, which the add and remove paths
 * update together.
 */
package com.example.fubaclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.carlos.notificatoinbutton.library.NotificationButton;
import com.example.fubaclient.R;
import com.example.fubaclient.adapter.DBTestAdapter;
import com.example.fubaclient.adapter.MainAdapter;
import com.example.fubaclient.adapter.MoreAdapter;
import com.example.fubaclient.adapter.ReceiveRedSelectedAdapter;
import com.example.fubaclient.adapter.SelectRedAdapter;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.NewArea;
import com.example.fubaclient.bean.NewCity;
import com.example.fubaclient.bean.NewProvince;
import com.example.fubaclient.bean.StoreRedbagBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.db.DBHelper;
import com.example.fubaclient.listener.AddCarListener;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.AddCartAnimation;
import com.example.fubaclient.view.DropDownButton;
import com.example.fubaclient.view.NumberSelector;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveRedActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private DBHelper dbHelper;


    /**
     * One popup slot serves the three filter drop-downs and the cart list. Opening any of them
     * replaces this reference, so the dismiss checks in onClick act on whichever popup was opened
     * last.
     */
    private PopupWindow mPopupWindow;
    /**
     * Layout of the popup being built. onClick inflates it before calling showClassifyPopupwind,
     * which reads it, so that order must hold.
     */
    private View mContentView;
    private DropDownButton mLeftDrop;
    private DropDownButton mMidDrop;
    private DropDownButton mRightDrop;
    private EditText edtInputRedname;
    private View search;
    private PullToRefreshListView lvPayReceivered;
    private Context mContext;
    /**
     * The three message codes below are passed to enqueue with each request and are the keys the
     * handler switches on, so each reply reaches its own branch.
     */
    private final int get_industry_classification_data = 11;
    private final int get_redlist_data_success = 22;
    private final int ORDER_RECEIVE_REDBAG = 33;
    /**
     * Position last clicked in the main industry list, counting the header row at position 0. It
     * picks which sub-list is restored when the industry popup opens again.
     */
    private int mMainFlag;
    /**
     * Sub-category list shown in the right-hand list of the industry popup. Clicks on that list
     * index straight into it, so it must match what the adapter shows.
     */
    private List<Map<String, Object>> mMaps;
    /**
     * One sub-list per top-level category, in the same order as mMainitems, so index i of each
     * list describes the same category. json2List appends to both and never clears them.
     */
    private List<List<Map<String, Object>>> moreList = new ArrayList<>();
    private List<Map<String, Object>> mMainitems = new ArrayList<>();
    /**
     * typeId of the top-level category last clicked. It becomes the request's industryId only when
     * a sub-category is then picked.
     */
    private int selectIndustryId;
    /**
     * Area filter sent as areaId. -1 means no area is chosen, and getRedData counts it as no
     * filter when it sets the flag field.
     */
    private int areasId = -1;
    private EditText edtPrice;
    /**
     * Selectors passed to showClassifyPopupwind to choose which popup to build: industry, region
     * or price.
     */
    private final int Industry_Type = 1;
    private final int Reigon_Type = 2;
    private final int Price_Type = 3;
    private TextView tvCanReceiveNum;//剩余可选金额
    private RelativeLayout rl_gouwuche;
    private NotificationButton notificationButton;
    /**
     * Every red packet loaded so far across pages. A reply for page 1 clears it first, so a
     * refresh replaces the list and later pages append to it.
     */
    private List<StoreRedbagBean.DataBean.RedbagsBean> mData = new ArrayList<>();
    private SelectRedAdapter adapter;
    private RelativeLayout rl;
    private TextView tvSelectNum;


    private SharedPreferences sp;
    private int userId;
    private RelativeLayout rl_sure;
    private int merchantId;
    /**
     * Upper limit for the summed value of the picked packets, read from the "money" extra. Both
     * add paths reject a pick that would push selectMoney above it.
     */
    private double realPayNum;
    private TextView tvSelectedMoney_pop;
    private TextView tvCanReceiveNum_pop;
    /**
     * One entry per picked unit, so a packet picked three times appears three times. Each add
     * appends one entry and increments selectCountNum, and the remove paths take entries out and
     * decrement the count. initMap collapses this list into counts for the cart popup.
     */
    private List<StoreRedbagBean.DataBean.RedbagsBean> selectedRedDatas = new ArrayList<>();
    private ArrayList<NewProvince> provinces;
    private ArrayList<NewArea> areas;
    private ArrayList<NewCity> cities;
    private View footer;
    private View emptyView;
    private ReceiveRedSelectedAdapter receiveRedSelectedAdapter;
    /**
     * Receives every network reply on the thread that created the activity and dispatches on
     * msg.what. It shares pageIndex, mData and the loading dialog with the request methods.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case get_industry_classification_data:
                    // The category reply arrives as a JSON string. A parse failure only dismisses
                    // the dialog, so get_industry_classification_data_isSuccess stays false and
                    // search stays blocked.
                    String jsonString = (String) msg.obj;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        json2List(jsonObject);
                    } catch (JSONException e) {
                        dismissDialog();
                    }

                    break;
                case get_redlist_data_success:
                    // The pull-to-refresh indicator is closed 500 ms after the reply arrives,
                    // whether or not the body below parses.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvPayReceivered.onRefreshComplete();
                        }
                    }, 500);
                    // Concatenating with an empty string turns a null obj into the text "null"
                    // instead of throwing here.
                    String obj = msg.obj + "";
                    try {
                        StoreRedbagBean storeRedbagBean = CommonUtils.jsonToBean(obj, StoreRedbagBean.class);
                        if (storeRedbagBean.getResult() == 1) {
                            List<StoreRedbagBean.DataBean.RedbagsBean> redbags = storeRedbagBean.getData().getRedbags();
                            // A reply for page 1 empties mData before appending, so pulling down
                            // or starting a new search replaces the old results instead of adding
                            // to them.
                            if (pageIndex == 1) {
                                mData.clear();
                            }
                            if (storeRedbagBean.getResult() != 1 || redbags == null || redbags.size() < 1) {

                                // An empty page after the first means the end of the data.
                                // pageIndex is stepped back so the next pull-up asks for the same
                                // page again: if page 3 comes back empty, pageIndex returns to 2
                                // and the next pull-up requests 3 once more.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                    showSnackar(lvPayReceivered, "数据已全部加载");
                                    dismissDialog();
                                    return;
                                }
                            }
                            // The whole mData list is handed to the adapter again and redrawn, not
                            // just the new page.
                            mData.addAll(redbags);
                            adapter.setData(mData);
                            adapter.notifyDataSetChanged();
                            if (pageIndex == 1) {
                                // Only a first page scrolls back to the top. Appended pages keep
                                // the user's scroll position.
                                lvPayReceivered.getRefreshableView().setSelection(0);
                            }
                        } else {
                            showSnackar(edtInputRedname, storeRedbagBean.getMessage());
                            dismissDialog();
                            return;
                        }
                    } catch (Exception e) {
                        dismissDialog();
                    }
                    dismissDialog();
                    break;
                case ORDER_RECEIVE_REDBAG://订单领取红包
                    try {
                        // Result 1 means the claim succeeded, -1 sends the user to login, and any
                        // other result shows the server's message and stays on this screen.
                        NetResponesBean bean = CommonUtils.jsonToBean(msg.obj + "", NetResponesBean.class);
                        if (1 == bean.getResult()) {
                            dismissDialog();
                            // On success the next screen opens, a MessageEvent with code 5 goes to
                            // EventBus subscribers, and this activity finishes, so it cannot claim
                            // twice.
                            startActivity(new Intent(ReceiveRedActivity.this, NewUserActivity.class));
                            EventBus.getDefault().post(new MessageEvent(5));
                            finish();
                        } else if (-1 == bean.getResult()) {
                            dismissDialog();
                            Bundle bundle = new Bundle();
                            // The "from" flag set to true is passed to LoginActivity in the extras
                            // bundle.
                            bundle.putBoolean("from", true);
                            startActivity(LoginActivity.class, bundle);
                        } else {
                            dismissDialog();
                            showSnackar(rl_gouwuche, bean.getMessage());
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        showSnackar(rl_gouwuche, "领取失败,请重试");
                    }
                    break;
                default:

                    // Any other message code dismisses the dialog and, 500 ms later, shows msg.obj
                    // as text and closes the refresh indicator.
                    dismissDialog();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSnackar(lvPayReceivered, msg.obj.toString());
                            lvPayReceivered.onRefreshComplete();
                        }
                    }, 500);
                    break;
            }
        }
    };

    /**
     * 解析行业分类数据
     *
     * @param jsonObject
     */
    private void json2List(JSONObject jsonObject) {
        try {
            JSONObject object = jsonObject.getJSONObject("data");
            JSONArray keys = object.getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) {
                JSONObject keyObj = (JSONObject) keys.get(i);
                Map<String, Object> keyMap = new HashMap<>();

                List<Map<String, Object>> mapList = new ArrayList<>();

                String typeName = keyObj.getString("typeName");
                int typeId = keyObj.getInt("typeId");
                keyMap.put("typeName", typeName);

                // Sub-categories are found by the parent's name, not its id, so the name in keys
                // must match a key of data exactly.
                JSONArray jsonArray = object.getJSONArray(typeName);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject obj = (JSONObject) jsonArray.get(j);
                    Map<String, Object> map = new HashMap<>();
                    map.put("typeName", obj.getString("typeName"));
                    map.put("typeId", obj.getInt("typeId"));
                    obj.getInt("mainId");
                    mapList.add(map);
                }
                moreList.add(mapList);
                keyMap.put("typeId", typeId);
                mMainitems.add(keyMap);
            }
            // Setting the flag unblocks the search button. The first red-packet page is requested
            // only from here, so the list loads only after the categories parse.
            get_industry_classification_data_isSuccess = true;
            getRedData();
        } catch (JSONException e) {
            dismissDialog();
        }
    }


    /**
     * Colours the status and navigation bars on Lollipop and later, inflates the layout, then runs
     * operationUi before initData. That order is needed because initData writes to text views that
     * operationUi looks up.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar colouring is wrapped so that an exception there only prints a stack trace and
        // setup continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                //添加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag到window：
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(getResources().getColor(R.color.user_title));

                //设置导航栏颜色
                window.setNavigationBarColor(getResources().getColor(R.color.user_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.receive_red_layout);
        // Database helper used only by the region popup to load provinces, cities and areas.
        dbHelper = DBHelper.getIntance(this);

        // sp must be set before initData reads UserId from it. The loading dialog opened here is
        // closed by the handler once the category or list replies arrive.
        sp = getSp();
        initDialog();
        showLoadingDialog();
        operationUi();
        initData();
    }

    /**
     * Looks up the views, sets the drop-down labels and attaches click, editor-action and refresh
     * listeners. The activity is the click listener, so every tap ends up in onClick.
     */
    private void operationUi() {
        mLeftDrop = ((DropDownButton) findViewById(R.id.classify_drop));
        mLeftDrop.setText("行业");
        mMidDrop = ((DropDownButton) findViewById(R.id.classify_area));
        mMidDrop.setText("区域");
        mRightDrop = ((DropDownButton) findViewById(R.id.classify_drop2));
        mRightDrop.setText("价格");

        mLeftDrop.setOnClickListener(this);
        mMidDrop.setOnClickListener(this);
        mRightDrop.setOnClickListener(this);

        edtInputRedname = ((EditText) findViewById(R.id.edt_input_redname));
        search = findViewById(R.id.start_search);
        search.setOnClickListener(this);

        lvPayReceivered = ((PullToRefreshListView) findViewById(R.id.lv_pay_receivered));
        notificationButton = ((NotificationButton) findViewById(R.id.notification_button));
        // selectCountNum is still 0 here, so the badge starts empty.
        notificationButton.setNotificationNumber(selectCountNum);

        rl_gouwuche = ((RelativeLayout) findViewById(R.id.rl_gouwuche));
        rl_gouwuche.setOnClickListener(this);
        rl = ((RelativeLayout) findViewById(R.id.rl));
        rl_sure = ((RelativeLayout) findViewById(R.id.rl_sure));

        adapter = new SelectRedAdapter(this);
        adapter.setAddCarListener(addcarListener);
        // The empty view is shown by the pull-to-refresh list whenever the adapter has no rows.
        emptyView = View.inflate(this, R.layout.emptyview_layout, null);
        lvPayReceivered.setEmptyView(emptyView);
        lvPayReceivered.setAdapter(adapter);

        tvCanReceiveNum = (TextView) findViewById(R.id.tv_canreceivenum);
        tvSelectNum = ((TextView) findViewById(R.id.tvselect));
        // The footer is inflated once here and added to the cart popup's list each time that popup
        // opens.
        footer = View.inflate(this, R.layout.footer_view, null);

        findViewById(R.id.btn_surereceiv).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);


        // The IME send or done action, or an Enter key-down, triggers a click on the search view.
        // It therefore takes the same path as tapping search, including the check that categories
        // have loaded.
        edtInputRedname.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                if ((keyCode == EditorInfo.IME_ACTION_SEND
                        || keyCode == EditorInfo.IME_ACTION_DONE)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search.performClick();
                    return true;
                }
                return false;
            }
        });

        // A pull-up from the footer asks for the next page and a pull-down from the header
        // restarts at page 1. The handler steps pageIndex back if the next page comes back empty.
        lvPayReceivered.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isShownFooter()) {
                    pageIndex++;
                    getRedData();
                } else if (refreshView.isShownHeader()) {
                    pageIndex = 1;
                    getRedData();
                }
            }
        });

        findViewById(R.id.ll_money).setOnClickListener(this);

    }

    /**
     * industryId and storeTypeSmallId are sent only while industrySmallIsSelect is true. Otherwise
     * getRedData sends -1 for both.
     */
    private int industryId = -1;
    private int storeTypeSmallId = -1;
    /**
     * Upper price bound sent as money. 0 means no upper bound, which the above-500 bucket and the
     * default option use.
     */
    private double selectPrice;
    private final int pageSize = 10;
    private int pageIndex = 1;
    private boolean get_industry_classification_data_isSuccess;
    /**
     * Sum of getAvail over selectedRedDatas. The add paths refuse any pick that would make it
     * exceed realPayNum.
     */
    private double selectMoney;
    private int selectCountNum = 0;

    /**
     * Reads the user, the store, the payable amount and the order number, shows the initial
     * totals, then starts the category request. The first list request follows that reply.
     */
    private void initData() {
        mContext = this;


        userId = sp.getInt("UserId", 0);

        // Without extras, merchantId and realPayNum stay 0 and orderNum stays null, so every add
        // is rejected and the claim posts a null order number.
        Bundle bundle = getIntent().getExtras();
        if (getIntent() != null && getIntent().getExtras() != null) {
            merchantId = bundle.getInt("MerchantId");
            realPayNum = bundle.getDouble("money");
            orderNum = bundle.getString("OrderNo");
        }
        // The first labels concatenate the raw double, for example 25.5 shows as 25.5. Later
        // updates go through nf and show 25.50.
        tvCanReceiveNum.setText(",剩余可选" + (realPayNum - selectMoney));
        tvSelectNum.setText(selectMoney + "元");

        JSONObject industry_post = new JSONObject();
        try {
            industry_post.put("state", 0);
            // The body {"state":0} is posted, and the reply comes back to the handler under
            // get_industry_classification_data.
            NetUtils.getInstance().post(industry_post.toString(), "https://www.redbag-shop.example/user/app/storeType/selectStoreType").enqueue(handler, get_industry_classification_data);
        } catch (JSONException e) {
            dismissDialog();
        }


    }

    /**
     * Restarting at page 1 makes the handler clear mData and scroll to the top, so any changed
     * filter shows a fresh list.
     */
    private void reGetData() {
        pageIndex = 1;
        showLoadingDialog();
        getRedData();
    }

    /**
     * Single dispatcher for the activity's views and for the price popup buttons registered in
     * showClassifyPopupwind. hintInput runs before every case.
     */
    @Override
    public void onClick(View v) {
        hintInput(v);
        switch (v.getId()) {
            case R.id.rl_gouwuche://购物车
                showSelectedRedPopupwind();
                break;
            case R.id.btn_surereceiv://确认领取
                // The claim proceeds only when CommonUtils.isFastClick() returns true. Otherwise
                // the tap is ignored.
                if (!CommonUtils.isFastClick()) {
                    return;
                }
                int size = selectedRedDatas.size();
                if (size == 0) {
                    showSnackar(rl_gouwuche, "亲,还未选择红包呢");
                    return;
                }
                String token = sp.getString("token", "");
                showLoadingDialog();
                // Builds one JSON object per entry of selectedRedDatas, with no merging. A packet
                // picked twice is sent as two objects with the same id, money, buyId and storeId.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < selectedRedDatas.size(); i++) {

                    Log.d("ReceiveRedActivity", "onClick: " + selectedRedDatas.get(i));
                    StoreRedbagBean.DataBean.RedbagsBean map = selectedRedDatas.get(i);
                    int id = map.getBuyId();
                    JSONObject object = new JSONObject();
                    double avail = map.getAvail();
                    try {
                        object.put("id",map.getRedbagId())
                                .put("money", avail)
                                .put("buyId", id).put("storeId", map.getStoreId());
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
                CommonUtils.logUtils(TAG,selectedRedDatas.size()+"");
                // The request carries the user, the receiving store, the order number, the token,
                // the payable amount and the packet array. Its reply is handled under
                // ORDER_RECEIVE_REDBAG.
                JSONObject post = new JSONObject();
                try {
                    post.put("userId", userId)
                            .put("receiveStoreId", merchantId)
                            .put("orderNum", orderNum)
                            .put("token", token)
                            .put("payMoney", realPayNum)
                            .put("redbags", jsonArray);
                } catch (JSONException e) {
                    dismissDialog();
                }
                NetUtils.getInstance().post(post.toString(), "https://www.redbag-shop.example/user/app/user/redbag/order/receive").enqueue(handler, ORDER_RECEIVE_REDBAG);

                break;

            case R.id.img_back:
                finish();
                break;
            case R.id.start_search:
                if (!get_industry_classification_data_isSuccess) {
                    showSnackar(edtInputRedname, "行业分类数据获取异常,请稍后再试");
                    return;
                }
                reGetData();
                break;
            case R.id.classify_drop:
                // Tapping a drop-down that is already checked closes its popup and unchecks it
                // instead of opening a second one. The same toggle is used for all three
                // drop-downs.
                if (mLeftDrop.getChecked()) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        mLeftDrop.setChecked(false);
                        return;
                    }
                }
                // A fresh layout is inflated on every open, so no list or listener from a previous
                // popup is reused.
                mContentView = getLayoutInflater().inflate(R.layout.classify_popupwindow, null);

                showClassifyPopupwind(Industry_Type);

                break;
            case R.id.classify_drop2:
                if (mRightDrop.getChecked()) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        mRightDrop.setChecked(false);
                        return;
                    }
                }
                mContentView = getLayoutInflater().inflate(R.layout.red_classification_layout, null);
                showClassifyPopupwind(Price_Type);
                break;
            case R.id.classify_area:
                if (mMidDrop.getChecked()) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        mMidDrop.setChecked(false);
                        return;
                    }
                }
                mContentView = getLayoutInflater().inflate(R.layout.classify_city_popupwindow, null);
                showClassifyPopupwind(Reigon_Type);
                break;

            // Each price bucket sets miniMoney as the lower bound and selectPrice as the upper
            // bound, then reloads from page 1. For example, price_50 sends minMoney 10 and money
            // 50.
            case R.id.price_10:
                miniMoney = 0;
                selectPrice = 10;
                mRightDrop.setText("0 - 10元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                reGetData();
                break;
            case R.id.price_50:
                miniMoney = 10;
                selectPrice = 50;
                mRightDrop.setText("10 - 50元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                reGetData();
                break;
            case R.id.price_100:
                miniMoney = 50;
                selectPrice = 100;
                mRightDrop.setText("50 - 100元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                reGetData();
                break;
            case R.id.price_200:
                miniMoney = 100;
                selectPrice = 200;
                mRightDrop.setText("100 - 200元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                reGetData();
                break;
            case R.id.price_500:
                miniMoney = 200;
                selectPrice = 500;
                mRightDrop.setText("200 - 500元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                reGetData();
                break;
            // selectPrice 0 means no upper bound. Because miniMoney is a double, the label begins
            // with "500.0".
            case R.id.price_500_above:
                miniMoney = 500;
                selectPrice = 0;
                mRightDrop.setText(miniMoney + "元以上");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                reGetData();
                break;
            case R.id.ll_money:
                showSelectedRedPopupwind();
                break;
            // An empty box clears only the upper bound and keeps any lower bound. A typed value
            // sets the upper bound to that number and clears the lower bound, so 80 sends money 80
            // and minMoney 0.
            case R.id.price_yes:
                String s = edtPrice.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    mRightDrop.setText("价格");
                    selectPrice = 0;
                } else {
                    miniMoney = 0;
                    mRightDrop.setText(s + "元以下");
                    selectPrice = Double.valueOf(s.toString());
                }
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                reGetData();
                break;
            // Clears both price bounds, so the price filter no longer counts toward the flag that
            // getRedData sends.
            case R.id.price_default:
                selectPrice = 0;
                miniMoney = 0;
                mRightDrop.setText("价格");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                reGetData();
                break;
        }
    }

    /**
     * Called by the list adapter when a packet's add button is tapped. A pick that would push the
     * total above realPayNum is rejected, and equality is allowed: with realPayNum 30 and
     * selectMoney 20, avail 15 gives 35 and is refused, while avail 10 gives 30 and is accepted.
     */
    AddCarListener addcarListener = new AddCarListener() {
        @Override
        public void itemClickListener(int position, ImageView img) {
            StoreRedbagBean.DataBean.RedbagsBean redbagsBean = mData.get(position);
            double avail = redbagsBean.getAvail();
            if (selectMoney + avail > realPayNum) {
                showSnackar(notificationButton, "亲,不能给更多了哦~");
                return;
            }
            selectMoney += avail;
            // abs keeps the total label from showing a minus sign.
            selectMoney = java.lang.Math.abs(selectMoney);
            tvSelectNum.setText(nf.format(selectMoney) + "元");
            tvCanReceiveNum.setText(",剩余可选" + nf.format(realPayNum - selectMoney) + "元");
            selectCountNum++;
            notificationButton.setNotificationNumber(selectCountNum);
            selectedRedDatas.add(redbagsBean);
            // Plays the add-to-cart animation from the tapped image toward the cart view.
            AddCartAnimation.AddToCart(img, rl_gouwuche, mContext, rl, 1);
        }
    };

    /**
     * map holds redbagId to picked count and sortedRedList holds one entry per distinct packet in
     * first-picked order. initMap rebuilds both from selectedRedDatas, and the cart adapter reads
     * them.
     */
    HashMap map = new HashMap();
    List<StoreRedbagBean.DataBean.RedbagsBean> sortedRedList = new ArrayList<>();
    private boolean industrySmallIsSelect = false;
    private String orderNum;

    /**
     * Dims or restores the whole activity window. It casts mContext, which initData sets, so it
     * can only run after initData.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 显示已选红包列表
     */
    private void showSelectedRedPopupwind() {
        initMap();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        mContentView = getLayoutInflater().inflate(R.layout.receivered_selectedlist_popupwindow, null);
        int height = getWindow().getDecorView().getHeight() * 5 / 8;
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, height);

        //监听pop,设置背景的alpha
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //变成半透明
        setBackgroundAlpha(0.5f);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ListView selected_list = ((ListView) mContentView.findViewById(R.id.selected_list));

        receiveRedSelectedAdapter = new ReceiveRedSelectedAdapter(sortedRedList, this, map);
        receiveRedSelectedAdapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void swipeMenuItemClickListener(int position) {
                double removeMoney = 0.0;
                for (int i = 0; i < selectedRedDatas.size(); i++) {
                    if (sortedRedList.get(position).getRedbagId() == selectedRedDatas.get(i).getRedbagId()) {
                        removeMoney += selectedRedDatas.get(i).getAvail();
                        selectCountNum--;
                        selectedRedDatas.remove(i);
                        i--;
                    }
                }
                sortedRedList.remove(position);
                selectMoney -= removeMoney;
                // Refreshes the money labels in both the popup and the activity, plus the badge,
                // from the updated totals.
                initSelectedState();
                receiveRedSelectedAdapter.notifyDataSetChanged();
            }
        });
        selected_list.setAdapter(receiveRedSelectedAdapter);

        /**
         * 为PopupWindow视图设置setOnDismissListener监听事件。
         */
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //当PopupWindow显示时，整个屏幕的背景色是半透明的，所以在PopupWindow消失事件中，
                //将背景色的透明度设置回正常值1.0f。
                setBackgroundAlpha(1f);
            }
        });

        tvSelectedMoney_pop = (TextView) mContentView.findViewById(R.id.tvselect);
        tvCanReceiveNum_pop = (TextView) mContentView.findViewById(R.id.tv_canreceivenum);
        tvSelectedMoney_pop.setText(nf.format(selectMoney) + "元");
        tvCanReceiveNum_pop.setText(",剩余可选" + nf.format(realPayNum - selectMoney) + "元");

        // The empty view shows when no packet is picked, and the shared footer is added below the
        // rows.
        selected_list.setEmptyView(mContentView.findViewById(R.id.empty_view));
        selected_list.addFooterView(footer);

        // The popup is anchored to the bottom of the window through rl_sure.
        mPopupWindow.showAtLocation(rl_sure, Gravity.BOTTOM, 0, 0);
        receiveRedSelectedAdapter.setNumberSelectorListenner(new NumberSelector.NumberSelectorListenner() {
            @Override
            public void countAddClickListenner(TextView v, int position) {
                double avail = sortedRedList.get(position).getAvail();

                if (realPayNum < selectMoney + avail) {
                    showSnackar(v, "不能领取更多了");
                    return;
                }
                selectedRedDatas.add(sortedRedList.get(position));
                selectCountNum++;
                int nowNum = Integer.valueOf(v.getText().toString()) + 1;
                v.setText(nowNum + "");
                selectMoney += avail;

                initSelectedState();
                selectedRedDatas.size();
            }

            @Override
            public void countjianClickListenner(TextView v, int position) {
                int oldNum = Integer.valueOf(v.getText().toString());
                if (oldNum < 1) return;
                double avail = sortedRedList.get(position).getAvail(); //需要减去的红包钱数

                selectMoney -= avail;

                selectCountNum--;

                for (int i = 0; i < selectedRedDatas.size(); i++) {
                    if (selectedRedDatas.get(i).getRedbagId() == sortedRedList.get(position).getRedbagId()) {
                        selectedRedDatas.remove(i);
                        if (oldNum == 1) {
                            sortedRedList.remove(position);
                            initMap();
                            receiveRedSelectedAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }

                int nowNum = oldNum - 1;
                v.setText(nowNum + "");

                initSelectedState();
                selectedRedDatas.size();

            }
        });
    }

    /**
     * 统计每种已选红包的数量，并生成去重后的列表
     */
    private void initMap() {
        map.clear();
        sortedRedList.clear();
        for (int i = 0; i < selectedRedDatas.size(); i++) {
            if (map.get(selectedRedDatas.get(i).getRedbagId()) != null) {
                // The count is stored as an Object, so it is cast back to int before being
                // increased.
                int anInt = (int) map.get(selectedRedDatas.get(i).getRedbagId()) + 1; //获取数据并在原有基础上递增
                map.put(selectedRedDatas.get(i).getRedbagId(), anInt);
            } else {
                map.put(selectedRedDatas.get(i).getRedbagId(), 1);
                sortedRedList.add(selectedRedDatas.get(i));
            }
        }
    }

    /**
     * 初始化选中的状态
     */
    private void initSelectedState() {
        selectMoney = java.lang.Math.abs(selectMoney);
        tvSelectedMoney_pop.setText(nf.format(selectMoney) + "元");
        tvCanReceiveNum_pop.setText(",剩余可选" + nf.format(realPayNum - selectMoney) + "元");
        tvSelectNum.setText(nf.format(selectMoney) + "元");
        tvCanReceiveNum.setText(",剩余可选" + nf.format(realPayNum - selectMoney) + "元");
        notificationButton.setNotificationNumber(selectCountNum);
    }

    /**
     * Formats with at least one integer digit and exactly two decimals: 12.5 becomes "12.50" and 7
     * becomes "7.00".
     */
    NumberFormat nf = new DecimalFormat("######0.00");

    /**
     * Builds a popup around mContentView, which the caller has already inflated, and fills it
     * according to type. Each branch sets a dismiss listener that unchecks its own drop-down
     * button.
     */
    private void showClassifyPopupwind(int type) {
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);

        ColorDrawable dw = new ColorDrawable(0000000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup spans the full width and takes the height of its content.
        mPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setContentView(mContentView);

        switch (type) {
            case Industry_Type:
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mLeftDrop.setChecked(false);
                    }
                });
                //下面展示的主类型的数据
                final ListView mainLv = (ListView) mContentView.findViewById(R.id.classify_mainlist);
                //下面展示的次类型的数据
                final ListView moreLv = (ListView) mContentView.findViewById(R.id.classify_morelist);
                View headview = getLayoutInflater().inflate(R.layout.classify_main_header, null);
                // The header takes position 0 of mainLv, so item positions are shifted by one and
                // position - 1 is the index into mMainitems and moreList.
                mainLv.addHeaderView(headview);
                headview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        industrySmallIsSelect = false;
                        mPopupWindow.dismiss();
                        mLeftDrop.setText("全部行业");
                        mLeftDrop.setChecked(false);
                        reGetData();
                    }
                });

                // On reopening, mMainFlag picks the previously chosen category's sub-list. The
                // header position 0 maps to the first list, and any other position p maps to p -
                // 1.
                if (moreList != null && moreList.size() != 0)
                    mMaps = moreList.get(0 == mMainFlag ? mMainFlag : mMainFlag - 1);

                final MainAdapter mMainAdapter = new MainAdapter(this, mMainitems);

                mainLv.setAdapter(mMainAdapter);

                mPopupWindow.showAsDropDown(mLeftDrop);

                mLeftDrop.setChecked(true);
                AdapterView.OnItemClickListener mMainitemClick = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mMainAdapter.NextSelectFlag(position - 1);
                        mMainAdapter.notifyDataSetChanged();
                        mMainFlag = position;
                        // A real category refreshes the right-hand list from moreList. The header
                        // position closes the popup without reloading.
                        if (position > 0) {
                            Map<String, Object> map = mMainitems.get(position - 1);
                            selectIndustryId = (int) map.get("typeId");
                            if (moreList != null)
                                mMaps = moreList.get(position - 1);
                            final MoreAdapter mMoreAdapter = new MoreAdapter(ReceiveRedActivity.this, mMaps);
                            moreLv.setAdapter(mMoreAdapter);
                            mMoreAdapter.setList(mMaps);
                            mMoreAdapter.notifyDataSetChanged();
                        } else {
                            industrySmallIsSelect = false;
                            mPopupWindow.dismiss();
                            mLeftDrop.setText("全部分类");
                            mLeftDrop.setChecked(false);
                        }
                    }
                };

                // Picking a sub-category commits both ids and sets industrySmallIsSelect, so
                // getRedData starts sending storeTypeId and storeTypeSmallId. The list then
                // reloads from page 1.
                moreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Map<String, Object> map = mMaps.get(position);
                        storeTypeSmallId = (int) map.get("typeId");
                        industryId = selectIndustryId;
                        String selectIndustryName = map.get("typeName").toString();
                        industrySmallIsSelect = true;
                        reGetData();
                        mPopupWindow.dismiss();
                        mLeftDrop.setText(selectIndustryName);
                        mLeftDrop.setChecked(false);
                    }
                });

                mainLv.setOnItemClickListener(mMainitemClick);
                break;

            case Reigon_Type:
                // Provinces are read from the database once and cached for later opens. Cities and
                // areas are read again on each click.
                if (provinces == null)
                    provinces = dbHelper.getProvince();

                ListView province_LV = (ListView) mContentView.findViewById(R.id.lv_province);

                final DBTestAdapter dbTestAdapter = new DBTestAdapter(ReceiveRedActivity.this);
                dbTestAdapter.setProvinces(provinces);
                province_LV.setAdapter(dbTestAdapter);
                province_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                        // Each province click loads that province's cities into the middle list.
                        // Each city click loads its areas, and an area click sets areasId and
                        // reloads the red-packet list.
                        dbTestAdapter.NextSelectFlag(position);
                        dbTestAdapter.notifyDataSetChanged();
                        ListView city_LV = (ListView) mContentView.findViewById(R.id.lv_city);
                        provinces.get(position).getProvince_name();
                        cities = dbHelper.getCity(provinces.get(position).getId());
                        final DBTestAdapter cityAdapter = new DBTestAdapter(ReceiveRedActivity.this);
                        cityAdapter.setCities(cities);
                        cityAdapter.setType(1);
                        city_LV.setAdapter(cityAdapter);

                        city_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                cityAdapter.NextSelectFlag(position);
                                cityAdapter.notifyDataSetChanged();
                                ListView area_LV = (ListView) mContentView.findViewById(R.id.lv_areas);
                                areas = dbHelper.getArea(cities.get(position).getId());
                                final DBTestAdapter adapter = new DBTestAdapter(ReceiveRedActivity.this);
                                adapter.setAreas(areas);
                                adapter.setType(2);
                                area_LV.setAdapter(adapter);

                                area_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        adapter.NextSelectFlag(position);
                                        adapter.notifyDataSetChanged();
                                        // The chosen area's id becomes the areaId filter and its
                                        // name replaces the drop-down label.
                                        areasId = areas.get(position).getId();

                                        String area_name = areas.get(position).getArea_name();
                                        mMidDrop.setText(area_name);
                                        mPopupWindow.dismiss();
                                        mMidDrop.setChecked(false);
                                        reGetData();
                                    }
                                });
                            }
                        });
//                        默认选中第一个
                        city_LV.performItemClick(city_LV.getChildAt(0), 0, city_LV.getItemIdAtPosition(0));
                    }
                });

                // Clicking the first province from code fills the city list when the popup opens.
                // Inside that handler the first city is clicked the same way, which fills the area
                // list.
                province_LV.performItemClick(province_LV.getChildAt(0), 0, province_LV.getItemIdAtPosition(0));
                mPopupWindow.showAsDropDown(mMidDrop);
                mMidDrop.setChecked(true);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mMidDrop.setChecked(false);
                    }
                });
                break;

            case Price_Type:
                edtPrice = ((EditText) mContentView.findViewById(R.id.edt_price));
                edtPrice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String afterStr = s.toString();
                        s.toString().length();
                        if (afterStr.startsWith("0")) {
                            s.replace(0, 1, "");
                        }
                    }
                });

                mPopupWindow.showAsDropDown(mRightDrop);
                mRightDrop.setChecked(true);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mRightDrop.setChecked(false);
                    }
                });
                // The price options are handled by the activity's onClick, in the price cases.
                mContentView.findViewById(R.id.price_10).setOnClickListener(this);
                mContentView.findViewById(R.id.price_50).setOnClickListener(this);
                mContentView.findViewById(R.id.price_100).setOnClickListener(this);
                mContentView.findViewById(R.id.price_200).setOnClickListener(this);
                mContentView.findViewById(R.id.price_500).setOnClickListener(this);
                mContentView.findViewById(R.id.price_500_above).setOnClickListener(this);
                mContentView.findViewById(R.id.price_yes).setOnClickListener(this);
                mContentView.findViewById(R.id.price_default).setOnClickListener(this);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    /**
     * 是否是筛选界面
     */
    private int isShaixuan = 0;
    /**
     * Lower price bound sent as minMoney. 0 means no lower bound.
     */
    private double miniMoney = 0.0;

    /**
     * Sends one page request built from the current filters, and the reply is handled under
     * get_redlist_data_success. flag is 0 only when no lower bound, area, sub-category, upper
     * bound or keyword is set, so typing only a keyword sends flag 1 with storeTypeId -1.
     */
    private void getRedData() {
        String mapX = getMapX();
        String mapY = getMapY();
        // The user id is read again from sp here rather than taken from the userId field.
        int userId = sp.getInt("UserId", 0);

        String redNameKey = edtInputRedname.getText().toString().trim();
        if (miniMoney == 0 && areasId == -1 && industrySmallIsSelect == false && selectPrice == 0 && TextUtils.isEmpty(redNameKey)) {
            isShaixuan = 0;
        } else {
            isShaixuan = 1;//进入筛选页面
        }
        JSONObject searchObj = new JSONObject();
        try {
            searchObj.put("userId", userId)
                    .put("storeId", merchantId)
                    .put("pageIndex", pageIndex)
                    .put("redbagName", redNameKey)
                    .put("flag", isShaixuan)
                    .put("areaId", areasId)
                    .put("storeTypeId", industrySmallIsSelect ? industryId : -1)
                    .put("storeTypeSmallId", industrySmallIsSelect ? storeTypeSmallId : -1)
                    .put("money", selectPrice)
                    .put("minMoney", miniMoney)
                    .put("mapLng", mapX)
                    .put("mapLat", mapY)
                    .put("pageSize", pageSize);
            NetUtils.getInstance().post(searchObj.toString(), "https://www.redbag-shop.example/user/app/user/store/redbags").enqueue(handler, get_redlist_data_success);
        } catch (JSONException e) {
            // A JSON build failure closes both the dialog and the refresh indicator, since no
            // reply will arrive to close them.
            dismissDialog();
            lvPayReceivered.onRefreshComplete();
        }
    }
}
