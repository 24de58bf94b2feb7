/*
 * Shows the user's red packets in a pull-to-refresh grid, pages through them from a server list
 * endpoint, and returns the tapped packet to the calling activity. getRedListDatas posts userId,
 * receiveStatus 1, pageIndex and pageSize as JSON, and NetUtils delivers the reply to the handler
 * as message 5, or as -1 with a text shown as a toast. The handler parses the reply into
 * LeFriendsSlectRedBean, appends its data to mData, and creates or refreshes the inner adapter,
 * which reads mData directly. A header pull clears mData and restarts from page 1. A footer pull
 * asks for the next page, and pageIndex steps back when a later page is empty or fails.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.LeFriendsSlectRedBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可选的红包
 */

public class SelectRedActivity extends BaseActivity {
    private PullToRefreshGridView canSelectRedList;
    /**
     * Message code the handler matches for a list reply; it is passed to enqueue along with the
     * handler.
     */
    private final int GetMyRedList_Success = 5;
    /**
     * Created by the first reply and shared by the handler, the refresh listener, the item click
     * and the adapter.
     */
    List<LeFriendsSlectRedBean.DataBean> mData; //列表的数据
    private Context mContext;
    private CanSelectRedAdapter redAdapter;
    /**
     * Starts at 1; the handler decrements it when a later page is empty or fails, so the next
     * footer pull asks for the same page again.
     */
    private int pageIndex;
    private int pageSize;
    private SharedPreferences sp;
    private int userId;

