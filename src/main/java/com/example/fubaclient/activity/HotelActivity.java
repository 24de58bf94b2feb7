/*
 * Shows the web page passed in the intent's "url" extra, with the header title chosen by the "tag"
 * extra. Tag 3 sends the URL through NetUtils.hostUrl first. Every link is loaded inside the same
 * WebView, and two site home URLs close the screen instead. The back key and the back image both
 * use goBack, which walks page history but closes the screen from certain entry pages.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.NetUtils;

public class HotelActivity extends BaseActivity
{
    private WebView planeWeb;
    private ProgressBar plane_progress;

    private String alipayClient = "";
    private String url;

    private TextView textView1;
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        // initView must run before initData, because initData reads the tag that initView stores.
        // initWebView also runs first, so its clients and settings apply to the real load, which
        // replaces the blank page loaded during setup.
        initView();
        initWebView();
        initData();
        initDialog();
    }

    private void initData()
    {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // With tag 3 the extra is passed to NetUtils.hostUrl before loading; any other tag loads
        // it as given.
        planeWeb.loadUrl(tag == 3 ? NetUtils.hostUrl(url) : url);
    }

    private void initView()
    {
        planeWeb = (WebView) findViewById(R.id.plan_web);
        plane_progress = (ProgressBar) findViewById(R.id.plane_progress);
        textView1 = (TextView) findViewById(R.id.textView1);


        Intent intent = getIntent();
        // Tag 1 titles the page 酒店 and tag 2 titles it 周边游; other values leave the layout's title.
        tag = intent.getIntExtra("tag",0);
        if (tag == 1){
            textView1.setText("酒店");
        } else if (tag == 2){
            textView1.setText("周边游");
        }
    }

    private long firstTime = 0;


    private void initWebView()
    {

        planeWeb.clearCache(true);
        planeWeb.clearFormData();
        WebSettings webSetting = planeWeb.getSettings();
        // Below KITKAT, images are not loaded during page load, and onPageFinished switches
        // automatic loading on once the page is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            webSetting.setLoadsImagesAutomatically(true);
        } else
        {
            webSetting.setLoadsImagesAutomatically(false);
        }

        webSetting.setBuiltInZoomControls(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);
        webSetting.setJavaScriptEnabled(true);

        // checkNetworkInfo picks the cache mode only once, at setup. With no network, the WebView
        // reads only from its cache and does not go to the network.
        if (checkNetworkInfo())
        {
            // 根据cache-control决定是否从网络上取数据
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else
        {
            // 没网，避免从网络中获取数据
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);

        // 是否开启本地DOM存储
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath(getFilesDir().getPath());

        planeWeb.requestFocus();

        planeWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // A blank page is loaded first, and initData's loadUrl follows it.
        planeWeb.loadDataWithBaseURL("about:blank", null, "text/html", "utf-8", null);

        planeWeb.getSettings().setDefaultTextEncodingName("utf-8");

        planeWeb.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Network images are blocked while each navigation loads and are unblocked here,
                // together with automatic image loading, when the page finishes.
                view.getSettings().setBlockNetworkImage(false);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link is loaded in this WebView with network images blocked until
                // onPageFinished, and the two site home URLs then close the screen. Returning true
                // in each case stops the WebView from handling the link itself.
                view.loadUrl(url);
                view.getSettings().setBlockNetworkImage(true);
                Log.d("tag", "shouldOverrideUrlLoading: " + url);
                if (url.equals("https://m.ly.com/home/index.html")) {
                    finish();
                    return true;
                } else if (url.equals("https://m.ly.com/")) {
                    finish();
                    return true;
                }

                return true;
            }
        });
        planeWeb.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // The bar hides at 100 and otherwise shows the current value.
                if (newProgress == 100)
                {
                    plane_progress.setVisibility(View.GONE);
                } else
                {
                    plane_progress.setProgress(newProgress);
                    plane_progress.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only ACTION_DOWN is handled, so one press runs goBack once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back image runs the same goBack as the hardware key.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.image_back:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * When history exists, the hotel and scenery entry pages and the app's sign-in page close the
     * screen instead of stepping back. The sign-in page matches any URL containing that prefix,
     * while the other two must match exactly. Any other page goes back one step, and with no
     * history the screen closes.
     */
    private void goBack()
    {
        //判断webview是否能返回
        String url_ = planeWeb.getUrl();
        if (planeWeb.canGoBack())
        {
            if (url_.equals("https://m.ly.com/hotel/?refid=YOUR_REFID")){
                finish();
            } else if (url_.equals("https://m.ly.com/scenery/?refid=YOUR_REFID")){
                finish();
            } else if (url_.contains("https://www.app-server.example/user/app/signin/index")){
                finish();
            }
            else {
                planeWeb.goBack();
            }
        } else
        {
            finish();
        }
    }

}
