/*
 * Posts an encrypted payment request to the server inside a WebView and turns the page's
 * custom-scheme redirects into native screens. initPostData runs first and turns the "encodedStr"
 * extra, a JSON text, into a form body, which initWebView then posts. When the page navigates to
 * one of three marker URLs, the client opens the payment-success, pension or order-list screen,
 * sets the result WooPay_Success and finishes. Any other URL loads normally in the WebView.
 */
package com.example.fubaclient.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.fubaclient.R;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.wxapi.utils.ConstantTools;
import com.example.fubaclient.wxapi.utils.Des3;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WooPayActivity extends BaseActivity {
    private WebView wooWeb;
    /**
     * Form body of the form "requestParam=" followed by the encrypted, URL-encoded request; it is
     * sent with each postUrl.
     */
    private String urlParameter;
    /**
     * Raw request JSON taken from the intent. It is read again when a payment-success redirect
     * needs its storeId, totalFee and orderNo.
     */
    private String encodedStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woo_pay);
        wooWeb = (WebView) findViewById(R.id.woo_webview);
        // Must come before initWebView, whose postUrl reads urlParameter.
        initPostData();
        initWebView();
    }
    /**
     * An alternative WebView setup that also posts the payment form, with its initial zoom chosen
     * from the screen density.
     */
    private void setWebView() {
        final WebSettings mWebSettings = wooWeb.getSettings();
        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setJavaScriptEnabled(true);
        // 支持多窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自适应屏幕
        mWebSettings.setUseWideViewPort(true);

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setDisplayZoomControls(false);
        // 设置出现缩放工具

        mWebSettings.setBuiltInZoomControls(true);

        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        Log.d("WooPay", "densityDpi = " + mDensity);
        // Maps the screen density to an initial zoom: 320 dpi gives FAR, 120 gives CLOSE, and any
        // value not listed, such as 480, falls through to MEDIUM.
        if (mDensity == 240) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 320) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if(mDensity == 213){
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else  {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // Replaces the SINGLE_COLUMN algorithm set above, so the page is laid out with
        // NARROW_COLUMNS.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // getBytes uses the platform charset, which makes no difference here, because the prefix
        // and the URL-encoded value contain only ASCII characters.
        wooWeb.postUrl(NetUtils.hostUrl("https://www.app-server.example/user/app/pay/wo/toPay"), urlParameter.getBytes());
    }
    private void initWebView() {
        WebSettings webSettings = wooWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);//解决图片不显示
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        wooWeb.loadDataWithBaseURL("about:blank", null, "text/html", "utf-8", null);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // LOAD_NO_CACHE sends every load to the network, so the payment page is never served from
        // the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//解决请求网络得图片不显示的问题
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        // The client is attached after this call, but postUrl starts loading asynchronously, so
        // the redirects of this load still reach the override below.
        wooWeb.postUrl(NetUtils.hostUrl("https://www.app-server.example/user/app/pay/wo/toPay"),urlParameter.getBytes());
        wooWeb.setWebChromeClient(new WebChromeClient());
        wooWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching uses contains, so a marker may appear anywhere in the URL. The checks
                // run in this order, so a URL holding several markers takes the first match.
                if (parseRedbagScheme(url)) {
                    try {
                        // Payment details come from the request JSON, not from the redirect URL:
                        // attach.storeId, totalFee and orderNo are copied into the bundle for
                        // PaySuccessReceiveActivity.
                        JSONObject jsonObject = new JSONObject(encodedStr);
                        JSONObject attachObject = jsonObject.getJSONObject("attach");
                        int MerchantId = attachObject.getInt("storeId");
                        double money = jsonObject.getDouble("totalFee");
                        String orderNo = jsonObject.getString("orderNo");
                        Bundle bundle = new Bundle();
                        bundle.putInt("MerchantId", MerchantId);
                        bundle.putDouble("money", money);
                        bundle.putString("OrderNo", orderNo);
                        startActivity(PaySuccessReceiveActivity.class, bundle);
                        setResult(IntConstant.WooPay_Success);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return true;
                }else if (parseMypensionScheme(url)){
                    Bundle bundle = new Bundle();
                    // flag 1 makes WealActivity open its second page, which is index 1 in its
                    // adapter.
                    bundle.putInt("flag",1);
                    startActivity(WealActivity.class,bundle);
                    setResult(IntConstant.WooPay_Success);
                    finish();
                    return true;
                }else if (allOrderListScheme(url)){
                    startActivity(MyOrderActivity.class,null);
                    setResult(IntConstant.WooPay_Success);
                    finish();
                    return true;
                }
                // Returning false lets the WebView load any ordinary URL itself.
                return false;
            }
        });
    }

    private void initPostData() {
        encodedStr = getIntent().getExtras().getString("encodedStr");
        Log.d("WooAct", "initPostData: " + encodedStr);
        try {
            // The JSON is encrypted with the payment key, then URL-encoded as UTF-8 so it can
            // travel as the value of one form field.
            urlParameter = "requestParam=" + URLEncoder.encode(Des3.DES3encode(encodedStr, ConstantTools.payBybalancekey), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these three checks looks for one redirect marker that shouldOverrideUrlLoading turns
     * into a native screen.
     */
    private boolean parseRedbagScheme(String url) {
        return url.contains("rcrb://receiveRedbag");
    }
    private boolean parseMypensionScheme(String url) {
        return url.contains("jpyl://queryPension");
    }
    private boolean allOrderListScheme(String url) {
        return url.contains("jpord://queryOrder");
    }

}
