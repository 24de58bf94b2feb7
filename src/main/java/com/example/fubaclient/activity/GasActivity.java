/*
 * Hosts a web-based fuel page in a WebView, opening it with the stored user phone and the current
 * latitude and longitude in the URL fragment. setWeb configures caching, storage, geolocation and
 * JavaScript, and exposes a MyJavascriptInterface under the name fuba. The WebViewClient hands
 * WeChat and Alipay payment links to outside apps. It sends URLs containing login back to the
 * entry URL, rebuilt with fresh values. For other navigations, updateJsBridge keeps the fuba
 * interface only for https pages on the fuel host. A progress bar follows loading until it reaches
 * 100.
 */
package com.example.fubaclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MyJavascriptInterface;

public class GasActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar pg1;

    private SharedPreferences sp;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);
        webView = (WebView) findViewById(R.id.web_view);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        initTitle();
        sp = getSp();
        // An empty phone is used when no UserPhone is stored. getMapY supplies the latitude and
        // getMapX the longitude.
        phone = sp.getString("UserPhone", "");


        String latitude = getMapY();
        String longitude = getMapX();
        // 初始化  webView
        setWeb();

        String urlConnect = "https://gas.store.example/index.html#/?" +
                "fbtoken=YOUR_GAS_TOKEN" +
                "&cellphone=" + phone +
                "&lat=" + latitude +
                "&lng=" + longitude;
        webView.loadUrl(urlConnect);

    }


    /**
     * 初始化 webView
     */
    @SuppressWarnings("deprecation")
    private void setWeb() {

        // The cache and saved form data are wiped each time the screen opens.
        webView.clearCache(true);
        webView.clearFormData();
        WebSettings settings = webView.getSettings();

        // Images load automatically on API 19 and up; below that they are not loaded
        // automatically.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setBuiltInZoomControls(false); // 不显示缩放控件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);

        // Online, the normal cache rules apply; offline, cached copies are used first and the
        // network is the fallback.
        if (checkNetworkInfo()){
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 开启 database storage API 功能
        settings.setDatabaseEnabled(true);
        // 开启 Application Caches 功能
        settings.setAppCacheEnabled(true);

        settings.setDomStorageEnabled(true);

        // 开启 Geolocation 功能
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        // The interface is added before the first load, so the entry page gets it; later link
        // navigations are filtered by updateJsBridge.
        webView.addJavascriptInterface(new MyJavascriptInterface(this), "fuba");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at exactly 100 and shows again with the new value whenever a later
                // load reports less.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                CommonUtils.logUtils("web", url);
                CommonUtils.logUtils("web+url", view.getUrl());

                // The check runs on each loaded resource but tests the page URL, not the resource
                // URL. So while a login page is showing, each of its resources reloads the entry
                // URL with the latest phone and location.
                if (view.getUrl().contains("login")) {
                    phone = sp.getString("UserPhone", "");
                    String latitude = getMapY();
                    String longitude = getMapX();
                    String url1 = "https://gas.store.example/index.html#/?" +
                            "fbtoken=YOUR_GAS_TOKEN" +
                            "&cellphone=" + phone +
                            "&lat=" + latitude +
                            "&lng=" + longitude;
                    webView.loadUrl(url1);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                CommonUtils.logUtils("web", url);

                // WeChat pay links open in whatever app handles them. Returning true stops the
                // WebView from loading a scheme it cannot show.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // If no app takes the Alipay intent, startActivity throws and a dialog offers
                    // to open the Alipay download page. The link is consumed either way.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(GasActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }
                // Login URLs are replaced by the entry URL, so the page receives the stored phone
                // again instead of showing its own login.
                if (url.contains("login")) {
                    phone = sp.getString("UserPhone", "");
                    String latitude = getMapY();
                    String longitude = getMapX();
                    String url1 = "https://gas.store.example/index.html#/?" +
                            "fbtoken=YOUR_GAS_TOKEN" +
                            "&cellphone=" + phone +
                            "&lat=" + latitude +
                            "&lng=" + longitude;
                    webView.loadUrl(url1);

                    return true;
                }

                // Only links that reach this point are loaded by the WebView itself (false), after
                // the fuba interface has been added or removed for the target URL.
                updateJsBridge(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CommonUtils.logUtils("web", url);
                CommonUtils.logUtils("web+url", view.getUrl());

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * 仅在加油站点页面上提供 fuba 接口
     */
    private void updateJsBridge(String url) {
        // Scheme and host must both match exactly. For example, http on the fuel host, or https on
        // any other host, removes the interface.
        Uri uri = Uri.parse(url);
        if ("https".equals(uri.getScheme()) && "gas.store.example".equals(uri.getHost())) {
            webView.addJavascriptInterface(new MyJavascriptInterface(this), "fuba");
        } else {
            webView.removeJavascriptInterface("fuba");
        }
    }

    /**
     * 初始化toolbar
     */
    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("加油");
        ImageView image_back = (ImageView) findViewById(R.id.image_back);
        // Back closes the screen rather than stepping back through the WebView history.
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GasActivity.this.finish();
            }
        });
    }

}
