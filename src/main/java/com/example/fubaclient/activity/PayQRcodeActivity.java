/*
 * Shows the user's payment code as a QR code and a CODE_128 barcode, fetching it from the server
 * at once and again every minute through a Handler loop started in onCreate. The server reply
 * arrives on mHandler, which parses it into PayCodeBean, stores the code in data and calls
 * showCodes to draw both images. While the activity is started it binds BackService and listens
 * for two local broadcast actions. A one-shot Timer task, two seconds after creation, sends a JSON
 * message with sendType 0 and sendId through the bound service. A non-heartbeat broadcast whose
 * JSON has code 2 leads to SuperPayActivity and closes this screen.
 */
package com.example.fubaclient.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.fubaclient.bean.PayCodeBean;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.service.BackService;
import com.example.fubaclient.service.IBackService;
import com.example.fubaclient.utils.CodeCreator;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 付款二维码VIew
 */
public class PayQRcodeActivity extends BaseActivity {

    private ImageView image_QRCode,image_OneDCode;
    private TextView tv_OneDCode;
    SharedPreferences sp;
    int userId;
    /**
     * Built in onCreate as "YH" plus userId, e.g. userId 42 gives "YH42"; a missing UserId
     * preference gives "YH0".
     */
    String sendId;
    /**
     * Written by the timer task on the Timer's background thread just before it is sent.
     */
    String content;
    String mResultText;
    //////////////////弹窗相关////////////////
    private RadioButton radio_zfb, radio_weixin, radio_yue;
    View view;
    private RadioGroup radioGroup1;
    private LinearLayout layout;
    /**
     * biaoshi and zhifuType are always set as a pair by the popup's radio group: zfb/1, weixin/2,
     * yue/3.
     */
    String biaoshi = "zfb";
    private int zhifuType = 1;
    String userName;
    /**
     * data holds the pay code from the last reply whose result was 1; the QR code, the barcode and
     * tv_OneDCode all show it.
     */
    String data,img;
    TimerTask task;
    Timer timer;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected, so callers must check it
     * before use.
     */
    private IBackService iBackService;
    private LocalBroadcastManager mLocalBroadcastManager;
    private MessageBackReciver mReciver;
    private Intent mServiceIntent;
    private IntentFilter mIntentFilter;

