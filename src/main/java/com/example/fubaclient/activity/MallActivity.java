/*
 * Opens the mall web page already logged in. loginUrl builds a login URL carrying a token, the
 * phone, the password and a return URL, and adds the parms order JSON when it is present. The
 * WebView keeps navigation inside itself, and back walks its history before closing.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.yingtexun.entity.YingTeXunUrl;
import com.example.fubaclient.yingtexun.utils.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 商城: 用当前账号自动登录商城网页(同 Mall_Common_Activity 的自动登录)。
 * GoodsOrderActivity 选择商城支付时带来订单参数 "parms"(JSON: orderId, storeName, orderAmount, userId,
 * storeId, salemanId, operateType), 原样交给商城去支付这张订单。
 */
public class MallActivity extends BaseActivity {

    private WebView mallWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        mallWeb = (WebView) findViewById(R.id.mall_webview);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.mall_progressbar);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mallWeb.getSettings().setJavaScriptEnabled(true);
        mallWeb.getSettings().setDomStorageEnabled(true);
        mallWeb.getSettings().setUseWideViewPort(true);
        mallWeb.getSettings().setLoadWithOverviewMode(true);
        mallWeb.setWebViewClient(new WebViewClient());
        mallWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progress.setProgress(newProgress);
            }
        });
        mallWeb.loadUrl(loginUrl());
    }

    private String loginUrl() {
        String userPhone = getSp().getString("UserPhone", "");
        // The mall password from SP is used first; when it is empty, the UserId as text (e.g.
        // "42") takes its place.
        String userPass = getSp().getString("ytx_mall_pass", "");
        if (TextUtils.isEmpty(userPass)) {
            userPass = getSp().getInt("UserId", 0) + "";
        }
        // The token is the MD5 of phone, password and a fixed salt joined with no separators,
        // taken from the same unencoded values that are sent.
        String token = MD5.toMD5(userPhone + userPass + "YOUR_TOKEN_SALT");
        // Phone and password go through CommonUtils.encodeParam, while the return URL is appended
        // as is.
        String url = YingTeXunUrl.URL_MALL_LOGIN + "/?token=" + token + "&phone=" + CommonUtils.encodeParam(userPhone)
                + "&password=" + CommonUtils.encodeParam(userPass) + "&rurl=" + YingTeXunUrl.URL_MALL_COMMON;
        Bundle extras = getIntent().getExtras();
        String parms = extras == null ? null : extras.getString("parms");
        // parms is JSON with braces and quotes, so it is URL-encoded as UTF-8; if encoding fails
        // the parameter is left out and the page opens without an order.
        if (!TextUtils.isEmpty(parms)) {
            try {
                url += "&parms=" + URLEncoder.encode(parms, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the mall page history; only when there is none does it close the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mallWeb.canGoBack()) {
            mallWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
