/*
 * Runs a shake-to-win screen. A strong accelerometer reading swings an image, vibrates, plays a
 * sound and, 1.2 seconds later, posts the user id, map coordinates and call type to the server.
 * The handler takes that reply and shows a popup with the store and red packet names, or a failure
 * view; confirming posts a receive request. A receive result of 1 opens NewUserActivity, posts
 * MessageEvent(5) and closes this screen. Two flags, animationIsFinish and popupIsDismiss, block a
 * new shake while a round is running or the popup is open. Sensor listening and the sound pool are
 * set up after each onResume and released in onPause.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.BiuBiuBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.SwingAnimation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoYiYaoActivity extends BaseActivity {
    private ImageView iv_yao_caishen;
    private SwingAnimation swingAnimation;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    /**
     * Last parsed draw reply, replaced on each GETRED_SUCCESS_CODE message.
     */
    BiuBiuBean biuBiuBean = null;
    private PopupWindow mPopupWindow;
    private int userId;
    private int callType;
    private String mapX;
    private String mapY;
    /**
     * False from the moment a popup is built until its dismiss listener runs.
     */
    private boolean popupIsDismiss = true;
    /**
     * Sound id returned by SoundPool.load and passed to play.
     */
    private int sound1;
    SoundPool soundPool;
    /**
     * These are the what values the network calls deliver to handler, which tie each reply to its
     * request.
     */
    private final int GETRED_SUCCESS_CODE = 11;
    private final int RECEIVE_SUCCESS = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yao_yi_yao);
        operationUi();
        initDatas();
        initDialog();
    }

    private void initDatas() {
        userId = getSp().getInt("UserId", 0);
        mapX = getMapX();
        mapY = getMapY();
        // Fixed at 1 and sent as callType with every draw request.
        callType = 1;
        swingAnimation = new SwingAnimation(0.0f, 30.0f, -30.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                1.0f);
        swingAnimation.setDuration(1200);
        // -1 equals Animation.INFINITE, so the swing loops until the handler cancels it when a
        // reply arrives.
        swingAnimation.setRepeatCount(-1);
        swingAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        swingAnimation.setFillAfter(false);
        swingAnimation.setRepeatMode(0);
    }

    private void initSystem() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        initSoundPool();
        // The listener is registered without its own handler, so readings arrive on the main
        // thread, the same thread on which the handler changes the flags.
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void operationUi() {
        iv_yao_caishen = (ImageView) findViewById(R.id.iv_yao_caishen);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Created on the main thread, so every reply is handled there. Each message first dismisses
     * the loading dialog and is then routed by its what value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case GETRED_SUCCESS_CODE:
                    // Concatenation turns a null obj into "null", which then fails to parse and
                    // lands in the catch.
                    String string = "" + msg.obj;
                    try {
                        swingAnimation.cancel();
                        // A parse failure or an unsuccessful reply allows shaking again without
                        // showing any popup.
                        biuBiuBean = CommonUtils.jsonToBean(string, BiuBiuBean.class);
                        if (biuBiuBean.isSuccess()) {
                            showPopupWindow(biuBiuBean);
                        } else {
                            animationIsFinish = true;
                        }
                    } catch (Exception e) {
                        animationIsFinish = true;
                    }
                    break;
                case RECEIVE_SUCCESS:
                    String res = (String) msg.obj;
                    // Shaking is allowed again before parsing, so even a malformed reply lets the
                    // user try once more.
                    animationIsFinish = true;
                    try {
                        JSONObject job = new JSONObject(res);
                        int result = job.getInt("result");
                        String myMessage = job.getString("message");
                        // Only result 1 leaves this screen; any other value shows the server's
                        // message instead.
                        if (result == 1) {
                            startActivity(new Intent(YaoYiYaoActivity.this, NewUserActivity.class));
                            EventBus.getDefault().post(new MessageEvent(5));
                            finish();
                        } else {
                            showSnackar(iv_yao_caishen, myMessage);
                        }
                    } catch (JSONException e) {
                    }
                    break;
                // A -1 message is shown as its obj text, after the swing is stopped and shaking is
                // allowed again.
                case -1:
                    swingAnimation.cancel();
                    animationIsFinish = true;
                    showSnackar(iv_yao_caishen, msg.obj.toString());
                    break;
            }
        }
    };

    private void showPopupWindow(final BiuBiuBean biuBiuBean) {
        // Set before the window appears, so shakes are ignored while the popup is up.
        popupIsDismiss = false;
        View contentView = LayoutInflater.from(this).inflate(R.layout.ppwindow_item, null);
        RelativeLayout rl_yyy_cg = (RelativeLayout) contentView.findViewById(R.id.rl_yyy_cg);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
        ImageView img_dismiss = (ImageView) contentView.findViewById(R.id.img_dismiss);
        TextView tv_yyy_sj = (TextView) contentView.findViewById(R.id.tv_yyy_sj);
        TextView tv_yyy_sj_jj = (TextView) contentView.findViewById(R.id.tv_yyy_sj_jj);
        RelativeLayout rl_yyy_sb = (RelativeLayout) contentView.findViewById(R.id.rl_yyy_sb);
        Button btn_yyy_sb = (Button) contentView.findViewById(R.id.btn_yyy_sb);
        // The final true makes the window focusable, so it receives touches and the back key.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.showAtLocation(iv_yao_caishen, Gravity.CENTER, 0, 0);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // b is true only when the reply succeeded and carries data. Because the handler calls this
        // only for successful replies, the failure view appears when the data is null.
        boolean b = true;
        if (!biuBiuBean.isSuccess() || biuBiuBean.getData() == null) {
            b = false;
        }
        if (b) {
            rl_yyy_cg.setVisibility(View.VISIBLE);
            rl_yyy_sb.setVisibility(View.GONE);
            String storeName = biuBiuBean.getData().getStoreName();
            String redbagName = biuBiuBean.getData().getRedbagName();
            tv_yyy_sj.setText(storeName);
            tv_yyy_sj_jj.setText(redbagName);
        } else {
            rl_yyy_cg.setVisibility(View.GONE);
            rl_yyy_sb.setVisibility(View.VISIBLE);
        }
        img_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                animationIsFinish = true;
            }
        });
        mPopupWindow.showAsDropDown(contentView);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing fires the listener below, so popupIsDismiss and animationIsFinish
                // become true while the receive request is still pending.
                mPopupWindow.dismiss();
                showLoadingDialog();
                BiuBiuBean.DataBean data = biuBiuBean.getData();
                receiveRed(data);
            }
        });
        btn_yyy_sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                animationIsFinish = true;
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupIsDismiss = true;
                animationIsFinish = true;
            }
        });
    }

    private void receiveRed(BiuBiuBean.DataBean data) {
        // Claim request: userId plus the record's id, type and amount, with the reply routed back
        // as RECEIVE_SUCCESS.
        JSONObject job = new JSONObject();
        int userRedbagId = data.getUserRedbagId();
        int redbagType = data.getRedbagType();
        double redbagMoney = data.getRedbagMoney();
        try {
            job.put("userId", userId);
            job.put("userRedbagId", userRedbagId);
            job.put("redbagType", redbagType);
            job.put("redbagMoney", redbagMoney);
            NetUtils.getInstance().post(job.toString(), "https://www.app-server.example/user/app/user/redbag/buibui/receive").enqueue(handler, RECEIVE_SUCCESS);
        } catch (JSONException e) {
        }
    }

    /**
     * True while no round is running. It is cleared when a shake starts and set again on every
     * reply or popup close.
     */
    private boolean animationIsFinish = true;
    SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = Math.abs(event.values[0]);
            float y = Math.abs(event.values[1]);
            float z = Math.abs(event.values[2]);
            // Each axis is compared with 18 as an absolute value, and gravity adds about 9.8 on
            // the downward axis; readings of (2, 19, 9) pass through y, while (10, 10, 10) do not.
            if (((x > 18 || y > 18 || z > 18) && popupIsDismiss && animationIsFinish)) {
                // Cleared before startAnimal so that later readings from the same shake do not
                // start a second round.
                animationIsFinish = false;
                startAnimal();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {
            initSystem();
        }
    };

    @Override
    protected void onResume() {
        // Sensor and sound setup is pushed out of onResume to a later pass on the main thread. It
        // repeats after every resume because onPause tears it down.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(scaleRunnable);
            }
        });
        super.onResume();

    }

    /**
     * Starts one round: the swing animation, a vibration pattern of 500 ms wait, 200 ms buzz, 500
     * ms wait and 200 ms buzz with -1 meaning no repeat, and one play of the loaded sound at full
     * volume without looping.
     */
    private void startAnimal() {
        //  摇一摇动画
        iv_yao_caishen.startAnimation(swingAnimation);
        // 震动
        vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
        // 声音
        soundPool.play(sound1, 1, 1, 0, 0, 1);
        // Draw request body. It is built now but sent only after the delay below.
        final JSONObject json = new JSONObject();
        try {
            json.put("userId", userId)
                    .put("mapX", mapX)
                    .put("mapY", mapY)
                    .put("callType", callType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The 1200 ms delay equals one swing cycle as set in initDatas.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetUtils.getInstance().post(json.toString(), "https://www.app-server.example/user/app/user/redbag/buibui")
                        .enqueue(handler, GETRED_SUCCESS_CODE);
            }
        }, 1200);
    }

    private void initSoundPool() {
        // SoundPool.Builder exists only from API 21, so older devices use the constructor; both
        // paths allow three streams on the music stream.
        if (Build.VERSION.SDK_INT > 20) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(3);
            AudioAttributes.Builder attriBuilder = new AudioAttributes.Builder();
            attriBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attriBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }
        // Loading is asynchronous, and the returned id is kept for play.
        sound1 = soundPool.load(this, R.raw.sound, 1);
    }

    @Override
    protected void onPause() {
        // The null checks cover a pause that comes before the deferred setup in onResume has run.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        if (soundPool != null) {
            // Released and set to null; the setup after the next onResume builds a new pool and
            // loads the sound again.
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }
}
