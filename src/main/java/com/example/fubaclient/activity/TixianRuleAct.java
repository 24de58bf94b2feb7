/*
 * Shows the withdrawal rules page in a WebView with a back button. initUI enables JavaScript and
 * DOM storage, allows zoom without on-screen controls, turns off caching and uses a wide viewport.
 * It picks a default zoom from screen density and then loads the page. Links stay inside the
 * WebView and long presses are swallowed.
 */
package com.example.fubaclient.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.NetUtils;

/**
 * <p>
 * 描述：提现规则
 */

public class TixianRuleAct extends BaseActivity{

    private WebView tixianRuleWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian_rule);
        initUI();
    }
    private void initUI() {
        tixianRuleWeb = (WebView) findViewById(R.id.tixian_rule_web);

        //返回按钮
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        WebSettings webSettings=tixianRuleWeb.getSettings();

        //Wensettings 是用来控制 webview 的常用属性的。

        webSettings.setJavaScriptEnabled(true);
        //不阻止加载网络图片
        webSettings.setBlockNetworkImage(false);
        //支持多窗口
        webSettings.setSupportMultipleWindows(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //根据屏幕来设置网站访问大小
        webSettings.setLoadWithOverviewMode(true);
        //隐藏缩放控制层
        webSettings.setDisplayZoomControls(false);
        tixianRuleWeb.setHorizontalScrollBarEnabled(false);//水平不显示
        tixianRuleWeb.setVerticalScrollBarEnabled(false); //垂直不显示

        // Shows an empty page before the remaining settings and the real URL are applied.
        tixianRuleWeb.loadDataWithBaseURL("about:blank", null, "text/html", "utf-8", null);


        // setDefaultTextEncodingName("utf-8")  设置默认的文本编码名称以便在解码 html 页面时使用。
        webSettings.setDefaultTextEncodingName("utf-8");
        //告诉浏览器把网页内容适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //http和https能够混合使用
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists from API 21, so older devices skip it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //使用宽视口
        webSettings.setUseWideViewPort(true);

        //根据屏幕密度设置默认缩放
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        Log.d("maomao", "densityDpi = " + mDensity);
        // Density buckets: 120 dpi gets CLOSE, 160 and any unlisted density get MEDIUM, and 213,
        // 240 and 320 get FAR.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 320) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 213) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // The value is a percentage, so 120 opens the page at 120% scale.
        tixianRuleWeb.setInitialScale(120);   //100代表不缩放
//加载需要显示的网页
        tixianRuleWeb.loadUrl(NetUtils.hostUrl("https://www.api-service.example/user/static/template/withdrawInfo.html"));
//设置Web视图
        tixianRuleWeb.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, followed links load inside this WebView instead of an external
        // browser.
        tixianRuleWeb.setWebViewClient(new WebViewClient());
        //禁止长按事件
        tixianRuleWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no text selection or context menu
                // appears.
                return true;
            }
        });
    }
}
