/*
 * Lists nearby red packets in a RecyclerView, filtered by industry, region and amount, and lets a
 * logged-in user ask to receive one. Requests go out through NetUtils, and their answers come back
 * to the single Handler field, which picks a case by message code. The industry tree is fetched
 * first in onCreateView, and handling its answer sends the first page request for red packets. The
 * three DropDownButtons share one PopupWindow whose content view is inflated anew for each
 * opening; a chosen filter is written into fields that getDatas sends with every page request.
 * Paging state (pageIndex and the data list) is shared by getDatas, onRefresh, onLoadMore and the
 * handler, and the end of each load is reported to the first FujinTGFragment found in the fragment
 * manager.
 */
package com.example.fubaclient.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.RedDetailActivity;
import com.example.fubaclient.adapter.DBTestAdapter;
import com.example.fubaclient.adapter.MainAdapter;
import com.example.fubaclient.adapter.MoreAdapter;
import com.example.fubaclient.adapter.SeekRedFragmentAdapter;
import com.example.fubaclient.bean.NewArea;
import com.example.fubaclient.bean.NewCity;
import com.example.fubaclient.bean.NewProvince;
import com.example.fubaclient.bean.SeekRedBean;
import com.example.fubaclient.bean.SeekRedReceiveBean;
import com.example.fubaclient.db.DBHelper;
import com.example.fubaclient.listener.AdapterButtonClickListener;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.DropDownButton;
import com.example.fubaclient.view.PersonalViewpager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the only constructor takes the pager as an argument.
 */
