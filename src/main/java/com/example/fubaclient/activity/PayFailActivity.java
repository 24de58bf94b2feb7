/*
 * Shows the payment-failure page by loading a server URL into a WebView, with a back image that
 * closes the activity. The WebView is configured for JavaScript, cache-first loading and mixed
 * http/https content before the page is loaded.
 */
package com.example.fubaclient.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.NetUtils;

/**
 * 支付失败页面
 */

public class PayFailActivity extends BaseActivity implements View.OnClickListener {
    private WebView payFailWeb;
    private ImageView image_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payfail_main);
        operationUi();
    }

    private void operationUi() {
        payFailWeb = (WebView) findViewById(R.id.payfail_web);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        payFailWeb.getSettings().setBuiltInZoomControls(false);
        payFailWeb.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = payFailWeb.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false); // 是否阻止网络图像
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        payFailWeb.setWebViewClient(new WebViewClient());
        // Uses a cached copy when one exists, even if expired, and only goes to the network
        // otherwise.
        payFailWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // setMixedContentMode exists only from API 21 (Lollipop), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            payFailWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // http https的图片加载解决
        }
        // Returning true consumes the long press, suppressing the WebView's default long-press
        // handling such as text selection.
        payFailWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        Log.d("TAG", "operationUi: " + "https://www.redpacket-app.example/user/app/pay/common/toFailed");
        // The URL is passed through NetUtils.hostUrl before loading.
        payFailWeb.loadUrl(NetUtils.hostUrl("https://www.redpacket-app.example/user/app/pay/common/toFailed"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }
}
