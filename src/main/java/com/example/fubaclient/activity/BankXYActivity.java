/*
 * Shows the bank card agreement page in a WebView with scripts, DOM storage and zoom enabled,
 * caching off and long presses blocked. Any of the three back controls closes the screen.
 */
package com.example.fubaclient.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.NetUtils;

public class BankXYActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_xy);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_bank);
        findViewById(R.id.view_back).setOnClickListener(this);
        initWebView();


    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false);
        // Loads an empty page first; the agreement address is loaded further down.
        webView.loadDataWithBaseURL(
                "about:blank", null, "text/html", "utf-8",null);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // LOAD_NO_CACHE fetches the page from the network each time instead of reusing a cached
        // copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        // With the wide viewport on, an initial scale of 100 shows the page at 100 percent.
        webView.setInitialScale(100);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The address is passed through NetUtils.hostUrl before loading.
        webView.loadUrl(NetUtils.hostUrl("https://www.cardapp.example/user/static/template/bankCardAgreement.html"));
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        // 屏蔽长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {


            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView's own selection menu does
                // not appear.
                return (true);
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.view_back:
            case R.id.back:
                finish();
                break;
        }

    }
}
