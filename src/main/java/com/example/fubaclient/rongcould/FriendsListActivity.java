/*
 * Shows the signed-in user's friend list, sorted by the pinyin initial of each nickname, with a
 * side letter bar for jumping, a tap that opens a friend's detail page and a long press that
 * offers deletion. onResume requests the list with code 1, and the handler parses it into
 * buddyListRes before initViews builds the adapter. The refresh button and a successful delete
 * both request the list with code 3, and refreshViews refills the existing adapter. Click
 * listeners save the chosen friend's fields and index in fields, which the handler reads when the
 * detail or delete reply arrives. Refreshing depends on initViews having already created the
 * parser, comparator and adapter.
 */
package com.example.fubaclient.rongcould;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.activity.LyInfoDetailActivity;
import com.example.fubaclient.bean.BuddyListRes;
import com.example.fubaclient.bean.LYInfoDetailBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.sortlistview.CharacterParser;
import com.example.fubaclient.sortlistview.PinyinComparator;
import com.example.fubaclient.sortlistview.SideBar;
import com.example.fubaclient.sortlistview.SortAdapter;
import com.example.fubaclient.sortlistview.SortModel;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.HintPopupWindow;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsListActivity extends BaseActivity {
    /**
     * Message code for the reply to a delete request, passed to enqueue in
     * showSelectImagePopupwind.
     */
    private final int DELET_SUCCESS = 2;
    /**
     * Sorted rows backing the adapter; list positions from click and long-click callbacks index
     * into this list.
     */
    private List<SortModel> sourceDateList;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Index of the last long-pressed row; the delete button reads it to choose which friend to
     * delete.
     */
    private int pos;
    /**
     * Bottom confirm popup, created anew each time showSelectImagePopupwind runs and dismissed
     * when the delete reply arrives.
     */
    private PopupWindow window;
    private BuddyListRes buddyListRes;
    /**
     * Read from the "login" preferences, 0 when absent, and appended to the list URL as a path
     * segment.
     */
    private int userId;
    private Context ctx;
    /**
     * These four fields hold the last tapped or long-pressed friend, so the later detail reply can
     * still use them.
     */
    private String lyPhone;
    private String lyIcon;
    private int lyUserReceiveId;
    private int leyouId;
    private ImageButton btn_refresh;
    HintPopupWindow hintPopupWindow;
    /**
     * Code 1 means a first load that builds the views; code 3 means a refresh that reuses the
     * adapter.
     */
    private final int getFriendsListSuccess_code = 1;
    private final int getFriendsListRefresh_code = 3;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELET_SUCCESS:
                    // Closes the confirm popup whatever the result, because a delete reply can
                    // only follow a tap inside that popup.
                    window.dismiss();
                    try {
                        NetResponesBean responesBean = CommonUtils.jsonToBean(msg.obj + "", NetResponesBean.class);
                        // Only a result of 1 clears the chat and reloads the list; other results
                        // close the popup silently.
                        if (responesBean.getResult() == 1) {
                            showSnackar(btn_refresh, "删除成功");
                            //移除会话
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, lyUserReceiveId + "", new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    Log.d(TAG, "onSuccess: 清除会话记录成功");
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, lyUserReceiveId + "", new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            Log.d(TAG, "onSuccess: 删除会话列表成功");
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            Log.d(TAG, "onSuccess: 删除会话列表失败");
                                        }
                                    });
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Log.d(TAG, "onSuccess: 清除会话记录失败");
                                }
                            });
                            // Reloads with the refresh code, so the deleted friend disappears
                            // without the views being rebuilt.
                            NetUtils.getInstance(getFriendsListRefresh_code).get("/" + userId, "https://api.example/user/app/leyou/list").enqueue(handler);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case getFriendsListSuccess_code:
                    String body = (String) msg.obj;
                    Log.d("", "handleMessage: " + body);
                    try {
                        buddyListRes = CommonUtils.jsonToBean(body, BuddyListRes.class);
                        // Rebuilds all views on every first load; on a parse failure the loading
                        // dialog is closed here, otherwise by the delayed runnable in initViews.
                        initViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                    }
                    break;
                case getFriendsListRefresh_code:
                    String body2 = (String) msg.obj;
                    Log.d("", "handleMessage: " + body2);
                    try {
                        buddyListRes = CommonUtils.jsonToBean(body2, BuddyListRes.class);
                        // Empties the previous row list before refreshViews replaces the field
                        // with a new one.
                        if (sourceDateList != null) {
                            sourceDateList.clear();
                        }
                        // Throws if initViews has not run yet, because the adapter and parser are
                        // still null; the catch below absorbs it.
                        refreshViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to the detail request posted by the item click listener.
                case 1000:
                    String body3 = "" + msg.obj;
                    Log.d(TAG, "handleMessage: " + msg.obj);
                    try {
                        LYInfoDetailBean detailBean = CommonUtils.jsonToBean(body3, LYInfoDetailBean.class);
                        // Uses the server nickname when detail data is present and falls back to
                        // the list row's name otherwise.
                        if (detailBean.getData() != null) {
                            lYNickName = detailBean.getData().getNickName();
                        }
                        else {
                            lYNickName = beiZhu;
                        }
                        // Combines the fields saved at tap time with the resolved nickname to open
                        // the detail screen.
                        Bundle bundle = new Bundle();
                        bundle.putString("beizhu",beiZhu);
                        bundle.putString("nickName",lYNickName);
                        bundle.putString("lyPhone",lyPhone);
                        bundle.putString("lyIcon",lyIcon);
                        bundle.putInt("lyReceiveId", lyUserReceiveId);
                        bundle.putInt("leyouId", leyouId);
                        startActivity(LyInfoDetailActivity.class, bundle);
                    }
                    catch (Exception e) {}
                    break;
                default:
                    // Any other message code shows its payload as a toast; msg.obj must be
                    // non-null or toString throws.
                    CommonUtils.showToast(FriendsListActivity.this, msg.obj.toString());
                    break;
            }

        }
    };
    private final String TAG = "LEYOU";
    /**
     * Name from the tapped list row; lYNickName holds the name returned by the detail request.
     */
    private String beiZhu = "";
    private String lYNickName = "";

    @Override
    protected void onDestroy() {
        // Drops queued replies and the pending dialog-dismiss runnable so none of them run against
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (hintPopupWindow != null) {
            if (hintPopupWindow.isShow()) {
                hintPopupWindow.dismissPopupWindow();
            }
            hintPopupWindow = null;
        }
        super.onDestroy();
    }

    /**
     * Rebuilds and sorts the rows from buddyListRes and hands them to the existing adapter instead
     * of making a new one.
     */
    private void refreshViews() {
        sourceDateList = filledData(buddyListRes);
        // 根据a-z进行排序源数据
        Collections.sort(sourceDateList, pinyinComparator);
        adapter.updateListView(sourceDateList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_list);
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        ctx = this;
        // Read before operationUi and onResume, both of which build request URLs from it.
        userId = sharedPreferences.getInt("UserId", 0);
        initDialog();
        operationUi();
        // Registers for MessageEvent posts, which are delivered to onMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        // A message equal to "9" closes this screen; concatenation turns any message type into a
        // string, and null becomes "null".
        if ("9".equals(messageEvent.message + "")) {
            finish();
        }
    }

    /**
     * Wires the new-friend, back and refresh buttons and builds the long-press hint popup once per
     * creation.
     */
    private void operationUi() {
        findViewById(R.id.tv_newfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FriendsRequestActivity.class, null);
            }
        });
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initHintView();
        btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginRefeshAnimal();
            }
        });
    }

    private void beginRefeshAnimal() {
        // One full turn, 0 to 359 degrees, around the button's centre.
        RotateAnimation animation = new RotateAnimation(
                0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);
        // A repeat count of 1 plays the turn twice, about 3000 ms in all.
        animation.setRepeatCount(1);
        //设置之后不退回初始位置
        animation.setFillAfter(true);
        btn_refresh.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The reload request goes out as the spin starts, and its reply is handled by the
                // refresh case.
                NetUtils.getInstance(getFriendsListRefresh_code).get("/" + userId, "https://api.example/user/app/leyou/list").enqueue(handler);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Shown when the spin ends, whether or not the reload reply has arrived or
                // succeeded.
                CommonUtils.showToast(ctx,"好友列表刷新成功");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds a hint popup whose single label, delete friend, is paired by index with the single
     * listener below.
     */
    private void initHintView() {
        ArrayList<String> list = new ArrayList<>();
        list.add("删除好友");
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();

        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buddyListRes.getData().get(pos).getLeyouId();
                sourceDateList.get(pos).getUserReceiveId();
                // Opens the bottom confirm popup anchored to the refresh button, then closes the
                // hint popup.
                showSelectImagePopupwind(R.id.btn_refresh, 1);
                hintPopupWindow.dismissPopupWindow();
            }
        });
        hintPopupWindow = new HintPopupWindow(this, list, listeners);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen rebuilds the list through
        // initViews.
        showLoadingDialog();
        NetUtils.getInstance().get("/" + userId, "https://api.example/user/app/leyou/list").enqueue(handler, getFriendsListSuccess_code);
    }

    private void initViews() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setToastTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchTextChangeListener(new SideBar.OnTouchTextChangeListener() {

            @Override
            public void onTouchTextChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // initViews runs on every first-load reply, so this guard stops a second footer being
        // added; passing false makes the footer unselectable.
        if (sortListView.getFooterViewsCount() == 0) {
            sortListView.addFooterView(View.inflate(this, R.layout.empty_footer, null), null, false);
        }
        sourceDateList = filledData(buddyListRes);
        // 根据a-z进行排序源数据
        Collections.sort(sourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, sourceDateList);
        sortListView.setAdapter(adapter);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Saves the row's fields so the 1000 reply can build the detail bundle after the
                // request returns.
                beiZhu = sourceDateList.get(i).getName();
                lyPhone = sourceDateList.get(i).getUserPhone();
                lyIcon = sourceDateList.get(i).getImgURL();
                lyUserReceiveId = sourceDateList.get(i).getUserReceiveId();
                leyouId = sourceDateList.get(i).getLeyouId();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Sends {"leyouId": row's leyou id, "userId": receiver id}; if put fails, an
                    // empty JSON object is posted.
                    jsonObject.put("leyouId",sourceDateList.get(i).getLeyouId()).put("userId",lyUserReceiveId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetUtils.getInstance().post(jsonObject.toString(), "https://api.example/user/app/leyou/detail").enqueue(handler,1000);
                Log.d("", "onItemClick: " + sourceDateList.get(i).getName());
            }
        });

        sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                beiZhu = sourceDateList.get(i).getName();
                lyPhone = sourceDateList.get(i).getUserPhone();
                lyIcon = sourceDateList.get(i).getImgURL();
                lyUserReceiveId = sourceDateList.get(i).getUserReceiveId();
                leyouId = sourceDateList.get(i).getLeyouId();
                // Stored so the delete button can find the same row later.
                pos = i;
                hintPopupWindow.showPopupWindow(view);
                // Returning true consumes the long press, so the tap handler does not also run.
                return true;
            }
        });
        // Closes the loading dialog after a fixed 1000 ms, independent of when the list finishes
        // drawing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 1000);
    }

    /**
     * Maps each server entry to a sort row; a null data list gives an empty list.
     */
    private List<SortModel> filledData(BuddyListRes data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        List<BuddyListRes.DataBean> data1 = data.getData();
        if (data1 == null) {
            return new ArrayList<>();
        } else {
            for (int i = 0; i < data1.size(); i++) {
                SortModel sortModel = new SortModel();
                BuddyListRes.DataBean bean = data1.get(i);
                sortModel.setName(bean.getNickName());
                sortModel.setLeyouId(bean.getLeyouId());
                sortModel.setImgURL(bean.getUserIcon());
                sortModel.setUserPhone(bean.getUserPhone());
                sortModel.setUserReceiveId(bean.getUserReceiveId());
                // The sort letter is the uppercased first pinyin character, for example a nickname
                // whose pinyin is "zhang" gets "Z", while one whose pinyin starts with a digit
                // gets "#".
                String pinyin = characterParser.getSelling(data1.get(i).getNickName());
                if (!TextUtils.isEmpty(pinyin)) {
                    String sortString = pinyin.substring(0, 1).toUpperCase();

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    // Added only when the pinyin is non-empty, so entries whose nickname yields no
                    // pinyin are left off the list.
                    mSortList.add(sortModel);
                }
            }
        }
        return mSortList;

    }

    /**
     * Keeps rows whose name contains filterStr or whose pinyin starts with it, then re-sorts them;
     * an empty filter leaves the adapter unchanged.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (!TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            for (SortModel sortModel : sourceDateList) {
                String name = sortModel.getName();
                CommonUtils.showToast(FriendsListActivity.this, name);
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }

            //根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            adapter.updateListView(filterDateList);
        }
    }

    /**
     * Yes/No confirm dialog; Yes opens the bottom delete popup with position passed as the type
     * argument.
     */
    private void showDialog(AdapterView<?> adapterView, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除好友");
        builder.setMessage("是否确认删除?");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showSelectImagePopupwind(R.id.btn_refresh, position);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Shows a full-width bottom popup over the window holding viewId; the delete target comes from
     * pos, not from the arguments.
     */
    private void showSelectImagePopupwind(int viewId, final int type) {
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.selectimage_method, null);
        window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Dims the whole activity window to 30% opacity while the popup is open; the dismiss
        // listener restores full opacity.
        setBackgroundAlpha(0.3f);
        window.setFocusable(true);
        // Transparent background drawable, which the popup needs so that touches outside it and
        // the back key can dismiss it.
        ColorDrawable dw = new ColorDrawable(0x0);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(viewId),
                Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            //在dismiss中恢复透明度
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // Reuses a shared layout, relabelling its two text views as delete and cancel.
        view.findViewById(R.id.tishi).setVisibility(View.VISIBLE);
        TextView tv_photos = (TextView) view.findViewById(R.id.tv_photos);

        tv_photos.setText("删除好友");
        tv_photos.setTextColor(getResources().getColor(R.color.title));
        tv_photos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deletes by the leyou id of the row at pos; the reply arrives as DELET_SUCCESS.
                NetUtils.getInstance().get("/" + sourceDateList.get(pos).getLeyouId(), "https://api.example/user/app/leyou/delete").enqueue(handler, DELET_SUCCESS);
            }
        });
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        tv_camera.setText("取消");
        tv_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    //设置窗口的透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window: 1f is opaque and 0.3f lets the content
        // behind show through.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: 进来了嘛");
        // Back closes the hint popup if it is open, but the key still goes to super, which handles
        // it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hintPopupWindow != null) {
                if (hintPopupWindow.isShow()) {
                    hintPopupWindow.dismissPopupWindow();
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
