/*
 * Hosts a WebView that opens a train ticket web app and hands payment links to installed apps.
 * onCreate finds the views, configures the WebView and its clients, then loads the start page, so
 * the first request already uses those settings. The WebViewClient routes each navigation: payment
 * schemes go to an outside activity via ACTION_VIEW, a continue page relaunches the last alipays
 * link kept in alipayClient, and the site's root page closes the activity. The back key steps back
 * through WebView history and needs a second press within two seconds to leave.
 */
package com.example.fubaclient.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.CommonUtils;

public class TrainTicketsActivity extends BaseActivity {
    private static final String TAG = "zw_hcp";

    private ProgressBar train_progress;
    private WebView wv_train;
    private SharedPreferences sp;
    /**
     * Last URL with an alipays or alipay prefix seen by shouldOverrideUrlLoading, kept so the
     * continue page can launch it again; it stays empty until such a URL appears.
     */
    private String alipayClient="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);
        initView();
        initWebView();
        initData();
    }

    private void initData() {
        String url = "https://m.ly.com/uniontrain/webapp/train/index.html?__platform=web&refid=YOUR_REFID";
        wv_train.loadUrl(url);
    }

    private void initView() {
        wv_train = (WebView) findViewById(R.id.wv_train);
        train_progress = (ProgressBar) findViewById(R.id.train_progress);
    }

    private void initWebView() {
        wv_train.clearCache(true);
        wv_train.clearFormData();
        WebSettings webSettings = wv_train.getSettings();
        // Below API 19 images are not fetched while the page loads; onPageFinished switches
        // automatic loading on afterwards, so text shows first.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        if (checkNetworkInfo()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY); // 没网，则从本地获取，即离线加载
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The geolocation database is kept in the app's private files directory.
        final String dir = getFilesDir().getPath();
        webSettings.setGeolocationDatabasePath(dir);
        wv_train.requestFocus();
        wv_train.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // disable cache
        wv_train.loadDataWithBaseURL("about:blank", null, "text/html", "utf-8", null);
        wv_train.getSettings().setDefaultTextEncodingName("utf-8");
        // Online, this replaces the cache mode chosen above with LOAD_NO_CACHE; offline, the
        // cache-only mode stays.
        if (checkNetworkInfo()) {
            wv_train.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        wv_train.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and any lower value shows it again, so a later page
                // load brings it back.
                if (newProgress == 100) {
                    //加载完成，隐藏进度条
                    train_progress.setVisibility(View.GONE);
                } else {
                    train_progress.setVisibility(View.VISIBLE);
                    train_progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        wv_train.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Network images are blocked for each navigation that passes through here and
                // unblocked in onPageFinished, so text renders before images.
                view.getSettings().setBlockNetworkImage(true);
                Log.d(TAG, "shouldOverrideUrlLoading: "+url);
                // Checks run in order and the first matching prefix wins; returning true keeps the
                // WebView from loading a URL that was handed off.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // Stored before the launch attempt, so the continue page can retry it even
                    // when this launch fails.
                    alipayClient = url;
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (Exception e) {
                    }
                }else if (url.startsWith("https://mclient.alipay.com/h5Continue.htm")){   // 支付宝支付如果唤起失败需要手动唤起
                    // Relaunches only when an app answers the alipays scheme; otherwise, or if
                    // starting throws, the continue page loads normally in the WebView.
                    if (checkAliPayInstalled()){
                        try {
                            Intent intent = null;
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayClient));
                            startActivity(intent);
                            return true;
                        } catch (Exception e1) {
                        }
                    }
                }else if (url.equals("https://m.ly.com/")){
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Lifts the image block set in shouldOverrideUrlLoading and, on API levels below
                // 19, turns on the image loading that initWebView left off.
                view.getSettings().setBlockNetworkImage(false);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * Resolves a view intent for the alipays platform URI against the package manager; a non-null
     * component means some installed activity handles that scheme.
     */
    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        if (componentName != null) {
            return true;
        }
        uri = Uri.parse("alipays://platformapi/startApp");
        intent = new Intent(Intent.ACTION_VIEW, uri);
        componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    /**
     * Time of the last back press that did not exit; starting at 0 makes the first press always
     * count as a first press.
     */
    private long firstTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {

            // E.g. a press at time T shows the toast, goes back a page if possible and stores T;
            // another press before T+2000 finishes, while one at T+2500 repeats the toast and
            // steps back again.
            if (System.currentTimeMillis() - firstTime > 2000) {
                CommonUtils.showToast(TrainTicketsActivity.this,"再次点击退出");
                firstTime = System.currentTimeMillis();
                if (wv_train.canGoBack()) {
                    wv_train.goBack();
                }
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
