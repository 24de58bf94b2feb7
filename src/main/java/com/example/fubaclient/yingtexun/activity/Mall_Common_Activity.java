/*
 * Opens the mall site in an embedded WebView already logged in, choosing the page from the "from"
 * extra sent by callers such as MallShareActivity. operationUi configures the WebView and installs
 * a client that routes app-scheme and promotion links. initDatas then reads the stored
 * credentials, builds an autologin URL with an MD5 token and loads it. Order matters: the WebView
 * must exist before initDatas calls loadUrl, and mContext, which the client reads, is set in
 * initDatas before any page loads.
 */
package com.example.fubaclient.yingtexun.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.yingtexun.utils.MD5;

/**
 * 优选商城页面显示
 * 自动登录-自动跳转对应链接
 */
public class Mall_Common_Activity extends BaseActivity {

    private WebView webview;
    private String userPhone;
    private String userPass;
    private String token;
    private String url = "";
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall__common_);
        operationUi();
        initDatas();
    }

    private void operationUi() {
        findViewById(R.id.img_comm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = findViewById(R.id.mall_common_webview);

        WebSettings settings = webview.getSettings();
        // Below KITKAT, images are not fetched during loading until onPageFinished switches image
        // loading on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);

        settings.setJavaScriptEnabled(true);

        // This mode is provisional: when checkNetworkInfo returns true it is replaced below by
        // LOAD_NO_CACHE, so LOAD_DEFAULT never stays in effect; offline, the WebView reads only
        // cached content.
        if (checkNetworkInfo()) { // 缓存模式如下：
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);  // 根据cache-control决定是否从网络上取数据。
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY); // 没网，则从本地获取，即离线加载
        }

        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        //启用地理定位
        settings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        settings.setGeolocationDatabasePath(getFilesDir().getPath());

        webview.requestFocus();
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A blank page with null data is shown first; the real URL is loaded later by initDatas.
        webview.loadDataWithBaseURL("about:blank", null, "text/html", "utf-8", null);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        if (checkNetworkInfo()) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webview.setWebChromeClient(new WebChromeClient());

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // On older devices this turns image loading on once a page has finished; on KITKAT
                // and later the flag is already true, so nothing changes.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.logUtils("WMallFragment", url);
                try {
                    if (url.contains("openapp.jdmobile")) { // 如果是跳转到京东客户端
                        //已安装京东客户端则交给客户端打开,未安装则不处理
                        if (CommonUtils.isAvilible(mContext, "com.jingdong.app.mall")) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            return true;
                        }
                    } else if (url.contains("https://union-click.jd.com")) { // 如果是京东推广链接
                        //判断用户是否安装京东客户端,如果未安装,则调用webview处理
                        if (CommonUtils.isAvilible(mContext, "com.jingdong.app.mall")) {
                            view.loadUrl(url);
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    } else if (url.contains("tbopen://m.taobao.com/tbopen")) { //如果是跳转到淘宝
                        // Same handling as the app-scheme branch above, except that without the
                        // app the default false return lets the WebView attempt the link.
                        if (CommonUtils.isAvilible(mContext, "com.taobao.taobao")) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    } else if (url.contains("taobao://")) {
                        url = url.replace("taobao://", "http://");
                        CommonUtils.logUtils("WMallFragment", url);
                        view.loadUrl(url);
                        return true;
                    }


                    // Any other URL, including plain http and https links, stays inside this
                    // WebView instead of opening an external browser.
                    view.loadUrl(url);
                    return true;
                } catch (Exception e) {
                    return false;
                }


            }
        });
    }

    private void initDatas() {
        mContext = this;
        userPhone = getSp().getString("UserPhone", "");
        userPass = getSp().getString("ytx_mall_pass", "");
        int userId = getSp().getInt("UserId", 0);

        // With no stored mall password the user id is used instead, e.g. id 42 becomes "42"; an
        // absent id gives "0".
        if (TextUtils.isEmpty(userPass)) {
            userPass = userId + "";
        }

        // The MD5 token covers phone, password and a fixed suffix, and is sent alongside the
        // URL-encoded phone and password to the autologin endpoint.
        String pass = userPhone + userPass + "YOUR_TOKEN_SALT";
        token = MD5.toMD5(pass);
        // Each case points rurl at a different user page; -1 (no extra) or an unlisted value such
        // as 2 leaves url as its initial empty string.
        int from = getIntent().getIntExtra("from", -1);
        switch (from) {
            case 1://佣金明细
                url = "http://mall.shop.example/index.php/api/autologin/?token=" + token + "&phone=" + CommonUtils.encodeParam(userPhone) + "&password=" + CommonUtils.encodeParam(userPass) + "&rurl=http://mall.shop.example/index.php/user/commissionFlowlog";
                break;
            case 3://我的代理
                url = "http://mall.shop.example/index.php/api/autologin/?token=" + token + "&phone=" + CommonUtils.encodeParam(userPhone) + "&password=" + CommonUtils.encodeParam(userPass) + "&rurl=http://mall.shop.example/index.php/user/agent";
                break;
            case 4://我的团队
                url = "http://mall.shop.example/index.php/api/autologin/?token=" + token + "&phone=" + CommonUtils.encodeParam(userPhone) + "&password=" + CommonUtils.encodeParam(userPass) + "&rurl=http://mall.shop.example/index.php/user/myteam";
                break;
            case 5://会员订单
                url = "http://mall.shop.example/index.php/api/autologin/?token=" + token + "&phone=" + CommonUtils.encodeParam(userPhone) + "&password=" + CommonUtils.encodeParam(userPass) + "&rurl=http://mall.shop.example/index.php/user/myorder";
                break;
            case 6://代理订单
                url = "http://mall.shop.example/index.php/api/autologin/?token=" + token + "&phone=" + CommonUtils.encodeParam(userPhone) + "&password=" + CommonUtils.encodeParam(userPass) + "&rurl=http://mall.shop.example/index.php/user/agent_order";
                break;
        }
        // Back and forward history is cleared before the autologin URL is loaded.
        webview.clearHistory();
        webview.loadUrl(url);
    }
}
