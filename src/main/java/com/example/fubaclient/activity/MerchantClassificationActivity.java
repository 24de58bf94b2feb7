/*
 * Shows a paged grid of merchants that the user can filter by category and subcategory, by
 * district of the current city, and by sort order, each picked from a popup under one of three
 * drop-down buttons. Every network reply comes back to the one Handler under a message code, and
 * the handler parses the category tree, fills the district list, or replaces or appends merchant
 * pages. Any filter change goes through onRefresh, which posts COORDINATE_SUCCESS so the handler
 * resets to page 1 and calls refresh to rebuild the request from the shared filter fields. Pulling
 * up asks for the next page, and the REFRESH reply appends it. Permission results decide when the
 * category and district lists are requested.
 */
package com.example.fubaclient.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.HomeMerchantListAdapter;
import com.example.fubaclient.adapter.MainAdapter;
import com.example.fubaclient.adapter.MoreAdapter;
import com.example.fubaclient.adapter.RightAdapter;
import com.example.fubaclient.adapter.SelectAreaAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.CityInAreaBean;
import com.example.fubaclient.bean.MerchantListBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.DropDownButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the three drop-down buttons and the back image, as the grid item
 * listener, and as the EasyPermissions callback target; its onRefresh is also called directly as
 * the single way to reload page 1.
 */
public class MerchantClassificationActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {

    private DropDownButton mLeftDrop, mMidDrop, mRightDrop;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private PullToRefreshGridView mListView;
    private MainAdapter mMainAdapter;
    private MoreAdapter mMoreAdapter;
    private SelectAreaAdapter mSelectAreaAdapter;
    private List<CityInAreaBean.DataBean> mAreaData;

    /**
     * Message code that triggers a page-1 reload; sent by onRefresh rather than by a network
     * reply.
     */
    private final int COORDINATE_SUCCESS = 888;



    /**
     * Main categories in server order, each map holding typeName and typeId; index i here matches
     * index i in moreList and position i + 1 in the popup's main list, whose position 0 is the
     * header.
     */
    private List<Map<String, Object>> mMainitems = new ArrayList<>();

    private int buttonFlag; // 0为左按钮，1中间按钮,2右按钮
    /**
     * Category id sent as typeId; null until json2List matches mKeys or a subcategory is picked,
     * and -1 once the user chooses all categories.
     */
    private Integer mMainTypeId;
    /**
     * One-based page requested next; 1 means the reply replaces the grid, anything larger means it
     * is appended.
     */
    private int PageIndex = 1;//第几页
    private int pageSize = 10;//每页显示数
    /**
     * Merchants shown in the grid; replaced by a page-1 reply, extended by later pages, and
     * indexed directly by grid item clicks.
     */
    private List<MerchantListBean.DataBean> mData;//数据源
    private HomeMerchantListAdapter mAdapter;
    /**
     * Sort type sent to the server: -1 until the user picks one, then 0, 1 or 2 as the position of
     * the chosen entry in the sort popup.
     */
    private int sort = -1;//默认
    /**
     * 获取定位，城市名
     */
    private String mMapY,  mCity;
    private String mMapX;
    /**
     * -1 means all districts; otherwise the id of the district picked in the area popup.
     */
    private int areaId = -1;//区域id
    /**
     * Number of merchants held before the last load-more request; the REFRESH reply selects this
     * position so the first new item comes into view.
     */
    private int flag = 0;
    private MyApplication myAppInstance;

    /**
     * Message codes passed to enqueue so each reply lands in the matching branch of mHandler; they
     * must stay distinct from each other and from -1, whose obj the handler shows as a message.
     */
    private final int SUCCESS = 1;
    private final int TYPE_SUCCESS = 2;
    private final int REFRESH = 3;
    private final int DATA_SUCCESS = 33;
    private final int DATA_FAILED = 44;
    private final int AREA_SUCCESS = 333;
    private final int LOCATION_SUCCESS = 999;
    private String mTypeStr;
    private String TAG = "MerchantClassification";


