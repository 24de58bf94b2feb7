/*
 * Shows the user agreement page in a WebView, with a back button that closes the screen. onCreate
 * inflates the layout, and initView binds the back button and finds the WebView. initWebView then
 * sets zoom, storage, layout and cache options, loads a blank page, and loads the agreement
 * address that NetUtils.hostUrl returns. The default WebChromeClient and WebViewClient are
 * attached, and long presses are swallowed.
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
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.NetUtils;

public class UserProtcolActivity extends BaseActivity  {

    private WebView web_useagreement;
    int fontSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protcol);
        initView();
        initWebView();
    }

    private void initWebView() {
        // 设置webview
        WebSettings settings = web_useagreement.getSettings();

        settings.setJavaScriptEnabled(true);// 允许执行脚本代码
        settings.setBlockNetworkImage(false); // 解决图片不显示
        settings.setSupportMultipleWindows(false); // 不支持多窗口
        settings.setSupportZoom(true);// 支持设置缩放
        settings.setBuiltInZoomControls(true);// 设置支持缩放
        settings.setDomStorageEnabled(true);// 支持本地存储
        settings.setLoadWithOverviewMode(true);// 缩小内容以适应屏幕宽度
        settings.setDisplayZoomControls(false);// 隐藏缩放控件
        web_useagreement.setHorizontalScrollBarEnabled(false);// 禁用水平滚动条
        web_useagreement.setVerticalScrollBarEnabled(false);// 禁用垂直滚动条
        web_useagreement.loadDataWithBaseURL("about:blank", null, "text/html", "utf-8", null); // 先加载空白页
        settings.setDefaultTextEncodingName("utf-8"); // 设置web页的字符编码
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 自适应屏幕
        // With caching off, every visit fetches the page from the network, so edits to the
        // agreement show the next time the screen opens.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存的模式

        // 针对Android5.0后的网络安全问题，需要进行如下设置：
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置优先载入
        settings.setUseWideViewPort(true);// 支持缩放，适配到当前屏幕
        web_useagreement.setInitialScale(100); // 适应手机屏幕
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The page load starts before the clients below are set. They still apply to navigation
        // after this point.
        web_useagreement.loadUrl(NetUtils.hostUrl("https://www.client-app.example/user/static/template/registrantInfo.html"));// 加载用户协议页面
        web_useagreement.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // links to an external browser.
        web_useagreement.setWebViewClient(new WebViewClient());
        // Returning true consumes the long press, so the WebView never starts text selection or
        // shows its context menu.
        web_useagreement.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // 屏蔽长按
                return true;
            }
        });
    }

    private void initView() {
        // The back arrow only finishes this activity, which returns to the previous screen.
        ImageView iv_1 = (ImageView) findViewById(R.id.image_back);
        web_useagreement = (WebView) findViewById(R.id.web_useagreement);
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
