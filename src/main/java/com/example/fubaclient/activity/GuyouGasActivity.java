package com.example.fubaclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.fubaclient.R;
import com.example.fubaclient.x5.js.CustomNavigationJsObject;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 此页面用来去邮过气
 */

public class GuyouGasActivity extends BaseActivity {

    WebView mWebView;
    private ProgressBar progressBar;
    private SharedPreferences sp;
    private String phone;
    private String url;

    private ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guyou_gas);

        mWebView = (WebView) findViewById(R.id.gar_Web);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        backImg = (ImageView) findViewById(R.id.image_back);
        // The on-screen back arrow behaves like the hardware back key: it steps back through page
        // history before closing the screen.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Settings are applied first, so JavaScript and the other options are already on when
        // setWebViewListener starts the load at its end.
        initWebView(mWebView);
        setWebViewListener();
    }

    /**
     * 添加监听器
     */
    private void setWebViewListener() {

        // The bridge is exposed to page script under the name "czb". Its key and value are read in
        // shouldOverrideUrlLoading to add a request header to the next in-page navigation.
        final CustomNavigationJsObject customNavigationActivity = new CustomNavigationJsObject(this);
        mWebView.addJavascriptInterface(customNavigationActivity, "czb");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar, and any lower value shows and sets it, so a new
                // navigation makes the bar reappear.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            // Grants geolocation to every requesting origin, and the last true asks the engine to
            // retain the grant for that origin.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // 设置允许定位方法的回调
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("url=", url);
                // App schemes cannot load in the page, so they go to whichever installed app
                // handles them. When none does, startActivity throws and the toast reports the
                // missing client. Returning true keeps the WebView from trying to open the scheme
                // itself.
                if (url.startsWith("weixin://") || isHaveAliPayLink(url)) {
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch (Exception e){
                        Toast.makeText(GuyouGasActivity.this,"未安装相应的客户端", Toast.LENGTH_LONG).show();
                    }
                    return true;
                } else {
                    // 附带 JS 设置的请求头
                    if(customNavigationActivity != null && customNavigationActivity.getKey() != null) {
                        // When page script has set a header key, the URL is reloaded with that
                        // single header and the key and value are then cleared, so only this
                        // navigation carries it. For example, key "X-A" with value "1" adds X-A: 1
                        // to this request, and the next link loads without it.
                        Map<String,String> map = new HashMap<>();
                        map.put(customNavigationActivity.getKey(), customNavigationActivity.getValue());
                        view.loadUrl(url, map);
                        customNavigationActivity.setKey(null);
                        customNavigationActivity.setValue(null);
                        return true;
                    }

                    // Without a pending header the default handling applies and the WebView loads
                    // the URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        // A missing phone yields an empty cellphone parameter. lat comes from getMapY and lng from
        // getMapX, and the values are concatenated as they are into the query string.
        String userPhone = getSp().getString("UserPhone","");
        String lng = getMapX();
        String lat = getMapY();
        mWebView.loadUrl("https://gas.partner.example/index.html?cellphone="+ userPhone +"&lat="+ lat +"&lng="+ lng +"");
    }


    /**
     * Returns true for any URL starting with "alipay", which also covers "alipays:". Null or empty
     * input gives false.
     */
    private boolean isHaveAliPayLink(String url ){
        if(TextUtils.isEmpty(url))
            return false;

        if(url.startsWith("alipays:") || url.startsWith("alipay"))
            return true;
        else
            return false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default handling, which would close the activity without
        // using the page history, never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back in page history when there is any; otherwise it closes the activity.
     */
    public void goBack()
    {
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
        }
        else
        {
            finish();
        }
    }

    private void initWebView(WebView webView) {

        WebSettings settings = webView.getSettings();

        // 如果访问的页面中有Javascript，则  webview  必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以访问文件
        settings.setAllowFileAccess(true);

        // 缩放操作
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        settings.setSupportZoom(true); // 支持缩放，默认为  true。是下面  那个的前提。
        settings.setBuiltInZoomControls(true); // 设置内置的缩放控件。  若为false，则该WebView不可缩放

        // 其他细节操作
        settings.setUseWideViewPort(true); //将图片调整到适合  webView  的大小
        settings.setSupportMultipleWindows(true);

        settings.setAppCacheEnabled(true);//开启 Application Caches 功能

        settings.setDomStorageEnabled(true);//开启 DOM storage API 功能

        settings.setGeolocationEnabled(true);//设置允许查询本地地址 (允许使用地理位置)

        // Long.MAX_VALUE leaves the application cache with no practical size cap.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);//设置  Application Caches 缓存目录的最大空间

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);//支持插件

        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式,一共有四种模式,不缓存,运用缓存等等

        settings.setDefaultTextEncodingName("utf-8");//设置编码格式

        // This replaces the whole default User-Agent rather than appending to it, so the page sees
        // only this fixed string.
        settings.setUserAgentString("92660094"+"Android");//设置 User-Agent 属性

        // The cache and its disk files are wiped after setup, so each opening of this screen
        // fetches the page afresh even though LOAD_DEFAULT would allow cached use.
        webView.clearCache(true);//清空并重置缓存


    }
}
