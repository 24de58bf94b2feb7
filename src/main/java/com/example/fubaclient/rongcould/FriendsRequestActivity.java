/*
 * Lists the friend requests sent to the logged-in user and lets the user accept or reject one
 * through a popup. onCreate reads the user id from the "login" preferences. Each fetch of the list
 * and each accept or reject post is enqueued on NetUtils together with the handler, which receives
 * each response by its message code. The handler appends fetched requests to mDatas, which the
 * adapter draws, so pull-to-refresh and a successful accept or reject clear mDatas before fetching
 * again. A row tap stores its index in pos, which the popup listeners read, and an EventBus
 * message of "9" closes the screen.
 */
package com.example.fubaclient.rongcould;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.bean.FriendsRequestBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.HintPopupWindow;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制好友请求的Acitivity
 */
public class FriendsRequestActivity extends BaseActivity {

    /**
     * Set to the activity itself in onCreate and used for toasts, the row inflater and Picasso.
     */
    private Context ctx;
    /**
     * Holds only the page parsed from the latest list response; the rows on screen come from
     * mDatas.
     */
    private List<FriendsRequestBean.DataBean> requestData;
    private View emptyView;
    private ListView lvRequestList;
    private RquestAdapter rquestAdapter;
    private HintPopupWindow hintPopupWindow;
    private WaveSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index of the last tapped row, set before the popup opens; the accept and reject listeners
     * read mDatas at this index.
     */
    private int pos;
    private int leyouId;
    /**
     * Set by a popup listener before its post and read again by the handler to choose the toast
     * and whether to open a chat.
     */
    private int isAgree;//-1不同意  1同意
    /**
     * Backing list for RquestAdapter; it is null until the first list response or the first
     * pull-to-refresh creates it.
     */
    private List<FriendsRequestBean.DataBean> mDatas;
    private int mUserId;
    /**
     * Taken from the accepted request; used as the target id of both the greeting message and the
     * private chat.
     */
    private int userReceiveId;
    private String nickName;
    private final int GET_REQUEST_SUCCESS = 2;
    private final int ADDORNO_SUCCESS = 3;
    String res;

