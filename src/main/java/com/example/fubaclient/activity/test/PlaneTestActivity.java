/*
 * Opens a remote login page inside a WebView. initView configures the WebView (JavaScript,
 * storage, zoom, and a cache mode chosen by connectivity) and must run first, because initDatas
 * posts into it. initDatas builds a JSON of the saved user id and phone, a fixed real name and a
 * jump URL. It RSA-encrypts that whole string with the public key held in modulus and exponent,
 * and wraps the result as Token together with referral and cooperator ids. It then POSTs this so
 * that the returned page loads in the view.
 */
package com.example.fubaclient.activity.test;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.utils.RsaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneTestActivity extends BaseActivity {

    private WebView webView;

    /**
     * Public key parts handed unchanged to RsaUtils.encrypt together with exponent; the receiving
     * server can only decrypt the token if they belong to its key pair.
     */
    private final String modulus = "w6wH0BEKc3ZRSsMXZHZLrrlyf6sXOEyJlbdDDexc2knwyDO2tUBTJ+1v7OVpfs8c4yKVLybTdfg1f+TJC0k90wNzRRgUYM1gTbtscDNHU0R7OiOaWgwfWK5tLuiwnfI3KGD3SIw81ahMPL5Zmkkc6B/NmW69jZ4tIwoACq6bLx0=";
    private final String exponent = "AQAB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plane_test);

        initView();
        initDatas();
    }


    private void initDatas() {
        // With no saved login these fall back to 0 and an empty phone, and the request is still
        // sent.
        int user_id = getSp().getInt("UserId", 0);
        String userPhone = getSp().getString("UserPhone", "");


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("UserId", user_id);
            jsonObject.put("RealName", "张三");
            jsonObject.put("Mobile", userPhone);
            jsonObject.put("JumpUrl", "https://m.ly.com/flightnew?refid=YOUR_REF_ID");

            RsaUtils utils = new RsaUtils();
            String encrypt = utils.encrypt(jsonObject.toString(), modulus, exponent);

            JSONObject json = new JSONObject();

            json.put("Token", encrypt).put("RefId","YOUR_REF_ID").put("CooperaterId","YOUR_COOPERATER_ID");

            // getBytes() encodes the JSON text with the platform default charset. postUrl sends it
            // as the POST body and shows the returned page in this WebView.
            webView.postUrl("https://passport.ly.com/appportal/oauth/index",json.toString().getBytes());

        } catch (JSONException e) {
            // If building the JSON fails, nothing is posted and the WebView keeps the empty page
            // loaded in initView.
            e.printStackTrace();
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.test_plane_webview);

        WebSettings settings = webView.getSettings();

        // Images load automatically only from API 19 on.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setBuiltInZoomControls(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSavePassword(true);
        settings.setSaveFormData(true);

        settings.setJavaScriptEnabled(true);

        // 是否有网络
        if (checkNetworkInfo()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);

        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Loads an empty page, which the POST in initDatas then replaces.
        webView.loadDataWithBaseURL("about:blank", null, "text/html", "utf-8", null);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

    }
}
