/*
 * Shows a news article fetched from the server in a WebView. For news that carries a red packet,
 * it also shows a claim button that appears once the reader scrolls to the bottom. onCreate wires
 * the views and then sends two requests: an eligibility check, sent only when receiveAble is 1,
 * and the article detail. Their replies, and those of every later request, come back through one
 * Handler keyed by msg.what. Claiming takes two steps: a search reply is shown in a popup, and
 * confirming there sends the receive request. Sharing first asks the server for a share path, then
 * passes a web page share to the chosen ShareSDK platform.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.CommonResponseBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.NewsInfoBean;
import com.example.fubaclient.bean.SerachRedBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.MWebView;
import com.example.fubaclient.view.SpringbackScrollView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements OnClickListener only for the four share targets in the share popup; every other view
 * gets its own anonymous listener.
 */
public class RedNewDetailActivity extends BaseActivity implements View.OnClickListener {
    private SpringbackScrollView scrollNewsDetail;
    private TextView newsTitle;
    /**
     * Copied from the intent extra; 1 marks news with a claimable red packet. onPageFinished,
     * onTouchListener and checkIsHaveRed all compare against 1, so any other value hides the claim
     * flow.
     */
    private int receiveAble;
    //// 是否能够领取
    private boolean isCanRecevRed;
    private  MWebView mWebView;
    private TextView tvGetRed;
    private ProgressBar progress;
    private SharedPreferences sp;
    /**
     * First child of the scroll view. Its measured height is compared with scrollY plus the
     * viewport height to tell whether the reader has reached the bottom.
     */
    private View childView;
    private String mapX;
    private String mapY;
    private String newsImgUrl;
    /**
     * Used as msg.what when enqueuing requests and as case labels in handler, so the five values
     * must stay distinct.
     */
    private final int JUDGE_RED_CANRECEIVE=1;
    private final int GETNEWS_SUCESS=2;
    private final int SEARCH_REDINFO=3;
    private final int RECEIVE_REDCODE=4;
    ///分享
    private final int RED_NEWDETAIL_SHARE = 5;

    private PopupWindow popupWindow;

    @Override
    protected void onDestroy() {
        // Drops queued replies so no case in handleMessage touches views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        handler=null;
        super.onDestroy();
    }

