/*
 * Requests a callback between the user's stored phone number and the target number passed in the
 * intent, then reports the result. onCreate runs initData, initWidget and callCore in that order;
 * initData must build mHandler first because callCore posts to it straight away. callCore either
 * rejects the call locally, when the last successful call was under three seconds ago, or runs
 * backDial on a background thread. Both paths send a message that MyHandler turns into screen
 * text. On a success code, a one-second timer counts down from 10 and then closes the screen.
 */
package com.example.fubaclient.yingtexun.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.yingtexun.entity.BackDialEntity;
import com.example.fubaclient.yingtexun.entity.Call_Time;
import com.example.fubaclient.yingtexun.utils.YingTeXunInfo;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  Call 中间页
 */
public class CallActivity extends BaseActivity {

    private Context mContext;

    /**
     * CALL_SUCCESS carries a BackDialEntity in obj, whatever code that entity holds; CALL_FAILED
     * carries nothing and stands for an exception.
     */
    private final static int CALL_SUCCESS = 564846;
    private final static int CALL_FAILED = 45646;
    private View callingPaddingView;//防止沉到状态栏下
    private TextView tv_toPhone;  //被呼叫人电话号码
    private TextView tv_toname_dec; //XXX正在呼叫
    private ImageView img_cancel_call;  //呼叫失败，图片的取消按钮
    private TextView tv_call_issuccess;
    private TextView tv_msg; //显示具体呼叫的信息

    private String toPhone; //被呼叫人的电话号码
    private String toName; //被呼叫人的姓名(显示昵称)
    private String mPhone;   //主动呼叫端的电话号码

    private MyHandler mHandler;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and stops the countdown so neither of them updates views after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        timer.cancel();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 on, so older devices keep the normal
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        initData();
        initWidget();
        callCore();
    }
    private void callCore(){
        // Throttle: the handler stamps Call_Time.LAST_CALL_TIME on success. For example, after a
        // success at t=10000 ms, a retry at t=12000 gives 2000 < 3000 and is refused with a "too
        // frequent" message; a retry at t=13500 goes through.
        if(System.currentTimeMillis()- Call_Time.LAST_CALL_TIME<3000){
            BackDialEntity call_entity = new BackDialEntity();
            call_entity.setCode(0);
            call_entity.setMsg("呼叫过于频繁,本次呼叫失败");
            Message msg = mHandler.obtainMessage();
            // Sent as CALL_SUCCESS but with code 0, so the handler takes the non-success branch,
            // showing the message and the cancel image.
            msg.what = CALL_SUCCESS;
            msg.obj = call_entity;
            mHandler.sendMessage(msg);
            return;
        }
        // The network request runs off the main thread, and its result reaches the UI only through
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                try {
                    BackDialEntity call_entity = YingTeXunInfo.backDial(
                            "http://sdkbiz.example/icallApi.php/",mPhone,toPhone,"YOUR_UID","YOUR_SDK_PASSWORD");
                    msg.what = CALL_SUCCESS;
                    msg.obj = call_entity;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception thrown by backDial collapses to CALL_FAILED, and its detail is
                    // dropped.
                    mHandler.sendEmptyMessage(CALL_FAILED);
                }

            }
        }).start();
    }
    private void initData(){
        Intent intent = getIntent();
        toPhone = intent.getStringExtra("toPhone");
        toName = intent.getStringExtra("toName");
        // The caller's number comes from shared preferences; it is an empty string if none was
        // stored.
        mPhone = getSp().getString("UserPhone","");
        mContext = this;
        mHandler = new MyHandler(mContext);
    }
    private void initWidget(){
        callingPaddingView = findViewById(R.id.calling_paddingView);
        ViewGroup.LayoutParams params = callingPaddingView.getLayoutParams();
        // If getStatusBarHeight returns 0, the padding view collapses to zero height.
        params.height = getStatusBarHeight();
        callingPaddingView.setLayoutParams(params);
        tv_toPhone = (TextView) findViewById(R.id.tv_tophone);
        tv_toname_dec = (TextView) findViewById(R.id.tv_toname_dec);
        tv_call_issuccess = (TextView) findViewById(R.id.tv_call_issuccess);
        tv_msg= (TextView) findViewById(R.id.tv_msg);

        tv_toname_dec.setText("正在呼叫\t"+toName+" ...");
        tv_toPhone.setText(toPhone);

        img_cancel_call = (ImageView) findViewById(R.id.img_cancel_call);
        img_cancel_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * 返回系统状态栏的高度
     */
    @Override
    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when the dimension is absent, and this method then returns 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",  "dimen", "android" );
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Seconds left in the close countdown; each tick shows the value and then decrements it.
     */
    private int LongTime = 10;
    Timer timer = new Timer();
    /**
     * Ticks arrive on the Timer's own thread, so view updates and finish are posted to the UI
     * thread. With a 1000 ms delay and period, ticks one to ten show 10 down to 1. The eleventh
     * tick, about 11 s after scheduling, sees 0, cancels the timer and finishes the activity.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if(LongTime==0){
                        timer.cancel();
                        finish();
                    }else{
                        tv_call_issuccess.setText("呼叫成功,此界面将于"+LongTime+"s后关闭");
                        LongTime--;
                    }
                }
            });

        }
    };

    private class MyHandler extends Handler{
        private WeakReference<Context> reference;
        public MyHandler(Context context){
            reference = new WeakReference<Context>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            CallActivity activity = (CallActivity) reference.get();
            switch (msg.what){
                case CALL_FAILED:
                    tv_msg.setText("呼叫失败,请稍后重试");
                    break;
                case CALL_SUCCESS:
                    BackDialEntity entity = (BackDialEntity) msg.obj;
                    String message = entity.getMsg();
                    // Only code 1 counts as success: it stamps the throttle time, hides the cancel
                    // image and starts the countdown. Any other code, including the local code-0
                    // rejection, shows the entity's message and the cancel image.
                    if(1==entity.getCode()){
                        Call_Time.LAST_CALL_TIME=System.currentTimeMillis();
                        img_cancel_call.setVisibility(View.GONE);
                        // A TimerTask can be scheduled only once. callCore sends a single message
                        // per screen, so this runs at most once.
                        timer.schedule(task,1000,1000);
                        tv_msg.setText("呼叫成功，您将收到一个专线来电，请放心接听!");
                    }else{
                        img_cancel_call.setVisibility(View.VISIBLE);
                        tv_msg.setText(message);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    @TargetApi(19)
    public void setTranslucentStatus(boolean on){
        Window win=getWindow();
        WindowManager.LayoutParams winParams=win.getAttributes();
        // Sets or clears only the translucent-status bit, leaving the other window flags as they
        // are.
        int bits=WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if(on){
            winParams.flags|=bits;
        }else{
            winParams.flags&=~bits;
        }
        win.setAttributes(winParams);
    }
}
