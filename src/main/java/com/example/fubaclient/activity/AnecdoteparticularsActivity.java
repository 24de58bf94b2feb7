/*
 * Shows one news item's detail page and lets the user try to grab a red packet tied to it. Startup
 * reads the news id, title and receiveAble from the intent and userId from the "login"
 * preferences, then sends a claim check. The check's reply triggers the detail fetch, and the
 * returned HTML is rewritten by getNewContent and loaded into the web view. Scrolling near the
 * bottom shows the grab button only when receiveAble is 1; a successful grab opens a popup whose
 * confirm button sends the receive request. Every network reply arrives in the single handler,
 * keyed by the request code given to NetUtils.getInstance.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.NewsInfoBean;
import com.example.fubaclient.bean.SerachRedBean;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.MWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//逸闻详情页面
public class AnecdoteparticularsActivity extends BaseActivity {

    private com.example.fubaclient.view.MWebView wvNewsInfo;
    private TextView newsTitle;
    private Context mContext;
    /**
     * id is the news id from the intent, userId comes from preferences (0 when absent) and
     * receiveAble gates the grab button: only 1 lets it show.
     */
    private int id, userId, receiveAble;
    private ImageView image_back;
    private TextView tvGetRed;
    private PopupWindow popupWindow;
    /**
     * Coordinates from the BaseActivity getters, sent along with the grab request.
     */
    private String mapX, mapY;
    /**
     * Request codes: each is passed to NetUtils.getInstance and comes back as msg.what, so the
     * handler can tell which request a reply belongs to.
     */
    private final int RECEIVE_REDCODE = 7;
    private final int SEARCH_REDINFO = 6;
    protected static final int GETREDSUCCESS = 2;
    protected static final int GETREDFAILED = 3;
    private final int JUDGE_RED_CANRECEIVE = 4;
    protected final int GETNEWS_SUCESS = 5;
    /**
     * requestWindowFeature must run before setContentView, or Android throws; initView and
     * initDatas then need the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.anecdoteparticulars_main);
        initView();
        initDatas();
    }

    private void initView() {
        View view = findViewById(R.id.view_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDatas() {
        // Expects the launching intent to carry extras; an absent int key reads as 0, so a missing
        // receiveAble keeps the button hidden.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("id");
        String title = bundle.getString("title");
        receiveAble = bundle.getInt("receiveAble");
        CommonUtils.logUtils("newDetail", "initDatas: "+receiveAble);
        mContext = this;
        newsTitle = (TextView) AnecdoteparticularsActivity.this.findViewById(R.id.news_title);
        tvGetRed = (TextView) findViewById(R.id.tv_getRed);

        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        // Defaults to 0 when no user is stored, and that 0 is still sent in every request path.
        userId = sp.getInt("UserId", 0);
        mapX = getMapX();
        mapY = getMapY();
        newsTitle.setText(title);
        // 判断某一个新闻是否被领取过
        NetUtils.getInstance(JUDGE_RED_CANRECEIVE).get("/" + userId + "/" + id, "https://www.service.example/user/app/news/check").enqueue(handler);
        // Builds the grab request from userId, map coordinates, callType 2 and the news id; the
        // reply is handled under SEARCH_REDINFO.
        tvGetRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", userId).
                            put("mapX", mapX).
                            put("mapY", mapY).
                            put("callType", 2).put("newsId", id);
                    NetUtils.getInstance(SEARCH_REDINFO).post(jsonObject.toString(), "https://www.service.example/user/app/user/redbag/buibui").enqueue(handler);
                    CommonUtils.logUtils("", "onClick: " + jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created on the main thread during construction, so every case may touch views; each reply
     * body arrives in msg.obj as a JSON string, and parse failures are caught and only printed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls the field, so any message still dispatched after that is dropped
            // here.
            if (handler == null) return;
            switch (msg.what) {

                case JUDGE_RED_CANRECEIVE:
                    // The detail fetch is chained before parsing the check reply, so the page
                    // content loads even when that reply fails to parse.
                    NetUtils.getInstance(GETNEWS_SUCESS).get("/" + id, "https://www.service.example/user/app/news/detail").enqueue(handler);
                    String idok = (String) msg.obj;
                    try {
                        NetResponesBean bean = CommonUtils.jsonToBean(idok, NetResponesBean.class);
                        // data must be a Boolean; false means this packet was already claimed, so
                        // the button is greyed and made unclickable.
                        boolean data = (boolean) bean.getData();
                        if (!data) {
                            tvGetRed.setText("不可再次领取该新闻红包");
                            tvGetRed.setBackgroundColor(getResources().getColor(R.color.gray));
                            tvGetRed.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GETNEWS_SUCESS:
                    String s = (String) msg.obj;
                    try {
                        NewsInfoBean bean = CommonUtils.jsonToBean(s, NewsInfoBean.class);
                        // data holds the article HTML, which is only shown after this reply
                        // arrives.
                        String content = bean.getData();
                        initWebView(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SEARCH_REDINFO:
                    String string = (String) msg.obj;

                    try {
                        SerachRedBean serachRedBean = CommonUtils.jsonToBean(string, SerachRedBean.class);
                        // Result 0 means nothing was won; the button is relabelled but stays
                        // clickable, so the user can try again. Any other result opens the popup.
                        if (serachRedBean.getResult() == 0) {
                            CommonUtils.showToast(mContext, "很遗憾没有抢到红包,换个姿势再战");
                            tvGetRed.setText("再战");
                        } else {
                            showPopupWindow(serachRedBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RECEIVE_REDCODE:
                    String resString = (String) msg.obj;
                    try {
                        NetResponesBean responesBean = CommonUtils.jsonToBean(resString, NetResponesBean.class);
                        // Only result 1 counts: the popup closes, MessageEvent(5) goes out on the
                        // default EventBus and the page finishes. Other results produce no
                        // feedback.
                        if (1 == responesBean.getResult()) {
                            CommonUtils.showToast(mContext, "恭喜你抢到一个红包");
                            popupWindow.dismiss();
                            EventBus.getDefault().post(new MessageEvent(5));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GETREDFAILED:
                    CommonUtils.showToast(mContext, "很遗憾没有抢到红包,换个姿势继续");
                    break;
                case GETREDSUCCESS:
                    CommonUtils.showToast(mContext, "恭喜抢到一个红包");
                    tvGetRed.setText("已领取过红包");
                    tvGetRed.setClickable(false);
                    break;
                // Any unrecognised code shows obj as a toast, so obj must be non-null there.
                default:
                    CommonUtils.showToast(mContext, msg.obj.toString());
                    break;
            }
        }

        // Disables the grab button first so the popup cannot be opened twice, then fills the popup
        // with the store and packet names from the search reply.
        private void showPopupWindow(SerachRedBean serachRedBean) {
            tvGetRed.setText("不可再次领取该新闻红包");
            tvGetRed.setBackgroundColor(getResources().getColor(R.color.gray));
            tvGetRed.setClickable(false);
            View contentView = LayoutInflater.from(AnecdoteparticularsActivity.this).inflate(R.layout.ppwindow_item, null);
            LinearLayout viewById = (LinearLayout) contentView.findViewById(R.id.RelativeLayout1);
            Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);

            TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
            TextView tv_store_name = (TextView) contentView.findViewById(R.id.tv_store_name);
            TextView tv_red_name = (TextView) contentView.findViewById(R.id.tv_red_name);
            ImageView img_dismiss = (ImageView) contentView.findViewById(R.id.img_dismiss);
            // 设置背景半透明
            viewById.getBackground().setAlpha(200);
            tv_store_name.setText(serachRedBean.getData().getStoreName());
            tv_red_name.setText(serachRedBean.getData().getRedbagName());

            // Full-screen and focusable (last argument true), so it receives key and outside-touch
            // events.
            popupWindow = new PopupWindow(
                    contentView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            popupWindow.showAsDropDown(contentView);
            // Sends the packet id, type and money taken from the search reply; the reply is
            // handled under RECEIVE_REDCODE. Each tap sends another request.
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject object = new JSONObject();
                    int userRedbagId = serachRedBean.getData().getUserRedbagId();
                    int redbagType = serachRedBean.getData().getRedbagType();
                    double redbagMoney = serachRedBean.getData().getRedbagMoney();
                    try {
                        object.put("userId", userId).
                                put("userRedbagId", userRedbagId).
                                put("redbagType", redbagType).
                                put("redbagMoney", redbagMoney);
                        NetUtils.getInstance(RECEIVE_REDCODE).post(object.toString(), "https://www.service.example/user/app/user/redbag/buibui/receive").enqueue(handler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Any touch on the popup's background closes it; returning false leaves the event
            // unconsumed.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    return false;
                }
            });
            //图片的点击消失事件
            img_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            tvGetRed.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }

        // The web view is looked up only here, so wvNewsInfo stays null until the detail reply
        // arrives; the scroll listener and TestWebViewClient that dereference it are attached in
        // this method, after the lookup.
        private void initWebView(String s) {
            wvNewsInfo = (com.example.fubaclient.view.MWebView) findViewById(R.id.wv_newsinfo);
            WebSettings webSettings = wvNewsInfo.getSettings();
            // 表示默认使用的字体编码
            webSettings.setDefaultTextEncodingName("UTF-8");
            wvNewsInfo.setVerticalScrollBarEnabled(false);
            wvNewsInfo.setHorizontalScrollBarEnabled(false);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            webSettings.setDomStorageEnabled(true);
            wvNewsInfo.requestFocus();
            webSettings.setUseWideViewPort(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级

            //设置适应屏幕显示
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
            //设置 缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            wvNewsInfo.setWebViewClient(new TestWebViewClient());
            // Loads the rewritten HTML directly, using the same string as the base URL and the
            // history URL.
            wvNewsInfo.loadDataWithBaseURL("www.site.example", getNewContent(s), "text/html", "utf-8", "www.site.example");
            wvNewsInfo.setOnCustomScroolChangeListener(scrollInterface);
        }

    };


    /**
     * Compares the scaled content height with the bottom edge of the visible area. Example:
     * content 2000 at scale 1.5 gives 3000; view height 1200 plus scrollY 1760 gives 2960; the gap
     * of 40 is at most 50, so the bottom counts as reached.
     */
    MWebView.ScrollInterface scrollInterface = new MWebView.ScrollInterface() {//监听webview滑到底部
        @Override
        public void onSChanged(int l, int t, int oldl, int oldt) {
            float v = wvNewsInfo.getContentHeight() * wvNewsInfo.getScale();// webview的总高度

            CommonUtils.logUtils("TAG", "onSChanged: 总高度" + v);
            float v2 = wvNewsInfo.getHeight() + wvNewsInfo.getScrollY();// webview的现在高度
            CommonUtils.logUtils("TAG", "onSChanged: 现在的高度" + v2);
            float abs = v - v2;
            if (abs <= 50) {//滑到底部
                // INVISIBLE rather than GONE keeps the button's layout space, so the page does not
                // shift as it toggles.
                tvGetRed.setVisibility(receiveAble==1?View.VISIBLE:View.INVISIBLE);
            } else if (abs > 5) {
                tvGetRed.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 给HTML字符串的图片插入宽高属性
     */
    private String getNewContent(String html) {
        // Jsoup wraps the fragment in html, head and body, so the returned string is a full
        // document.
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            // Forces each image to the column width with its aspect kept, so wide images don't
            // overflow the single-column layout.
            element.attr("width", "100%").attr("height", "auto");
        }
        // Tags literally named png and jpg get the same attributes; these loops only match if the
        // content uses such tag names.
        Elements elements1 = doc.getElementsByTag("png");


        for (Element element1 : elements1) {
            element1.attr("width", "100%").attr("height", "auto");
        }
        Elements elements2 = doc.getElementsByTag("jpg");
        for (Element e : elements2) {
            e.attr("width", "100%").attr("height", "auto");
        }


        return doc.toString();
    }


    /**
     * Public and taking a View, the shape needed for a handler named by a layout onClick
     * attribute.
     */
    public void newsBack(View v) {
        finish();
    }


    /**
     * Keeps link navigation inside this web view and repeats the bottom check once a page has
     * loaded.
     */
    private class TestWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading here and returning true keeps links in this view instead of handing them to
            // another app.
            view.loadUrl(url); //使用当前WebView处理跳转
            return true; //true表示处理跳转事件
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            CommonUtils.logUtils("TAG", "onPageFinished: ");
            float v = wvNewsInfo.getContentHeight() * wvNewsInfo.getScale();// webview的总高度
            CommonUtils.logUtils("TAG", "onSChanged: 在监听外总高度" + v);
            float v2 = wvNewsInfo.getHeight() + wvNewsInfo.getScrollY();// webview的现在高度
            CommonUtils.logUtils("TAG", "onSChanged: 在监听外现在的高度" + v2);
            // Unlike the scroll listener, this uses the absolute gap. Content of 800 in a
            // 1200-high view at scrollY 0 gives -400, which this check treats as not at the
            // bottom.
            float abs = Math.abs(v - v2);
            if (abs <= 50) {//滑到底部
                tvGetRed.setVisibility(receiveAble==1?View.VISIBLE:View.INVISIBLE);
            } else {
                tvGetRed.setVisibility(View.INVISIBLE);

            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


    @Override
    protected void onDestroy() {
        // Drops queued replies, and the null field makes handleMessage return early for any
        // message that is still dispatched.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Dismissing before super.onDestroy stops the popup window from outliving the activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();

    }
}