    /**
     * Called from the GETNEWS_SUCESS case once the detail reply is parsed. It configures the view,
     * installs the progress and page-finished callbacks, and only then loads the rewritten HTML,
     * so the callbacks are in place before loading starts.
     */
    private void initWebView(String newsImformation) {
        WebSettings settings = mWebView.getSettings();
        String content = newsImformation;
        settings.setDefaultTextEncodingName("UTF-8");
        // 隐藏滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // 禁用缩放
        settings.setSupportZoom (false);
        settings.setBuiltInZoomControls(false);
        // 字体大小
        settings.setTextSize(WebSettings.TextSize.LARGEST);
        // 启用 DOM 存储
        settings.setDomStorageEnabled(true);
        mWebView.requestFocus();
        // 支持 viewport
        settings.setUseWideViewPort(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 单列布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        /// 缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100; every lower value shows it and updates
                // the bar.
                if (newProgress == 100){
                    progress.setVisibility(View.GONE);//加载完网页进度条消失
                }else {
                    progress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progress.setProgress(newProgress);//设置进度值
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                    Log.d("webView", "onPageFinished: 这是刚进方法");
                    if (1!= receiveAble) {
                        return;
                    }else {
                        tvGetRed.setVisibility(View.VISIBLE);
                        if (!isCanRecevRed) {
                            tvGetRed.setText("不可再次领取该新闻红包");
                            tvGetRed.setBackgroundColor(getResources().getColor(R.color.gray));
                            tvGetRed.setClickable(false);
                        }else {
                            tvGetRed.setText("领取红包");
                            tvGetRed.setBackgroundColor(getResources().getColor(R.color.red));
                        }
                    }
                    webIsFinish=true;
                Log.d("webView", "onPageFinished: ");
                    // Decides visibility from how far the page is from the bottom. Example:
                    // content 800 px tall in a 1200 px viewport at scrollY 0 gives 800 <= 1200, so
                    // visible. Content 3000 px at scrollY 1790 leaves a 10 px gap, so invisible; a
                    // gap under 10 px keeps it visible.
                    if (childView.getMeasuredHeight() <= scrollNewsDetail.getScrollY() + scrollNewsDetail.getHeight()) {
                        tvGetRed.setVisibility(View.VISIBLE);
                    } else if(Math.abs(scrollNewsDetail.getScrollY() + scrollNewsDetail.getHeight() - childView.getMeasuredHeight()) >= 10){
                        tvGetRed.setVisibility(View.INVISIBLE);
                    }else{
                        tvGetRed.setVisibility(View.VISIBLE);
                    }
                super.onPageFinished(view, url);
            }
        });
        // The same string is passed as base URL and history URL; the body is the image-resized
        // HTML from getNewContent.
        mWebView.loadDataWithBaseURL("www.news.example", getNewContent(content), "text/html", "utf-8", "www.news.example");
    }

    /**
     * Parses the HTML with Jsoup and sets width 100% and height auto on elements tagged img, png
     * or jpg, then serializes the whole document. With the single-column layout set above, this
     * makes images fill the screen width.
     */
    private String getNewContent(String htmltext){
        Document doc= Jsoup.parse(htmltext);
        Elements elements=doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width","100%").attr("height","auto");
        }
         elements=doc.getElementsByTag("png");
        for (Element element : elements) {
            element.attr("width","100%").attr("height","auto");
        }
         elements=doc.getElementsByTag("jpg");
        for (Element element : elements) {
            element.attr("width","100%").attr("height","auto");
        }
        return doc.toString();
    }

    private int newId;
    private String newTitle;
    private int userID;
    /**
     * The order matters: initDatas fills newTitle and the ids that operationUi and checkIsHaveRed
     * read, and operationUi finds tvGetRed before checkIsHaveRed may hide it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_new_detail);
        initDialog();
        initDatas();
        operationUi();
        checkIsHaveRed();
    }

    private void initDatas() {
        sp = getSp();
        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns the bundle the launching intent carried; without extras this line
        // throws a NullPointerException.
        newId = bundle.getInt("id");
        newTitle = bundle.getString("title");
        //// 1表示能够领取红包 0表示不能够领取红包
        receiveAble=bundle.getInt("receiveAble");
        newsImgUrl=bundle.getString("imgUrl");
        // Falls back to 0 when no UserId is stored, and 0 is then sent as the user id in every
        // request.
        userID=sp.getInt("UserId",0);
        mapX=getMapX();
        mapY=getMapY();
    }

    private void checkIsHaveRed() {
        // The check request gets the user and news ids as path pieces; for example, user 7 and
        // news 42 give "/7/42".
        if (1==receiveAble){
            NetUtils.getInstance()
                    .get("/"+userID+"/"+newId,"https://api.example/user/app/news/check")
                    .enqueue(handler,JUDGE_RED_CANRECEIVE);
        }else {
            tvGetRed.setVisibility(View.GONE);
        }
        // The detail request is sent whatever receiveAble is, so the check reply and the page load
        // race each other.
        NetUtils.getInstance()
                .get("/"+newId,"https://api.example/user/app/news/detail")
                .enqueue(handler,GETNEWS_SUCESS);
    }

    private void operationUi() {
        progress = findViewById(R.id.progress);
        scrollNewsDetail =  findViewById(R.id.scroll_newsdetail);
        // 设置监听事件
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //// 分享
        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopupwindow();
            }
        });

        mWebView = findViewById(R.id.wv_newsinfo);
        newsTitle = findViewById(R.id.news_title);
        tvGetRed=findViewById(R.id.tv_getRed);
        // 监听滚动位置
        scrollNewsDetail.setOnTouchListener(onTouchListener);
        childView = scrollNewsDetail.getChildAt(0);
        tvGetRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the search request with the user id, location, news id and callType 2.
                // After a failed search the button reads "再战" and stays clickable, so tapping
                // again repeats the search.
                JSONObject object = new JSONObject();
                try {
                    object.put("userId",userID)
                            .put("mapX",mapX)
                            .put("mapY",mapY)
                            ///// 1  店家 2 新闻红包
                            .put("callType",2)
                            .put("newsId",newId);
                    NetUtils.getInstance()
                            .post(object.toString(),"https://api.example/user/app/user/redbag/buibui")
                            .enqueue(handler,SEARCH_REDINFO);
                    Log.d("", "onClick: "+object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        newsTitle.setText(newTitle);

    }
    // 滚动到底部时显示领取按钮
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // For news without a packet this always hides the button, because webIsFinish is only
            // set true when receiveAble is 1. For red-packet news the check goes on even before
            // the page finishes.
            if (1!= receiveAble&&!webIsFinish) {
                tvGetRed.setVisibility(View.GONE);
                return false;
            }
            // The return value is ignored; this call has no effect.
            scrollNewsDetail.getScrollY();
            if (!isCanRecevRed) {
                tvGetRed.setText("不可再次领取该新闻红包");
                tvGetRed.setBackgroundColor(getResources().getColor(R.color.gray));
                tvGetRed.setClickable(false);
            }
            // Unlike onPageFinished, there is no 10 px tolerance here: the button shows only when
            // the bottom edge is fully reached.
            if (childView.getMeasuredHeight() <= scrollNewsDetail.getScrollY()  + scrollNewsDetail.getHeight()) {
                tvGetRed.setVisibility(View.VISIBLE);
            } else {
                tvGetRed.setVisibility(View.INVISIBLE);
            }
            // Returning false leaves the event to the scroll view, so scrolling still works.
            return false;
        }


    };

    /**
     * Called with a search result whose result code is not 0. It first locks the button grey and
     * unclickable so the same news cannot be searched again, then builds a full-screen popup whose
     * confirm button sends the receive request.
     */
    private void showRedPopupwindow(SerachRedBean serachRedBean) {
        tvGetRed.setText("不可再次领取该新闻红包");
        tvGetRed.setBackgroundColor(
                getResources().getColor(R.color.gray));
        tvGetRed.setClickable(false);

        View view = LayoutInflater.from(this).inflate(R.layout.ppwindow_item, null);
        RelativeLayout rl_yyy_shibai = view.findViewById(R.id.rl_yyy_sb);
        rl_yyy_shibai.setVisibility(View.GONE);
        RelativeLayout rl_yyy_success = view.findViewById(R.id.rl_yyy_cg);
        rl_yyy_success.setVisibility(View.VISIBLE);
        TextView tvStoreName = view.findViewById(R.id.tv_yyy_sj);
        tvStoreName.setText( serachRedBean.getData().getStoreName());
        TextView tvStoreDes = view.findViewById(R.id.tv_yyy_sj_jj);
        tvStoreDes.setText(serachRedBean.getData().getRedbagName());
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            ///// 领取红包 确认领取
                JSONObject object = new JSONObject();
                // These three values come from the search reply and are echoed back, together with
                // the user id, in the receive request.
                int userRedbagId = serachRedBean.getData().getUserRedbagId();
                int redbagType = serachRedBean.getData().getRedbagType();
                double redbagMoney = serachRedBean.getData().getRedbagMoney();
                try {
                   object.put("userId",userID)
                           .put("userRedbagId",userRedbagId)
                           .put("redbagType",redbagType)
                           .put("redbagMoney",redbagMoney);
                    NetUtils.getInstance()
                           .post(object.toString(),"https://api.example/user/app/user/redbag/buibui/receive")
                           .enqueue(handler,RECEIVE_REDCODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Kept in a field so the RECEIVE_REDCODE case can dismiss it after a successful claim.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.showAsDropDown(view);
        // Any touch on the popup's root view dismisses it; only the close icon also hides the
        // claim button.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        view.findViewById(R.id.img_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    tvGetRed.setVisibility(View.GONE);
                }
            }
        });

    }

    private PopupWindow sharePopupwindow;

    /**
     * Returns at once while a share popup is already open, so taps do not stack popups.
     */
    private void showSharePopupwindow() {
        if (sharePopupwindow!=null&&sharePopupwindow.isShowing()){
            return;
        }
        View view = View.inflate(this, R.layout.share_popup, null);
        sharePopupwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable drawable = new ColorDrawable(0xb0000000);
        sharePopupwindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopupwindow.setFocusable(true);
        sharePopupwindow.setTouchable(true);
        sharePopupwindow.setBackgroundDrawable(drawable);
        // 输入法冲突解决
        sharePopupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // below restores full opacity.
        setBackgroundAlpha(0.5f);
        sharePopupwindow.showAtLocation(tvGetRed, Gravity.BOTTOM, 0, 0);
        sharePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // All four targets route to this activity's onClick, which tells them apart by view id.
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_pengyouquan).setOnClickListener(this);
        view.findViewById(R.id.ll_qqfriends).setOnClickListener(this);
        view.findViewById(R.id.ll_qqzone).setOnClickListener(this);
    }

    /**
     * Sets the whole window's alpha, from 0 (transparent) to 1 (opaque).
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * The index order must match the sharePosition values 0 to 3 set in onClick, because
     * shareMethod looks up the platform name by that index.
     */
    private final String[] shareName = new String[]{Wechat.NAME,WechatMoments.NAME,QQ.NAME,QZone.NAME};
    private int sharePosition;
    @Override
    public void onClick(View v) {
        // Ignores the tap whenever CommonUtils.isFastClick() returns false.
        if (!CommonUtils.isFastClick()) return;
        switch (v.getId()) {
            // 分享到微信好友
            case R.id.ll_wechat:
                sharePosition = 0;
                getShareData();
                break;
            // 分享到朋友圈
            case R.id.ll_pengyouquan:
                sharePosition = 1;
                getShareData();
               break;
                // 分享到qq 好友
            case R.id.ll_qqfriends:
                sharePosition = 2;
                getShareData();
                break;
                // 分享到qq 空间
            case R.id.ll_qqzone:
                sharePosition=3;
                getShareData();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, then posts the user and news ids. The RED_NEWDETAIL_SHARE reply
     * carries the path passed to shareMethod, and the dialog is closed in each share callback or
     * error path.
     */
    private void getShareData() {
        JSONObject object = new JSONObject();
        try {
            showLoadingDialog();
            object.put("userId",sp.getInt("UserId",0))
                    .put("newsId",newId);
            NetUtils.getInstance()
                    .post(object.toString(),"https://api.example/user/app/news/share/saveInfo")
                    .enqueue  (handler,RED_NEWDETAIL_SHARE);
        } catch (JSONException e) {
            dismissDialog();
            e.printStackTrace();
        }

    }

///// 分享
    private void shareMethod(String url) {
        Platform plat = ShareSDK.getPlatform(RedNewDetailActivity.this, shareName[sharePosition]);
        // 如果微信没有安装
        if((sharePosition == 0 || sharePosition == 1) && !plat.isClientValid()){
            dismissDialog();
            showSnackar(tvGetRed, "未检测到微信客户端,请安装客户端后重试!!!");
            return;
            // 如果qq客户端没有安装
        }else if ((sharePosition == 2||sharePosition==3) && !plat.isClientValid()) {
            dismissDialog();
            showSnackar(tvGetRed, "未检测到QQ客户端,请安装客户端后重试!!!");
            return;
        }
        // This local sp hides the SharedPreferences field of the same name inside this method.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(newTitle);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText("分享有礼");
        sp.setImageUrl(newsImgUrl);
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Toast.makeText(this, "分享进行中...", Toast.LENGTH_LONG).show();
        // Every outcome, including cancel, closes the loading dialog opened in getShareData.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showSnackar(tvGetRed, "分享成功...");
                dismissDialog();
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                dismissDialog();
                showSnackar(tvGetRed, "分享失败...");
            }
            @Override
            public void onCancel(Platform platform, int i) {
                dismissDialog();
            }
        });
        plat.share(sp);
    }

    /**
     * Set only in onPageFinished, and only when receiveAble is 1; the JUDGE case uses it to decide
     * whether to reveal the button itself.
     */
    private boolean webIsFinish=false;
    /**
     * Each case parses msg.obj as a JSON string with CommonUtils.jsonToBean. Any exception is
     * printed and swallowed, so a malformed reply leaves the UI as it was.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage( Message msg) {
            switch (msg.what){

                case JUDGE_RED_CANRECEIVE:
                    String result=(String)msg.obj;
                    Log.d("webView", "handleMessage: "+result);
                    try {
                        NetResponesBean responesBean = CommonUtils.jsonToBean(result,NetResponesBean.class);
                        // The data field must be a Boolean; any other type throws
                        // ClassCastException, which is caught and leaves isCanRecevRed unchanged.
                        isCanRecevRed = (boolean) responesBean.getData();
                        if (!isCanRecevRed) {
                            tvGetRed.setText("不可再次领取该新闻红包");
                            tvGetRed.setBackgroundColor(getResources().getColor(R.color.gray));
                            tvGetRed.setClickable(false);
                        }else if (isCanRecevRed&&webIsFinish){
                            tvGetRed.setVisibility(View.VISIBLE);
                            tvGetRed.setText("领取红包");
                            tvGetRed.setBackgroundColor(getResources().getColor(R.color.red));
                            tvGetRed.setClickable(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GETNEWS_SUCESS:
                    String newsResult = (String)msg.obj;
                    NewsInfoBean newsInfoBean=null;
                    try {
                        newsInfoBean = CommonUtils.jsonToBean(newsResult,NewsInfoBean.class);
                        // The data field holds the article HTML, which initWebView rewrites and
                        // loads.
                        String newsInfomation = newsInfoBean.getData();
                        initWebView(newsInfomation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SEARCH_REDINFO:
                    String redInfo=(String)msg.obj;
                    SerachRedBean redbean=null;
                    try {
                        redbean = CommonUtils.jsonToBean(redInfo, SerachRedBean.class);
                        // A result of 0 means no packet was found. The button is relabelled for a
                        // retry and keeps its click listener.
                        if (redbean.getResult()==0){
                            ///没有搜索到红包
                            showSnackar(mWebView,"很遗憾没有抢到红包,换个姿势再战");
                            tvGetRed.setText("再战");
                        }else {
                            showRedPopupwindow(redbean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RECEIVE_REDCODE:
                    String codeString = (String)msg.obj;
                    Log.d("RedNews", "handleMessage: "+codeString);
                    try {
                        NetResponesBean receiveBean = CommonUtils.jsonToBean(codeString,NetResponesBean.class);
                        int getCode = receiveBean.getResult();
                        // Only result 1 counts as success; it closes the popup, opens
                        // NewUserActivity, posts MessageEvent(5) and finishes. Other codes leave
                        // the popup open.
                        if (1==getCode){
                            showSnackar(mWebView,"恭喜你抢到一个红包");
                            popupWindow.dismiss();
                            startActivity(new Intent(RedNewDetailActivity.this,NewUserActivity.class));
                            EventBus.getDefault().post(new MessageEvent(5));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RED_NEWDETAIL_SHARE:
                    // Concatenating with "" turns any obj into a string. The share popup closes
                    // before parsing, so it closes whether or not the reply is usable.
                    String shareResult = msg.obj + "";
                    CommonUtils.logUtils("REDNEWS", shareResult);
                    sharePopupwindow.dismiss();
                    CommonResponseBean bean = null;
                    try {
                        bean = CommonUtils.jsonToBean(shareResult, CommonResponseBean.class);
                        String url = bean.getData();
                        // The server returns a path, which is appended to the fixed user API base
                        // to form the shared link.
                        String shareUrl = "https://api.example/user" + url;
                        shareMethod(shareUrl);
                    } catch (Exception e) {
                        dismissDialog();
                        showSnackar(tvGetRed, "分享失败,请稍后再试");
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Any msg.what not listed above ends up here, and its obj is shown as snackbar
                    // text.
                    showSnackar(mWebView,msg.obj.toString());
                    break;
            }
        }
    };
}
