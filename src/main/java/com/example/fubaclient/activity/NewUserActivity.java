/*
 * Hosts a bottom radio-button bar that swaps four fragments in one container, and runs the
 * start-up network checks and the chat (RongIM) connection for the logged-in user. Network replies
 * come back as messages to one shared handler, keyed by a code per request: version check, consent
 * check, promotion lookup, and login results. onCreate must run operationUi, initFragment and
 * initDatas in that order, because initDatas reads the user preferences and calls into the first
 * fragment. The flags rongIsConnected, isIgnore and isLoginAgain are shared between the connection
 * listener, the kick-off dialog and the handler, and decide whether to reconnect or warn.
 */
package com.example.fubaclient.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.refactor.lib.colordialog.ColorDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.new_user_core.NewUserReceiveRedActivity;
import com.example.fubaclient.bean.GuoqingActivityBean;
import com.example.fubaclient.bean.UploadBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.core.LoginCore;
import com.example.fubaclient.fragment.BaseFragment;
import com.example.fubaclient.fragment.FirstFragment;
import com.example.fubaclient.fragment.FujinTGFragment;
import com.example.fubaclient.fragment.PersionalCenterFragment;
import com.example.fubaclient.fragment.ThirdFragment;
import com.example.fubaclient.rongcould.RongUtils;
import com.example.fubaclient.utils.AgreeDialog;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.DateUtil;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.utils.NewVersionControl;
import com.example.fubaclient.utils.PermissionConstant;
import com.example.fubaclient.yingtexun.activity.NetPhoneActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissonItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, RongIM.UserInfoProvider, RongIMClient.ConnectionStatusListener {
    /**
     * Handler code for the promotion lookup reply; onMessageEvent also treats the event text "22"
     * as a request to run that lookup.
     */
    private static final int GUOQING_ACTIVITY = 22;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set when the user picks "re-login" in the kick-off dialog; the handler's 109/110 cases then
     * reconnect chat, and a successful connect clears it.
     */
    private boolean isLoginAgain;
    /**
     * Formatted time of the last kick-off by another device; stays null until one happens, which
     * toRongcloud uses to choose between retrying and warning.
     */
    private String offConnectTime;
    private ColorDialog dialog;
    private Context mContext;

    private FirstFragment firstFragment;
    private ThirdFragment shopcartFragment;
    private BaseFragment mtRedFragment;
    private BaseFragment mineFragment;

    private Fragment[] mFragments;
    private boolean isLogin;
    /**
     * Position in mFragments of the fragment now shown; it starts at 0, matching the home fragment
     * that initFragment adds directly.
     */
    private int mIndex;
    /**
     * Fragment index of the last real tab, used to re-check that tab's button when a press only
     * opens another screen or the login page.
     */
    private int lastTimeSelectIndex;
    private int tag;
    private SharedPreferences userInfoSp;

    private RadioGroup userRadioGroup;
    private RadioButton radioButtonHome;
    private RadioButton radioButtonRed;
    private final int checkVersion_Code = 1;
    private NewUserReceiver newUserReceiver;
    public boolean rongIsConnected;
    /**
     * Created on the main thread, so every reply posted to it is handled on the UI thread; the
     * cases are the codes passed to NetUtils enqueue calls and to LoginCore.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111://用户密码已被修改
                    // A password change invalidates the session: login state is cleared in
                    // preferences and in memory, and any kick-off dialog is closed.
                    userInfoSp.edit().putBoolean("loginState", false).commit();
                    isLogin = false;
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    CommonUtils.showToast(mContext, "用户密码已修改,请重新登录");
                    break;
                case 666:
                    String res = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // Reply to the consent query from isAgree; "result" 1 means the query
                        // worked and "data" 1 means the user has consented.
                        if (jsonObject.getInt("result") == 1) {
                            //判断服务器是否同意
                            int data = jsonObject.getInt("data");
                            if (data == 1) {
                                SharedPreferences newUser = getSharedPreferences("newUser", Context.MODE_PRIVATE);
                                int tag = newUser.getInt("tag", 0);
                                // A "user_is_new" value other than 0, including a missing key
                                // (-1), goes to the promotion lookup; a new user (0) gets the
                                // red-packet page unless the "newUser" preferences already hold
                                // tag 1.
                                if (userInfoSp.getInt("user_is_new", -1) != 0) {
                                    getGuoqingHuoDong();
                                } else {
                                    if(tag!=1){
                                        showRecevieRegisterRedC();
                                    }
                                }
                            } else {
                                int user_id = userInfoSp.getInt("UserId", 0);
                                // Without consent the agreement dialog is built for this user id;
                                // the not-logged-in path in isAgree passes -1 instead.
                                AgreeDialog dialog = new AgreeDialog(NewUserActivity.this, user_id);
                            }
                        } else {
                            //返回异常提示
                            String message = jsonObject.getString("message");
                            CommonUtils.showToast(NewUserActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case checkVersion_Code:
                    // Concatenating with "" turns a null reply into the text "null", which then
                    // fails parsing and lands in the empty catch.
                    String data = "" + msg.obj;
                    try {
                        UploadBean uploadBean = CommonUtils.jsonToBean(data, UploadBean.class);
                        if (uploadBean.getResult() != 1) return;
                        UploadBean.DataBean dataBean = uploadBean.getData();
                        if (dataBean == null) return;
                        // The version controller gets a callback that finishes this activity, so
                        // an update flow can close the home screen.
                        NewVersionControl ctr = new NewVersionControl(mContext, dataBean, new NewVersionControl.NewVersionControlInterFace() {
                            @Override
                            public void finish() {
                                NewUserActivity.this.finish();
                            }
                        });
                        ctr.doIt();

                    } catch (Exception e) {
                    }

                    break;
                case GUOQING_ACTIVITY:
                    String data1 = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " + data1);
                    try {
                        GuoqingActivityBean guoqingActivityBean = CommonUtils.jsonToBean(data1, GuoqingActivityBean.class);
                        // Only a reply with result 1 and a data object opens the promotion page;
                        // parse errors are logged and ignored.
                        if (guoqingActivityBean.getResult() != 1) return;
                        GuoqingActivityBean.DataBean dataBean = guoqingActivityBean.getData();
                        if (dataBean != null) {
                            goGuoQingAct(dataBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 109:
                    // Login results carry an int tag: 0 opens the new-user red packet, any other
                    // value runs the promotion lookup; 110 is handled the same way.
                    int tag = (int) msg.obj;
                    if (tag == 0) {
                        showRecevieRegisterRedC();
                    } else {
                        getGuoqingHuoDong();
                    }
                    if (isLoginAgain) {//保证用户登录或者重连成功后可以重连
                        getConnectService();
                    }
                    setJpushDatas();
                    break;
                case 110:
                    int tag1 = (int) msg.obj;
                    if (tag1 == 0) {
                        showRecevieRegisterRedC();
                    } else {
                        getGuoqingHuoDong();
                    }
                    if (isLoginAgain) {//保证用户登录或者重连成功后可以重连
                        getConnectService();
                    }
                    setJpushDatas();
                    break;
            }
        }
    };

    /**
     * The preference check comes first, so a logged-out user never sends the request; callers such
     * as onResume and the broadcast receiver rely on that.
     */
    private void getGuoqingHuoDong() {
        boolean loginState = getSp().getBoolean("loginState", false);
        if (loginState) {
            NetUtils.getInstance().get("?userId=" + userInfoSp.getInt("UserId", 0), "https://api.client.example/user/activity/selectActivity").enqueue(handler, GUOQING_ACTIVITY);
        }
    }

    /**
     * Forwards the promotion's money total and image from the reply to the promotion page as
     * intent extras.
     */
    private void goGuoQingAct(GuoqingActivityBean.DataBean dataBean) {
        Intent intent = new Intent(mContext, GuoQingActivity.class);
        intent.putExtra("moneyCount", dataBean.getCountMoney());
        intent.putExtra("acImage", dataBean.getAcImage());
        startActivity(intent);
    }

    private void showRecevieRegisterRedC() {
        //打开新手红包领取页面
        startActivity(new Intent(getContext(), NewUserReceiveRedActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The status and navigation bar colours can only be set on API 21 and later; any error
            // here is ignored so layout still loads.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.user_title));
                window.setNavigationBarColor(getResources().getColor(R.color.user_title));
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_test_user);

        IntentFilter intentFilter = new IntentFilter();
        // The receiver registered here is unregistered in onDestroy; a "newUser" broadcast reruns
        // the promotion lookup.
        intentFilter.addAction("newUser");
        newUserReceiver = new NewUserReceiver();

        registerReceiver(newUserReceiver, intentFilter);
        mContext = this;
        // Must be paired with the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        operationUi();
        initFragment();
        initDatas();
    }

    /**
     * 初始化数据
     */
    protected void initDatas() {

        // userInfoSp is first set here, so onCheckedChanged, onResume and the handler all depend
        // on initDatas having run.
        userInfoSp = getSp();

        // Location lookup on the first fragment starts here only when no runtime permission
        // request is needed; the request path in requestPermission does not call it.
        if (CommonUtils.isNeedRequestPermisson()) {
            requestPermission();
        } else {
            firstFragment.getLocal();
        }
        checkVersion();

        isAgree();

        //融云配置
        RongIM.setUserInfoProvider(this, true);
        RongIM.setConnectionStatusListener(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {

        // The event message is turned into text, so a numeric or string message with the same
        // digits matches; codes other than 2, 22, 11 and 5 are ignored.
        if ("2".equals((event.message + ""))) {

            showRecevieRegisterRedC();
            return;
        }

        if ("22".equals((event.message + ""))) {
            getGuoqingHuoDong();
            return;
        }

        if ("11".equals((event.message + ""))) {
            // A fresh login clears the "ignore" choice, so a later kick-off shows the warning
            // dialog again.
            isIgnore = false;
            CommonUtils.showToast(mContext, "登录成功");
            getConnectService();
            return;
        }

        if ("5".equals((event.message + ""))) {
            startActivity(new Intent(mContext, MyRedActivity.class));
            return;
        }
    }

    //判断更新
    private void checkVersion() {
        String versionName = CommonUtils.getVersionName(this);
        if (versionName != null) {
            // The request path is "/<versionName>/2"; no check is made when the version name
            // cannot be read. The reply arrives as handler code 1.
            NetUtils.getInstance().get("/" + versionName + "/2", "https://api.client.example/user/app/user/account/force/update").enqueue(handler, checkVersion_Code);
        }
    }

    /**
     * 权限判断
     */
    private void checkMPermission() {
        // The item order matters: location is position 3, which onGuarantee checks before starting
        // the location lookup.
        List<PermissonItem> permissonItems = new ArrayList<PermissonItem>();
        permissonItems.add(new PermissonItem(Manifest.permission.READ_PHONE_STATE, "手机状态", R.drawable.permission_ic_phone));
        permissonItems.add(new PermissonItem(Manifest.permission.CAMERA, "拍照", R.drawable.permission_ic_camera));
        permissonItems.add(new PermissonItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", R.drawable.permission_ic_memory));
        permissonItems.add(new PermissonItem(Manifest.permission.ACCESS_FINE_LOCATION, "地理位置", R.drawable.permission_ic_me_location));

        HiPermission.create(this)
                .title("亲爱的上帝")
                .permissions(permissonItems)
                .msg("为了保护世界的和平，开启这些权限吧！\n你我一起拯救世界！")
                .checkMutiPermission(new PermissionCallback() {

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                        firstFragment.getLocal();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (position == 3) {
                            firstFragment.getLocal();
                        }
                    }
                });

    }


    private long firstTime = 0;

    String[] permissions = PermissionConstant.ALL_PERMISSION;
    List<String> mPermissionList = new ArrayList<>();
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    private void requestPermission() {
        //每次进度授权状态
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        //   判断有没有权限   没有就去提示用户
        if (!mPermissionList.isEmpty()) {
            // The request is sent only for missing permissions, and the results come back to
            // onRequestPermissionsResult under code 2.
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), MY_PERMISSIONS_REQUEST_CALL_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The rationale flag is false once the user chose "don't ask again", so the
                    // toast shows only for plain denials and permanently denied permissions pass
                    // silently.
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (showRequestPermission) {//判断是否勾选禁止后不再询问
                        CommonUtils.showToast(this, "权限未申请");
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 操作ui
     */
    private void operationUi() {
        userRadioGroup = (RadioGroup) findViewById(R.id.user_radioGroup);
        userRadioGroup.setOnCheckedChangeListener(this);

        radioButtonHome = (RadioButton) findViewById(R.id.radio_home);
        radioButtonRed = (RadioButton) findViewById(R.id.radio_red);
    }


    private void initFragment() {
        firstFragment = new FirstFragment();
        shopcartFragment = new ThirdFragment();
        mtRedFragment = new FujinTGFragment();
        mineFragment = new PersionalCenterFragment();
        // Array positions are the tab indexes used by setIndexSelected: 0 home, 1 red packet, 2
        // shop, 3 mine; the shown callers select only 0, 1 and 3.
        mFragments = new Fragment[]{
                firstFragment, mtRedFragment, shopcartFragment, mineFragment
        };

        // The first fragment is added directly because mIndex already starts at 0, so the
        // setIndexSelected(0) call below returns at once without a transaction.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_contain, firstFragment).commit();
        setIndexSelected(0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 999 from a child screen switches the container back to home; the radio
        // group's checked button is not changed here.
        if (999 == resultCode) {
            setIndexSelected(0);
        }
    }

    private void setIndexSelected(int index) {
        // Selecting the shown tab again is a no-op, which also stops the recursive listener calls
        // from building empty transactions.
        if (mIndex == index) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // 隐藏
        ft.hide(mFragments[mIndex]);
        // 判断是否添加
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.fl_contain, mFragments[index]).show(mFragments[index]);

        } else {
            ft.show(mFragments[index]);
        }

        // Allowing state loss lets a switch made after the activity's state is saved, for example
        // from onActivityResult, commit without throwing.
        ft.commitAllowingStateLoss();
        mIndex = index;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Login state is read again on each tap, because login can change on other screens.
        isLogin = userInfoSp.getBoolean("loginState", false);
        switch (checkedId) {
            case R.id.radio_home:
                lastTimeSelectIndex = 0;
                setIndexSelected(0);
                break;
            case R.id.radio_mine:
                if (isLogin) {
                    setIndexSelected(3);
                    lastTimeSelectIndex = 3;
                } else {
                    ((RadioButton) group.getChildAt(lastTimeSelectIndex)).setChecked(true);
                    startActivity(LoginActivity.class, null);
                }
                break;
            case R.id.radio_red:
                setIndexSelected(1);
                lastTimeSelectIndex = 1;
                break;
            // The shop button never stays checked: the previous tab is restored first, then the
            // phone screen, phone binding or login page opens depending on state.
            case R.id.radio_shop:
                ((RadioButton) group.getChildAt(lastTimeSelectIndex)).setChecked(true);
                if (isLogin) {
                    if (TextUtils.isEmpty(getSp().getString("UserPhone", ""))) {
                        CommonUtils.showToast(this, "请先绑定手机号码");
                        startActivity(new Intent(this, SetPhoneActivity.class));
                    } else {
                        startActivity(NetPhoneActivity.class, null);
                    }

                } else {
                    startActivity(LoginActivity.class, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        isLogin = userInfoSp.getBoolean("loginState", false);
        // Reconnects chat on each resume while logged in and not connected; the promotion lookup
        // runs every time and checks login itself.
        if (!rongIsConnected) {
            if (isLogin) {
                //融云连接
                getConnectService();
            }

        }
        getGuoqingHuoDong();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    public void returnHome() {
        radioButtonHome.performClick();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the launcher instead of finishing, so the activity and its chat
        // listener stay alive in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 不退出程序，进入后台
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //------------------以下是聊天功能

    /**
     * 融云需要用户信息时回调
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // Builds the profile for the requested id, paired with the logged-in user's own id (0 if
        // none is stored).
        int userId1 = userInfoSp.getInt("UserId", 0);
        RongUtils rongUtils = new RongUtils(userId, userId1);
        return rongUtils.getUserInfo();
    }

    /**
     * 连接聊天服务器
     */
    public void getConnectService() {
        //1:从SharedPreferences获取token
        String token = userInfoSp.getString("RyToken", "");
        // Any open kick-off dialog is closed before connecting, even when the token is empty and
        // no connection is attempted.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        if (TextUtils.isEmpty(token)) {
            return;
        }
        //2:连接融云
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                Log.d(TAG, "onTokenIncorrect: 需要更换Token或者appKey");
            }

            @Override
            public void onSuccess(String userid) {
                // rongIsConnected is set true only here and false only in onChanged; the
                // "reconnected" toast shows only after a re-login from the dialog.
                rongIsConnected = true;
                if (isLoginAgain) {
                    CommonUtils.showToast(mContext, "重连成功");
                    isLoginAgain = false;
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

    }

    /**
     * Holds the local "isAgree" preference read in isAgree for logged-out users.
     */
    Boolean isAgree = false;
    /**
     * Set by the dialog's "ignore" button; while true, kick-off events are not shown, until a
     * login event "11" clears it.
     */
    private boolean isIgnore;

    @Override
    public void onChanged(final ConnectionStatusListener.ConnectionStatus connectionStatus) {
        //监听融云连接状态,被其他设备挤下线且未选择忽略时弹窗
        if (3 == connectionStatus.getValue() && !isIgnore) {
            CommonUtils.runOnUIThrad(new Runnable() {
                @Override
                public void run() {
                    long time = 0;

                    time = System.currentTimeMillis();
                    // offConnectTime is only set here; before any kick-off it is null, and
                    // toRongcloud then reconnects instead of showing this warning.
                    offConnectTime = DateUtil.LongTimeToStringTime(time);

                    showExitDialog("\t您的账号于"+offConnectTime+"在另一台设备手机登录,乐友功能暂时无法使用,如非本人操作则密码可能已泄露,建议立即修改密码\n");
                    // Marking chat as disconnected makes onResume and toRongcloud reconnect or
                    // warn, and event 9 tells other listeners on the bus.
                    rongIsConnected = false;
                    EventBus.getDefault().post(new MessageEvent(9));
                }
            });
        }
    }

    /**
     * 融云已连接则打开会话列表,否则弹出掉线提示
     */
    public void toRongcloud() {
        // Three cases: connected opens the private conversation list; never kicked off shows a
        // retry toast and reconnects; kicked off earlier repeats the warning with the stored time.
        if (rongIsConnected) {
            RongIM.getInstance().startSubConversationList(this, Conversation.ConversationType.PRIVATE);
        } else if (offConnectTime == null) {
            CommonUtils.showToast(mContext, "聊天服务未连接,请稍后重试");
            getConnectService();
        } else {
            showExitDialog("\t您的账号于" + offConnectTime + "在另一台设备手机登录,乐友功能暂时无法使用,如非本人操作则密码可能已泄露,建议立即修改密码\n");
        }
    }

    /**
     * 弹出IM服务断开的弹窗
     */
    private void showExitDialog(String content) {
        // Each call builds a new dialog and overwrites the field, so only the latest one can be
        // dismissed by getConnectService and onDestroy.
        dialog = new ColorDialog(this);
        dialog.setTitle("\n安全通知");
        dialog.setContentText(content);
        dialog.setContentTextColor("#95000000");
        dialog.setTitleTextColor("#000000");
        dialog.setColor(getResources().getColor(R.color.status_text));

        dialog.setPositiveListener("忽略", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                isIgnore = true;
                dialog.dismiss();
            }
        }).setNegativeListener("重新登录", new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                // The login runs with this activity's handler, whose 109/110 cases reconnect chat
                // while isLoginAgain is set.
                isLoginAgain = true;
                LoginCore loginCore = LoginCore.getLoginCoreInstance(mContext, handler);
                loginCore.beginLogin();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 判定是否需要弹出对话框,如果登录了则查询
     * 如果没有登录就查询本地的
     */
    private void isAgree() {
        isLogin = userInfoSp.getBoolean("loginState", false);
        if (!isLogin) {
            // A logged-out user is checked against the local flag only, and the agreement dialog
            // is built with id -1 when it is missing or false.
            isAgree = getSp().getBoolean("isAgree", false);
            if (!isAgree) {
                AgreeDialog dialog = new AgreeDialog(this, -1);
            }
        } else {
            int user_id = userInfoSp.getInt("UserId", 0);
            // For a logged-in user the user id is appended to the URL path and the reply is
            // handled under code 666.
            NetUtils.getInstance()
                    .get(user_id+"","https://api.client.example/user/app/Vlogin/getIsconsent/")
                    .enqueue(handler, 666);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before dropping the reference stops a showing dialog from outliving the
        // activity's window.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if(dialog!=null)dialog=null;
        unregisterReceiver(newUserReceiver);
        EventBus.getDefault().unregister(this);
    }

    public class NewUserReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate only matches "newUser", so the action is not null
            // here.
            if (action.equals("newUser")) {
                getGuoqingHuoDong();
            }
        }
    }

    /**
     * Skipping super means no view or fragment state is written to the bundle, so a recreated
     * activity builds its fragments fresh in onCreate without restored duplicates.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


}
