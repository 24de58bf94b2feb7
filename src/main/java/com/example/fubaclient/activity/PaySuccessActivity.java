/*
 * Shows the payment result page in a WebView whose address is built from orderType and a trimmed
 * red-packet amount, with a loading dialog shown until the page reports progress 100. Links the
 * page opens are checked by the WebViewClient for four custom schemes, each mapped to a screen;
 * any other URL loads in the WebView as usual. The red-packet banner is visible only when
 * isFromSuperPay is true. Both the receive button and the red-packet scheme forward MerchantId,
 * money and orderNum, the last as OrderNo, to ReceiveRedActivity and close this screen.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.NetUtils;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private WebView paySuccessWeb;
    private boolean isFromSuperPay;
    private View llRed;
    private RelativeLayout rlRed;
    private Intent intent;
    private int orderType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysuccess_main);
        intent = getIntent();
        if (intent.getExtras() != null) {
            // orderType is -1 when there are no extras or the key is missing, and it goes into the
            // URL path as is.
            orderType = intent.getExtras().getInt("orderType", -1);
        } else {
            orderType = -1;
        }
        isFromSuperPay = intent.getBooleanExtra("isFromSuperPay", false);

        operationUi();
        initDialog();
        showLoadingDialog();
    }

    private void operationUi() {

        findViewById(R.id.img_red_colse).setOnClickListener(this);
        findViewById(R.id.btn_go_receive).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        llRed = findViewById(R.id.ll_red);
        llRed.setVisibility(isFromSuperPay ? View.VISIBLE : View.GONE);

        String redMoney = "" + intent.getDoubleExtra("shopRedbagMoney", 0);
        // Trailing zeros and then a trailing dot are stripped only when the text has a dot after
        // its first character: 5.0 becomes "5" and 2.50 becomes "2.5".
        if (redMoney.indexOf(".") > 0) {
            redMoney = redMoney.replaceAll("0+?$", "");//去掉多余的0
            redMoney = redMoney.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        paySuccessWeb = (WebView) findViewById(R.id.paysuccess_web);
        paySuccessWeb.setVisibility(View.VISIBLE);
        // This amount is shown as the raw double text, e.g. 5.0 appears as "5.0", unlike redMoney.
        double money = getIntent().getDoubleExtra("money", 0);
        ((TextView) findViewById(R.id.red_num)).setText("" + money);
        paySuccessWeb.getSettings().setBuiltInZoomControls(false);//关闭缩放
        paySuccessWeb.getSettings().setJavaScriptEnabled(true);//支持JS脚本
        paySuccessWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高优先级
        paySuccessWeb.getSettings().setBlockNetworkImage(false);//不阻止网络图片加载

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paySuccessWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        paySuccessWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        String paySuccessUrl = "https://www.payapp.example/user/app/pay/common/toSuccess/";
        // For example, orderType 2 and redMoney "5" append "2/5/" to the base path.
        String url = paySuccessUrl + orderType + "/" + redMoney + "/";
        Log.d("TAG", "operationUi: " + url);
        paySuccessWeb.loadUrl(NetUtils.hostUrl(url));
        paySuccessWeb.setWebChromeClient(webChromeClient);
        paySuccessWeb.setWebViewClient(WebViewClient);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_receive:
                // getExtras is read again on click, so these values are whatever the launching
                // intent carried.
                Bundle bundle1 = getIntent().getExtras();
                int MerchantId = bundle1.getInt("MerchantId");
                double money = bundle1.getDouble("money");
                String orderNum = bundle1.getString("orderNum");
                Bundle bundle = new Bundle();
                bundle.putInt("MerchantId",MerchantId);
                bundle.putDouble("money",money);
                bundle.putString("OrderNo",orderNum);
                startActivity(ReceiveRedActivity.class,bundle);
                finish();
                break;

            case R.id.image_back:
                finish();
                break;
            case R.id.img_red_colse:
                llRed.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    WebChromeClient webChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The loading dialog shown in onCreate is dismissed only when progress reaches 100.
            if (newProgress == 100) {
                dismissDialog();
            }
        }
    };

    WebViewClient WebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checks run in this order and each uses contains, so a marker anywhere in the URL
            // matches; returning true stops the WebView loading it, false lets it load.
            if (parseRedbagScheme(url)) {
                //红包领取
                Bundle bundle1 = getIntent().getExtras();
                int MerchantId = bundle1.getInt("MerchantId");
                double money = bundle1.getDouble("money");
                String orderNum = bundle1.getString("orderNum");
                Bundle bundle = new Bundle();
                bundle.putInt("MerchantId",MerchantId);
                bundle.putDouble("money",money);
                bundle.putString("OrderNo",orderNum);
                startActivity(ReceiveRedActivity.class,bundle);
                finish();
                return true;
            }
            if (parseMypensionScheme(url)) {
                //查看余额界面
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 1);
                startActivity(WealActivity.class, bundle);
                 // Result 105 is set for the calling screen just before this one finishes.
                 PaySuccessActivity.this.setResult(105);
                finish();
                return true;
            }
            if (allOrderListScheme(url)) {
                //查看所有订单
                startActivity(MyOrderActivity.class, null);
                finish();
                return true;
            }
            // Unlike the other schemes, the mall link does not finish this activity, so back
            // returns to the result page.
            if (isGoMallScheme(url)) {
                //去商城
                startActivity(MallActivity.class, null);
                return true;
            }
            return false;
        }
    };

    /**
     * 查看余额 jpyl://queryPension
     *
     * @param str
     * @return
     */
    private boolean parseMypensionScheme(String str) {
        // A substring test, not a prefix test, so the marker may appear anywhere in the URL.
        return str.contains("jpyl://queryPension");
    }

    /**
     * 查看全部订单
     *
     * @param str
     * @return
     */
    private boolean allOrderListScheme(String str) {
        return str.contains("jpord://queryOrder");
    }

    /**
     * 去商城
     *
     * @param str
     * @return
     */
    private boolean isGoMallScheme(String str) {
        return str.contains("jshop://enterMall");
    }

    /**
     * 领取红包
     */
    private boolean parseRedbagScheme(String str) {
        return str.contains("rcrb://receiveRedbag");
    }
}
