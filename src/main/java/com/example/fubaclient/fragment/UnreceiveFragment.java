/*
 * Shows the user's unreceived red envelopes in a pull-to-refresh grid and lets the user claim the
 * checked ones. Each request is posted through NetUtils with the handler, and the handler branches
 * on msg.what: SUCCESS replaces the list, REFRESH appends the next page, and RECEIVE_SUCCESS reads
 * a claim result. mData is shared by the handler, the adapter, item clicks and the claim builder.
 * isCanRecive blocks a second claim until a reply has been handled. The bottom selection bar
 * slides in when the list has items and slides out when it is empty.
 */
package com.example.fubaclient.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.MyredenvelopeActivity;
import com.example.fubaclient.activity.RedDetailActivity;
import com.example.fubaclient.adapter.UnReceiveRedbagAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未领取
 */
public class UnreceiveFragment extends BaseFragment {

    private View rootView;
    private Context mContext;
    private PullToRefreshGridView lv;
    private UnReceiveRedbagAdapter adapter;
    /**
     * The current list. The same list object is handed to the adapter when it is built, and
     * load-more appends to it in place.
     */
    private List<MyRedBean.DataBean> mData;
    View view;
    /**
     * The 1-based page number sent as pageIndex. Pull-down resets it to 1, and pull-up recomputes
     * it from the item count.
     */
    int PageIndex = 1;
    /**
     * Items per page. The pull-up logic treats a list whose size is not a multiple of this as
     * fully loaded.
     */
    int pagesize = 10;
     public Button btn_sure;
    public CheckBox check_all;
    /**
     * Opened on the login preferences file. It supplies UserId at start-up and the token at claim
     * time.
     */
    private SharedPreferences sp;
    private String token;
    /**
     * Read once in onCreateView, and 0 when no UserId is stored.
     */
    int userID;
    private LinearLayout llSelect;