@SuppressLint("ValidFragment")
public class SeekRedFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed as the type to getDatas: it clears the list, restarts at page 1 and routes the answer
     * to GETRED_SUCCESSCODE. dataLoadOver takes the same value to report a finished refresh.
     */
    private static final int isRefresh = 1;
    /**
     * Keeps the loaded rows, requests the current pageIndex and routes the answer to
     * LOADMORE_SUCCESSCODE; dataLoadOver treats 0 as a finished load.
     */
    private static final int isLoadMore = 0;
    private final String TAG = "SeekRedFragment";
    private Context mContext;
    private PopupWindow mPopupWindow;
    private DropDownButton mMidDrop;
    private DropDownButton mLeftDrop;
    private DropDownButton mRightDrop;
    private View mContentView;

    private RecyclerView recyclerView;

    /**
     * Set only after json2List has parsed the whole industry tree; until then the industry button
     * shows a message instead of opening its popup.
     */
    private boolean indestryDataIsSuccess = false;
    /**
     * Message code under which the industry tree answer reaches the handler.
     */
    private final int get_industry_classification_data = 33;
    private SharedPreferences sp;
    private ArrayList<NewProvince> provinces;
    private ArrayList<NewCity> cities;
    private ArrayList<NewArea> areas;
    private DBHelper dbHelper;
    /**
     * Sub categories per main category. Index i here matches index i of mMainitems, so a main list
     * position minus its header indexes both lists.
     */
    private List<List<Map<String, Object>>> moreList = new ArrayList<List<Map<String, Object>>>();
    /**
     * Sub category list currently shown in the right-hand industry list; its click listener reads
     * the chosen entry from it.
     */
    private List<Map<String, Object>> mMaps;
    /**
     * One map per main category, holding its typeName and typeId.
     */
    private List<Map<String, Object>> mMainitems = new ArrayList<Map<String, Object>>();
    private int mMainFlag;
    private EditText edtPrice;

    // red packet list loaded from the first page
    private final int GETRED_SUCCESSCODE = 11;
    // next page of the red packet list loaded
    private final int LOADMORE_SUCCESSCODE = 22;
    // answer to a request for receiving a red packet
    private static final int RECEIVE_SUCCESS = 44;
    // position of the red packet being received, -1 if none
    private int receiveFlag = -1;
    /**
     * Created with the no-argument constructor, so it runs its cases on the thread that builds the
     * fragment. Each case reads the answer text from msg.obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETRED_SUCCESSCODE:
                    // Concatenation turns a null obj into the text "null", which then fails
                    // parsing and only ends the refresh.
                    String reData = msg.obj + "";
                    Log.d("SeekRedFragment", "handleMessage: " + reData);
                    SeekRedBean seekRedBean = null;
                    try {
                        seekRedBean = CommonUtils.jsonToBean(reData, SeekRedBean.class);
                    } catch (Exception e) {
                        // A failed parse still tells the host the refresh ended, so its refresh
                        // indicator is stopped.
                        dataLoadOver(1);
                        return;
                    }
                    List<SeekRedBean.DataBean> redlistData = seekRedBean.getData();
                    // A missing data field shows a toast; an empty list passes this check and adds
                    // nothing.
                    if (redlistData == null) {
                        CommonUtils.showToast(mContext, "\u9644\u8fd1\u6682\u65e0\u7ea2\u5305");
                        dataLoadOver(1);
                        return;
                    }
                    // getDatas(isRefresh) emptied the list when the request was sent, so this
                    // normally fills an empty list with page 1.
                    data.addAll(redlistData);
                    seekRedFragmentAdapter.setData(data);
                    seekRedFragmentAdapter.notifyDataSetChanged();
                    dataLoadOver(1);
                    break;
                case LOADMORE_SUCCESSCODE:
                    String moredata = msg.obj + "";
                    Log.d("SeekRedFragment", "handleMessage: " + moredata);
                    SeekRedBean moredBean = null;
                    try {
                        moredBean = CommonUtils.jsonToBean(moredata, SeekRedBean.class);
                    } catch (Exception e) {
                        // Undoes the increment made in onLoadMore, so the next load asks for the
                        // same page again. Example: page 2 is loaded, onLoadMore asks for page 3,
                        // an empty answer puts pageIndex back to 2.
                        pageIndex--;
                        dataLoadOver(0);
                        return;
                    }
                    List<SeekRedBean.DataBean> moreredData = moredBean.getData();
                    if (moreredData == null || moreredData.isEmpty()) {
                        pageIndex--;
                        CommonUtils.showToast(mContext, "\u6682\u65e0\u66f4\u591a\u6570\u636e");
                        dataLoadOver(0);
                        return;
                    }
                    // Appended after the rows of earlier pages, keeping positions of existing rows
                    // unchanged.
                    data.addAll(moreredData);
                    seekRedFragmentAdapter.setData(data);
                    seekRedFragmentAdapter.notifyDataSetChanged();
                    dataLoadOver(0);
                    break;
                case get_industry_classification_data:
                    String redatas = (String) msg.obj;
                    CommonUtils.logUtils(TAG, redatas);
                    try {
                        JSONObject jsonObject = new JSONObject(redatas);
                        // json2List sends the first red packet request itself once the industry
                        // data has parsed; an unreadable answer sends it from here.
                        json2List(jsonObject);
                    } catch (JSONException e) {
                        dismissDialog();
                        getDatas(isRefresh);
                    }
                    break;


                case RECEIVE_SUCCESS:
                    String re = (String) msg.obj;
                    try {
                        SeekRedReceiveBean receiveBean = CommonUtils.jsonToBean(re, SeekRedReceiveBean.class);
                        // Result 0 leaves the list as it is and keeps receiveFlag; any other
                        // result removes the row at the clicked position and clears the flag.
                        if (receiveBean.getResult() != 0 && receiveFlag != -1) {
                            data.remove(receiveFlag);
                            seekRedFragmentAdapter.setData(data);
                            seekRedFragmentAdapter.notifyDataSetChanged();
                            receiveFlag = -1;
                        }
                        dismissDialog();
                        // The server's message is shown whatever the result was.
                        showSnackar(recyclerView, receiveBean.getMessage());
                    } catch (Exception e) {
                        // An unreadable answer only closes the loading dialog; no message is shown
                        // and the row stays.
                        dismissDialog();
                    }
                    break;
            }
        }
    };
    private View seekLine;
    /**
     * -1 means the current location is used; any other value is an area id from the database, sent
     * as areaId.
     */
    private int areasId = -1;
    private List<SeekRedBean.DataBean> data = new ArrayList<SeekRedBean.DataBean>();
    /**
     * Sent as money, the upper bound of the amount range; 0 when the chosen range has no upper
     * bound.
     */
    private double selectPrice;
    private boolean industryIsSelect = false;
    /**
     * -1 until a sub category is chosen. getDatas sends -1 for this and storeTypeSmallId whenever
     * industryIsSelect is false, whatever they hold.
     */
    private int selectIndustryId = -1;
    private int storeTypeSmallId = -1;
    /**
     * typeId of the main category last clicked in the industry popup; it becomes selectIndustryId
     * only when a sub category is chosen.
     */
    private Integer selectNow;
    /**
     * Sent as minMoney, the lower bound of the amount range.
     */
    private double miniMoney;
    /**
     * 1-based page number of the next or current request; pages hold pageSize rows.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Keys passed to showClassifyPopupwind to choose how the popup content is wired.
     */
    private final int Industry_Type = 1;
    private final int Reigon_Type = 2;
    private final int Price_Type = 3;
    PersonalViewpager personalViewpager;

    @SuppressLint("ValidFragment")
    public SeekRedFragment(PersonalViewpager personalViewpagers) {
        // Kept so onCreateView can register this fragment's view with the pager.
        this.personalViewpager = personalViewpagers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_red, container, false);
        // mContext and sp are set before initView and getHYData, because the adapter and the later
        // requests read them.
        mContext = getActivity();
        sp = getSp();
        dbHelper = DBHelper.getIntance(mContext);
        initView(view);
        // Only the industry tree is requested here; the red packets follow from its handler case.
        getHYData();
        // register this page's view with the pager so it can measure it
        personalViewpager.setObjectForPosition(view,0);
        return view;
    }

    /**
     * Called by the adapter with the row position whose receive button was tapped.
     */
    AdapterButtonClickListener adapterButtonClickListener = new AdapterButtonClickListener() {
        @Override
        public void OnButtonClickListener(final int position) {
            Log.d("SeekRedFragment", "OnButtonClickListener: \u70b9\u51fb\u4e86\u6309\u94ae" + position);
            // 0 is the default when no user id is saved and is treated as not logged in.
            int userId = sp.getInt("UserId", 0);
            if (userId == 0) {
                // not logged in yet
                startActivity(LoginActivity.class, null);
                return;
            }
            // Remembered so the RECEIVE_SUCCESS case can remove this row once the answer arrives.
            receiveFlag = position;
            final int redbagId = data.get(position).getRedbagId();
            JSONObject object = new JSONObject();
            try {
                // The dialog is closed in the RECEIVE_SUCCESS case, or in the catch below if the
                // body cannot be built.
                showLoadingDialog();
                object.put("userId", userId);
                object.put("redbagId", redbagId);
                Log.d("RECEIVE_SUCCESS", object.toString());
                // The answer is delivered to the handler under RECEIVE_SUCCESS.
                NetUtils.getInstance().post(object.toString(), "https://www.redpacket-service.example/user/app/user/redbag/beg/save")
                        .enqueue(handler, RECEIVE_SUCCESS);
            } catch (JSONException e) {
                dismissDialog();
            }
        }
    };

    private SeekRedFragmentAdapter seekRedFragmentAdapter;

    /**
     * Requests the industry classification tree with state 0; the answer is parsed in the handler
     * via json2List.
     */
    private void getHYData() {
        JSONObject object = new JSONObject();
        try {
            object.put("state", 0);
            NetUtils.getInstance().post(object.toString(), "https://www.redpacket-service.example/user/app/storeType/selectStoreType")
                    .enqueue(handler, get_industry_classification_data);
        } catch (JSONException e) {
            dismissDialog();
        }
    }


    /**
     * Sends one page request built from the current filter fields. type 1 is a refresh, 0 a load
     * of the next page.
     */
    private void getDatas(int type) {
        // A refresh empties the list and resets paging before the body is built, so it always asks
        // for page 1.
        if (type == 1) {
            data.clear();
            pageIndex = 1;
        }
        // Sent as 0 when no user is logged in.
        int userId = sp.getInt("UserId", 0);
        String mapX = getMapX();
        String mapY = getMapY();
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("pageIndex", pageIndex);
            object.put("pageSize", pageSize);
            object.put("redbagName", "");
            // With no industry selected both ids go out as -1, even if earlier selections remain
            // in the fields.
            object.put("storeTypeId", industryIsSelect ? selectIndustryId : -1);
            object.put("storeTypeSmallId", industryIsSelect ? storeTypeSmallId : -1);
            object.put("areaId", areasId);
            // Example: the 10 - 50 button sends money 50 and minMoney 10; the 500-and-above button
            // sends money 0 and minMoney 500.
            object.put("money", selectPrice);
            object.put("minMoney", miniMoney);
            object.put("mapX", mapX);
            object.put("mapY", mapY);
            NetUtils.getInstance().post(object.toString(), "https://www.redpacket-service.example/user/app/user/redbag/getRedbags")
                    .enqueue(handler, type == 0 ? LOADMORE_SUCCESSCODE : GETRED_SUCCESSCODE);
        } catch (JSONException e) {
            e.printStackTrace();
            dismissDialog();
        }
    }

    private void initView(View view) {
        // initDialog runs before any request can call showLoadingDialog or dismissDialog.
        initDialog();
        recyclerView = (RecyclerView) view.findViewById(R.id.seek_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list does not take part in nested scrolling with its parent container.
        recyclerView.setNestedScrollingEnabled(false);
        seekLine = view.findViewById(R.id.view_seek_line);
        mLeftDrop = (DropDownButton) view.findViewById(R.id.classify_drop);
        mLeftDrop.setText("\u884c\u4e1a");
        mMidDrop = (DropDownButton) view.findViewById(R.id.classify_area);
        mMidDrop.setText("\u533a\u57df");
        mRightDrop = (DropDownButton) view.findViewById(R.id.classify_drop2);
        mRightDrop.setText("\u91d1\u989d");
        // All three buttons go to onClick, which toggles their popups.
        mLeftDrop.setOnClickListener(this);
        mMidDrop.setOnClickListener(this);
        mRightDrop.setOnClickListener(this);

        seekRedFragmentAdapter = new SeekRedFragmentAdapter(mContext);
        seekRedFragmentAdapter.setHasStableIds(true);
        // The row button starts a receive request; a tap on the row itself opens the detail page.
        seekRedFragmentAdapter.setAdapterButtonClickListener(adapterButtonClickListener);
        seekRedFragmentAdapter.setItemClickInterface(itemClickInterface);
        recyclerView.setAdapter(seekRedFragmentAdapter);
    }

    // opens the detail page of the clicked red packet
    ItemClickInterface itemClickInterface = new ItemClickInterface() {
        @Override
        public void itemClickListener(int position) {
            Log.d(TAG, "itemClickListener: \u70b9\u51fb\u4e86\u6761\u76ee");
            // position indexes the same data list the adapter was given.
            int redbagId = data.get(position).getRedbagId();
            Bundle extras = new Bundle();
            extras.putInt("BonusId", redbagId);
            extras.putInt("from", 1);
            extras.putInt("tag", 2);
            startActivity(RedDetailActivity.class, extras);
        }
    };

    @Override
    public void onClick(View v) {
        // Handles the three drop-down buttons and also the price popup's buttons, which
        // showClassifyPopupwind wires to this listener.
        switch (v.getId()) {
            case R.id.classify_drop:
                // The industry popup needs the tree parsed by json2List, so it stays closed until
                // then.
                if (!indestryDataIsSuccess){
                    showSnackar(mMidDrop,"\u884c\u4e1a\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }
                // A second tap on an open button closes the popup; otherwise a fresh content view
                // is inflated and shown.
                if (mLeftDrop.getChecked() && mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mLeftDrop.setChecked(false);
                } else {
                    // A new inflate on each opening means the headers and adapters added in
                    // showClassifyPopupwind start on new list views.
                    mContentView = getActivity().getLayoutInflater().inflate(R.layout.classify_popupwindow, null);
                    showClassifyPopupwind(Industry_Type);
                    // Only the industry popup scrolls the host back to the top.
                    smoothTop();
                }
                break;
            case R.id.classify_area:
                if (mMidDrop.getChecked() && mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mMidDrop.setChecked(false);
                } else {
                    mContentView = getActivity().getLayoutInflater().inflate(R.layout.classify_city_popupwindow, null);
                    showClassifyPopupwind(Reigon_Type);
                }
                break;
            case R.id.classify_drop2:
                if (mRightDrop.getChecked() && mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mRightDrop.setChecked(false);
                } else {
                    mContentView = getActivity().getLayoutInflater().inflate(R.layout.red_classification_layout, null);
                    showClassifyPopupwind(Price_Type);
                }
                break;
            // Each preset sets both bounds, relabels the button, closes the popup and reloads from
            // page 1.
            case R.id.price_10:
                miniMoney = 0;
                selectPrice = 10;
                mRightDrop.setText("0 - 10\u5143");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                getDatas(isRefresh);
                break;
            case R.id.price_50:
                miniMoney = 10;
                selectPrice = 50;
                mRightDrop.setText("10 - 50\u5143");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                getDatas(isRefresh);
                break;
            case R.id.price_100:
                miniMoney = 50;
                selectPrice = 100;
                mRightDrop.setText("50 - 100\u5143");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                getDatas(isRefresh);
                break;
            case R.id.price_200:
                miniMoney = 100;
                selectPrice = 200;
                mRightDrop.setText("100 - 200\u5143");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                getDatas(isRefresh);
                break;
            case R.id.price_500:
                miniMoney = 200;
                selectPrice = 500;
                mRightDrop.setText("200 - 500\u5143");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                getDatas(isRefresh);
                break;
            case R.id.price_500_above:
                miniMoney = 500;
                selectPrice = 0;
                // miniMoney is a double, so the label begins with 500.0.
                mRightDrop.setText(miniMoney + "\u5143\u4ee5\u4e0a");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                getDatas(isRefresh);
                break;
            // Both bounds 0 remove the amount filter.
            case R.id.price_default:
                miniMoney = 0;
                selectPrice = 0;
                mRightDrop.setText("\u4ef7\u683c");
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                getDatas(isRefresh);
                break;
            case R.id.price_yes:
                String id_et = edtPrice.getText().toString().trim();
                // Empty text only resets the label; selectPrice and miniMoney keep their earlier
                // values and no request is sent.
                if (TextUtils.isEmpty(id_et)) {
                    mRightDrop.setText("\u4ef7\u683c");

                } else {
                    try {
                        // "30" gives the range 0 to 30. Text that is not an int, such as a value
                        // above 2147483647, only resets the label.
                        selectPrice = Integer.valueOf(id_et.toString()).intValue();
                        mRightDrop.setText(id_et + "\u5143\u4ee5\u4e0b");
                        miniMoney = 0;
                        getDatas(isRefresh);
                    } catch (NumberFormatException e) {
                        mRightDrop.setText("\u4ef7\u683c");
                    }
                }
                // The popup closes whether or not the number parsed.
                mPopupWindow.dismiss();
                mRightDrop.setChecked(false);
                break;

        }
    }

    // scrolls the hosting FujinTGFragment back to the top
    private void smoothTop() {
        FujinTGFragment fragment = null;
        List<Fragment> fragments = getFragmentManager().getFragments();
        // getFragments may hold null entries, which are skipped; only the first FujinTGFragment is
        // scrolled.
        for (Fragment fragment1 : fragments) {
            if (fragment1 != null && fragment1 instanceof FujinTGFragment) {
                fragment = (FujinTGFragment) fragment1;
                fragment.smoothTop();
                break;
            }
        }
    }

    /**
     * Loads the next page.
     */
    public void onLoadMore() {
        // Incremented before the request; the handler rolls it back when the answer fails to parse
        // or is empty.
        pageIndex++;
        getDatas(isLoadMore);
    }

    /**
     * Reloads the list from the first page.
     */
    public void onRefresh() {
        // getDatas(isRefresh) also sets pageIndex to 1 and empties the list before sending.
        pageIndex = 1;
        getDatas(isRefresh);
    }

    /**
     * Tells the hosting FujinTGFragment that loading (0) or refreshing (otherwise) has finished.
     */
    private void dataLoadOver(int isRefresh) {
        FujinTGFragment fragment = null;
        // Same lookup as smoothTop; with no FujinTGFragment in the manager nothing is notified.
        List<Fragment> fragments = getFragmentManager().getFragments();
        for (Fragment fragment1 : fragments) {
            if (fragment1 != null && fragment1 instanceof FujinTGFragment) {
                fragment = (FujinTGFragment) fragment1;
                break;
            }
        }
        if (fragment != null) {
            if (isRefresh == 0) {
                fragment.loadOver();
            } else {
                fragment.refreshOver();
            }
        }
    }

    /**
     * Shows the popup of the given drop down button: 1 industry, 2 region, 3 price.
     */
    private void showClassifyPopupwind(int dropDownButtonIndex) {
        // Created once and reused by all three buttons; only the content view and the dismiss
        // listener change per opening.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(getActivity());
            mPopupWindow.setTouchable(true);
            // Focusable so the price field inside it can take keyboard input.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);
            // A transparent background lets the popup content define what is visible.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopupWindow.setBackgroundDrawable(dw);
            // The popup resizes when the soft keyboard opens for the price field.
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        // Set before each case wires its views and shows the popup.
        mPopupWindow.setContentView(mContentView);


        switch (dropDownButtonIndex) {
            case Industry_Type:
                // The listener is replaced on every opening so dismissing unchecks the button that
                // opened the popup.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mLeftDrop.setChecked(false);
                    }
                });
                ListView mainList = (ListView) mContentView.
                        findViewById(R.id.classify_mainlist);
                final ListView morelist = (ListView) mContentView
                        .findViewById(R.id.classify_morelist);

                // header entry for "all industries"
                View main_header = getActivity().getLayoutInflater().
                        inflate(R.layout.classify_main_header, null);
                // The header takes position 0, shifting main categories to positions 1 and up.
                mainList.addHeaderView(main_header);
                // Clears the industry filter and reloads from page 1.
                main_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        industryIsSelect = false;
                        mPopupWindow.dismiss();
                        mLeftDrop.setText("\u5168\u90e8\u884c\u4e1a");
                        mLeftDrop.setChecked(false);
                        getDatas(isRefresh);
                    }
                });
                if (moreList != null &&
                        moreList.size() != 0) {
                    // mMainFlag 0 picks sub list 0 and a value n picks n - 1; for example 3 gives
                    // index 2.
                    mMaps = moreList.get(mMainFlag == 0 ? 0 : (mMainFlag - 1));
                }
                final MainAdapter mMainAdapter = new MainAdapter(getActivity(), mMainitems);
                mainList.setAdapter(mMainAdapter);
                mPopupWindow.showAsDropDown(mLeftDrop);
                mainList.setSelection(0);
                mLeftDrop.setChecked(true);
                // a main category shows its sub categories, the header resets the selection
                AdapterView.OnItemClickListener mainListListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position 0 is the header
                        mMainAdapter.NextSelectFlag(position - 1);
                        mMainAdapter.notifyDataSetChanged();
                        if (position > 0) {
                            // Position 2 is the second main category: mMainitems.get(1) and
                            // moreList.get(1).
                            Map<String, Object> map = mMainitems.get(position - 1);
                            selectNow = (Integer) map.get("typeId");

                            if (moreList != null) {
                                mMaps = moreList.get(position - 1);
                            }
                            // A new adapter is built for every main category tap, showing that
                            // category's sub list.
                            final MoreAdapter moreAdapter = new MoreAdapter(getActivity(), mMaps);
                            morelist.setAdapter(moreAdapter);
                            moreAdapter.setList(mMaps);
                            moreAdapter.notifyDataSetChanged();
                        } else {
                            // Clears the filter fields without sending a request; the rows stay
                            // until the next load.
                            selectIndustryId = -1;
                            storeTypeSmallId = -1;
                            industryIsSelect = false;
                            mPopupWindow.dismiss();
                            mLeftDrop.setText("\u5168\u90e8\u5206\u7c7b");
                            mLeftDrop.setChecked(false);
                        }

                    }

                };
                // a sub category selects the industry filter and reloads
                AdapterView.OnItemClickListener moreListListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The sub list has no header, so position indexes mMaps directly.
                        Map<String, Object> map = mMaps.get(position);
                        storeTypeSmallId = (Integer) map.get("typeId");
                        // selectNow is unboxed here, taking the main category last clicked in this
                        // popup.
                        selectIndustryId = selectNow;
                        industryIsSelect = true;
                        String text = map.get("typeName").toString();
                        // getDatas reads the three fields set just above, so they must be assigned
                        // first.
                        getDatas(isRefresh);
                        mPopupWindow.dismiss();
                        mLeftDrop.setText(text);
                        mLeftDrop.setChecked(false);

                    }

                };
                morelist.setOnItemClickListener(moreListListener);
                mainList.setOnItemClickListener(mainListListener);


                break;
            case Reigon_Type:
                // Read from the database on the first region opening and reused afterwards.
                if (provinces == null) {
                    provinces = dbHelper.getProvince();
                }
                ListView lv_province = (ListView) mContentView.findViewById(R.id.lv_province);

                // header entry for the current location
                View currentView = getActivity().getLayoutInflater().
                        inflate(R.layout.classify_main_header, null);
                // The header takes position 0 in the province list.
                lv_province.addHeaderView(currentView);
                TextView tvCurrent = (TextView) currentView.findViewById(R.id.main_header_tv);
                tvCurrent.setText("\u5f53\u524d\u4f4d\u7f6e");
                // Clears the area filter back to -1 and reloads from page 1.
                currentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areasId = -1;
                        mMidDrop.setText("\u5f53\u524d\u4f4d\u7f6e");
                        mPopupWindow.dismiss();
                        mMidDrop.setChecked(false);
                        getDatas(isRefresh);
                    }
                });

                final DBTestAdapter dbTestAdapter = new DBTestAdapter(mContext);
                dbTestAdapter.setProvinces(provinces);
                lv_province.setAdapter(dbTestAdapter);

                // province -> city -> area
                lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final ListView cityView = (ListView) mContentView.findViewById(R.id.lv_city);
                        // The header and the first province both map to index 0; for example
                        // position 3 maps to provinces index 2.
                        if (position != 0) {
                            position--;
                        }
                        dbTestAdapter.NextSelectFlag(position);

                        dbTestAdapter.notifyDataSetChanged();

                        provinces.get(position).getProvince_name();

                        // cities is reassigned on each province tap, and the city listener below
                        // reads this field.
                        cities = dbHelper.getCity(provinces.get(position).getId());
                        final DBTestAdapter cityAdapter = new DBTestAdapter(mContext);
                        cityAdapter.setCities(cities);
                        cityAdapter.setType(1);
                        cityView.setAdapter(cityAdapter);
                        cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> cityParent, View cityView, int cityPosition, long cityId) {
                                cityAdapter.NextSelectFlag(cityPosition);
                                cityAdapter.notifyDataSetChanged();

                                final ListView aeaView = (ListView) mContentView.findViewById(R.id.lv_areas);
                                // Areas of the tapped city replace the field read by the area
                                // listener below.
                                areas = dbHelper.getArea(cities.get(cityPosition).getId());
                                final DBTestAdapter areaadapter = new DBTestAdapter(mContext);
                                areaadapter.setAreas(areas);
                                areaadapter.setType(2);
                                aeaView.setAdapter(areaadapter);
                                aeaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> areaParent, View areaView, int areaPosition, long areaId) {
                                        areaadapter.NextSelectFlag(areaPosition);
                                        areaadapter.notifyDataSetChanged();

                                        // The database id of the area becomes the areaId of every
                                        // later request.
                                        areasId = areas.get(areaPosition).getId();
                                        String areaName = areas.get(areaPosition).getArea_name();
                                        mMidDrop.setText(areaName);
                                        mPopupWindow.dismiss();
                                        mMidDrop.setChecked(false);
                                        getDatas(isRefresh);
                                    }
                                });

                            }
                        });
                        // Selects the first city so its areas show without a tap; performItemClick
                        // calls the city listener set above directly.
                        cityView.performItemClick(cityView.getChildAt(0), 0, cityView.getItemIdAtPosition(0));

                    }
                });

                // Opens with position 0, mapped to the first province, which cascades to its first
                // city and that city's areas.
                lv_province.performItemClick(lv_province.getChildAt(0), 0, lv_province.getItemIdAtPosition(0));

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
                // Kept in a field so the price_yes case in onClick can read the typed value.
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
                        // no leading zero
                        String price = s.toString();
                        int length = s.toString().length();
                        // Replacing the Editable calls afterTextChanged again, so leading zeros go
                        // one per call: 007 becomes 07, then 7.
                        if (price.startsWith("0")) {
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
                // Every price button goes to this fragment's onClick, which sets the bounds and
                // closes the popup.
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

    /**
     * Fills the main industry list and its sub category lists, then loads the red packets.
     *
     * @param jsonResult2 industry data received by the handler
     */
    private void json2List(JSONObject jsonResult2) {
        JSONObject data = null;
        try {
            data = jsonResult2.getJSONObject("data");
            // keys holds the main categories; the sub categories of each are an array stored under
            // that main category's typeName.
            JSONArray mains = data.getJSONArray("keys");
            // Cleared first so a repeated answer replaces the lists instead of adding to them.
            moreList.clear();
            mMainitems.clear();
            for (int i = 0; i < mains.length(); i++) {
                JSONObject main_item = (JSONObject) mains.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                List<Map<String, Object>> smallList = new ArrayList<Map<String, Object>>();
                String mian_typename = main_item.getString("typeName");
                int mian_typeid = main_item.getInt("typeId");
                map.put("typeName", mian_typename);
                // the sub categories are stored under the main category's name
                JSONArray smallNames = data.getJSONArray(mian_typename);
                for (int j = 0; j < smallNames.length(); j++) {
                    Map<String, Object> smallMapMiddle = new HashMap<String, Object>();
                    JSONObject smallObject = (JSONObject) smallNames.get(j);
                    smallMapMiddle.put("typeName", smallObject.getString("typeName"));
                    smallMapMiddle.put("typeId", smallObject.getInt("typeId"));
                    smallObject.getInt("mainId");
                    smallList.add(smallMapMiddle);
                }
                // Added in the same pass as the main map, which keeps both lists index-aligned.
                moreList.add(smallList);
                map.put("typeId", mian_typeid);
                mMainitems.add(map);
            }
            // Set only after every category parsed; a missing field anywhere jumps to the catch
            // with the flag left false.
            indestryDataIsSuccess = true;
            // Sends the first red packet page request once the tree is ready.
            getDatas(isRefresh);
        } catch (JSONException e) {
            dismissDialog();
            // Red packets are still loaded when the industry data cannot be read.
            getDatas(isRefresh);
        }

    }


}
