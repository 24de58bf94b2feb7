/*
 * Shows a paged, pull-to-refresh list of red packets matching a keyword, narrowed by three
 * drop-down filters for industry, region and amount, and lets the user open an entry or claim one.
 * onCreate styles the system bars, builds views and listeners in operationUi, then calls initData.
 * initData's industry-type reply must come back first, because json2List fills the industry menus
 * and only then calls getRedData for the first list page. Every network reply arrives on the one
 * shared handler, keyed by message code, which parses it and updates mData, the adapter, PageIndex
 * and the list footer. Filter choices live in fields that getRedData reads on each call, and
 * refreshData resets to page one before fetching.
 */
package com.example.fubaclient.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.DBTestAdapter;
import com.example.fubaclient.adapter.MainAdapter;
import com.example.fubaclient.adapter.MoreAdapter;
import com.example.fubaclient.adapter.SeekRedAdapter;
import com.example.fubaclient.bean.NewArea;
import com.example.fubaclient.bean.NewCity;
import com.example.fubaclient.bean.NewProvince;
import com.example.fubaclient.bean.SeekRedBean;
import com.example.fubaclient.bean.SeekRedReceiveBean;
import com.example.fubaclient.db.DBHelper;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.DropDownButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找红包结果页面
 */
public class SeekRedResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code for list replies; getRedData enqueues with it and the handler parses the reply
     * as SeekRedBean.
     */
    private static final int GETRED_SUCCESSCODE = 11;//获取到的红包集
    /**
     * Message code for the claim reply sent from mSeekRedReceiveListener; it is public, so code
     * outside this class can refer to it.
     */
    public static final int RECEIVE_SUCCESS = 22;//领取成功标识
    private EditText edt_input_redname;//搜索框
    private PullToRefreshListView lvSeekred;
    //红包集合数据
    private List<SeekRedBean.DataBean> mData = new ArrayList<>();
    private SeekRedAdapter adapter;
    private DropDownButton mLeftDrop;//左边的下拉框
    private DropDownButton mMidDrop;//中间的下拉框
    private DropDownButton mRightDrop;//右边的下拉款
    /**
     * One PopupWindow shared by all three drop-downs; mContentView holds whatever layout was
     * inflated for the latest opening.
     */
    private PopupWindow mPopupWindow;//下拉显示窗
    private View mContentView;//下拉显示窗内容
    /**
     * One-based page number sent with each list request. Pull-down resets it to 1 and pull-up
     * increments it before fetching; the handler steps it back on a failed or unparseable reply,
     * so the next pull-up asks for the same page again.
     */
    private int PageIndex = 1;
    /**
     * Page size; a reply that leaves mData holding pageSize * PageIndex items or more is taken to
     * mean another page may follow.
     */
    private int pageSize = 10;
    /**
     * Inner ListView of lvSeekred, used to attach and detach the end-of-list footer.
     */
    private ListView refreshableView;
    /**
     * End-of-list footer, inflated once in operationUi and the same instance is added and removed
     * by the handler.
     */
    private View footer;
    private EditText edtPrice; //自定义价格输入框
    private SharedPreferences sp;
    private final String TAG = getClass().getSimpleName();
    private View search;//搜索按钮
    /**
     * Message code for the industry-type reply, which json2List turns into the left drop-down's
     * two-level menu.
     */
    private final int get_industry_classification_data = 33;
    //处理所有消息
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case GETRED_SUCCESSCODE://找到红包集
                    // The pull animation ends before parsing starts, and again 500 ms after the
                    // branch finishes.
                    lvSeekred.onRefreshComplete();
                    // String concatenation turns a null obj into the text "null" instead of
                    // throwing here; that text then fails to parse and lands in the catch below.
                    String json = msg.obj + "";
                    Log.d(TAG, "handleMessage: " + json);
                    try {
                        SeekRedBean seekRedBean = CommonUtils.jsonToBean(json, SeekRedBean.class);
                        List<SeekRedBean.DataBean> data = seekRedBean.getData();
                        //刷新时，先清紧数据再加载
                        if (PageIndex == 1) {
                            mData.clear();
                        }
                        //请求未成功时回退页码
                        if (seekRedBean.getResult() != 1) {
                            // Only pages above one are stepped back, so a failed first page keeps
                            // PageIndex at 1.
                            if (PageIndex > 1) {
                                PageIndex--;
                            }
                        }
                        //判空
                        if (data != null) {
                            mData.addAll(data);
                        }
                        // The adapter always receives the whole accumulated list, not only the
                        // page just loaded.
                        adapter.setListiems(mData);
                        if (PageIndex == 1) {
                            // A fresh first page scrolls the list back to the top, so a new search
                            // or filter starts from the first entry.
                            lvSeekred.getRefreshableView().setSelection(0);
                        }
                        //拿到ListView，该ListView中包含了之前添加过的头部和尾部View
                        int footerNum = refreshableView.getFooterViewsCount();
                        //数据满一页则还有下一页，移除FooterView，否则添加
                        if (mData.size() >= pageSize * PageIndex
                                && seekRedBean.getResult() == 1) {
                            //有下一页，移除FooterView
                            if (footerNum > 1) {
                                // Example: with pageSize 10 on page 2, mData holding 20 items and
                                // result 1 means a third page may exist, so the footer comes off
                                // and pull-up loading comes back; 17 items would take the else
                                // branch instead.
                                refreshableView.removeFooterView(footer);
                                lvSeekred.setMode(PullToRefreshBase.Mode.BOTH);//可以上下拉刷新
                            }
                        } else {//没有下一页
                            if (footerNum <= 1) {
                                // Added with null data and as not selectable, so the footer row is
                                // not offered as a normal list item.
                                refreshableView.addFooterView(footer, null, false);
                                // With fewer than five items the footer's inner content is hidden,
                                // so a short list shows no end marker although the footer itself
                                // stays attached.
                                if (mData.size() < 5) {
                                    footerView.setVisibility(View.GONE);
                                } else {
                                    footerView.setVisibility(View.VISIBLE);
                                }
                                // Pull-up is switched off, leaving only pull-to-refresh, until a
                                // reply again fills pageSize * PageIndex items.
                                lvSeekred.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }

                        // A non-success result still shows the server's message even when its data
                        // was appended above.
                        if (seekRedBean.getResult() != 1) {
                            showSnackar(lvSeekred, seekRedBean.getMessage());
                        }
                    } catch (Exception e) {
                        // Any parse or field-access failure lands here; the page index steps back
                        // exactly as for a failed result.
                        dismissDialog();
                        if (PageIndex > 1) {
                            PageIndex--;
                        }
                        showSnackar(lvSeekred, "数据加载失败,请稍后再试");
                    }
                    dismissDialog();
                    // onRefreshComplete runs again after 500 ms, in addition to the call at the
                    // top of this branch.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvSeekred.onRefreshComplete();
                        }
                    }, 500);
                    break;
                case RECEIVE_SUCCESS://领取红包成功
                    String json1 = (String) msg.obj;
                    Log.d("RECEIVE_SUCCESS", json1);
                    try {
                        SeekRedReceiveBean bean = CommonUtils.jsonToBean(json1, SeekRedReceiveBean.class);
                        //若成功则领取成功，若失败则领取失败
                        if (bean.getResult() == 0 || receiveFlag == -1) {

                        } else {
                            //领取成功后删除此条item
                            mData.remove(receiveFlag);
                            // After removal the adapter gets the updated list and the flag goes
                            // back to -1, so a repeated success reply cannot remove another item.
                            adapter.setListiems(mData);
                            receiveFlag = -1;
                        }
                        showSnackar(lvSeekred, bean.getMessage());
                        // The server message shows at once, and dismissDialog runs again one
                        // second later through the activity's postDelayed.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                            }
                        }, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;

                case get_industry_classification_data://行业分类
                    // Industry reply: json2List builds the menus and, when parsing succeeds, sends
                    // the first list request; bad JSON closes the dialog and no list request is
                    // made.
                    String info = (String) msg.obj;
                    CommonUtils.logUtils(TAG, info);
                    try {
                        JSONObject object = new JSONObject(info);
                        json2List(object);

                    } catch (JSONException e) {
                        dismissDialog();
                    }
                    break;
                default://其他情况提示返回的消息
                    // Any other message code is shown as text via msg.obj.toString(), so obj must
                    // be non-null for these messages.
                    showSnackar(edt_input_redname, msg.obj.toString());
                    dismissDialog();
                    lvSeekred.onRefreshComplete();
                    break;
            }
        }
    };
    /**
     * Provinces are read from dbHelper the first time the region menu opens and kept for later
     * openings.
     */
    private ArrayList<NewProvince> provinces;
    private DBHelper dbHelper;
    private ArrayList<NewCity> cities;
    private ArrayList<NewArea> areas;
    /**
     * Sub-type groups, one per main industry type, appended in the same loop iteration as
     * mMainitems so index i here belongs to entry i there.
     */
    private List<List<Map<String, Object>>> moreList = new ArrayList<>();
    /**
     * Sub-type group of the currently highlighted main type, read by the sub-type click handler.
     */
    private List<Map<String, Object>> mMaps;
    private List<Map<String, Object>> mMainitems = new ArrayList<>();
    private int mMainFlag = 0;//主部条目的选中标志
    /**
     * Area id sent as areaId; -1 when the current-location header is chosen or before any area is
     * picked.
     */
    private int areasId = -1;
    /**
     * Set only after json2List parses the industry reply; the left drop-down refuses to open until
     * then.
     */
    private boolean indestryDataIsSuccess = false;
    private View emptyView;


    //处理返回的数据
    private void json2List(JSONObject object) {
        // Reads data.keys for the main types, then for each one looks up the array stored in data
        // under that same typeName for its sub-types. Example: a key with typeName "A" and typeId
        // 3 needs a data.A array, and each element there adds a map of typeName and typeId to
        // group A.
        try {
            JSONObject data = object.getJSONObject("data");
            JSONArray keysArray = data.getJSONArray("keys");
            for (int i = 0; i < keysArray.length(); i++) {
                JSONObject obj = (JSONObject) keysArray.get(i);
                Map<String, Object> mMap = new HashMap<>();
                List<Map<String, Object>> more = new ArrayList<>();
                String typeName = obj.getString("typeName");
                int typeId = obj.getInt("typeId");
                mMap.put("typeName", typeName);
                JSONArray array = data.getJSONArray(typeName);
                for (int j = 0; j < array.length(); j++) {
                    Map<String, Object> cMap = new HashMap<>();
                    JSONObject objc = (JSONObject) array.get(j);
                    cMap.put("typeName", objc.getString("typeName"));
                    cMap.put("typeId", objc.getInt("typeId"));
                    objc.getInt("mainId");
                    more.add(cMap);
                }
                // The group and its main entry are appended in the same iteration, keeping
                // moreList and mMainitems index-aligned.
                moreList.add(more);
                mMap.put("typeId", typeId);
                mMainitems.add(mMap);
            }
            // A JSONException anywhere above skips both this flag and getRedData, though entries
            // appended before the failure stay in the two lists.
            indestryDataIsSuccess = true;
            // The initial list request is sent from here, after the industry data is in place.
            getRedData();

        } catch (JSONException e) {
            dismissDialog();
        }
    }

    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Coloured status and navigation bars need API 21; any failure here is only printed,
            // so setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.user_title));//设置状态栏颜色
                window.setNavigationBarColor(getResources().getColor(R.color.user_title));//设置底部栏颜色

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_seek_red_result);
        initDialog();
        // sp has to be set before initData starts the request chain, because getRedData and
        // receiveRed read UserId from it.
        sp = getSp();
        dbHelper = DBHelper.getIntance(this);
        // Views and listeners are built before initData, since the industry reply ends in
        // getRedData, which reads edt_input_redname and updates lvSeekred.
        operationUi();
        initData();
    }

    private void initData() {
        // The loading dialog opened here is closed by the handler when the reply arrives, or below
        // on a JSON error.
        showLoadingDialog();
        //类型
        JSONObject object = new JSONObject();
        try {
            object.put("state", 0);
            NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/storeType/selectStoreType").enqueue(handler, get_industry_classification_data);
        } catch (JSONException e) {
            dismissDialog();
        }

    }

    private void operationUi() {
        View back = findViewById(R.id.img_back);
        back.setOnClickListener(this);
        search = findViewById(R.id.start_search);
        search.setOnClickListener(this);
        edt_input_redname = (EditText) findViewById(R.id.edt_input_redname);
        // Pre-fills the search box with the keyWord extra, which getRedData sends as redbagName on
        // every list request.
        edt_input_redname.setText(getIntent().getStringExtra("keyWord"));
        mLeftDrop = (DropDownButton) findViewById(R.id.classify_drop);
        mLeftDrop.setText("全部行业");
        mMidDrop = (DropDownButton) findViewById(R.id.classify_area);
        mMidDrop.setText("当前位置");
        mRightDrop = (DropDownButton) findViewById(R.id.classify_drop2);
        mRightDrop.setText("全部金额");

        mLeftDrop.setOnClickListener(this);
        mMidDrop.setOnClickListener(this);
        mRightDrop.setOnClickListener(this);

        lvSeekred = (PullToRefreshListView) findViewById(R.id.lv_seekred);
        adapter = new SeekRedAdapter(this);
        emptyView = View.inflate(this, R.layout.emptyview_layout, null);
        // The empty view shows whenever the adapter holds no items.
        lvSeekred.setEmptyView(emptyView);
        lvSeekred.setAdapter(adapter);
        //得到ListView,然后为其添加footerView
        refreshableView = lvSeekred.getRefreshableView();
        //设置下拉刷新，上拉加载
        lvSeekred.setOnRefreshListener(onRefreshListener);
        // The item click handler maps a row position to an mData index by subtracting one.
        lvSeekred.setOnItemClickListener(onItemClickListener);
        adapter.setSeekRedReceiveListener(mSeekRedReceiveListener);

        // Inflated once here; only its rl_bottom child is shown or hidden, while the handler
        // attaches or detaches the footer as a whole.
        footer = View.inflate(this, R.layout.footer_view, null);
        //footer中的内容
        footerView = footer.findViewById(R.id.rl_bottom);
        //设置监听输入法的“完成键”时提交输入内容
        edt_input_redname.setOnEditorActionListener(onEditorActionListener);
    }


    //设置下拉刷新，上拉加载
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        // Header showing means pull-down, which restarts at page 1. Footer showing means pull-up,
        // which asks for the next page; the handler steps PageIndex back if that page fails.
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            //下拉刷新
            if (refreshView.isShownHeader()) {
                PageIndex = 1;
                getRedData();
            }
            //上拉加载
            if (refreshView.isShownFooter()) {
                PageIndex++;
                getRedData();
            }
        }

    };

    private void getRedData() {
        // Builds the list request from the search text and the filter fields; pageIndex comes
        // straight from PageIndex, so every caller sets it first.
        String name = edt_input_redname.getText().toString().trim();
        // A missing UserId is sent as 0.
        int userId = sp.getInt("UserId", 0);
        showLoadingDialog();
        String mapX = getMapX();
        String mapY = getMapY();
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("pageIndex", PageIndex);
            object.put("pageSize", pageSize);
            object.put("redbagName", name);
            // Industry ids are sent only after a sub-type was picked; otherwise both go as -1
            // whatever values remain in the fields.
            object.put("storeTypeId", industryIsSelect ? selectIndustryId : -1);
            object.put("storeTypeSmallId", industryIsSelect ? storeTypeSmallId : -1);
            object.put("areaId", areasId);
            // money is the upper amount bound and minMoney the lower; the open-ended preset sends
            // minMoney 500 with money 0.
            object.put("money", selectPrice);
            object.put("minMoney", miniMoney);
            object.put("mapX", mapX);
            object.put("mapY", mapY);
            Log.d(TAG, "getRedDatas: " + object.toString());
            // The reply comes back through handler under GETRED_SUCCESSCODE.
            NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/user/redbag/getRedbags").enqueue(handler, GETRED_SUCCESSCODE);
        } catch (JSONException e) {
            e.printStackTrace();
            dismissDialog();
        }
    }


    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done, Send, or a hardware Enter key-down all fire the search button, so they share
            // its check for an open popup.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                search.performClick();
                return true;
            }
            return false;
        }
    };

    /**
     * List position of the entry being claimed, set in receiveRed and read when the claim reply
     * arrives.
     */
    private int receiveFlag;
    private SeekRedAdapter.SeekRedReceiveListener mSeekRedReceiveListener = new SeekRedAdapter.SeekRedReceiveListener() {
        @Override
        public void receiveRed(int position) {
            //领取红包接口，判断是否有登录
            int UserId = sp.getInt("UserId", 0);
            // Without a stored user id the login screen opens and no claim is sent.
            if (UserId == 0) {
                startActivity(LoginActivity.class, null);
                return;
            }
            // Only one pending claim is tracked; a second tap before the reply overwrites the
            // stored position.
            receiveFlag = position;
            // The adapter's position is used directly as an mData index, unlike list item clicks,
            // which subtract one.
            int redbagId = mData.get(receiveFlag).getRedbagId(); //红包Id
            JSONObject object = new JSONObject();
            try {
                object.put("userId", UserId);
                object.put("redbagId", redbagId);
                Log.d("RECEIVE_SUCCESS", object.toString());
                showLoadingDialog();
                NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/user/redbag/beg/save").enqueue(handler, RECEIVE_SUCCESS);
            } catch (JSONException e) {
                dismissDialog();
            }
        }
    };
    private View footerView;
    /**
     * Main type id of the chosen industry; copied from selectNow only when a sub-type row is
     * tapped.
     */
    private int selectIndustryId = -1;
    private int storeTypeSmallId = -1;
    /**
     * These three flags tell showClassifyPopupwind which menu to build.
     */
    private final int Industry_Type = 1;
    private final int Reigon_Type = 2;
    private final int Price_Type = 3;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position - 1 maps the list row to mData; the bundle carries the packet id as BonusId
            // with from set to 1 and tag set to 2.
            int bonusId = mData.get(position - 1).getRedbagId();
            Bundle b = new Bundle();
            b.putInt("BonusId", bonusId);
            b.putInt("from", 1);
            b.putInt("tag", 2);
            startActivity(RedDetailActivity.class, b);
        }
    };

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        hintInput(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.classify_area://城市级别的分类

                // A tap on a checked drop-down closes its popup and stops; otherwise fresh content
                // is inflated for every opening.
                if (mMidDrop.getChecked()) {//选中状态取消
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        mMidDrop.setChecked(false);
                        return;
                    }
                }
                mContentView = getLayoutInflater().inflate(R.layout.classify_city_popupwindow, null);
                showClassifyPopupwind(Reigon_Type);
                break;
            case R.id.classify_drop://第一级别分类
                if (!indestryDataIsSuccess) {
                    showSnackar(edt_input_redname, "行业数据获取失败,请稍后再试");
                    return;
                }
                if (mLeftDrop.getChecked()) {//选中状态取消
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        mLeftDrop.setChecked(false);
                        return;
                    }
                }
                mContentView = getLayoutInflater().inflate(R.layout.classify_popupwindow, null);
                showClassifyPopupwind(Industry_Type);
                break;
            case R.id.classify_drop2://价格
                if (mRightDrop.getChecked()) {//选中状态取消
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        mRightDrop.setChecked(false);
                        return;
                    }
                }
                mContentView = getLayoutInflater().inflate(R.layout.red_classification_layout, null);
                showClassifyPopupwind(Price_Type);
                break;
            case R.id.start_search://搜索
                // Search is ignored while any filter popup is open.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    return;
                }
                refreshData();
                break;
            // Each preset sets both bounds, labels the drop-down, closes the popup and reloads
            // from page 1.
            case R.id.price_10://价格，0-10
                miniMoney = 0;
                selectPrice = 10;
                mRightDrop.setText("0 - 10元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                refreshData();
                break;
            case R.id.price_50://价格，10-50
                miniMoney = 10;
                selectPrice = 50;
                mRightDrop.setText("10 - 50元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                refreshData();
                break;
            case R.id.price_100://价格，50-100
                miniMoney = 50;
                selectPrice = 100;
                mRightDrop.setText("50 - 100元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                refreshData();
                break;
            case R.id.price_200://价格，100-200
                miniMoney = 100;
                selectPrice = 200;
                mRightDrop.setText("100 - 200元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                refreshData();
                break;
            case R.id.price_500://价格，200-500
                miniMoney = 200;
                selectPrice = 500;
                mRightDrop.setText("200 - 500元");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                refreshData();
                break;
            case R.id.price_500_above://价格，500以上
                miniMoney = 500;
                // An upper bound of 0 is sent for this open-ended range.
                selectPrice = 0;
                mRightDrop.setText(miniMoney + "元以上");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                refreshData();
                break;
            case R.id.price_yes://自定义价格
                String putPrice = edtPrice.getText().toString().trim();
                // An empty custom price only resets the label and makes no request, so earlier
                // bounds stay in effect.
                if (TextUtils.isEmpty(putPrice)) {
                    mRightDrop.setText("价格");
                } else {
                    mRightDrop.setText(putPrice + "元以下");
                    // A typed value becomes the upper bound with a lower bound of 0, e.g. 30 sends
                    // minMoney 0 and money 30.
                    miniMoney = 0;
                    selectPrice = Double.valueOf(putPrice.toString());
                    refreshData();
                }
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                break;
            case R.id.price_default://不限价格
                miniMoney = 0;
                // Both bounds return to 0, the values the fields start with.
                selectPrice = 0;
                mRightDrop.setText("价格");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                refreshData();
                break;


            default:
                break;
        }

    }

    /**
     * True only after a sub-type pick; the header row of the industry menu turns it back off.
     */
    private boolean industryIsSelect = false;

    //请求后台数据
    private void refreshData() {
        // Page one also makes the handler clear mData before adding the reply.
        PageIndex = 1;
        getRedData();
    }

    double miniMoney = 0;//最小金额

    private void showDialog(String message) {
        // Returns at once while a prompt is already showing, so prompts never stack.
        if (promptDialog != null && promptDialog.isShowing()) {
            return;
        }
        promptDialog = new PromptDialog(this)
                .setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText("温馨提示")
                .setContentText(message)
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                });
        promptDialog.show();
    }

    private double selectPrice = 0;//选中的价格
    /**
     * Main type id of the last tapped main-list row, held until a sub-type is tapped.
     */
    private int selectNow = -1;

    //设置下拉弹窗内容
    private void showClassifyPopupwind(int flag) {
        // The popup is created once and reused; each opening swaps in the freshly inflated
        // mContentView, so onClick must inflate before calling here.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(SeekRedResultActivity.this);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);  // 设置非PopupWindow区域不可触摸
            // A colour value with zero alpha, so the popup background is fully transparent.
            ColorDrawable dw = new ColorDrawable(0x000000);
            mPopupWindow.setBackgroundDrawable(dw);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //2.设置弹窗布局
        mPopupWindow.setContentView(mContentView);
        switch (flag) {
            case Industry_Type:
                // Unchecks the left drop-down however the popup closes.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mLeftDrop.setChecked(false);
                    }
                });
            final ListView classify_mainlist = (ListView) mContentView.findViewById(R.id.classify_mainlist);
            final ListView classify_morelist = (ListView) mContentView.findViewById(R.id.classify_morelist);
            // Header row sits at position 0 and clears the industry filter, then reloads;
            // main-type rows start at position 1.
            View header = getLayoutInflater().inflate(R.layout.classify_main_header, null);
            classify_mainlist.addHeaderView(header);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    industryIsSelect = false;
                    mPopupWindow.dismiss();
                    mLeftDrop.setText("全部行业");
                    mLeftDrop.setChecked(false);
                    refreshData();
                }
            });
            // Chooses the sub-type group kept in mMaps: group 0 when mMainFlag is 0, otherwise
            // group mMainFlag - 1.
            if (moreList != null && moreList.size() != 0) {
                if (mMainFlag == 0) {
                    mMaps = moreList.get(0);
                } else {
                    mMaps = moreList.get(mMainFlag - 1);
                }
            }

            //主项条目适配器
            final MainAdapter mMainAdapter = new MainAdapter(this, mMainitems);
            classify_mainlist.setAdapter(mMainAdapter);
            //2.显示在哪个控件下
            mPopupWindow.showAsDropDown(mLeftDrop);
            classify_mainlist.setSelection(0);
            mLeftDrop.setChecked(true);
            //主项点击事件，
            AdapterView.OnItemClickListener mainItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // NextSelectFlag receives position - 1, which is -1 when the header row is
                    // tapped.
                    mMainAdapter.NextSelectFlag(position - 1);
                    mMainAdapter.notifyDataSetChanged();
                    if (position > 0) {//position大于0，说明选中的条目不是header

                        // Example: tapping row 3 reads mMainitems[2] for the main typeId and shows
                        // moreList[2] in the sub-type list, without closing the popup or
                        // reloading.
                        Map<String, Object> stringObjectMap = mMainitems.get(position - 1);
                        selectNow = (int) stringObjectMap.get("typeId");
                        if (moreList != null) {
                            mMaps = moreList.get(position - 1);
                        }
                        MoreAdapter moreAdapter = new MoreAdapter(SeekRedResultActivity.this, mMaps);
                        classify_morelist.setAdapter(moreAdapter);
                        moreAdapter.setList(mMaps);
                        moreAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Reached only for position 0; clears both industry ids and closes the popup
                    // without sending a new request.
                    selectIndustryId = -1;
                    storeTypeSmallId = -1;
                    industryIsSelect = false;
                    mPopupWindow.dismiss();
                    mLeftDrop.setText("全部分类");
                    mLeftDrop.setChecked(false);
                }
            };
            //更多列表的点击事件
            AdapterView.OnItemClickListener moreItemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // mMaps is the group last shown, so position indexes that group; its typeId
                    // plus the main id held in selectNow become the filter.
                    Map<String, Object> stringObjectMap = mMaps.get(position);
                    storeTypeSmallId = (int) stringObjectMap.get("typeId");
                    selectIndustryId = selectNow;
                    industryIsSelect = true;
                    String typeName = stringObjectMap.get("typeName").toString();//分类名称
                    refreshData();
                    mPopupWindow.dismiss();
                    mLeftDrop.setText(typeName);
                    mLeftDrop.setChecked(false);
                }
            };
            classify_morelist.setOnItemClickListener(moreItemClickListener);
            classify_mainlist.setOnItemClickListener(mainItemClickListener);
            break;
            case Reigon_Type:
                // Provinces are read from the database once and reused across openings.
                if (provinces == null)
                    provinces = dbHelper.getProvince();
                ListView lvProvince = (ListView) mContentView.findViewById(R.id.lv_province);
                View header2 = getLayoutInflater().inflate(R.layout.classify_main_header, null);
                lvProvince.addHeaderView(header2);
                TextView textView = (TextView) header2.findViewById(R.id.main_header_tv);
                // The region header row selects the current location instead of a province.
                textView.setText("当前位置");
                header2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areasId = -1;//点击则选取全城市范围
                        mMidDrop.setText("当前位置");
                        mPopupWindow.dismiss();
                        mMidDrop.setChecked(false);
                        refreshData();
                    }
                });
                final DBTestAdapter dbTestAdapter = new DBTestAdapter(this);
                dbTestAdapter.setProvinces(provinces);
                lvProvince.setAdapter(dbTestAdapter);
                lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0 and 1 both map to provinces[0], which lets the simulated
                        // position-0 tap below open the first province's cities.
                        final ListView city = (ListView) mContentView.findViewById(R.id.lv_city);
                        if (position != 0)
                            position = position - 1;
                        dbTestAdapter.NextSelectFlag(position);
                        dbTestAdapter.notifyDataSetChanged();
                        String province_name = provinces.get(position).getProvince_name();

                        // Each province tap queries its cities and builds a new city adapter;
                        // setType(1) marks the city list and setType(2) the area list.
                        cities = dbHelper.getCity(provinces.get(position).getId());
                        final DBTestAdapter cityAdapter = new DBTestAdapter(SeekRedResultActivity.this);
                        cityAdapter.setCities(cities);
                        cityAdapter.setType(1);
                        city.setAdapter(cityAdapter);

                        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // City and area positions are used as-is, since those lists have
                                // no header.
                                cityAdapter.NextSelectFlag(position);
                                cityAdapter.notifyDataSetChanged();

                                final ListView area = (ListView) mContentView.findViewById(R.id.lv_areas);
                                areas = dbHelper.getArea(cities.get(position).getId());
                                final DBTestAdapter adapter = new DBTestAdapter(SeekRedResultActivity.this);
                                adapter.setAreas(areas);
                                adapter.setType(2);
                                area.setAdapter(adapter);
                                area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        adapter.NextSelectFlag(position);
                                        adapter.notifyDataSetChanged();

                                        // Picking an area sets areasId, shows its name, closes the
                                        // popup and reloads from page 1.
                                        areasId = areas.get(position).getId();
                                        String name = areas.get(position).getArea_name();

                                        mMidDrop.setText(name);
                                        mPopupWindow.dismiss();
                                        mMidDrop.setChecked(false);
                                        refreshData();
                                    }
                                });
                            }
                        });
                        // Simulates a tap on the first city so its areas fill in at once.
                        city.performItemClick(city.getChildAt(0), 0, city.getItemIdAtPosition(0));
                    }
                });

                // Same for the first province, which cascades to its first city and that city's
                // areas before the popup shows.
                lvProvince.performItemClick(lvProvince.getChildAt(0), 0, lvProvince.getItemIdAtPosition(0));
                //2.显示在哪个控件下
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
                // edtPrice is taken from this new content, so the custom-price handler in onClick
                // reads the field now on screen.
                edtPrice = (EditText) mContentView.findViewById(R.id.edt_price);
                edtPrice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Removes one leading zero per change; the edit itself fires
                        // afterTextChanged again, so typing "007" ends as "7".
                        String str = s.toString();
                        int length = s.toString().length();
                        //去掉开头的0
                        if (str.startsWith("0")) {
                            s.replace(0, 1, "");
                        }
                    }
                });
                edtPrice.setSelection(0);

                mPopupWindow.showAsDropDown(mRightDrop);
                mRightDrop.setChecked(true);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mRightDrop.setChecked(false);
                    }
                });
                // Each price button routes back to onClick, which tells them apart by view id.
                mContentView.findViewById(R.id.price_10).setOnClickListener(this);
                mContentView.findViewById(R.id.price_50).setOnClickListener(this);
                mContentView.findViewById(R.id.price_100).setOnClickListener(this);
                mContentView.findViewById(R.id.price_200).setOnClickListener(this);
                mContentView.findViewById(R.id.price_500).setOnClickListener(this);
                mContentView.findViewById(R.id.price_500_above).setOnClickListener(this);
                mContentView.findViewById(R.id.price_yes).setOnClickListener(this);
                mContentView.findViewById(R.id.price_default).setOnClickListener(this);
                break;
            default:
                break;
        }
        return;

    }
}
