/*
 * Lets a new user claim a signup reward. It first polls once a second until the app's location has
 * succeeded and CITY_BAIDU is non-empty, then posts a red-bag request with mapX/mapY. The handler
 * turns the reply into two flags that the pulsing confirm button reads. If bags are found, the
 * button opens ReceiveNewUserRedActivity. If not, it tries a 200.0 mall recharge and then a shop
 * red-bag request, ending on the gift-bag result screen with from=22 on success or from=33 on
 * failure.
 */
package com.example.fubaclient.activity.new_user_core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.RegisterRedBean;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.listener.MallRechargeListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.yingtexun.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserReceiveRedActivity extends BaseActivity {

    private View btnSure;
    /**
     * Set only when the reply has result 1 and a non-empty data list; it means something only once
     * dataIsLoadOver is true.
     */
    private boolean isHaveRed = false;
    /**
     * Becomes true after any red-bag reply, including one that fails to parse, so the button stops
     * showing the waiting toast; it stays false while location polling continues.
     */
    private boolean dataIsLoadOver = false;
    private final int GET_RED_SUCCESS = 55;

    private int tag;

    private MyApplication myApplication;
    private String userPhone;
    private int userId;
    private static final int SAVE_MALL_SUCCESS = 89;
    /**
     * Receives both network replies on the main thread, keyed by message code: GET_RED_SUCCESS
     * carries the JSON string in obj, while SAVE_MALL_SUCCESS is acted on without reading its
     * payload.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_RED_SUCCESS:
                    String str = (String) msg.obj;
                    CommonUtils.logUtils("NewUser", str);
                    try {
                        RegisterRedBean registerRedBean = CommonUtils.jsonToBean(str, RegisterRedBean.class);
                        // Example: result 1 with a one-item data list sets isHaveRed; result 1
                        // with a null or empty list, any other result, or a parse exception all
                        // leave it false.
                        if (1 == registerRedBean.getResult() && registerRedBean.getData() != null && registerRedBean.getData().size() > 0) {
                            isHaveRed = true;
                            dataIsLoadOver = true;
                        } else {
                            isHaveRed = false;
                            dataIsLoadOver = true;
                        }
                    } catch (Exception e) {
                        isHaveRed = false;
                        dataIsLoadOver = true;
                        e.printStackTrace();
                    }
                    break;
                case SAVE_MALL_SUCCESS:
                    // Marks the user as no longer new before opening the result screen with
                    // from=22.
                    getSp().edit().putInt("user_is_new", 1).commit();
                    Intent intent = new Intent(NewUserReceiveRedActivity.this, NewUser_GiftBag_Save_Success_Activity.class);
                    intent.putExtra("from", 22);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
    /**
     * Polls once a second; onCreate runs it directly the first time, so if location is already
     * ready the request goes out at once with no delay.
     */
    private Runnable mRunnable = new Runnable(){
        @Override
        public void run() {
            if (MyApplication.getMyAppInstance().locationIsSuccess && !TextUtils.isEmpty(CityConstant.CITY_BAIDU)) {
                // Drops every pending callback and message on this handler, so no queued repeat of
                // this runnable fires and the request is sent once.
                handler.removeCallbacksAndMessages(null);
                getRedDatas();
                // Re-reads the user id and phone from shared preferences, as onCreate already did.
                initDatas();
            }else {
                handler.postDelayed(this, 1000);
            }
        }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 4.4以上才可以设置这个
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        setContentView(R.layout.activity_new_user);
        myApplication = MyApplication.getMyAppInstance();
        initDatas();
        tag = getIntent().getIntExtra("tag", 0);
        initView();
        mRunnable.run();
    }

    private void initView() {
        btnSure = findViewById(R.id.btn_sure);
        // Grows the button from 1x to 1.2x around its center over 800 ms; onAnimationEnd restarts
        // the same animation, so the button keeps pulsing.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        btnSure.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnSure.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataIsLoadOver) {
                    if (isHaveRed){
                        startActivity(new Intent(NewUserReceiveRedActivity.this, ReceiveNewUserRedActivity.class));
                        finish();
                    }else {
                        // Disabled so repeated taps cannot start a second recharge while one is
                        // pending.
                        btnSure.setEnabled(false);
                        HttpUtils httpUtils = new HttpUtils();
                        httpUtils.setMallRechargeListener(new MallRechargeListener() {
                            @Override
                            public void success() {
                                // After the recharge succeeds, asks the shop red-bag endpoint for
                                // this userId; the reply arrives as SAVE_MALL_SUCCESS.
                                NetUtils.getInstance().get("/"+userId, "https://app.example/user/app/user/main/getTaoShopRedbag").enqueue(handler, SAVE_MALL_SUCCESS);
                            }
                            @Override
                            public void failed() {
                                Intent intent = new Intent(NewUserReceiveRedActivity.this, NewUser_GiftBag_Save_Success_Activity.class);
                                intent.putExtra("from", 33);
                                startActivity(intent);
                                finish();
                            }
                        });
                        try {
                            // An exception thrown here is handled like the failed callback: the
                            // result screen opens with from=33.
                            httpUtils.rechargeMallMoney(userPhone, 200.0);
                        } catch (Exception e) {
                            startActivity(new Intent(NewUserReceiveRedActivity.this, NewUser_GiftBag_Save_Success_Activity.class).putExtra("from",33));
                            finish();
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonUtils.showToast(NewUserReceiveRedActivity.this, "红包正在准备中...");
                }
            }
        });

        findViewById(R.id.img_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送广播
                Intent intent = new Intent();
                intent.setAction("newUser");
                // Sends an ordered broadcast with action newUser and no receiver permission, then
                // closes.
                sendOrderedBroadcast(intent,null);
                finish();
            }
        });
    }

    private void initDatas() {
        userId = getSp().getInt("UserId",0);
        userPhone = getSp().getString("UserPhone","");
    }

    @Override
    protected void onDestroy() {
        // Stops the one-second polling so the runnable cannot reschedule itself after the activity
        // is destroyed.
        handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private void getRedDatas(){
        String mapX = getMapX();
        String mapY = getMapY();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mapX", mapX);
            jsonObject.put("mapY", mapY);
            // Requests the first page of up to 20 entries; only whether data is non-empty is used.
            jsonObject.put("pageIndex", 1);
            jsonObject.put("pageSize", 20);
            Log.d("test", "onCreate: "+jsonObject.toString());
            NetUtils.getInstance().post(jsonObject.toString(), "https://app.example/user/app/user/redbag/getRedbagsByRegister").enqueue(handler, GET_RED_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
