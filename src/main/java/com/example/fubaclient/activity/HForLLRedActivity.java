/*
 * Lets the user pick red bags to apply against a payment and claim them for an order. The payment
 * amount and order number arrive as intent extras, and the list is fetched page by page. Each
 * server reply returns to the handler under a message code. Selection state lives in mFlag, shared
 * with RedBagListAdapter, while selectMoney keeps the running total, which may not exceed the
 * payment. Pull-down reloads page one and clears selections, pull-up requests the next page, and
 * canTouch blocks a second claim until the first reply arrives.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.RedBagListAdapter;
import com.example.fubaclient.bean.HfOrFlowRedBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HForLLRedActivity extends BaseActivity implements View.OnClickListener  {
    private PullToRefreshListView redList;
    private TextView emptyView;
    private RedBagListAdapter adapter;
    private double money;
    private double selectMoney;
    private int userId;
    private RelativeLayout progress;
    /**
     * The two what codes route NetUtils replies to the matching branch of the handler: 5 for list
     * pages and 6 for the claim.
     */
    private final int RECVEIVE_REDBAGS_CODE=6;
    private String mapX,mapY;
    private SharedPreferences userInfoSp;
    private TextView tvSelectMoney;
    private Context ctx;
    private final int GET_REDLIST_CODE=5;
    /**
     * pageIndex is 1-based and is raised before a load-more request. The handler lowers it again
     * when that page comes back empty or cannot be parsed.
     */
    private int pageIndex=1,pageSize=10;
    private  String mOrderNo;
    private boolean isLoadMore;
    private final String TAG = "HFORLL";
    /**
     * This backing list is handed to the adapter by reference, so it is changed in place and the
     * adapter is then notified.
     */
    List<HfOrFlowRedBean.DataBean> mData = new ArrayList<>();
    /**
     * Holds the checked state per 0-based data index. The adapter receives the same map, so a
     * change made on either side is seen by both.
     */
    private Map<Integer,Boolean> mFlag = new HashMap<>();
    /**
     * Replies arrive here under the what codes above, with the reply body or error text in
     * msg.obj.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case  GET_REDLIST_CODE://获取充话费的数据
                    String res=""+msg.obj;
                    Log.d(TAG, "handleMessage: 充话费领取红包的res: "+ res);
                    try {
                        HfOrFlowRedBean bean = CommonUtils.jsonToBean(res, HfOrFlowRedBean.class);
                        List<HfOrFlowRedBean.DataBean> datas=bean.getData();
                        // An empty page ends paging. A note appears only when rows are already
                        // shown, and a page past the first is rolled back. For example, a pull-up
                        // asks for page 3, gets nothing, and pageIndex returns to 2, so the next
                        // pull-up asks for 3 again. The early return skips the shared cleanup
                        // below, so the refresh indicator is stopped here.
                        if (datas == null || datas.size() == 0){
                            //没有数据,所以不用请求了,隐藏动画
                            if (mData.size() != 0){
                                showSnackar(tvSelectMoney, "已加载所有数据");
                            }
                            if (pageIndex > 1){
                                pageIndex--;
                            }
                            redList.onRefreshComplete();
                            progress.setVisibility(View.GONE);
                            return;
                        }
                        // Page one replaces the list; later pages append to it.
                        if(pageIndex==1){
                            mData.clear();
                        }
                        mData.addAll(datas);
                        // The first parsed page creates the adapter over mData and mFlag; later
                        // replies only notify it.
                        if (adapter==null){
                            adapter=new RedBagListAdapter(mData,ctx,mFlag);
                            redList.setAdapter(adapter);
                        }else {
                            if (isLoadMore){
                                // Indices with no entry yet, which are the rows just appended,
                                // start unchecked, while earlier choices are kept. With 10 rows
                                // shown and 10 added, keys 10 to 19 are set to false.
                                for (int i = 0; i < mData.size(); i++) {
                                    //新加载的条目默认未选中
                                    if (mFlag.get(i) == null){
                                        mFlag.put(i, false);
                                    }
                                }
                                adapter.notifyDataSetChanged(1);
                            }else {
                                //下拉刷新时清空已选状态
                                mFlag.clear();
                                // A pull-down drops every selection, so the total restarts at 0
                                // and the label is redrawn before the adapter refreshes.
                                selectMoney = 0;
                                selectMoney = CommonUtils.formatNum(selectMoney);
                                tvSelectMoney.setText("已选择"+selectMoney);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        progress.setVisibility(View.GONE);
                    }catch (Exception e){
                        //解析异常,隐藏动画
                        progress.setVisibility(View.GONE);
                        // A parse failure also undoes the page increment, so the same page is
                        // requested again on the next pull-up.
                        if (pageIndex > 1){
                            pageIndex--;
                        }
                        showSnackar(tvSelectMoney, "数据加载失败");
                    }
                    // This point is reached after a non-empty page or a parse failure. Stopping
                    // the refresh here lets the list accept the next pull.
                    progress.setVisibility(View.GONE);
                    redList.onRefreshComplete();
                    break;
                case RECVEIVE_REDBAGS_CODE:
                    String r=""+msg.obj;
                    // The loading dialog shown by receiveRedBags is dismissed before the reply is
                    // examined.
                    dismissDialog();
                    Log.d(TAG, "handleMessage: "+ r);
                    try {
                        NetResponesBean bean=CommonUtils.jsonToBean(r, NetResponesBean.class);
                        // Result 1 means the claim succeeded. NewUserActivity opens, a
                        // MessageEvent with code 5 goes to EventBus subscribers, and this screen
                        // closes, so canTouch is left false.
                        if(1==bean.getResult()){
                            showSnackar(tvSelectMoney, "领取成功");
                            startActivity(new Intent(HForLLRedActivity.this, NewUserActivity.class));
                            EventBus.getDefault().post(new MessageEvent(5));
                            finish();
                        }else{
                            // Every failed claim re-enables claiming so the user can retry. Result
                            // -1 also opens LoginActivity with the "from" flag set to true.
                            canTouch=true;
                            if(-1==bean.getResult()){
                                showSnackar(tvSelectMoney,bean.getMessage());
                                Bundle bundle=new Bundle();
                                bundle.putBoolean("from",true);
                                startActivity(LoginActivity.class,bundle);
                            }else{
                                showSnackar(tvSelectMoney, bean.getMessage());
                            }
                        }
                    }catch (Exception e){
                        canTouch=true;
                        showSnackar(tvSelectMoney, "领取失败,请重试");
                    }
                    break;
                // Any other what value resets the progress view, the dialog, the refresh state and
                // canTouch, then shows msg.obj as text, so msg.obj must not be null here.
                default:
                    progress.setVisibility(View.GONE);
                    dismissDialog();
                    redList.onRefreshComplete();
                    canTouch=true;
                    showSnackar(tvSelectMoney, msg.obj.toString());
                    break;
            }
        }
    };
    private boolean canTouch=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hfor_llred);
        initDialog();
        operationUiAndinitDatas();
    }

    @Override
    protected void onDestroy() {
        // Pending replies are dropped, so none reaches handleMessage after the views are gone.
        handler.removeCallbacksAndMessages(null);
        handler=null;
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void operationUiAndinitDatas(){
        ctx=this;
        progress= (RelativeLayout) findViewById(R.id.hforll_progress);
        // A missing UserId reads as 0, and a missing token later reads as an empty string.
        userInfoSp=getSharedPreferences("login",Context.MODE_PRIVATE);
        userId=userInfoSp.getInt("UserId",0);
        mapY = getMapY();
        mapX = getMapX();
        Intent intent = getIntent();
        // getExtras() must not be null, as it is used without a check. A missing payMoneyNum gives
        // 0, and then onItemClick refuses any red bag with a positive amount.
        money = intent.getExtras().getDouble("payMoneyNum", 0);
        mOrderNo = intent.getExtras().getString("orderNum");

        TextView tvMoney= (TextView) findViewById(R.id.tv_canrecev_money);
        tvMoney.setText("可领取"+"\u00A5"+money);


        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_img);
        redList= (PullToRefreshListView) findViewById(R.id.lv_huafeillRed);
        redList.setOnItemClickListener(onItemClickListener);
        redList.setOnRefreshListener(onRefreshListener);
        // The empty view takes the list's place while the adapter has no rows.
        redList.setEmptyView(emptyView);
        tvSelectMoney = (TextView) findViewById(R.id.tv_select_money);
        // The first page is requested as soon as the views are ready. mapX and mapY keep the
        // values read here for every later page.
        getData();
    }


    /**
     * 已选择Item点击监听事件
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Click positions are offset by one from mData, so position-1 is the data index used for
        // mData and mFlag. That index must already have an entry in mFlag, because its Boolean is
        // unboxed.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox checkBox = (CheckBox) view
                    .findViewById(R.id.cb_isselect);

               //如果已经选中,则取反点击之后不被选中
                boolean isChecked = mFlag.get(position-1);
                Log.d("getView", "onItemClick: "+ (position-1) + "isChecked"+ !isChecked);
                // Unchecking always succeeds and subtracts the amount. Checking is allowed only
                // while the new total stays within money. With money 50 and 30 chosen, a row worth
                // 25 would make 55 and is refused with a message, while a row worth 20 brings the
                // total to exactly 50 and is accepted.
                if (isChecked){
                    selectMoney -= mData.get(position-1).getAvail();
                    mFlag.put(position-1, !isChecked);
                    checkBox.setChecked(!isChecked);
                }else {
                    double account = mData.get(position-1).getAvail();
                    double sum = account+ selectMoney;
                    if (money < sum){
                        showSnackar(tvSelectMoney, "选择红包的金额大于消费金额,请重新选择");
                    }else {
                        selectMoney = sum;
                        mFlag.put(position-1, !isChecked);
                        checkBox.setChecked(!isChecked);
                    }

                }
            // The total goes through CommonUtils.formatNum before it is shown, after every click,
            // including a refused one.
            selectMoney = CommonUtils.formatNum(selectMoney);
            tvSelectMoney.setText("已选择"+selectMoney);

        }
    };

    /**
     * Posts userId, location and paging values as a JSON body, and the reply reaches the handler
     * under GET_REDLIST_CODE. A JSONException is only printed, and no request is sent.
     */
    private  void getData(){
        JSONObject object=new JSONObject();
        try {
            object.put("userId", userId).put("mapX", mapX).put("mapY", mapY).put("pageIndex", pageIndex).put("pageSize", pageSize);
            NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/user/redbag/getRedbags").enqueue(handler, GET_REDLIST_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * 下拉刷新和上拉加载的监听
     */
    private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        // refreshView gives the direction: a shown header means pull-down and a shown footer means
        // pull-up.
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            //判断是否是下拉
            if (refreshView.isShownHeader()){
                isLoadMore = false;
                //如果没有数据,就不能再进行刷新抽取了
                if(mData == null){
                    redList.onRefreshComplete();
                    return;
                }
                // Resetting to page 1 makes the handler replace the list and, with isLoadMore
                // false, clear the selections.
                pageIndex = 1;

                getData();

            }else if (refreshView.isShownFooter()){
                isLoadMore = true;
                // The page number is advanced before the request, and the handler undoes this when
                // the page is empty or cannot be parsed.
                pageIndex++;
                getData();
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                receiveRedBags();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }


    /**
     *  领取所选择的红包
     */
    private void receiveRedBags() {
        // canTouch stays false until the handler's reply, so repeated taps on the button send only
        // one claim.
        if(!canTouch){
            return;
        }
        canTouch=false;
        String token=userInfoSp.getString("token", "");
        JSONArray array = new JSONArray();
        // Walks indices 0 to mFlag.size()-1, so mFlag must hold every index from 0 with none
        // missing. Each checked row adds its red bag id, amount and store id.
        for (int i = 0; i < mFlag.size(); i++) {
            if (mFlag.get(i)){
               HfOrFlowRedBean.DataBean bean = mData.get(i);
                JSONObject obj = new JSONObject();
                    try {
                        obj.put("id", bean.getRedbagId()).put("money", bean.getAvail()).put("storeId", bean.getStoreId());
                        array.put(obj);
                    } catch (JSONException e) {
                        canTouch=true;
                    }

            }
        }
        // With nothing checked, no request goes out and the button works again.
        if(array.length()==0){
            showSnackar(redList, "您还没有选择红包");
            canTouch=true;
            return;
        }
        JSONObject object=new JSONObject();
        try {
            // The request ties the chosen red bags to the order number and payment amount from the
            // intent, plus the saved login token.
            object.put("userId", userId).put("orderNum", mOrderNo).put("payMoney", money).put("token", token).put("redbags", array);
        } catch (JSONException e) {
            canTouch=true;
        }
        // The dialog stays up until handleMessage dismisses it when the reply arrives.
        showLoadingDialog();
        Log.d(TAG, "receiveRedBags: " + array.toString());
        NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/user/redbag/order/receive").enqueue(handler,RECVEIVE_REDBAGS_CODE);
    }
}