    /**
     * The msg.what codes. The tag passed to refresh picks which handler branch parses the reply.
     */
    private final int SUCCESS = 0;
    private final int RECEIVE_SUCCESS = 1;
    private final int REFRESH = 3;
    /**
     * The item count captured before a load-more request. Once the page arrives, the grid scrolls
     * to this index, which is the first appended row.
     */
    private int flag = 0;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment is detached, and returning here keeps the code
            // from touching views or the host without an activity.
            if (getActivity() == null) {
                return;
            }
            // Ends the pull indicator for every reply, whichever branch follows.
            lv.onRefreshComplete();
            switch (msg.what) {
                case SUCCESS:
                    String result = (String) msg.obj;
                    Log.d(TAG, "handleMessage: "+result);
                    try {
                        MyRedBean bean = CommonUtils.jsonToBean(result, MyRedBean.class);
                        mData = bean.getData();
                        // The adapter is built on the first handled SUCCESS reply only, and later
                        // loads reuse it.
                        if (adapter == null) {
                            adapter = new UnReceiveRedbagAdapter(getActivity(), mData);
                            adapter.setOnCheckAllListener(mOnCheckAllListener);
                            adapter.setItemClickInterface(new ItemClickInterface() {
                                @Override
                                public void itemClickListener(int position) {
                                    itemClick(position);
                                }
                            });
                            lv.setAdapter(adapter);
                        } else {
                            // Selection is cleared before swapping data, because claim building
                            // reads checked states by position and would otherwise match different
                            // items in the new list.
                            check_all.setChecked(false);
                            adapter.unSelectAll();//取消所有选中
                            adapter.setData(mData);
                            adapter.notifyDataSetChanged();
                        }
                        // Bar visibility follows the list: null or empty data slides it out, and
                        // any rows slide it in.
                        if (mData == null || mData.size() == 0) {
                            hidView(llSelect);
                        } else {
                            showView(llSelect);
                        }
                    } catch (Exception e) {
                        isCanRecive = true;
                        dismissDialog();
                    }
                    // Claiming is re-enabled here too, so after a successful claim the button
                    // stays locked until this reloaded list has been applied.
                    isCanRecive = true;
                    dismissDialog();
                    break;
                case RECEIVE_SUCCESS://领取红包的返回结果
                    String receive = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(receive);
                        int result_index = obj.getInt("result");
                        // A result of -1 sends the user to login with from=true and stops here,
                        // without reloading the list.
                        if (result_index==-1){
                            showSnackar(btn_sure,obj.getString("message"));
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from",true);
                            startActivity(LoginActivity.class,bundle);
                            isCanRecive = true;
                            dismissDialog();
                            return;
                        }
                        // On 1 the list reloads from page 1, and isCanRecive stays false until
                        // that SUCCESS reply arrives. The host must be MyredenvelopeActivity for
                        // the cast to succeed.
                        if (result_index == 1) {
                            PageIndex = 1;
                            refresh(SUCCESS);//刷新未领取的
                            MyredenvelopeActivity activity = (MyredenvelopeActivity) getActivity();
                            activity.refreshAlreadRedbag();//刷新已领取的
                        } else {
                            isCanRecive = true;
                            dismissDialog();
                        }
                        // The server message is shown both on success and on any other result
                        // except -1.
                        String message = obj.getString("message");
                        showSnackar(btn_sure, message);
                    } catch (JSONException e) {
                        isCanRecive = true;
                        dismissDialog();
                        showSnackar(btn_sure, getString(R.string.request_data));
                    }
                    break;
                case REFRESH://上啦加载更多
                    String str = (String) msg.obj;
                    Log.d("unRed", str);
                    try {
                       MyRedBean bean = CommonUtils.jsonToBean(str, MyRedBean.class);
                        List<MyRedBean.DataBean> list = bean.getData();
                        if (list == null || list.size() == 0) {
                            // An empty page undoes the increment made in onPullUpToRefresh. For
                            // example, 20 items asked for page 3, got none, and PageIndex goes
                            // back to 2.
                            if (PageIndex>1){
                                PageIndex--;
                            }
                            showSnackar(btn_sure, "已加载所有数据");
                            dismissDialog();
                            return;
                        }
                        if (mData != null){
                            mData.addAll(list);
                        }
                        adapter.setData(mData);
                        adapter.notifyDataSetChanged();
                        // With select-all on, selectAll is called again so the appended rows are
                        // included.
                        if (check_all.isChecked()) {//全选,调用方法重新选中;
                            adapter.selectAll();
                        }
                        // Scrolls to index flag, the first new row, and then a 1-pixel smooth
                        // scroll over 10 ms follows.
                        GridView gridView = lv.getRefreshableView();
                        gridView.requestFocusFromTouch();
                        gridView.setSelection(flag);
                        gridView.smoothScrollBy(1,10);
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        showSnackar(btn_sure, getString(R.string.request_data));
                    }
                    break;
                // Any other what code is shown as the text of msg.obj.
                default:
                    dismissDialog();
                    showSnackar(btn_sure, msg.obj.toString());
            }
        }
    };

    @Override
    public   View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.unreceive_main, container, false);
        mContext = MyApplication.getContextObject();
        // initDialog runs before refresh, which opens the loading dialog. UserId is read before
        // refresh because the request body needs it.
        initDialog();
        operationUi();
        sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        userID = sp.getInt("UserId",0);
        refresh(SUCCESS);
        Log.d(TAG, "onCreateView: ");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取未领取红包数据
     */
    private void refresh(int tag) {
        // The dialog stays open until the handler branch chosen by tag dismisses it.
        showLoadingDialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userID);
            // receiveStatus 0 asks for unreceived envelopes. tag becomes the reply's msg.what:
            // SUCCESS replaces the list and REFRESH appends to it.
            obj.put("receiveStatus", 0);
            obj.put("pageIndex", PageIndex);
            obj.put("pageSize", pagesize);
            Log.d("UnreceiveFragment",obj.toString());
            NetUtils.getInstance().post(obj.toString(), "https://api.example/user/app/user/redbag/list").enqueue(handler,tag);
        } catch (JSONException e) {
            dismissDialog();
        }
    }

    /**
     * item点击时间
     */
    private void itemClick(int position) {
        MyRedBean.DataBean bean = mData.get(position);
        int redbagType = bean.getRedbagType();
        // Types 1 and 4 only show a 24-hour notice dialog and never open the detail screen.
        if (redbagType == 1 || redbagType == 4) {
            showDialog("请在24小时内领取");
            return;
        }
        int redbagId = bean.getRedbagId();
        int UserRedbagId = bean.getUserRedbagId();
        Intent intent = new Intent(mContext, RedDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen gets the per-user id under BonusId, the envelope id under redbagId,
        // and from=2.
        bundle.putInt("BonusId", UserRedbagId);
        bundle.putInt("redbagId", redbagId);
        bundle.putInt("from", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showDialog(String message) {
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void operationUi() {
        llSelect = (LinearLayout) rootView.findViewById(R.id.bottom);
        lv = (PullToRefreshGridView) rootView.findViewById(R.id.listView1);
        initRefreshGride(lv);
        View emptyview = rootView.findViewById(R.id.emptyview);
        lv.setEmptyView(emptyview);
        // Reattaches an adapter that outlived an earlier view, because onCreateView can run again
        // for the same fragment instance.
        if (adapter != null) {
            lv.setAdapter(adapter);
        }
        btn_sure = (Button) rootView.findViewById(R.id.btn_sure);
        check_all = (CheckBox) rootView.findViewById(R.id.check_all);
        lv.setOnItemClickListener(mOnItemClickListener);
        lv.setOnRefreshListener(listener);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the request so that repeated taps send only one
                // claim. ReceiveRed's early returns and the handler set it back.
                if (isCanRecive) {
                    isCanRecive = false;
                    ReceiveRed();
                }
            }
        });
        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every item to match the box, and does nothing before the first load has
                // created the adapter.
                if (adapter == null) {
                    return;
                }
                if (check_all.isChecked()) {
                    adapter.selectAll();
                } else {
                    adapter.unSelectAll();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True when a claim may be sent. It is false from a claim tap until that claim's reply or the
     * follow-up reload is handled.
     */
    private boolean isCanRecive = true;

    /**
     * 接口领取红包
     */
    private void ReceiveRed() {
        // The token is read at claim time rather than at start-up, so a token saved after a later
        // login is picked up.
        token = sp.getString("token", "");
        final Map<Integer,Boolean> CbFlag = adapter.getCBFlag();
        if (mData == null || adapter == null || CbFlag == null) {
            showSnackar(btn_sure,"暂无可领取的红包");
            isCanRecive = true;
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", userID);
            obj.put("token", token);
            JSONArray jsonArray = new JSONArray();
            boolean flag = false;
            // Assumes the checked-state map is keyed by positions 0 to size-1, so that key i
            // matches mData.get(i). Each checked row adds its per-user id, type, amount and store
            // name.
            for (int i = 0; i < CbFlag.size(); i++) {
                if (CbFlag.get(i)) {
                    JSONObject json = new JSONObject();
                    MyRedBean.DataBean bean = mData.get(i);
                    int redbagId = bean.getRedbagId();
                    double redbagMoney = bean.getRedbagMoney();
                    int redbagType = bean.getRedbagType();
                    int UserRedbagId = bean.getUserRedbagId();
                    String storeName = bean.getStoreName();
                    flag = true;
                    json.put("id", UserRedbagId);
                    json.put("redbagType",redbagType);
                    json.put("redbagMoney", redbagMoney);
                    json.put("storeName", storeName);
                    jsonArray.put(json);
                }
            }
            // When no row is checked, nothing is sent and the button is unlocked at once.
            if (!flag) {
                showSnackar(btn_sure, "亲,您还未选择红包呢");
                isCanRecive = true;
                return;
            }
            obj.put("redbags", jsonArray);
            Log.d("RECEIVERED",obj.toString());
            showLoadingDialog();
            // Sent without a tag, unlike refresh. The loading dialog opened above is closed by the
            // handler.
            NetUtils.getInstance(1).post(obj.toString(), "https://api.example/user/app/user/redbag/save").enqueue(handler); //领取红包
        } catch (JSONException e) {
            isCanRecive = true;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * 监听全选是否取消
     */
    private UnReceiveRedbagAdapter.OnCheckAllListener mOnCheckAllListener = new UnReceiveRedbagAdapter.OnCheckAllListener() {
        @Override
        public void onCheckAllChanged(boolean checkAllFlag) {
            check_all.setChecked(checkAllFlag);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<GridView> listener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Pull-down restarts from page 1 and replaces the list.
            PageIndex = 1;
            refresh(SUCCESS);//下拉刷新
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            if (mData == null) {//尚未加载到数据
                lv.onRefreshComplete();
                return;
            }
            flag = mData.size();
            // PageIndex becomes the number of pages held, rounded up, and a new page is requested
            // only when the last page was full. For example, 20 items gives 2, 20 equals 10*2, and
            // page 3 is requested. 15 items gives 2, 15 is not 20, and the list counts as
            // complete. An empty list gives 0 and requests page 1.
            PageIndex = flag % pagesize == 0 ? flag / pagesize : flag / pagesize + 1;
            if (flag == pagesize * PageIndex || (PageIndex == 1 && flag == pagesize)) {
                PageIndex++;
                refresh(REFRESH);
            } else {
                showSnackar(btn_sure, "已加载所有数据");
                lv.onRefreshComplete();
            }

        }
    };


    /**
     * Tracks the bar's target state so that repeated show or hide calls start no second animation.
     */
    private boolean viewIsShow = false;

    private void showView(final View view) {
        if (viewIsShow) {//已显示
            return;
        }
        // Slides up from one own height below into place over 500 ms. The view is made visible
        // first so that the slide can be seen.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0
        );
        anim.setDuration(500);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
        viewIsShow = true;
        anim.setAnimationListener(new Animation.AnimationListener() {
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

    String TAG = "UnreceiveFragment";
    private void hidView(final View view) {
        if (!viewIsShow) {
            return;
        }
        // Slides down by its own height over 500 ms. The flag flips at once, but GONE is set only
        // when the animation ends, so the bar stays visible while it moves.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1
        );
        anim.setDuration(500);
        viewIsShow = false;
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
