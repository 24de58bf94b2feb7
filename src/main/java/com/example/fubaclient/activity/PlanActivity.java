/*
 * Hosts a mobile flight-booking site in a WebView. The WebViewClient sits between page navigation
 * and the app: payment-scheme links are handed to other apps, a return to the site's home page
 * closes the screen, and everything else loads in place. The toolbar back button and the hardware
 * back key both go through goBack, which walks web history before closing.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.fubaclient.R;

/**
 * 飞机票: 同程(ly.com)手机站的机票页面, 微信、支付宝支付链接交给对应的应用, 回到站点首页时关闭。
 */
public class PlanActivity extends BaseActivity {

    private WebView planWeb;
    private ProgressBar planProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        planWeb = (WebView) findViewById(R.id.plan_webview);
        planProgress = (ProgressBar) findViewById(R.id.plan_progressbar);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        initWebView();
        planWeb.loadUrl("https://m.ly.com/flightnew?refid=YOUR_REFID");
    }

    private void initWebView() {
        WebSettings settings = planWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // When checkNetworkInfo returns false, the WebView reads pages only from its cache instead
        // of the network.
        settings.setCacheMode(checkNetworkInfo() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ONLY);
        planWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once loading reaches 100 and shows at any lower value, so it
                // reappears for each new page.
                planProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                planProgress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        planWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with "alipay" matches, which already covers "alipays:".
                if (url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // 没有安装对应的应用
                    }
                    // Returning true keeps the WebView from loading these schemes itself, whether
                    // or not an app opened them.
                    return true;
                }
                // Only these two exact URLs close the screen; a home URL with a query string or
                // any other path does not.
                if (url.equals("https://m.ly.com/") || url.equals("https://m.ly.com/home/index.html")) {
                    finish();
                    return true;
                }
                // The default WebViewClient returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void goBack() {
        if (planWeb.canGoBack()) {
            planWeb.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish, so back first steps through web
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
