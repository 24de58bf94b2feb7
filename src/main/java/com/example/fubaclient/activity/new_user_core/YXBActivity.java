/*
 * Shows a mall web page for the phone number passed in the launching intent, logs that user in
 * automatically and displays their balance. onCreate starts two background threads: one asks a
 * call API for the account password, the other fetches user info. Each posts its JSON text to the
 * shared handler, which runs on the main thread and either builds an auto-login URL for the
 * WebView or writes the balance into a TextView. initView must run before the threads start,
 * because the handler uses the views it looks up. The WebViewClient hands some app-scheme links to
 * installed apps after checking them with isAvilible.
 */
package com.example.fubaclient.activity.new_user_core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.yingtexun.utils.MD5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class YXBActivity extends AppCompatActivity {
    private WebView yxbWeb;
    private String phone;
    /**
     * GET_PASS and GET_USER_MONEY are the message.what codes that let the single handler tell the
     * two results apart, so they must stay distinct.
     */
    private final int GET_PASS = 111;
    private final int GET_USER_MONEY = 222;
    private TextView tvUserMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxb);
        // If the extra is absent, phone is null and string concatenation turns it into the text
        // "null" inside every hash and URL built below.
        phone = getIntent().getStringExtra("phone");
        // Runs before either thread starts, because handleMessage dereferences yxbWeb and
        // tvUserMoney.
        initView();
        // code is the MD5 of the phone followed by a fixed suffix, and the request carries it as
        // the code parameter next to the phone.
        String code = MD5.toMD5(phone + "YOUR_SDK_SECRET");
        String url = "http://callapi.example/icallApi.php?action=FINDPWD&phone="+phone+"&agent_id=31&code="+code;
        // initData blocks until the whole response has been read, so the call runs here off the
        // main thread and the result is then posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the empty string when the request fails, because call() catches errors
                // and returns whatever the builder holds. It is null only if futureTask.get()
                // itself throws.
                String json = initData(url);

                Message message = Message.obtain();
                message.what = GET_PASS;
                message.obj = json;
                // handler was created on the main thread when the activity was constructed, so
                // handleMessage runs there and may touch views.
                handler.sendMessage(message);
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The token is the MD5 of the phone plus a salt. time is always sent as 1.
                final String url = "http://shop.example/index.php/api/getUserInfo?token="+
                        MD5.toMD5(phone+"YOUR_TOKEN_SALT")+"&time=1";
                // Only the callable writes to builder, and futureTask.get() makes its writes
                // visible to this thread before the result is read.
                final StringBuilder builder = new StringBuilder();
                //将异步任务包装为ＦｕｔｕｒｅＴａｓｋ
                FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
                    @Override
                    public String call() throws Exception {

                        InputStreamReader in = null;
                        BufferedReader buffer = null;
                        try {
                            // The raw URL goes through NetUtils.hostUrl before the connection is
                            // opened.
                            URL url1 = new URL(NetUtils.hostUrl(url));

                            URLConnection conn = url1.openConnection();
                            conn.connect();
                            in = new InputStreamReader(conn.getInputStream());
                            buffer = new BufferedReader(in);
                            String value = null;
                            // Lines are joined without separators, so the newlines in the response
                            // are dropped. Parsing JSON is unaffected.
                            while ((value = buffer.readLine()) != null) {
                                builder.append(value);
                            }
                        } catch (Exception e) {
                            // After a failure the builder keeps any partial text already read, and
                            // that text is still returned below.
                            e.printStackTrace();
                        } finally {
                            if (buffer != null) {
                                try {
                                    buffer.close();
                                    if (in != null) {
                                        in.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        return builder.toString();
                    }
                });

                //开启异步任务
                Thread thread = new Thread(futureTask);
                thread.start();
                String json = null;
                try {
                    // get() blocks this outer worker until the inner thread finishes. The outer
                    // thread only keeps that wait off the main thread.
                    json = futureTask.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message message = Message.obtain();
                message.obj = json;
                message.what = GET_USER_MONEY;
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Fetches the URL on a new thread and blocks the caller until the response is complete, so
     * calling it from the UI thread would freeze it for the whole request.
     */
    private String initData(String url) {
        final StringBuilder builder = new StringBuilder();
        final String path = url;
        //将异步任务包装为ＦｕｔｕｒｅＴａｓｋ
        FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {

                InputStreamReader in = null;
                BufferedReader buffer = null;
                try {
                    URL url = new URL(NetUtils.hostUrl(path));

                    URLConnection conn = url.openConnection();
                    conn.connect();
                    in = new InputStreamReader(conn.getInputStream());
                    buffer = new BufferedReader(in);
                    String value = null;
                    while ((value = buffer.readLine()) != null) {
                        builder.append(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (buffer != null) {
                        try {
                            buffer.close();
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                return builder.toString();
            }
        });

        //开启异步任务
        Thread thread = new Thread(futureTask);
        thread.start();
        String json = null;
        try {
            json = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if get() threw, for example on interrupt. Otherwise it returns the response
        // text, which may be empty.
        return json;
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                case GET_PASS:
                    String json1 = (String)message.obj;
                    try {
                        // An empty response throws a JSONException here, which the catch below
                        // swallows, leaving the blank page in place.
                        JSONObject object2 = new JSONObject(json1);
                        // The cast assumes code is a JSON integer. For example,
                        // {"code":1,"data":{"pwd":"x"}} leads to the auto-login, while any other
                        // code loads nothing.
                        int code = (int) object2.get("code");
                        if(1 == code){
                            JSONObject object3 = (JSONObject) object2.get("data");
                            String pwd = (String) object3.get("pwd");
                            // The token is the MD5 of phone, password and salt concatenated, and
                            // phone and password are also passed through CommonUtils.encodeParam
                            // for the query string.
                            String url = "http://shop.example/index.php/api/autologin/?token="
                                +MD5.toMD5(phone+pwd+"YOUR_TOKEN_SALT")+"&phone="+CommonUtils.encodeParam(phone)+"&password="+CommonUtils.encodeParam(pwd);
                            yxbWeb.loadUrl(url);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                case GET_USER_MONEY:
                    String json = (String)message.obj;
                    try {
                        JSONObject object = new JSONObject(json);

                        // Expects a shape like {"data":{"buycash":"12.50"}}, with buycash read as
                        // a string, which is shown as the balance label text.
                        JSONObject data = (JSONObject) object.get("data");
                        String money = (String) data.get("buycash");
                        tvUserMoney.setText("余额:"+money);
                    }catch (JSONException e){}
                    // The raw response is logged whether or not parsing succeeded.
                    Log.d("YXB", "handleMessage: "+message.obj);
                    break;
            }

        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        yxbWeb = (WebView) findViewById(R.id.yxb_web);

        findViewById(R.id.mall_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the activity only when there is
                // no page to return to.
                if(yxbWeb.canGoBack()){
                    yxbWeb.goBack();
                }else{
                    finish();
                }
            }
        });
        tvUserMoney = (TextView)findViewById(R.id.user_money);
        WebSettings webSettings = yxbWeb.getSettings();

        // Below API 19 image loading starts off and is switched on in onPageFinished, so the first
        // page's text appears before its images.
        if (Build.VERSION.SDK_INT >= 19) {//Build.VERSION_CODES.KITKAT
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setBuiltInZoomControls(true);
        yxbWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        yxbWeb.getSettings().setUseWideViewPort(true);
        yxbWeb.getSettings().setLoadWithOverviewMode(true);

        yxbWeb.getSettings().setSavePassword(true);
        yxbWeb.getSettings().setSaveFormData(true);
        yxbWeb.getSettings().setJavaScriptEnabled(true);
        yxbWeb.getSettings().setAppCacheEnabled(true);
        yxbWeb.getSettings().setDatabaseEnabled(true);
        yxbWeb.getSettings().setDomStorageEnabled(true);

        yxbWeb.getSettings().setGeolocationEnabled(true);
        // The geolocation database is stored under the app's private files directory.
        yxbWeb.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        yxbWeb.requestFocus();
        yxbWeb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Shows an empty page until the handler loads the auto-login URL.
        yxbWeb.loadDataWithBaseURL("about:blank",null,"text/html","utf-8",null);
        yxbWeb.getSettings().setDefaultTextEncodingName("utf-8");
        yxbWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The check makes this a one-time switch, since later pages already have image
                // loading on.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL. Links containing this
                // marker are consumed even when the target package is missing, so the current page
                // simply stays.
                if (url.contains("openapp.jdmobile")) {
                    if (isAvilible(YXBActivity.this, "com.jingdong.app.mall")) {//安装了才能跳转
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        YXBActivity.this.startActivity(intent);
                        return true;
                    } else {
                        return true;
                    }
                }else if(url.contains("https://union-click.jd.com")){
                    if (isAvilible(YXBActivity.this, "com.jingdong.app.mall")) {
                        view.loadUrl(url);
                        return true;
                    }
                }else if(url.contains("tbopen://m.taobao.com/tbopen")) {
                    if (isAvilible(YXBActivity.this, "com.taobao.taobao")) {//安装了才能跳转
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        YXBActivity.this.startActivity(intent);
                        return true;
                    }
                }else if(url.contains("taobao://uland.taobao.com")){
                    if (isAvilible(YXBActivity.this, "com.taobao.taobao")) {//安装了才能跳转
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        YXBActivity.this.startActivity(intent);
                        return true;
                    }
                }
                // The default returns false, which lets the WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        yxbWeb.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Copies the name of every installed package into a list and reports whether packageName is
     * among them. A null or empty package list yields false, and the cost grows with the number of
     * installed packages.
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