    /**
     * Created while the activity is constructed, so it runs on the main thread and every branch
     * may touch views; onDestroy clears its queue and nulls the field.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AREA_SUCCESS:
                    String string = (String) msg.obj;
                    try {
                        // A parse failure leaves mAreaData unchanged and cityGetSuccess false, so
                        // the area button keeps refusing to open.
                        CityInAreaBean cityInAreaBean = CommonUtils.jsonToBean(string, CityInAreaBean.class);
                        mAreaData = cityInAreaBean.getData();
                        cityGetSuccess = true;
                    } catch (Exception e) {
                    }
                    // The area adapter exists only after the area popup has been opened once.
                    if (mPopupWindow != null && mSelectAreaAdapter != null) {
                        mSelectAreaAdapter.notifyDataSetChanged();
                    }
                    break;
                case DATA_SUCCESS:
                    String a = (String) msg.obj;
                    Log.d("DATA_SUCCESS",a);
                    try {
                        JSONObject jsonObject = new JSONObject(a);
                        // Parse errors in the category reply are dropped, leaving
                        // classificationIsGetSuccess false so the category button shows a retry
                        // message.
                        json2List(jsonObject);
                    } catch (JSONException e) {
                    }
                    break;

                case TYPE_SUCCESS://行业分类获取成功
                    mTypeStr = (String) msg.obj;
                    // Routed through mRunnable, which re-sends the stored text as DATA_SUCCESS, so
                    // the text is parsed on a later pass of the message queue.
                    mHandler.post(mRunnable);
                    break;
                case COORDINATE_SUCCESS:
                    // Every filter change and pull-down arrives here through onRefresh, so such a
                    // request always starts again from page 1.
                    PageIndex = 1;
                    refresh();
                    break;
                case -1:
                    // msg.obj is shown as text, so whatever sends -1 has to put a non-null obj.
                    showSnackar(mListView,msg.obj.toString());
                    mListView.onRefreshComplete();
                    dismissDialog();
                    break;
                case SUCCESS:
                    String json = (String) msg.obj;
                    try {
                        MerchantListBean bean = CommonUtils.jsonToBean(json, MerchantListBean.class);
                        mData = bean.getData();
                        // The adapter is created on the first page-1 reply only; later page-1
                        // replies swap its data and scroll back to the top.
                        if (mAdapter == null) {
                            mAdapter = new HomeMerchantListAdapter(mData, MerchantClassificationActivity.this);
                            mListView.setAdapter(mAdapter);

                        } else {
                            mAdapter.setData(mData);
                            mAdapter.notifyDataSetChanged();
                            GridView refreshableView = mListView.getRefreshableView();
                            refreshableView.smoothScrollToPosition(0);
                        }
                        // Both the success and failure paths end the pull indicator and close the
                        // loading dialog opened by refresh.
                        mListView.onRefreshComplete();
                        dismissDialog();
                    } catch (Exception e) {
                        showSnackar(mListView, getString(R.string.request_data));
                        mListView.onRefreshComplete();
                        dismissDialog();
                    }
                    break;
                case REFRESH:
                    String refresh = (String) msg.obj;
                    try {
                        MerchantListBean beanR = CommonUtils.jsonToBean(refresh, MerchantListBean.class);
                        List<MerchantListBean.DataBean> data = beanR.getData();
                        // An empty page undoes the increment made by the pull-up listener; for
                        // example, with 20 items the listener asked for page 3, and an empty reply
                        // sets PageIndex back to 2.
                        if (data == null || data.size() == 0) {
                            if (PageIndex > 1) {
                                PageIndex -= 1;
                            }
                            showSnackar(mListView,  "已加载所有数据");
                            dismissDialog();
                            return;
                        }
                        // New items are appended to the list already held, then handed back to the
                        // adapter.
                        if (mData != null) {
                            mData.addAll(data);
                        }
                        mAdapter.setData(mData);
                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                        // Selecting position flag, the item count before this page, brings the
                        // first appended item into view; the one-pixel smooth scroll follows that
                        // jump.
                        GridView refreshableView2 = mListView.getRefreshableView();
                        refreshableView2.requestFocusFromTouch();
                        refreshableView2.setSelection(flag);
                        refreshableView2.smoothScrollBy(1, 10);
                        dismissDialog();
                    } catch (Exception e) {
                        mListView.onRefreshComplete();
                        dismissDialog();
                    }
                    break;
                case LOCATION_SUCCESS:
                    // The city is read again now that location has resolved, then districts for
                    // that city are requested and page 1 is reloaded with the new city.
                    mCity = getCityName();
                    PageIndex=1;
                    NetUtils.getInstance().get("","https://www.merchant-app.example/user/app/region/city/areas/"+ mCity).enqueue(mHandler,AREA_SUCCESS);
                    onRefresh();
                    break;
            }

        }
    };

    /**
     * Storage permission, requested with code 0; its result decides when initData runs.
     */
    private String[] perms = {"android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Location permission, requested with code 1; granting it starts the location poll.
     */
    private String[] perms2 = {"android.permission.ACCESS_FINE_LOCATION"};
    /**
     * Gates the category button; set only after json2List has parsed the whole category tree.
     */
    private boolean classificationIsGetSuccess = false;
    /**
     * Gates the area button; set only after a district reply has parsed.
     */
    private boolean cityGetSuccess = false;

    /**
     * Re-sends mTypeStr under DATA_SUCCESS so TYPE_SUCCESS text ends up in the same parse path as
     * the category request.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = DATA_SUCCESS;
            message.obj = mTypeStr;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Category name taken from the launching intent under "keys"; used as the first button label
     * and to preselect a matching main category.
     */
    private String mKeys;

    @Override
    protected void onDestroy() {
        // Clearing the queue also stops the repeating location poll and any pending reply; the
        // field is then nulled, which onRefresh checks for.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }


    /**
     * Builds the two category lists: data.keys holds the main categories, and data holds, under
     * each one's typeName, an array of its subcategories. For keys [A id 5, B id 7] with mKeys
     * equal to B, mMainitems gets A then B, moreList gets their subcategory lists at indexes 0 and
     * 1, mMainTypeId becomes 7 and mMainFlag 2. A missing field stops parsing without setting
     * classificationIsGetSuccess, keeping entries added before it.
     */
    private void json2List(JSONObject jsonObject) {
        dismissDialog();
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray keys = data.getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) {
                JSONObject o = (JSONObject) keys.get(i);
                Map<String,Object> map = new HashMap<>();
                List<Map<String,Object>> list=new ArrayList<>();
                String typeName = o.getString("typeName");
                int typeId = o.getInt("typeId");
                if (!TextUtils.isEmpty(mKeys)) {
                    if (mKeys.equals(typeName)) {
                        mMainTypeId = typeId;
                        // One-based because the main list puts its header at position 0;
                        // showPopupWindow subtracts 1 to find the subcategory list.
                        mMainFlag=i+1;
                    }
                }
                map.put("typeName",typeName);
                // Subcategories are looked up by the main category's name, so two main categories
                // with the same name get the same list.
                JSONArray typeName1 = data.getJSONArray(typeName);
                for (int j = 0; j < typeName1.length(); j++) {
                    Map<String,Object> map2 = new HashMap<>();
                    JSONObject jsonObject2 = (JSONObject) typeName1.get(j);
                    String typeName2 = jsonObject2.getString("typeName");
                    int typeId2 = jsonObject2.getInt("typeId");
                    // The value is not kept, but a subcategory without mainId throws here and ends
                    // the whole parse.
                    jsonObject2.getInt("mainId");
                    map2.put("typeName",typeName2);
                    map2.put("typeId",typeId2);
                    list.add(map2);
                }
                // Added at the same index as the main category's map, keeping moreList parallel to
                // mMainitems.
                moreList.add(list);
                map.put("typeId",typeId);
                mMainitems.add(map);
            }
            classificationIsGetSuccess=true;
            // Reloads page 1 so a typeId matched from mKeys takes effect.
            onRefresh();
        } catch (JSONException e) {
            dismissDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify_merchant_acvtivity);
        myAppInstance = MyApplication.getMyAppInstance();
        initDialog();
        String path = Environment.getExternalStorageDirectory() + "/" + getPackageName();
        // City name from the base activity; the district request and every merchant request
        // include it.
        mCity = getCityName();
        // With storage permission already held, the category tree is fetched at once; otherwise
        // the permission callbacks decide.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initData();
        } else {
            EasyPermissions.requestPermissions(this, "请允许惠店获取读取内存卡文件权限", 0, perms);
        }
        // With location already held, districts are fetched for the city read above; otherwise
        // granting starts the location poll.
        if (EasyPermissions.hasPermissions(this, perms2)) {
            NetUtils.getInstance().get("","https://www.merchant-app.example/user/app/region/city/areas/"+ mCity).enqueue(mHandler,AREA_SUCCESS);
        } else {
            EasyPermissions.requestPermissions(this, "请允许惠店获取位置信息权限", 1, perms2);
        }
        // Sets mListView, which the reply branches and showSnackar use, and reads mKeys, which
        // json2List compares against.
        initView();
        initListener();
        // First load with PageIndex 1, so the reply takes the SUCCESS branch and creates the grid
        // adapter; the category ids are still null here and are left out of the request.
        refresh();
    }

    /**
     * Requests the category tree with state 0; the reply text goes to DATA_SUCCESS and from there
     * to json2List.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", 0);
            NetUtils.getInstance().post(jsonObject.toString(),  "https://www.merchant-app.example/user/app/storeType/selectStoreType").enqueue(mHandler, DATA_SUCCESS);
        } catch (JSONException e) {
        }
    }
    private void initView() {
        // getExtras has to be non-null, so the activity must be started with a bundle; a missing
        // "keys" entry just yields null and the default label.
        mKeys = getIntent().getExtras().getString("keys");
        findViewById(R.id.image_back).setOnClickListener(this);
        mListView = (PullToRefreshGridView) findViewById(R.id.listView1);
        initRefreshGride(mListView);
        mLeftDrop = (DropDownButton) findViewById(R.id.classify_drop);
        mMidDrop = (DropDownButton) findViewById(R.id.classify_area);
        mRightDrop = (DropDownButton) findViewById(R.id.classify_drop2);

        mLeftDrop.setText(TextUtils.isEmpty(mKeys) ? "商家分类" : mKeys);
        mMidDrop.setText("区域选择");
        mRightDrop.setText("排序");
        View emptyView = LayoutInflater.from(this).inflate(R.layout.emptyview_layout, null);
        // The empty view shows while the grid adapter has no items.
        mListView.setEmptyView(emptyView);

    }

    private void initListener() {
        mLeftDrop.setOnClickListener(this);
        mMidDrop.setOnClickListener(this);
        mRightDrop.setOnClickListener(this);
        // Pulls go to mOnRefreshListener, not to this class's onRefresh, so a pull-up can ask for
        // the next page instead of page 1.
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(this);
    }
    private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            //下拉刷新
            if (refreshView.isShownHeader()) {
                PageIndex = 1;
                refresh();
            }
            //上拉加载
            if (refreshView.isShownFooter()) {
                if (mData != null) {
                    flag = mData.size();
                    // PageIndex becomes the number of pages already held, rounding up: 20 items
                    // give 2, 15 give 2. A next page is asked for only when the last page was
                    // full, so 20 equals 10 times 2 and page 3 is requested, while 15 shows the
                    // end message. With 0 items PageIndex is 0, the test holds, and page 1 is
                    // requested through the SUCCESS branch.
                    PageIndex = (flag % pageSize == 0 ? flag / pageSize : flag / pageSize + 1);
                    if (flag == pageSize * PageIndex || (PageIndex == 1 && flag == pageSize)) {
                        PageIndex += 1;
                        refresh();
                    } else {
                        CommonUtils.showToast(MerchantClassificationActivity.this, "已加载所有数据");
                    }
                }
                // The pull indicator is closed as soon as the request is issued.
                mListView.onRefreshComplete();
            }
        }
    };
    /**
     * typeId of the main category last tapped in the popup; copied into mMainTypeId only when a
     * subcategory is picked.
     */
    private int selectIndustryIdFlag;
    /**
     * Subcategory lists, one per main category, parallel to mMainitems.
     */
    private List<List<Map<String,Object>>> moreList = new ArrayList<>();
    private void showPopupWindow() {
        // A new window is built on every open, so the listeners and adapters below are attached
        // afresh each time.
        mPopupWindow = new PopupWindow(this);
        setPopupWindowContentView();
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        switch (buttonFlag) {
            case 0:
                // Unchecks the category button whenever this popup closes, including when onClick
                // dismisses it before opening another.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        mLeftDrop.setChecked(false);
                    }
                });
                // 设置window的宽高
                mPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                final ListView mainlist = (ListView) mContentView.findViewById(R.id.classify_mainlist);
                final ListView morelist = (ListView) mContentView.findViewById(R.id.classify_morelist);
                mainlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                morelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                View headerView = getLayoutInflater().inflate(R.layout.classify_main_header, null);
                mainlist.addHeaderView(headerView);
                // Preselects the subcategory list of the main category matched from mKeys, or the
                // first one when none matched; the subcategory list view gets an adapter only
                // after a main item is tapped.
                if (moreList != null && moreList.size()!=0) {
                    mMaps = moreList.get(mMainFlag==0?0:mMainFlag-1);
                }
                mMainAdapter = new MainAdapter(this, mMainitems);
                mainlist.setAdapter(mMainAdapter);

                mPopupWindow.showAsDropDown(mLeftDrop);

                // The header means all categories: both ids become -1 and page 1 is reloaded.
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMainTypeId = -1;
                        mMoreTypeId = -1;
                        mLeftDrop.setText("全部分类");
                        mLeftDrop.setChecked(false);
                        mPopupWindow.dismiss();
                        onRefresh();
                    }
                });

                // Positions count the header as 0, so position - 1 indexes mMainitems and
                // moreList. Tapping a main category only shows its subcategories without
                // reloading; the filter changes when a subcategory is tapped.
                AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mMainAdapter.NextSelectFlag(position - 1);
                        mMainAdapter.notifyDataSetChanged();
                        mMainFlag = position;
                        if (position > 0) {
                            Map<String,Object> map = mMainitems.get(position - 1);
                            selectIndustryIdFlag = (int) map.get("typeId");
                            if(moreList!=null){
                                mMaps = moreList.get(position - 1);
                            }
                            mMoreAdapter = new MoreAdapter(MerchantClassificationActivity.this, mMaps);
                            morelist.setAdapter(mMoreAdapter);
                            mMoreAdapter.setList(mMaps);
                            mMoreAdapter.notifyDataSetChanged();
                        } else {
                            mMainTypeId = -1;
                            mMoreTypeId = -1;
                            onRefresh();
                            mPopupWindow.dismiss();
                            mLeftDrop.setText("全部分类");
                            mLeftDrop.setChecked(false);
                        }
                    }
                };
                // Commits both ids together: the main id from the last main tap and this
                // subcategory's id.
                morelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Map<String,Object> map = mMaps.get(position);
                        mMoreTypeId = (Integer) map.get("typeId");
                        mMainTypeId = selectIndustryIdFlag;
                        String text = map.get("typeName").toString();
                        // The reload goes through the handler queue, so it runs after this click
                        // handler returns and the popup is closed.
                        onRefresh();
                        mPopupWindow.dismiss();
                        mLeftDrop.setText(text);
                        mLeftDrop.setChecked(false);
                    }
                });
                mainlist.setOnItemClickListener(itemclick);
                break;
            case 1:
                mPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ListView listView = (ListView) mContentView.findViewById(R.id.classify_area2);
                View areaHeaderView = getLayoutInflater().inflate(R.layout.classify_area_header, null);
                listView.addHeaderView(areaHeaderView);
                // onClick opens this popup only once cityGetSuccess is true, so mAreaData has been
                // set from a parsed reply.
                mSelectAreaAdapter = new SelectAreaAdapter(this, mAreaData);
                listView.setAdapter(mSelectAreaAdapter);
                mPopupWindow.showAsDropDown(mMidDrop);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the header and means all districts, sent as areaId -1;
                        // other positions map to mAreaData at position - 1.
                        if (position > 0) {
                            CityInAreaBean.DataBean dataBean = mAreaData.get(position - 1);
                            areaId = dataBean.getAreaId();
                            String className = dataBean.getAreaName();
                            mMidDrop.setText(className);
                        } else {
                            mMidDrop.setText("全部地区");
                            areaId = -1;
                        }
                        mMidDrop.setChecked(false);
                        mPopupWindow.dismiss();
                        onRefresh();
                    }
                });
                break;
            case 2:
                // 设置window的宽高

                mPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ListView listView2 = (ListView) mContentView.findViewById(R.id.right_lv);
                // The index of each entry is the sortType sent to the server: 0, 1 or 2.
                final List<String> listStrs = new ArrayList<String>();
                listStrs.add("默认");
                listStrs.add("价格最低");
                listStrs.add("价格最高");
                RightAdapter rightAdapter = new RightAdapter(this,listStrs);

                listView2.setAdapter(rightAdapter);

                mPopupWindow.showAsDropDown(mRightDrop);

                listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        sort = position;
                        String text = listStrs.get(position);
                        mRightDrop.setText(text);
                        mRightDrop.setChecked(false);
                        mPopupWindow.dismiss();
                        onRefresh();
                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * Inflates the layout for the popup chosen by buttonFlag into mContentView, which
     * showPopupWindow then searches for its lists; buttonFlag has to be set first, and any other
     * value keeps the previous view.
     */
    public void setPopupWindowContentView() {
        switch (buttonFlag) {
            case 0:
                mContentView = getLayoutInflater().inflate(R.layout.classify_popupwindow, null);
                break;
            case 1:
                mContentView = getLayoutInflater().inflate(R.layout.classify2_popupwindow, null);
                break;
            case 2:
                mContentView = LayoutInflater.from(this).inflate(R.layout.classify_right_popupwindow, null);
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Read before dismissing, because dismissing the category popup fires its listener, which
        // unchecks this button and would otherwise flip the toggle the wrong way.
        boolean leftChecked = mLeftDrop.getChecked();
        // Any open popup closes first, so at most one of the three is shown.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.classify_drop:
                // The category button refuses to open until json2List has succeeded.
                if (!classificationIsGetSuccess) {
                    showSnackar(mListView,"行业分类获取失败,请稍后重试");
                    return;
                }
                if (!leftChecked) {
                    buttonFlag = 0;
                    showPopupWindow();
                } else {
                    if (mPopupWindow != null)
                        mPopupWindow.dismiss();
                }
                mRightDrop.setChecked(false);
                mMidDrop.setChecked(false);
                // The tapped button flips and the other two are cleared, matching the popup now
                // open or none.
                mLeftDrop.setChecked(!leftChecked);
                break;

            case R.id.classify_area:
                if (!cityGetSuccess) {
                    showSnackar(mListView,"区域分类获取失败,请稍后重试");
                    return;
                }
                boolean checkedM = mMidDrop.getChecked();

                if (!checkedM) {
                    buttonFlag = 1;
                    showPopupWindow();
                } else {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                mLeftDrop.setChecked(false);
                mRightDrop.setChecked(false);
                mMidDrop.setChecked(!checkedM);
                break;
            case R.id.classify_drop2:
                boolean isChecked = mRightDrop.getChecked();
                if (!isChecked) {
                    buttonFlag = 2;
                    showPopupWindow();
                } else {
                    if (mPopupWindow != null)
                        mPopupWindow.dismiss();
                }
                mLeftDrop.setChecked(false);
                mMidDrop.setChecked(false);
                mRightDrop.setChecked(!isChecked);
                break;
            case R.id.image_back:
                finish();
                break;

        }
    }
    @Override
    public void onRefresh() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(COORDINATE_SUCCESS);
        }
    }

    /**
     * Posts one page request built from the shared filter fields and shows the loading dialog that
     * the reply branches close. A null typeId or subTypeId is left out of the JSON, since org.json
     * removes a key put with null; -1 values are sent as they are. The reply code is SUCCESS for
     * page 1, replacing the grid, and REFRESH otherwise, appending to it.
     */
    private void refresh() {
        showLoadingDialog();
        // Coordinates are read fresh on every request, so a location fix that arrives later is
        // used by the next load.
        mMapX = getMapX();
        mMapY = getMapY();
        JSONObject obj = new JSONObject();
        try {

            obj.put("pageIndex", PageIndex);
            obj.put("pageSize", pageSize);
            obj.put("typeId",mMainTypeId);
            obj.put("subTypeId",mMoreTypeId);
            obj.put("sortType", sort);
            obj.put("mapX", mMapX);
            obj.put("mapY", mMapY);
            obj.put("areaId", areaId);
            obj.put("cityName", mCity);
            Log.d("classify",obj.toString());
            NetUtils.getInstance().post(obj.toString(), "https://www.merchant-app.example/user/app/user/store/getStores").enqueue(mHandler, PageIndex == 1 ? SUCCESS : REFRESH);
        } catch (JSONException e) {
            dismissDialog();
        }
    }
    /**
     * Subcategory list shown in the popup, taken from moreList; subcategory clicks index it.
     */
    private List<Map<String,Object>> mMaps;
    /**
     * One-based list position of the selected main category; 0 when none is selected.
     */
    private int mMainFlag;
    /**
     * Subcategory id sent as subTypeId; null until a subcategory is picked, -1 for all categories.
     */
    private Integer mMoreTypeId;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MerchantListBean.DataBean dataBean = mData.get(position);
        int mMerchantId = dataBean.getStoreId();
        String imgUrl = dataBean.getImgUrl();
        double distance = dataBean.getDistance();
        Bundle b = new Bundle();
        b.putInt("MerchantId", mMerchantId);
        b.putString("imgUrl", imgUrl);
        b.putDouble("distance", distance);
        startActivity(StoreDetailsActivity.class, b);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Code 0 is storage, so categories are fetched; any other code is location, so the
        // application's flag is polled once a second until it reports a fix.
        if (requestCode == 0) {
            initData();
        } else {
            mHandler.postDelayed(mLocationRunnable, 1000);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A storage refusal still loads districts and categories; a location refusal takes no
        // action here.
        if (requestCode == 0) {
            NetUtils.getInstance().get("","https://www.merchant-app.example/user/app/region/city/areas/"+ mCity).enqueue(mHandler,AREA_SUCCESS);
            initData();
        }
    }

    /**
     * Checks the application's location flag and re-posts itself a second later until it is true,
     * then sends LOCATION_SUCCESS; the queue clear in onDestroy stops it.
     */
    private Runnable mLocationRunnable = new Runnable() {
        @Override
        public void run() {
            if (myAppInstance.locationIsSuccess) {
                mHandler.sendEmptyMessage(LOCATION_SUCCESS);
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions needs the raw result to call onPermissionsGranted or onPermissionsDenied
        // with the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