    private ServiceConnection serviceConnection=new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBackService=null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL interface so sendMessage can be called on it.
            iBackService=IBackService.Stub.asInterface(service);

        }
    };

    /**
     * Only the back image is handled here; any other view id does nothing.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.image_back) {
            finish();

        }
    }

    /**
     * Only the result code is checked. Any screen that returns ZFBPAY_SUCCESS closes this one,
     * whatever the request code was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case IntConstant.ZFBPAY_SUCCESS:
                finish();
                break;
        }
    }

    private final int SUCCESS = 1;
    private final int FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 界面
        setContentView(R.layout.payqrcode_main);
        findId();

        sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
        // Values come from the "login" preferences; a missing key gives 0 or an empty string.
        userId = sp.getInt("UserId", 0);
        sendId = "YH" + userId;
        userName = sp.getString("nickName", "");
        img = sp.getString("imgURL","");
        getPayQRcode();
        // The first refresh comes one minute after the immediate fetch above; runnable then
        // reposts itself every 60000 ms.
        handler.postDelayed(runnable, 1000 * 60);

        mLocalBroadcastManager=LocalBroadcastManager.getInstance(this);
        mReciver=new MessageBackReciver(mResultText);
        mServiceIntent=new Intent(this, BackService.class);
        mIntentFilter=new IntentFilter();
        // The receiver gets both actions but ignores the heartbeat one and only parses message
        // broadcasts.
        mIntentFilter.addAction("org.feng.heart_beat_ACTION");
        mIntentFilter.addAction("org.feng.message_ACTION");
        //开启定时器
        timer = new Timer();
         // Runs on the Timer's own thread, not the main thread.
         task = new TimerTask() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("sendType", 0);//发送类型0
                    obj.put("sendId", sendId);//发送人
                    content = obj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // 服务可能尚未绑定
                    if (iBackService != null) {
                        iBackService.sendMessage(content);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        // No period is given, so the task runs once, two seconds after onCreate; if the service is
        // not connected by then, nothing is sent.
        timer.schedule(task, 2000);
    }

    Handler handler = new Handler();
    /**
     * Each run fetches a new code and reposts itself, so the loop lasts until onDestroy removes
     * it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getPayQRcode();
            handler.postDelayed(this, 1000 * 60);
        }
    };

    @Override
    public void onDestroy() {
        // Dropping all pending callbacks stops the one-minute refresh loop so no fetch starts
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Cancels the one-shot task if it has not yet run.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The what values are -1 for an error toast carrying msg.obj, and SUCCESS for the getPayQRcode
     * reply passed through enqueue(mHandler, SUCCESS).
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    CommonUtils.showToast(PayQRcodeActivity.this, msg.obj.toString());
                    break;
                case SUCCESS:
                    String result = (String) msg.obj;
                    CommonUtils.logUtils("payCode",result);
                    try {
                        // Any failure here, from parsing or a missing field, falls to the catch
                        // and shows the generic failure toast.
                        PayCodeBean payCodeBean = CommonUtils.jsonToBean(result,PayCodeBean.class);
                        int resultCode = payCodeBean.getResult();
                        String msg3 = payCodeBean.getMessage();
                        // Only result 1 updates the codes; any other result shows the server's
                        // message and keeps the old images.
                        if (resultCode == 1) {
                            data = payCodeBean.getData();
                            showCodes();
                        } else {
                            CommonUtils.showToast(PayQRcodeActivity.this,msg3);
                        }


                    } catch (Exception e) {
                        CommonUtils.showToast(PayQRcodeActivity.this, "付款码获取失败，请稍后重试");
                    }

                    break;

            }

        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registering and binding in onStart, with the matching calls in onStop, means broadcasts
        // are only handled while the activity is started.
        mLocalBroadcastManager.registerReceiver(mReciver,mIntentFilter);
        bindService(mServiceIntent,serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(serviceConnection);
        mLocalBroadcastManager.unregisterReceiver(mReciver);
    }

    /**
     * 初始化控件
     */
    private void findId() {
        image_QRCode = findViewById(R.id.image_QRCode);
        image_OneDCode = findViewById(R.id.image_OneDCode);
        tv_OneDCode = findViewById(R.id.tv_OneDCode);
        image_OneDCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }



    /**
     * Posts userId, userName and userType 0. The reply comes back on mHandler with what = SUCCESS.
     */
    private void getPayQRcode() {
        JSONObject obj = new JSONObject();
        try {
            // The body is a flat JSON object, e.g. {"userId":42,"userName":"Ann","userType":0}.
            obj.put("userId", userId).put("userName", userName).put("userType",0);
            CommonUtils.logUtils("payCode",obj.toString());
            // The reply string is delivered to mHandler as msg.obj with what set to SUCCESS, where
            // it is parsed.
            NetUtils.getInstance().post(obj.toString(), "https://www.payapp.example/user/app/userPayCodeController/updateUserCode")
                    .enqueue(mHandler, SUCCESS);
        } catch (
                JSONException e)

        {

        }
    }

    private void showCodes() {

        // Posting to mHandler runs the drawing on the main thread, where the image and text views
        // must be updated.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap qrBitmap;

                try {
                    // A QR encoding error skips only the QR image; the barcode below is still
                    // attempted in its own try.
                    qrBitmap = CodeCreator.createQRCode(data);
                    image_QRCode.setImageBitmap(qrBitmap);

                } catch (WriterException e) {
                    e.printStackTrace();
                }

                try {
                    Bitmap oneDCodeBitmap = CreateOneDCode(data);
                    CommonUtils.logUtils("payCode",data);
                    image_OneDCode.setImageBitmap(oneDCodeBitmap);
                    tv_OneDCode.setText(data);
                } catch (WriterException e){

                }
            }
        });
    }

    /**
     * 生成条形码
     *
     * @param content
     * @throws WriterException
     */
    public Bitmap CreateOneDCode(String content) throws WriterException {
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // CODE_128 at 500 by 200 pixels; the loops below use the matrix's own width and height
        // rather than these two numbers.
        BitMatrix matrix = multiFormatWriter.encode(content, BarcodeFormat.CODE_128, 500, 200);
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels start at 0, fully transparent, and only set modules become opaque black
        // 0xff000000; the index is row-major, so with width 500 the cell x 3, y 2 lands at 1003.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }

            }
        }

        // ARGB_8888 keeps the alpha channel, so unset pixels stay transparent in the image.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }


    /**
     * Shows a full-screen payment-method popup; picking the Alipay radio sets
     * RechargeActivity.zfmethod to 4 and opens PayDemoActivity with a fixed bundle and request
     * code 100.
     */
    private void showPopupWindow() {

        // 加载popupWindow的布局文件
        view = LayoutInflater.from(this).inflate(
                R.layout.payway_powindow, null);
        radioGroup1 = view.findViewById(R.id.zffs);
        radio_zfb = view.findViewById(R.id.zfb);
        radio_weixin = view.findViewById(R.id.wx);
        radio_yue = view.findViewById(R.id.yue);
        layout = view.findViewById(R.id.layout);
        // Alpha 200 out of 255 leaves the background partly transparent.
        layout.getBackground().setAlpha(200);// 设置背景透明度

        /**
         * 创建一个PopuwWidow对象
         */
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
// 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key dismisses the popup, but returning false still passes the event on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }

        });
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        popupWindow.showAsDropDown(view);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.zfb) {
                    RechargeActivity.zfmethod = 4;
                    biaoshi = "zfb";
                    zhifuType = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("MerchantId", 0);
                    bundle.putString("OrderNo", "0");
                    bundle.putDouble("total_fee", 0.01);
                    bundle.putInt("payMethod", 1);
                    // Request code 100; onActivityResult checks only the result code, so
                    // ZFBPAY_SUCCESS from this screen closes the activity.
                    startActivityForResult(PayDemoActivity.class, bundle, 100);
                } else if (checkedId == R.id.wx) {
                    biaoshi = "weixin";
                    zhifuType = 2;

                } else if (checkedId == R.id.yue) {
                    biaoshi = "yue";
                    zhifuType = 3;

                }
            }
        });
        // Any touch on the popup's root view dismisses it; returning false lets the touch continue
        // to child views.
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                return false;
            }
        });

    }


    /**
     * Turns server push messages into navigation: a code 2 message opens SuperPayActivity with the
     * merchant and amount it carries.
     */
    class MessageBackReciver extends BroadcastReceiver {

        private WeakReference<String > textView;


        public MessageBackReciver(String textView) {
            this.textView=new WeakReference(textView);

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String message=null;

            String action=intent.getAction();
            String textBefore=textView.get();

            // Heartbeat broadcasts are skipped entirely; only message broadcasts reach the parsing
            // below.
            if(!action.equals("org.feng.heart_beat_ACTION")){
                //如果是收到的普通消息
                message=intent.getStringExtra("message");
                try {
                    // The message extra is URL-decoded as UTF-8 before it is compared or parsed.
                    String str=URLDecoder.decode(message, "UTF-8");
                    CommonUtils.logUtils("payQRcode",str);
                    if(!str.equals("hearteof\n")){
                        // Drops the last three characters before parsing, e.g. a 50-character
                        // string leaves its first 47 as the JSON text.
                        String realContent= str.substring(0,str.length()-3);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(realContent);

                            // Only code 2 is acted on, and its fields are read from the nested
                            // "obj" object.
                            if(2 == obj.getInt("code")){
                                obj = obj.getJSONObject("obj");
                                Bundle bundle = new Bundle();
                                // orderNum is optional and is added only when present.
                                if (obj.has("orderNum")){//接收红包返回时使用
                                    bundle.putString("orderNum",obj.getString("orderNum"));
                                }

                                // This local userId holds the MerchantId and shadows the field of
                                // the same name.
                                int userId = obj.getInt("MerchantId");
                                double money = CommonUtils.formatNum(obj.getDouble("total_fee"));//实付和优惠值
                                int assistantId = obj.getInt("AssistantId");
                                String merName = obj.getString("MerchantName");

                                bundle.putInt("MerchantId",userId);
                                // The merchant name is put under both TypesName and merchantName.
                                bundle.putString("TypesName",merName);
                                bundle.putDouble("total_fee",money);
                                bundle.putInt("AssistantId",assistantId);
                                bundle.putString("merchantName",merName);
                                bundle.putBoolean("isEnable",false);//跳转到付款成功页面使用
                                startActivity(SuperPayActivity.class,bundle);
                                // The payment screen replaces this one, so back from it does not
                                // return to the codes.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