    /**
     * The handler is created while the activity is built on the main thread, so responses are
     * handled there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code -1 carries error text in msg.obj, which is shown as a toast.
                case -1:
                    CommonUtils.showToast(FriendsRequestActivity.this, msg.obj.toString());
                    break;
                // Parsed requests are appended rather than swapped in, so a response that fails to
                // parse leaves the list as it was. The adapter is created and attached on the
                // first response, and later responses only notify it.
                case GET_REQUEST_SUCCESS:
                    try {
                        res = msg.obj + "";
                        FriendsRequestBean friendsRequestBean = CommonUtils.jsonToBean(res, FriendsRequestBean.class);
                        requestData = friendsRequestBean.getData();
                        if (mDatas == null) {
                            mDatas = new ArrayList<>();
                        }
                        mDatas.addAll(requestData);

                        if (rquestAdapter == null) {
                            rquestAdapter = new RquestAdapter();
                            lvRequestList.setAdapter(rquestAdapter);
                        } else {
                            rquestAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Response to an accept or reject post: only result 1 counts as success, and
                // isAgree still holds the choice made in the popup.
                case ADDORNO_SUCCESS:
                    try {
                        String restrings = msg.obj + "";
                        NetResponesBean netResponesBean = CommonUtils.jsonToBean(restrings, NetResponesBean.class);
                        //如果请求成功，刷新页面
                        if (1 == netResponesBean.getResult()) {
                            String meg = isAgree == 1 ? "添加成功" : "处理成功";
                            CommonUtils.showToast(ctx, meg);
                            // The handled request is dropped by clearing the whole list, and the
                            // request below refills it.
                            mDatas.clear();
                            rquestAdapter.notifyDataSetChanged();
                            // After an accept, a greeting is sent, a private chat opens with the
                            // sender's id and nick name, and this screen closes.
                            if (isAgree == 1) {
                                sendTextMessage();
                                RongIM.getInstance().startPrivateChat(FriendsRequestActivity.this, userReceiveId + "", nickName);
                                finish();
                            }
                            // Reloads the list; its response comes back as GET_REQUEST_SUCCESS and
                            // refills mDatas.
                            NetUtils.getInstance().get("/" + mUserId,
                                    "https://www.service.example/user/app/leyou/findRequest")
                                    .enqueue(handler, GET_REQUEST_SUCCESS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * 发送文本消息,同意申请之后,自动向对方发送一条聊天记录
     */
    private void sendTextMessage() {
        // Addressed as a private message to userReceiveId, so the accept listener must set that
        // field before this runs.
        TextMessage textMessage = TextMessage.obtain("你们已经是好友了,可以聊天了");
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(String.valueOf(userReceiveId), Conversation.ConversationType.PRIVATE, textMessage);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_friends_request);
        ctx = this;
        // The popup is built before operationUi so that hintPopupWindow already exists when a row
        // can be tapped.
        initHintView();
        operationUi();
        // Falls back to 0 when no id is stored, so every later request then uses "/0".
        mUserId = this.getSharedPreferences("login", MODE_PRIVATE).getInt("UserId", 0);
        Log.d("", "onCreate: " + mUserId);
        // First load of the list; the handler receives the response as GET_REQUEST_SUCCESS.
        NetUtils.getInstance().get("/" + mUserId,
                "https://www.service.example/user/app/leyou/findRequest")
                .enqueue(handler, GET_REQUEST_SUCCESS);
        // Registered here and unregistered in onDestroy, so the bus keeps no reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);

    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Joining with "" turns a null message into "null", so the comparison cannot throw.
        String s = "" + event.message;
        if ("9".equals(s)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void operationUi() {
        lvRequestList = (ListView) findViewById(R.id.lv_friends_request);
        swipeRefreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.main_swipe);
        //展示无数据的view
        emptyView = findViewById(R.id.ley_emptyview);
        // The ListView shows emptyView while it has no adapter or the adapter has no rows.
        lvRequestList.setEmptyView(emptyView);


        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        lvRequestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the row so the accept and reject actions in the popup work on this
                // request.
                pos = position;
                hintPopupWindow.showPopupWindow(view);
            }
        });

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Creates mDatas when no earlier load has done so.
                if (mDatas == null) {
                    mDatas = new ArrayList<>();
                }
                // Clearing before the refetch keeps the handler's append from showing each row
                // twice.
                mDatas.clear();
                if (rquestAdapter != null) {
                    rquestAdapter.notifyDataSetChanged();
                }
                //重新访问数据
                NetUtils.getInstance().get("/" + mUserId,
                        "https://www.service.example/user/app/leyou/findRequest")
                        .enqueue(handler, GET_REQUEST_SUCCESS);
                // 刷新动画的监听
                handler.postDelayed(new Runnable() {
                    // Runs 2000 ms after the pull whatever state the fetch is in, then stops the
                    // animation and shows the toast.
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        CommonUtils.showToast(ctx, "刷新成功");
                    }
                }, 2000);

            }

        });


    }

    /**
     * Draws each request in mDatas as its nick name and icon, and reuses rows through a
     * RequestViewHolder kept as the view's tag.
     */
    private class RquestAdapter extends BaseAdapter {
        private final LayoutInflater inflater = LayoutInflater.from(ctx);
        private RequestViewHolder holder;

        @Override
        public int getCount() {
            // Reports zero rows while mDatas has not been created.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each row's position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.friendsrequest_item, null);
                holder = new RequestViewHolder();
                holder.img_frendIcon = (ImageView) convertView.findViewById(R.id.img_frendIcon);
                holder.tv_frendName = (TextView) convertView.findViewById(R.id.tv_frendName);
                convertView.setTag(holder);
            } else {
                // A reused row takes its views from the tag instead of looking them up again.
                holder = (RequestViewHolder) convertView.getTag();
            }
            FriendsRequestBean.DataBean dataBean = mDatas.get(position);
            holder.tv_frendName.setText(dataBean.getNickName());
            // Picasso is skipped for an empty URL, and a recycled row's ImageView gets the row's
            // default image back instead.
            if (dataBean.getUserIcon() != null && dataBean.getUserIcon().length() != 0) {
                Picasso.with(ctx).load(dataBean.getUserIcon()).into(holder.img_frendIcon);
            } else {
                // Cancelling the load keeps an earlier request for this reused ImageView from
                // replacing the default image.
                Picasso.with(ctx).cancelRequest(holder.img_frendIcon);
                holder.img_frendIcon.setImageResource(R.drawable.ph_image);
            }

            return convertView;
        }

        private class RequestViewHolder {
            private ImageView img_frendIcon;
            private TextView tv_frendName;
        }
    }

    /**
     * 初始化提示框的内容
     */
    private void initHintView() {
        // The labels and the listeners are added in the same order, accept first and reject
        // second, and both lists are passed together to HintPopupWindow.
        ArrayList<String> name = new ArrayList<>();
        name.add("同意");
        name.add("拒绝");
        ArrayList<View.OnClickListener> onClickListener = new ArrayList<>();
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isAgree and the fields read below stay set, because the handler needs them when
                // the response arrives.
                isAgree = 1;
                //同意好友申请,请求网络
                JSONObject jsonObject = new JSONObject();
                // The id, receiver and nick name come from the request at pos; for example, a
                // leyouId of 12 gives the body {"id":12,"isAgree":1}.
                leyouId = mDatas.get(pos).getLeyouId();
                userReceiveId = mDatas.get(pos).getUserReceiveId();
                nickName = mDatas.get(pos).getNickName();
                try {
                    jsonObject.put("id", leyouId);
                    jsonObject.put("isAgree", isAgree);
                    Log.d("好友请求列表", "onClick: " + jsonObject.toString());
                    NetUtils.getInstance().post(jsonObject.toString(), "https://www.service.example/user/app/leyou/request/handle").enqueue(handler, ADDORNO_SUCCESS);
                } catch (JSONException e) {
                }
                // The popup closes as soon as the post is queued, before any response arrives.
                hintPopupWindow.dismissPopupWindow();
            }
        };
        // A reject reads only the request id, so userReceiveId and nickName keep their last
        // values, and with isAgree at -1 the handler opens no chat.
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝好友申请,置状态为-1
                isAgree = -1;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", mDatas.get(pos).getLeyouId());
                    jsonObject.put("isAgree", isAgree);
                    NetUtils.getInstance().post(jsonObject.toString(), "https://www.service.example/user/app/leyou/request/handle").enqueue(handler, ADDORNO_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hintPopupWindow.dismissPopupWindow();

            }
        };
        onClickListener.add(listener);
        onClickListener.add(listener1);
        hintPopupWindow = new HintPopupWindow(this, name, onClickListener);

    }
}