    @Override
    protected void onDestroy() {
        // Drops queued replies before the activity is torn down so none reach handleMessage
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_red);
        mContext = this;
        sp = getSharedPreferences("login", MODE_PRIVATE);
        userId = sp.getInt("UserId", 0);
        operationUi();
        // Paging values are set after operationUi and before the first request, which reads them.
        pageIndex = 1;
        pageSize = 10;
        getRedListDatas();
    }


    private void getRedListDatas() {
        JSONObject param = new JSONObject();
        try {
            // Example: the first call sends pageIndex 1 and pageSize 10; a footer pull then sends
            // pageIndex 2.
            param.put("userId",userId).
                    put("receiveStatus",1).
                    put("pageIndex",pageIndex).
                    put("pageSize",pageSize);

            NetUtils.getInstance().
                    post(param.toString(), "https://www.redpacket-app.example/user/app/user/redbag/list")
                    .enqueue(handler, GetMyRedList_Success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GetMyRedList_Success:
                    Log.d("selectRedBag", "handleMessage: "+msg.obj);
                    try {
                        // Concatenating with "" turns msg.obj into text before parsing; any
                        // exception from here on is caught and only printed.
                        LeFriendsSlectRedBean leFriendsSlectRedBean = CommonUtils.jsonToBean(msg.obj + "", LeFriendsSlectRedBean.class);
                        List<LeFriendsSlectRedBean.DataBean> data = leFriendsSlectRedBean.getData();
                        if (mData == null) {
                            mData = new ArrayList<LeFriendsSlectRedBean.DataBean>();
                        }
                        if (data == null || data.size() == 0) {
                            // Example: page 3 returns nothing, so pageIndex drops back to 2 and
                            // the next footer pull asks for 3 again; on page 1 only the message
                            // shows.
                            if (pageIndex > 1) {
                                showSnackar(canSelectRedList, "没有更多的数据了");
                                pageIndex--;
                            } else {
                                showSnackar(canSelectRedList, "没有更多的数据了");
                            }
                            canSelectRedList.onRefreshComplete();
                        }
                        mData.addAll(data);
                        // The adapter is attached on the first reply only; later replies just
                        // notify it, because it reads mData itself.
                        if (redAdapter == null) {
                            redAdapter = new CanSelectRedAdapter();
                            canSelectRedList.setAdapter(redAdapter);
                        } else {
                            redAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Ends the refresh indicator whether or not parsing succeeded.
                    canSelectRedList.onRefreshComplete();
                    break;
                case -1:
                    CommonUtils.showToast(SelectRedActivity.this, msg.obj.toString());
                    // Same rollback as an empty later page, so a failed footer pull doesn't skip a
                    // page.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    canSelectRedList.onRefreshComplete();
                    break;

            }
        }
    };

    private void operationUi() {
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        canSelectRedList = (PullToRefreshGridView) findViewById(R.id.lv_canSelectRedList);

        canSelectRedList.setOnRefreshListener(refreshListener);
        canSelectRedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Position i maps straight into mData because the adapter shows it in list order.
                LeFriendsSlectRedBean.DataBean dataBean = mData.get(i);
                Log.d("selectRedBag", "onItemClick: "+dataBean.getUserRedbagId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("RedInfo", dataBean);
                intent.putExtras(bundle);
                // The caller receives result code 111 with the DataBean stored as a Serializable
                // under "RedInfo".
                setResult(111, intent);
                finish();
            }
        });
    }

    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // A header pull restarts from page 1, clearing mData once the first reply has
            // created it.
            if (refreshView.isShownHeader()) {
                if (mData != null) {
                    mData.clear();
                }
                if (redAdapter != null) {
                    redAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getRedListDatas();
            }
            // A footer pull appends the next page to mData instead of replacing it.
            if (refreshView.isShownFooter()) {
                pageIndex++;
                getRedListDatas();
            }
        }
    };


    /**
     * Reads the activity's mData field instead of holding its own list, so clears and appends show
     * up after notifyDataSetChanged.
     */
    private class CanSelectRedAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public CanSelectRedAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // mData is null until the first reply arrives, which gives an empty grid.
            if (mData == null)
                return 0;
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RedViewHolder holder = null;
            // Rows are inflated once and their child views cached in the tag; AutoUtils.autoSize
            // scales only newly inflated rows, not recycled ones.
            if (view == null) {
                view = inflater.inflate(R.layout.redpakage_item, null);
                holder = new RedViewHolder();
                holder.img_Red = (ImageView) view.findViewById(R.id.img_Red);
                holder.tv_red_type = (TextView) view.findViewById(R.id.tv_red_type);
                holder.tv_red_name = (TextView) view.findViewById(R.id.tv_red_name);
                holder.tv_red_money = (TextView) view.findViewById(R.id.tv_red_money);
                holder.shiwu_money = (TextView) view.findViewById(R.id.shiwu_money);
                AutoUtils.autoSize(view);
                view.setTag(holder);
            } else {
                holder = (RedViewHolder) view.getTag();
            }

            LeFriendsSlectRedBean.DataBean dataBean = mData.get(i);
            // Loads the image as a bitmap with disk caching and shows banner_image if the load
            // fails.
            Glide.with(mContext).load(dataBean.getImgUrl()).
                    asBitmap().
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(R.drawable.banner_image).
                    into(holder.img_Red);
            String s = dataBean.getConditionMoney() + "";
            // Example: 50.0 becomes "50." and then "50", and 12.50 becomes "12.5"; strings without
            // a dot, such as 100, skip this so their zeros stay.
            if (s.indexOf(".") > 0) {
                s = s.replaceAll("0+?$", "");//去掉多余的0
                s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            String avail = dataBean.getAvail() + "";
            if (avail.indexOf(".") > 0) {
                avail = avail.replaceAll("0+?$", "");//去掉多余的0
                avail = avail.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            int redType = dataBean.getRedbagType();//1 的时候是现金和消费红包 2是店铺消费劵 3 是实物券
            double redbagMoney = dataBean.getRedbagMoney();
            String storeNames = dataBean.getStoreName();
            String redbagToName = dataBean.getRedbagName();

            // Only types 1, 2 and 3 set the row's texts; each case sets shiwu_money's visibility
            // because a recycled row may carry another type's state.
            switch (redType) {
                case 1://现金红包
                    holder.tv_red_type.setText("现金红包");
                    holder.tv_red_name.setText("");
                    holder.tv_red_money.setText(redbagMoney + "");
                    holder.shiwu_money.setVisibility(View.INVISIBLE);
                    break;
                case 2://店铺消费券
                    holder.tv_red_type.setText("现金券");
                    holder.tv_red_name.setText(storeNames);
                    String tv_moneyStr = "";
                    // A condition of "0" gives the no-minimum wording. Example: avail 5 gives
                    // 无条件抵扣5元, while s "50" with avail 5 gives 满50元可抵扣5元.
                    if ("0".equals(s)) {
                        tv_moneyStr = "无条件抵扣" + avail + "元";
                    } else {
                        tv_moneyStr = "满" + s + "元可抵扣" + avail + "元";
                    }
                    holder.tv_red_money.setText(tv_moneyStr);
                    holder.shiwu_money.setVisibility(View.INVISIBLE);
                    break;
                case 3://实物券
                    holder.tv_red_type.setText("实物红包");
                    holder.tv_red_name.setText(redbagToName);
                    holder.tv_red_money.setText(storeNames);
                    // Only this type shows the extra value line, built from redbagMoney.
                    holder.shiwu_money.setText("价值" + redbagMoney + "元");
                    holder.shiwu_money.setVisibility(View.VISIBLE);
                    break;
            }
            return view;
        }

        /**
         * Caches one row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        private class RedViewHolder {
            ImageView img_Red;
            TextView tv_red_type;
            TextView tv_red_name;
            TextView tv_red_money;
            TextView shiwu_money;
        }
    }
}
