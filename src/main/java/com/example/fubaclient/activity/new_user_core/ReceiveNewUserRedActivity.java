/*
 * Shows a pull-to-refresh grid of new-user red packets, fetched from the server page by page. The
 * user ticks packets up to a combined value of 200 and submits them. Every network reply comes
 * back to the Handler under a message code: first load or pull-down, pull-up paging, save result,
 * and mall result. Tick state lives in mFlag, keyed by list position, and is shared by the
 * checkbox listener, the item click listener and the submit button. After a save, whatever its
 * outcome, a 200.0 mall recharge is attempted, then the result screen opens with codes for both
 * outcomes.
 */
package com.example.fubaclient.activity.new_user_core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.RegisterRedBean;
import com.example.fubaclient.listener.MallRechargeListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.yingtexun.utils.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户礼包领取新用户返利
 */
public class ReceiveNewUserRedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code for the reply to the shop red bag request, which is sent only after the mall
     * recharge reports success.
     */
    private static final int SAVE_MALL_SUCCESS = 66;
    private Context mContext;
    private View recevieView;
    private TextView tvSelectnum;
    private PullToRefreshGridView lvRedList;
    private RedListAdapter adapter;
    private View emptyView;
    /**
     * Location values from the base activity's getters, sent with every list request.
     */
    private String mapX, mapY;
    /**
     * One-based page number. It is set to 1 on first load and on pull-down, raised on pull-up, and
     * lowered again when that page comes back empty.
     */
    private int pageIndex;
    private final int GET_RED_SUCCESS = 0X37;
    private final int LoadMore = 0X2C;
    private final int SaveSuccessCode = 0X21;
    /**
     * Created on the main thread, so every branch runs on the UI thread. Any code not listed falls
     * to default, which shows msg.obj as a toast and releases the submit lock.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_RED_SUCCESS:
                    String data = (String) msg.obj;
                    try {
                        RegisterRedBean redDatas = CommonUtils.jsonToBean(data, RegisterRedBean.class);
                        List<RegisterRedBean.DataBean> listDatas = redDatas.getData();
                        // An empty first page or refresh hides the bottom bar and zeroes the
                        // selected total.
                        if (listDatas == null || listDatas.size() == 0) {
                            hidView(recevieView);
                            mFlag.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            lvRedList.onRefreshComplete();
                            selectRedNum = 0;
                            tvSelectnum.setText(selectRedNum + "");
                            dismissDialog();
                            return;
                        } else {
                            showView(recevieView);
                            // On pull-down mData was cleared before the request, so this addAll
                            // rebuilds the list from page 1.
                            mData.addAll(listDatas);
                            // Clearing mFlag and then building the adapter, or calling its
                            // overridden notifyDataSetChanged, runs init(). That puts false at
                            // every position, so each reload drops all ticks, and the total is
                            // reset to 0 to match.
                            mFlag.clear();
                            if (adapter == null) {
                                adapter = new RedListAdapter();
                                lvRedList.setAdapter(adapter);
                                lvRedList.setEmptyView(emptyView);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            lvRedList.onRefreshComplete();
                            selectRedNum = 0;
                            tvSelectnum.setText(selectRedNum + "");
                        }
                    } catch (Exception e) {
                        lvRedList.onRefreshComplete();
                        showView(recevieView);
                        dismissDialog();
                    }
                    dismissDialog();
                    break;
                case LoadMore:
                    data = (String) msg.obj;
                    CommonUtils.logUtils(TAG, "handleMessage: " + data);
                    try {
                        RegisterRedBean loadMoreData = CommonUtils.jsonToBean(data, RegisterRedBean.class);
                        List<RegisterRedBean.DataBean> listLoadDatas = loadMoreData.getData();
                        if (!(listLoadDatas == null) && listLoadDatas.size() > 0) {
                            mData.addAll(listLoadDatas);
                            // Only positions with no entry get false, so ticks on earlier pages
                            // survive. notifyDataSetChanged(1) is used because the plain override
                            // would run init() and clear them.
                            for (int i = 0; i < mData.size(); i++) {
                                if (mFlag.get(i) == null) {
                                    mFlag.put(i, false);
                                }
                            }
                            adapter.notifyDataSetChanged(1);
                            lvRedList.onRefreshComplete();
                            showView(recevieView);
                        } else {
                            lvRedList.onRefreshComplete();
                            // Undoes the footer's pageIndex++ so the next pull-up asks for the
                            // same page again.
                            pageIndex--;
                            if (mData.size() == 0 || mData == null) {
                                hidView(recevieView);
                            } else
                                showView(recevieView);
                            showSnackar(lvRedList, "没有更多了");
                        }

                    } catch (Exception e) {
                        lvRedList.onRefreshComplete();
                        showView(recevieView);
                    }
                    break;
                case SaveSuccessCode:
                    String saveResult = "" + msg.obj;
                    try {
                        NetResponesBean netResponesBean =
                                CommonUtils.jsonToBean(saveResult, NetResponesBean.class);
                        // The save counts as successful only when both isSuccess() is true and the
                        // result equals 1.
                        if (netResponesBean.isSuccess() && netResponesBean.getResult() == 1) {
                            //绑定成功
                            saveFailedOrSuccess(true);
                        } else {
                            //绑定失败
                            saveFailedOrSuccess(false);
                        }
                    } catch (Exception e) {
                        //绑定失败
                        saveFailedOrSuccess(false);
                    }
                    break;
                case SAVE_MALL_SUCCESS:
                    Intent intent = new Intent(ReceiveNewUserRedActivity.this, NewUser_GiftBag_Save_Success_Activity.class);
                    // from is 11 when the red packet save succeeded and 22 when it failed; the
                    // mall part succeeded on this path.
                    intent.putExtra("from", redIsSaveSuccess ? 11 : 22);
                    intent.putExtra("mallIsSuccess", true);
                    intent.putExtra("redNum", "" + selectRedNum);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    canTouch = true;  //解除点击锁
                    CommonUtils.showToast(mContext, msg.obj.toString());
                    break;
            }

        }
    };

    /**
     * Only ever set to true, by saveFailedOrSuccess. It picks the "from" code on the result
     * screen.
     */
    private boolean redIsSaveSuccess = false;

    /**
     * Records the save outcome, then recharges 200.0 to the mall for userPhone. On success a GET
     * with "/" + userID is queued, and its reply reaches SAVE_MALL_SUCCESS. On failure, or if the
     * call throws, the result screen opens directly with from 11 (save ok) or 33 and mallIsSuccess
     * false.
     */
    private void saveFailedOrSuccess(boolean redSuccess) {
        if (redSuccess)
            redIsSaveSuccess = true;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setMallRechargeListener(new MallRechargeListener() {
            @Override
            public void success() {
                // The SAVE_MALL_SUCCESS branch never reads this reply's body; its arrival alone
                // moves to the result screen.
                NetUtils.getInstance().get("/" + userID, "https://www.redbag.example/user/app/user/main/getTaoShopRedbag").enqueue(handler, SAVE_MALL_SUCCESS);
            }

            @Override
            public void failed() {
                Intent intent = new Intent(ReceiveNewUserRedActivity.this, NewUser_GiftBag_Save_Success_Activity.class);
                intent.putExtra("from", redIsSaveSuccess ? 11 : 33);
                intent.putExtra("redNum", "" + selectRedNum);
                intent.putExtra("mallIsSuccess", false);
                startActivity(intent);
                finish();
            }
        });
        // An exception thrown at call time is handled the same way as the listener's failed().
        try {
            httpUtils.rechargeMallMoney(userPhone, 200.0);
        } catch (Exception e) {
            Intent intent = new Intent(this, NewUser_GiftBag_Save_Success_Activity.class);
            intent.putExtra("from", redIsSaveSuccess ? 11 : 33);
            intent.putExtra("redNum", "" + selectRedNum);
            intent.putExtra("mallIsSuccess", false);
            startActivity(intent);
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Every packet loaded so far, in page order. Its indices are the keys of mFlag and the grid
     * positions.
     */
    private List<RegisterRedBean.DataBean> mData = new ArrayList<>();
    /**
     * Sum of getAvail() over ticked packets, rounded to two decimals through nf and kept at or
     * below 200.
     */
    private double selectRedNum = 0;
    private int userID;
    private final int pageSize = 10;
    private String token;
    private String userPhone;
    /**
     * Tracks whether the bottom bar is shown, so showView and hidView each run only on a real
     * change.
     */
    private boolean viewIsShow = false;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Pull-down restarts at page 1 and replies to GET_RED_SUCCESS. Pull-up asks for the next page
     * and replies to LoadMore. Both send location plus paging; a JSONException just sends nothing.
     */
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            if (refreshView.isShownHeader()) {
                pageIndex = 1;
                mData.clear();
                JSONObject datapost = new JSONObject();
                try {
                    datapost.put("mapX", mapX).put("mapY", mapY).put("pageIndex", pageIndex).put("pageSize", pageSize);
                    CommonUtils.logUtils("test", "onCreate: " + datapost.toString());
                    NetUtils.getInstance().post(datapost.toString(), "https://www.redbag.example/user/app/user/redbag/getRedbagsByRegister").enqueue(handler, GET_RED_SUCCESS);

                } catch (JSONException e) {
                }

            }
            if (refreshView.isShownFooter()) {
                pageIndex++;
                JSONObject loadMoreData = new JSONObject();
                try {
                    loadMoreData.put("mapX", mapX).put("mapY", mapY).put("pageIndex", pageIndex).put("pageSize", pageSize);
                    CommonUtils.logUtils("test", "onCreate: " + loadMoreData.toString());

                    NetUtils.getInstance().post(loadMoreData.toString(), "https://www.redbag.example/user/app/user/redbag/getRedbagsByRegister").enqueue(handler, LoadMore);

                } catch (JSONException e) {

                }

            }
        }
    };
    /**
     * Toggles one packet and updates the total. Example: total 150, tap an unticked packet worth
     * 60, giving 210, which is over 200. The toast shows, 60 is taken back to leave 150, and the
     * tick is unchanged. Tap a ticked packet worth 20.5 and the total becomes 129.5.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            CheckBox cb_isselect = (CheckBox) view.findViewById(R.id.cb_isselect);
            // Unboxing needs an mFlag entry for this position, which init() or the load-more loop
            // provides.
            boolean isChecked = mFlag.get(position);
            double currentChecked = mData.get(position).getAvail();
            selectRedNum = isChecked ? selectRedNum - currentChecked : selectRedNum + currentChecked;

            if (selectRedNum > 200) {
                CommonUtils.showToast(mContext, "无法给更多了");
                selectRedNum = selectRedNum - currentChecked;
                return;
            }
            // Format-and-parse rounding removes floating error, e.g. 0.1 + 0.2 =
            // 0.30000000000000004 becomes "0.30", then 0.3.
            selectRedNum = Double.valueOf(nf.format(selectRedNum));
            mFlag.put(position, !isChecked);
            // setChecked also fires the adapter's change listener, which writes the same value
            // into mFlag.
            cb_isselect.setChecked(!isChecked);
            tvSelectnum.setText(selectRedNum + "");
        }
    };

    /**
     * Order matters: views are bound first because the handler and initDatas use them. The loading
     * dialog shown here is closed by the GET_RED_SUCCESS branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recevie_red);
        operationUi();
        initDialog();
        showLoadingDialog();
        initDatas();
    }

    /**
     * Reads user data from shared preferences, with defaults of 0 for the id and "" for the phone
     * and token, then requests page 1.
     */
    private void initDatas() {
        userPhone = getSp().getString("UserPhone", "");
        pageIndex = 1;
        // mContext must be set before the first reply, because the adapter built there takes its
        // inflater from it.
        mContext = this;
        SharedPreferences sp = getSp();
        userID = sp.getInt("UserId", 0);
        mapX = getMapX();
        mapY = getMapY();
        token = sp.getString("token", "");
        JSONObject datapost = new JSONObject();
        try {
            datapost.put("mapX", mapX).put("mapY", mapY).put("pageIndex", pageIndex).put("pageSize", pageSize);
            CommonUtils.logUtils("test", "onCreate: " + datapost.toString());
            NetUtils.getInstance().post(datapost.toString(), "https://www.redbag.example/user/app/user/redbag/getRedbagsByRegister").enqueue(handler, GET_RED_SUCCESS);
        } catch (JSONException e) {
            dismissDialog();
            e.printStackTrace();
        }

    }

    /**
     * Slides the view up from one own height below into place over 500 ms. It does nothing if the
     * view is already shown.
     */
    private void showView(View ry) {
        if (viewIsShow) return;
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0
        );
        ta.setDuration(500);
        // Made visible before the animation starts so the slide-in is drawn.
        ry.setVisibility(View.VISIBLE);
        ry.startAnimation(ta);
        viewIsShow = true;
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides the view down by its own height. It is set to GONE only when the animation ends, so
     * the slide-out stays visible.
     */
    private void hidView(View ry) {
        if (!viewIsShow) return;
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f
        );
        ta.setDuration(500);
        // The flag clears at once, so a showView call during the slide-out can start again.
        viewIsShow = false;
        ry.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ry.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Binds views and listeners. It must run before initDatas, since replies touch lvRedList and
     * tvSelectnum.
     */
    private void operationUi() {
        recevieView = findViewById(R.id.rl_recieve);
        emptyView = findViewById(R.id.empty_view);
        lvRedList = (PullToRefreshGridView) findViewById(R.id.red_list);
        findViewById(R.id.btn_receiv).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        tvSelectnum = (TextView) findViewById(R.id.tv_selectnum);

        lvRedList.setOnItemClickListener(onItemClickListener);
        lvRedList.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                showExitDialog();
                break;

            case R.id.btn_receiv:
                // canTouch locks the submit button. Every early return and JSON failure restores
                // it, as does the handler's default branch; the success path finishes the screen.
                if (!canTouch) return;
                canTouch = false;
                if (mFlag == null) {
                    canTouch = true;
                    CommonUtils.showToast(mContext, "还没有选择红包呢");
                    return;
                }

                JSONArray redJsonArray = new JSONArray();
                JSONObject autoJsonObject = new JSONObject();
                boolean hasSelectRed = false;
                // Walks indices 0 to mFlag.size() - 1 and adds {id, redbagMoney, storeId} for each
                // ticked packet in mData.
                for (int i = 0; i < mFlag.size(); i++) {
                    CommonUtils.logUtils("rece", "onClick: " + String.valueOf(mFlag.get(i)));
                    if (mFlag.get(i)) {
                        hasSelectRed = true;
                        RegisterRedBean.DataBean data = mData.get(i);
                        JSONObject redObject = new JSONObject();
                        try {
                            redObject.put("id", data.getRedbagId()).put("redbagMoney", data.getAvail()).put("storeId", data.getStoreId());
                            redJsonArray.put(redObject);
                        } catch (JSONException e) {
                            canTouch = true;
                            e.printStackTrace();
                        }

                    }
                }
                if (!hasSelectRed) {
                    CommonUtils.showToast(mContext, "还没选择红包呢~");
                    canTouch = true;
                    return;
                }
                try {
                    // The body carries the chosen packets, the token and the userId. The reply
                    // goes to the SaveSuccessCode branch.
                    autoJsonObject.put("redbags", redJsonArray).put("token", token).put("userId", userID);
                    NetUtils.getInstance().post(autoJsonObject.toString(), "https://www.redbag.example/user/app/user/redbag/saveRegisterLater").enqueue(handler, SaveSuccessCode);
                } catch (JSONException e) {
                    canTouch = true;
                    e.printStackTrace();
                }

                break;
        }
    }

    private PromptDialog promptDialog;

    /**
     * Confirming sends an ordered broadcast with action "newUser" and then finishes. The text says
     * the packets can be claimed at the next login.
     */
    private void showExitDialog() {
        promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText("温馨提示")
                .setContentText("确定不领取?下次登录还可以领取")
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        Intent intent = new Intent();
                        intent.setAction("newUser");
                        sendOrderedBroadcast(intent, null);
                        finish();
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so replies queued before destruction are not handled on a dead
        // screen.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (promptDialog != null) {
            if (promptDialog.isShowing()) promptDialog.dismiss();
            promptDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Always two decimals with at least one integer digit: 1.5 gives "1.50" and 0.256 gives
     * "0.26". It is used for the total and for distances.
     */
    NumberFormat nf = new DecimalFormat("######0.00");

    private boolean canTouch = true;

    /**
     * Position-to-ticked map shared by the adapter, the item click listener and the submit button.
     */
    private Map<Integer, Boolean> mFlag = new HashMap<>();

    /**
     * Reads mData and mFlag straight from the enclosing activity; it keeps no copy.
     */
    private class RedListAdapter extends BaseAdapter {
        private RedListViewHolder holder;
        private final LayoutInflater inflater = LayoutInflater.from(mContext);

        public RedListAdapter() {
            init();
        }

        /**
         * The no-argument form runs init(), resetting every tick to false. The int form skips
         * that; its argument is ignored.
         */
        @Override
        public void notifyDataSetChanged() {
            init();
            super.notifyDataSetChanged();
        }

        public void notifyDataSetChanged(int position) {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through a view holder stored in the tag, so lookups and scaling happen
         * only when a row is inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_red_item, null);
                holder = new RedListViewHolder();
                holder.cbIsSelect = (CheckBox) convertView.findViewById(R.id.cb_isselect);
                holder.imgRedIcon = (ImageView) convertView.findViewById(R.id.img_redicon);
                holder.tv_red_type = (TextView) convertView.findViewById(R.id.tv_red_type);
                holder.tv_redname = (TextView) convertView.findViewById(R.id.tv_redname);
                holder.tv_conditionmoney = (TextView) convertView.findViewById(R.id.tv_conditionmoney);
                holder.tv_avail = (TextView) convertView.findViewById(R.id.tv_avail);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(holder);
                // Scaling runs only on new inflation, because recycled views are already scaled.
                AutoUtils.autoSize(convertView);
            } else {
                holder = (RedListViewHolder) convertView.getTag();
            }

            RegisterRedBean.DataBean data = mData.get(position);
            Glide.with(mContext).load(data.getImgUrl()).error(R.drawable.fuba2).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgRedIcon);
            int type = data.getType();
            // Types 1 and 4 are labelled "other" and type 2 "cash coupon"; any other value is
            // labelled a physical red packet.
            if (1 == type || 4 == type) {
                holder.tv_red_type.setText("其他");
            } else if (type == 2) {
                holder.tv_red_type.setText("现金券");
            } else
                holder.tv_red_type.setText("实物红包");
            String avail = data.getAvail() + "";
            // Strips trailing zeros and then a bare point, so 12.50 shows "12.5" and 12.0 shows
            // "12".
            if (avail.indexOf(".") > 0) {
                avail = avail.replaceAll("0+?$", "");//去掉多余的0
                avail = avail.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            String conditionmoney = data.getConditionMoney() + "";
            if (conditionmoney.indexOf(".") > 0) {
                conditionmoney = conditionmoney.replaceAll("0+?$", "");//去掉多余的0
                conditionmoney = conditionmoney.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            if (type == 2) {
                holder.tv_redname.setText(data.getStoreName());
                // A condition of "0" shows unconditional use; otherwise it shows the minimum
                // spend, e.g. 50.0 gives "满50元可用".
                String show = "0".equals(conditionmoney) ? "无条件抵扣" : ("满" + conditionmoney + "元可用");

                holder.tv_conditionmoney.setText(show);
            } else {
                holder.tv_redname.setText(data.getRedbagName());
                holder.tv_conditionmoney.setText(data.getStoreName());
            }
            holder.tv_avail.setText("¥" + avail);
            // The value is divided by 1000 and shown in km, e.g. 1234 gives "1.23km".
            double d = data.getDistance();
            d = d / 1000;
            String distance = nf.format(d) + "km";
            holder.tv_distance.setText(distance);
            // 记录每个条目的选中状态
            holder.cbIsSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mFlag.put(position, isChecked);
                }
            });
            // Unboxing needs an mFlag entry for this position.
            holder.cbIsSelect.setChecked(mFlag.get(position));

            return convertView;
        }

        /**
         * Recreates mFlag if it is null and puts false at every mData index, overwriting existing
         * ticks.
         */
        public void init() {
            if (mFlag == null) {
                mFlag = new HashMap<>();

            }
            for (int i = 0; i < mData.size(); i++) {
                mFlag.put(i, false);
            }
        }

        private class RedListViewHolder {
            private CheckBox cbIsSelect;
            private ImageView imgRedIcon;
            private TextView tv_redname;
            private TextView tv_red_type;
            private TextView tv_conditionmoney;
            private TextView tv_avail;
            private TextView tv_distance;
        }
    }
}
