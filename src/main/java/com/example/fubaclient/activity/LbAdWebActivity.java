/*
 * Loads the adUrl extra in a WebView with JavaScript and DOM storage on. A progress bar shows
 * until loading reaches 100, and the page title becomes the screen title. Back steps through the
 * WebView history before closing the screen.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fubaclient.R;

/**
 * 首页轮播广告的网页(FirstFragment 带来 "adUrl"), 标题取网页标题。
 */
public class LbAdWebActivity extends BaseActivity {

    private WebView adWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lb_ad_web);
        adWeb = (WebView) findViewById(R.id.ad_webview);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.ad_progressbar);
        final TextView title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adWeb.getSettings().setJavaScriptEnabled(true);
        adWeb.getSettings().setDomStorageEnabled(true);
        adWeb.getSettings().setUseWideViewPort(true);
        adWeb.getSettings().setLoadWithOverviewMode(true);
        // Setting a plain WebViewClient keeps link clicks loading inside this WebView instead of
        // handing them to another app.
        adWeb.setWebViewClient(new WebViewClient());
        adWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden only at exactly 100; any lower value shows it again.
                progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String text) {
                // The title follows each page the user moves to, not just the first one.
                title.setText(text);
            }
        });
        adWeb.loadUrl(getIntent().getStringExtra("adUrl"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; only when there is none does the key fall through and
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && adWeb.canGoBack()) {
            adWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
