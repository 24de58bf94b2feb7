/*
 * Shows the details of one red packet. It reads ids from the launching intent, requests the
 * packet's detail record by id, and fills the header image, name, store, address, validity dates,
 * rules and usage condition from the JSON reply. Every network reply and the navigation request
 * arrive on one shared handler keyed by message code, so results are applied on the main thread.
 * From the page the user can pick a map app to reach the store, call the store once the phone
 * permission is granted, open a QR code page, go to or return to the store, or register a share
 * record and then open a share sheet. The page closes on an event-bus message of "6", on an
 * activity result of 44, or when the reply has no data.
 */
package com.example.fubaclient.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.RedInfoBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.DateUtil;
import com.example.fubaclient.utils.NavigationUtil;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.ObservableScrollView;
import com.example.fubaclient.view.supertext.SuperTextView;
import com.github.florent37.fiftyshadesof.FiftyShadesOf;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own click listener for every tappable view and as the callback target for the
 * phone-call permission request.
 */
public class RedDetailActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Full store address built in initView; also given to the first map app as the destination
     * label.
     */
    String Address;
    String MapX;
    String MapY;
    private Context ctx;
    private View imgShare;
    private String storeName;
    private SuperTextView tvGet;
    /**
     * Header image URL from the reply; it stays empty until the reply is parsed, and sharing
     * checks it again to choose a fallback image.
     */
    String imgUrl = "";
    private final int GotoRedCode = 33;
    private String TAG = "REDINFO";
    private ImageView image_call;
    private TextView tv_hbname, tv_sjname, tv_address, tv_yxtime, tv_rule, tv_condition, tvRemark;
    private ImageView mImageBitmap;
    private Context mContext;
    /**
     * Detail record of the loaded packet; null until a reply with data is parsed, which the
     * navigation and QR paths depend on.
     */
    private RedInfoBean.DataBean mData;
    /**
     * Value of the BonusId extra; sent as userRedbagId when sharing and used as the last field of
     * the QR content.
     */
    int bonusId;
    private final int getRedInfoSuccessCode = 2;
    private final int START_NAVIGATION = 3;
    private final static int SAVE_SHARE_REDBAG_INFO = 4;
    private int storeId;
    private SharedPreferences sp;
    private String merchantTel;
    private ImageView image_back;
    /**
     * Chooses what the get button does: 1 returns the store id to the caller, 2 opens the store
     * page, and any other value does nothing.
     */
    private int tag;
    private String redBagName;
    private ImageView image_code;
    private FiftyShadesOf fiftyShadesOf;
    private ObservableScrollView redDetailScroll;
    private RelativeLayout reddetailTitle;
    private View paddingView;
    private int whereInto = -1; //0代表从别人发红包入口进入 ,1代表从分享红包入口进入
    private int mUserId;
    /**
     * Packet id used in the share request, the share URL and the QR content; it equals bonusId for
     * entry 1 and comes from the redbagId extra otherwise.
     */
    private int mRedbagId = -1;
    private TextView tvCanuseCount;
    private TextView tvOtherCount;

    /**
     * Created on the main thread, so network callbacks and navigation requests posted here run on
     * the UI thread; the message code picks the branch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets the field to null, so a message delivered after that fails this check
            // and is dropped instead of touching views that are gone.
            if (handler != this) {
                return;
            }
            int whatId = msg.what;
            switch (whatId) {
                // The detail reply as a JSON string, parsed and bound in initView.
                case getRedInfoSuccessCode:
                    String str = (String) msg.obj;
                    initView(str);
                    break;
                // Address taps come through here, so navigation starts from the handler rather
                // than directly from the click.
                case START_NAVIGATION:
                    startBikingNavi();
                    break;
                case SAVE_SHARE_REDBAG_INFO:
                    String object = msg.obj + "";
                    Log.d(TAG, "handleMessage: " + object);
                    try {
                        NetResponesBean netResponesBean = CommonUtils.jsonToBean(object, NetResponesBean.class);
                        if (1 == netResponesBean.getResult() && netResponesBean.getData() != null) {
                            // The server returns the new share record id as a number that may
                            // parse as a double; it is rounded half up to an int, e.g. "57.0"
                            // gives 57 and 7.5 gives 8. A non-numeric value throws and falls into
                            // the failure toast.
                            Double data = Double.valueOf("" + netResponesBean.getData());
                            BigDecimal bigDecimal = new BigDecimal(data);
                            int redIFromService = Integer.parseInt(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                            shareRedCore(redIFromService);
                        } else {
                            CommonUtils.showToast(mContext, "分享失败");
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(mContext, "分享失败");
                        e.printStackTrace();
                    }
                    break;
                // Any other message code stops the loading placeholder and shows msg.obj as a
                // toast, so msg.obj must not be null here.
                default:
                    fiftyShadesOf.stop();
                    CommonUtils.showToast(RedDetailActivity.this, msg.obj.toString());

                    break;
            }
        }
    };
    /**
     * Id placed in the detail request path: bonusId for entry 1, otherwise the redbagId extra.
     */
    private int searchRedDetailId = -1;



    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // operationUi must run before initData, because initData starts the loading placeholder
        // that operationUi creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lefriendredpenvelopeparticulars_main);
        mContext = this;
        // Translucent status bar from API 19; paddingView is then sized to the status bar height
        // so the title stays below it.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        operationUi();
        initData();
        // Registered only after the views exist; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        String stringMessage = "" + messageEvent.message;
        if ("6".equals(stringMessage)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are cleared before the field is nulled, so queued replies do not run
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        // Shows the shimmer placeholder over the content until initView stops it on success or on
        // a parse failure.
        fiftyShadesOf.start();
        ctx = this;
        sp = getSharedPreferences("login", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        // Needs the launching intent to carry extras; a missing key reads as 0.
        bonusId = extras.getInt("BonusId");
        tag = extras.getInt("tag");
        searchRedDetailId = bonusId;
        whereInto = extras.getInt("from");
        // Entry 1 is given the red packet's own id as BonusId.
        mRedbagId = bonusId;
        MapY = getMapY();
        MapX = getMapX();
        mUserId = sp.getInt("UserId", 0);
        // For every entry other than 1, both the packet id and the detail lookup id switch to the
        // separate redbagId extra.
        if (whereInto != 1) {
            mRedbagId = extras.getInt("redbagId");
            searchRedDetailId = mRedbagId;
        }
        extras.getBoolean("isReceive", false);
        getRedInfo();

    }

    private void getRedInfo() {
        Log.d("redDetails", bonusId + "");
        // The id is appended as a path segment, e.g. "/42"; the reply comes back on the handler as
        // getRedInfoSuccessCode.
        NetUtils.getInstance(getRedInfoSuccessCode).get("/" + searchRedDetailId, "https://api.example/user/app/redbag/detail").enqueue(handler);
    }

    private void operationUi() {//initiate controls
        reddetailTitle = findViewById(R.id.reddetail_title);
        // Title starts faintly tinted (alpha 30 of 255) while the status-bar strip starts fully
        // transparent; scrolling then raises both.
        reddetailTitle.setBackgroundColor(Color.parseColor("#eb5e5e"));
        reddetailTitle.getBackground().setAlpha(30);
        paddingView = findViewById(R.id.paddingView);
        ViewGroup.LayoutParams layoutParams = paddingView.getLayoutParams();
        // Makes the strip exactly as tall as the status bar, so content under the translucent bar
        // lines up.
        layoutParams.height = getStatusBarHeight();
        paddingView.setLayoutParams(layoutParams);
        paddingView.setBackgroundColor(Color.parseColor("#eb5e5e"));
        paddingView.getBackground().setAlpha(0);
        // Shimmer placeholder bound to the main content layout; initData starts it.
        fiftyShadesOf = FiftyShadesOf.with(this).on(R.id.reddetail_layout);
        image_call = (ImageView) findViewById(R.id.image_call);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_code = findViewById(R.id.image_code);
        tv_hbname = (TextView) findViewById(R.id.tv_hbname);
        tv_sjname = (TextView) findViewById(R.id.tv_sjname);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_yxtime = (TextView) findViewById(R.id.tv_yxtime);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        mImageBitmap = (ImageView) findViewById(R.id.imageView1);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        tvRemark = (TextView) findViewById(R.id.tv_remaek);
        //绑定点击事件

        image_back.setOnClickListener(this);
        image_code.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        image_call.setOnClickListener(this);
        mImageBitmap.setOnClickListener(this);
        imgShare = findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);
        redDetailScroll = findViewById(R.id.reddetail_scroll);
        // SDK >= 23
        if (Build.VERSION.SDK_INT >= 23) {
            // The scroll listener needs API 23; on older devices the title keeps its starting
            // tint.
            redDetailScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Overscroll can report negative offsets, which would be invalid as an alpha.
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                    if (reddetailTitle != null) {
                        // Alpha follows the scroll offset, e.g. scrollY 100 gives alpha 100 of
                        // 255; from 255 onward the solid colour is set again, which resets the
                        // drawable to fully opaque.
                        if (scrollY < 255) {
                            reddetailTitle.getBackground().setAlpha((scrollY));
                            paddingView.getBackground().setAlpha((scrollY));
                        } else {
                            reddetailTitle.setBackgroundColor(Color.parseColor("#eb5e5e"));
                            paddingView.setBackgroundColor(Color.parseColor("#eb5e5e"));

                        }
                    }
                }
            });
        }
        tvCanuseCount = findViewById(R.id.tv_canusecount);
        tvOtherCount = findViewById(R.id.tv_red_count);
    }

    /**
     * 设置头图
     *
     * @param imgUrl
     */
    private void initHeadPic(String imgUrl) {
        //  根据屏幕的宽度来设置头图高度
        //获取屏幕的宽
        @SuppressWarnings("deprecation")
        int w = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = mImageBitmap.getLayoutParams();
        // Makes the header square: height equals screen width, e.g. 1080 px wide gives 1080 px
        // tall.
        params.height = w;
        mImageBitmap.setLayoutParams(params);
        // Falls back to the bundled banner if loading fails and caches both source and resized
        // images on disk.
        Glide.with(this).load(imgUrl).error(R.drawable.banner_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageBitmap);

    }

    /**
     * 使用View作为目标进行View动画
     *
     * @param v        作用对象
     * @param start    初始大小
     * @param end      结束大小
     * @param degree   旋转幅度
     * @param duration 时间
     */

    private void startShakeByViewAnim(View v, float start, float end, float degree, long duration) {
        // Returns early when the button is not yet bound, so the restart from onAnimationEnd is
        // harmless.
        if (v == null) {
            return;
        }
        // 缩放动画
        Animation anim = new ScaleAnimation(start, end, start, end);
        // 摇晃动画
        Animation shakeAnim = new RotateAnimation(-degree, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        // Each swing lasts a tenth of the scale time, e.g. 200 ms for 2000 ms, reversing direction
        // on each repeat.
        shakeAnim.setDuration(duration / 10);
        // 设置动画的最终状态
        anim.setFillAfter(true);
        shakeAnim.setRepeatMode(Animation.REVERSE);
        shakeAnim.setRepeatCount(10);
        shakeAnim.setFillAfter(true);
        // 组合动画
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(anim);
        set.addAnimation(shakeAnim);
        set.setFillAfter(true);// 最终状态
        // 按钮做动画
        v.startAnimation(set);

        // The listener is attached after start but still receives the end event, because it fires
        // only when the set finishes.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarts on the get button with a wider 0.95 to 1.05 scale, so the button keeps
                // pulsing for as long as the page is shown.
                startShakeByViewAnim(tvGet, 0.95f, 1.05f, 5.0f, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //解析json数据
    private void initView(String str) {
        try {
            // Any parse or JSON error below is caught at the end and only stops the placeholder,
            // leaving the fields blank.
            RedInfoBean redInfoBean = CommonUtils.jsonToBean(str, RedInfoBean.class);
            mData = redInfoBean.getData();
            // No data means the packet has expired; confirming the dialog closes the page and
            // nothing else is bound.
            if (mData == null) {
                PromptDialog promptDialog = new PromptDialog(RedDetailActivity.this);
                promptDialog.setDialogType(0)
                        .setAnimationEnable(true)
                        .setTitleText("温馨提示")
                        .setContentText("该红包已失效,请下次及时使用")
                        .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                finish();
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            int redbagType = mData.getRedbagType();
            imgUrl = mData.getImgUrl();
            initHeadPic(imgUrl);
            merchantTel = mData.getStoreTel();
            String conditionMoney = mData.getConditionMoney() + "";
            // Trims trailing zeros only when a dot is present, so integer zeros stay: "20.50"
            // becomes "20.5", and "20.0" becomes "20." and then "20".
            if (conditionMoney.indexOf(".") > 0) {
                //正则表达
                conditionMoney = conditionMoney.replaceAll("0+?$", "");//去掉多余的0
                conditionMoney = conditionMoney.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            String avail = mData.getAvail() + "";
            if (avail.indexOf(".") > 0) {
                //正则表达
                avail = avail.replaceAll("0+?$", "");//去掉多余的0
                avail = avail.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            // Type 2 hides the name and shows the threshold text; every other type shows only the
            // value, e.g. avail 5.5 gives "价值5.5元".
            if (mData.getRedbagType() == 2) {
                tv_hbname.setVisibility(View.INVISIBLE);
                String countTxt;
                // A condition of 0 arrives as "0.0" and trims to "0", which selects the
                // no-threshold text.
                if ("0".equals(conditionMoney)) {
                    countTxt = "无条件抵扣" + avail + "元";
                } else {
                    countTxt = "满" + conditionMoney + "元可抵扣" + avail + "元";
                }
                tvCanuseCount.setText(countTxt);
            } else {
                tv_hbname.setVisibility(View.VISIBLE);
                tvCanuseCount.setText("价值" + avail + "元");
            }

            redBagName = mData.getRedbagName();
            tv_hbname.setText(redBagName);
            storeName = mData.getStoreName();
            tv_sjname.setText(storeName);
            String street = mData.getStreet();
            // A null street would print as "null" in the concatenation, so it is replaced with an
            // empty string.
            if (TextUtils.isEmpty(street)) {
                street = "";
            }
            // Province, city, region, street and store details are joined with no separators.
            Address = mData.getProvince() + mData.getCity() +
                    mData.getRegion() + street
                    + mData.getStoreDetails();
            tv_address.setText(Address);

            //时间格式化的时候需要注意long的长度的正确性 13位
            String mDate = "" + DateUtil.longToSimpleTime(mData.getStartDate()) +
                    " 至 " + DateUtil.longToSimpleTime(mData.getEndDate());

            // Dates are converted from millisecond timestamps by DateUtil and joined as "start 至
            // end".
            tv_yxtime.setText(mDate);
            String discription = mData.getRule();
            //规则
            if (discription != null && !TextUtils.isEmpty(discription)) {
                // The rule field is a JSON array string; items are joined with newlines and no
                // trailing newline, e.g. ["a","b"] gives "a\nb". The remark is set only when rules
                // exist.
                JSONArray jsonArray = new JSONArray(discription);
                StringBuffer sb = new StringBuffer();
                tvRemark.setText(mData.getRemark());

                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d(TAG, "initView: " + jsonArray.get(i));
                    if (i == jsonArray.length() - 1) {
                        sb.append(jsonArray.get(i));
                    } else {
                        sb.append(jsonArray.get(i) + "\n");
                    }

                }

                tv_rule.setText(sb);
            }
            //设置条件
            double mConditionMoney = mData.getConditionMoney();
            // Uses the raw double, so a threshold of 20 shows as "满20.0可用" rather than the trimmed
            // form above.
            tv_condition.setText(mConditionMoney != 0 ? "满" + mConditionMoney + "可用" : "无条件抵扣");

            // The QR code button appears only for type 3 packets opened from entry 0.
            image_code.setVisibility(redbagType == 3 && whereInto == 0 ? View.VISIBLE : View.GONE);
            storeId = mData.getStoreId();

            // The button is bound only after a reply with data, so its click and pulse never start
            // for an expired packet.
            tvGet = (SuperTextView) findViewById(R.id.btn_get);
            tvGet.setOnClickListener(this);
            startShakeByViewAnim(tvGet, 0.95f, 1.0f, 5.0f, 2000);
            fiftyShadesOf.stop();
        } catch (Exception e) {
            fiftyShadesOf.stop();
        }

    }

    /**
     * 开始导航
     */
    private void startBikingNavi() {
        // Both coordinates must be present; otherwise a dialog reports that the location could not
        // be loaded.
        if (mData != null && mData.getMapY() != null && mData.getMapX() != null) {
            NavigationUtil.showSelectNavigatonPop(this, findViewById(R.id.reddetail_main_layout), new NavigationUtil.NavigationSelectListener() {
                @Override
                public void baiduSelect() {
                    if (NavigationUtil.isHaveBaidu(mContext)) {
                        // This app takes the coordinates as (MapY, MapX) plus the address, while
                        // the second app below takes (MapX, MapY).
                        NavigationUtil.startBaidu(mContext, Double.valueOf(mData.getMapY()), Double.valueOf(mData.getMapX()), Address);

                    } else {
                        // When the app is not installed, the store listing for it opens instead;
                        // the popup closes in both cases.
                        Uri uri = Uri.parse("market://details?id=" + "com.baidu.BaiduMap");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    NavigationUtil.dismissPop();
                }

                @Override
                public void gaodeSelect() {
                    //用高德地图打开
                    if (NavigationUtil.isHaveGaode(mContext)) {
                        // Passes a fixed destination label from CityConstant rather than the store
                        // address.
                        NavigationUtil.startNative_Gaode(mContext, Double.valueOf(mData.getMapX()), Double.valueOf(mData.getMapY()), CityConstant.STREET_BAIDU);
                    } else {
                        Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                    NavigationUtil.dismissPop();
                }
            });
        } else {
            PromptDialog promptDialog = new PromptDialog(this);
            promptDialog.setDialogType(0)
                    .setAnimationEnable(true)
                    .setTitleText("温馨提示")
                    .setContentText("获取红包位置信息失败,请稍后再试")
                    .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Debounces taps: a click too soon after the last one is ignored.
        if (!CommonUtils.isFastClick()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_address://调用相应的地图

                // Posted to the handler so navigation runs from the message queue.
                Message msg = Message.obtain();
                msg.what = START_NAVIGATION;
                handler.sendMessage(msg);

                break;
            case R.id.btn_get:
                // Tag 1 hands the store id back through setResult with STORE_NEED_FINISH and
                // closes; tag 2 opens the store page as a new screen.
                if (tag == 1) {
                    intent = new Intent();
                    intent.putExtra("MerchantId", storeId);
                    setResult(IntConstant.STORE_NEED_FINISH, intent);
                    finish();
                } else if (tag == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("MerchantId", storeId);
                    intent = new Intent(this, StoreDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.image_call:
                // Without a number no call or permission request is made.
                if (TextUtils.isEmpty(merchantTel)) {
                    CommonUtils.showToast(this, "该商户没有设置号码");
                    return;
                }
                String[] perms = {Manifest.permission.CALL_PHONE};
                // With the permission granted the call starts at once; otherwise the request with
                // code 0 resumes in onPermissionsGranted.
                if (EasyPermissions.hasPermissions(this, perms)) {
                    // Already have permission, do the thing
                    CommonUtils.callPhone(this, merchantTel);
                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(this, "请允许惠享获取拨打电话的权限", 0, perms);
                }
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.image_code:
    /*
     * 红包二维码
     */
                try {
                    // If the detail reply had no data, mData is null and this throws; the catch
                    // then leaves the tap doing nothing.
                    int mStoreId = mData.getStoreId();
                    int receiveStoreId = mData.getReceiveStoreId();
                    Bundle bundle = new Bundle();
                    // Five ids joined with "|" in this order: packet, store, receiving store,
                    // user, bonus, e.g. "3|17|17|88|42".
                    String content = mRedbagId + "|" + mStoreId + "|" + receiveStoreId + "|" + mUserId + "|" + bonusId;
                    bundle.putString("content", content);
                    startActivity(RedpackageCodeActivity.class, bundle);
                } catch (Exception e) {

                }

                break;
            case R.id.img_share:
                //分享红包
                if (getSp().getBoolean("loginState", false)) {
                    // A logged-in user first registers the share with the server; anyone else is
                    // sent to login.
                    sharePreTune();
                } else {
                    startActivity(LoginActivity.class, null);
                }
                break;
        }

    }

    private void sharePreTune() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Registers the share with the store, packet, user and user-packet ids; the reply
            // arrives as SAVE_SHARE_REDBAG_INFO and is turned into the share id.
            jsonObject.put("storeId", storeId).put("redbagId", mRedbagId)
                    .put("userId", mUserId).put("userRedbagId", bonusId);
            NetUtils.getInstance().post(jsonObject.toString(), "https://api.example/user/app/user/redbag/saveShareRedBagInfo").enqueue(handler, SAVE_SHARE_REDBAG_INFO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param shareRedCore 服务器返回的分享红包id
     */
    private void shareRedCore(int shareRedCore) {
        // The page link carries the packet id and the server's share record id, e.g.
        // "?redbagId=3&shareRedbagId=57".
        final String shareUrl = "https://api.example/user/static/shareRedbag/shareRedbag.html" + "?" +
                "redbagId=" + mRedbagId + "&shareRedbagId=" + shareRedCore;
        Log.d("shareUrl", "showShare: " + shareUrl);
        ShareSDK.initSDK(ctx);
        // Title is the store name and text is a fixed invitation line; the image and links are set
        // on the worker thread below.
        final OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(storeName);
        // 标题链接
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText("您的好友送你一个惠享专属红包,快来领取吧");
        // 图片分享地址
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the header image when CommonUtils.checkURL accepts it, otherwise a fixed
                // default image.
                if (CommonUtils.checkURL(imgUrl)) {
                    oks.setImageUrl(imgUrl);
                } else {
                    oks.setImageUrl("http://api.example/images/default.jpg");
                }

                // 分享链接
                oks.setUrl(shareUrl);
                // 分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
                // 分享此内容的网站地址
                oks.setSiteUrl(shareUrl);


                // 启动分享GUI 弹出分享的窗口
                oks.show(ctx);
            }
        }).start();

    }

    /**
     * Opens a confirm dialog showing the number grouped for reading and dials it directly when
     * confirmed.
     */
    private void showCallDialog(final String phone) {
        // 将自定义的布局文件设置给dialog
        LinearLayout layout = (LinearLayout) LayoutInflater.from(RedDetailActivity.this).inflate(R.layout.call_hddialog, null);

        final Dialog dialogc = new AlertDialog.Builder(RedDetailActivity.this).create();
        dialogc.show();
        dialogc.getWindow().setContentView(layout);


        // 设置点击事件（确认，取消）
        TextView tv_phone = (TextView) layout.findViewById(R.id.tv_phone);
        // 11 digits are shown as 3-4-4, e.g. "12345678901" becomes "123-4567-8901"; 9 digits as
        // 3-4-2; any other length unchanged.
        if (phone.length() == 11) {
            tv_phone.setText(phone.substring(0, 3) + "-" + phone.substring(3, 7)
                    + "-" + phone.substring(7, 11));
        } else if (phone.length() == 9) {
            tv_phone.setText(phone.substring(0, 3) + "-" + phone.substring(3, 7)
                    + "-" + phone.substring(7, 9));
        } else {
            tv_phone.setText(phone);
        }
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialogc.dismiss();
                    }
                }

        );
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL dials without a further prompt, so it needs the CALL_PHONE
                // permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));//为拨号的电话号码

                startActivity(intent);
                dialogc.dismiss();
            }
        });
    }

    /**
     * Only request code 0 is ever issued here, so a grant always means the call can go ahead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        CommonUtils.callPhone(this, merchantTel);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing results to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 44 from any started screen closes this page as well.
        if (resultCode == 44) {
            finish();
        }
    }
}
