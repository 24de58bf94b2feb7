/*
 * Builds and sends HTTP requests with OkHttp and reports each result to an Android Handler as a
 * Message. A caller gets a fresh instance from getInstance, picks the request with post or get,
 * can add the session cookie with addHeader, and then calls one of the enqueue overloads.
 * addHeader and enqueue both rely on the builder that post or get created. All instances share one
 * disk cache and base client made on first construction, plus the static context, success code and
 * header flag. On success the handler gets the body text with the chosen what code; on failure it
 * gets FAILED_CODE with a localized message string.
 */
package com.example.fubaclient.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.fubaclient.R;
import com.example.fubaclient.app.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetUtils {

    /**
     * Application context set by each getInstance call; checkNetworkInfo reads it, so it is null
     * until some getInstance has run.
     */
    private static Context mContext;
    private static NetUtils instance = null;
    /**
     * Static hand-off for getInstance(int): the constructor copies it into requestCode, and
     * getInstance() leaves the value set by the last getInstance(int) call.
     */
    private static int successCode=0;
    /**
     * Shared by all instances: once any instance calls addHeader it stays 1, and from then on
     * every response in either enqueue goes through CommonUtils.initCookie.
     */
    private static int isAddheader=0;
    public static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");

    private OkHttpClient client;
    private String url;
    /**
     * Copied from successCode when the instance is built; the single-argument enqueue uses it as
     * message.what on success.
     */
    private final int requestCode = successCode;
    private static OkHttpClient baseClient;

    public static final int FAILED_CODE = -1;
    public static final int CONNECT_TIMEOUT = 60;
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;
    private Request.Builder builder=null;
    private final OkHttpClient.Builder okBuilder;

    private final String TAG = "NETUTILS";
    /**
     * 设置okhttpClient的缓存 20MB
     */
    private final long cacheSize = 20 * 1024 * 1024;
    private static Cache cache;
    /**
     * Computed for each instance, but only the first constructor run uses it, because the cache is
     * built once.
     */
    private String cachedirectory = Environment.getExternalStorageDirectory()
            .getPath() + "/fuba/caches";

    private NetUtils() {
        // 拿到系统默认的SDcard的路径 "/SDCard"
        synchronized (NetUtils.class) {
            if (cache == null) {
                cache = new Cache(new File(cachedirectory), cacheSize);
                baseClient = new OkHttpClient.Builder().cache(cache).build();
            }
        }
        // newBuilder starts from the shared client, so each instance's client shares its cache and
        // connection pool while the timeouts below are set per builder.
        okBuilder= baseClient.newBuilder();
        okBuilder.cache(cache)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS).cache(cache);
    }


    /**
     * 接口用的
     *
     * @return
     */
    public static NetUtils getInstance(int code) {
        // Set before the constructor runs so the new instance's final requestCode picks up this
        // code.
        successCode = code;
        mContext = MyApplication.getContextObject();
        return new NetUtils();

    }

    /**
     * 其他用的
     *
     * @return
     */

    public static NetUtils getInstance() {

        mContext = MyApplication.getContextObject();
        return new NetUtils();

    }

    /**
     * post请求参数到服务器
     */
    public NetUtils post(String json, String url) {
        this.url = url;
        RequestBody body = RequestBody.create(JSON, json);
        // Replaces any builder from an earlier post or get on this instance, which also drops a
        // header added before this call.
        builder = new Request.Builder()
                    .url(hostUrl(url))
                    .post(body);

        return this;
    }


    /**
     * With the system property "fuba.server" set (e.g. http://127.0.0.1:8080), returns url with its
     * scheme, host and port replaced by that value; otherwise url unchanged.
     */
    public static String hostUrl(String url) {
        String server = System.getProperty("fuba.server");
        // start is the index of "://"; a null url or one without that separator is returned
        // unchanged.
        int start = url == null ? -1 : url.indexOf("://");
        if (server == null || server.isEmpty() || start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return server + url.substring(end);
    }

    /**
     * 添加包头
     */
    public NetUtils addHeader(){
        isAddheader=1;
        // Needs the builder from post or get; the cookie value is CommonUtils.sessionid as it
        // stands at the time of this call.
        builder= builder.addHeader("Cookie","JSESSIONID="+CommonUtils.sessionid);
        return this;
    }


    /**
     * get方法
     */
    public NetUtils get(String json, String url){
        this.url = url;
        builder = new Request.Builder()
                .url(hostUrl(url+json))
                .get();
        return this;
    }


    /**
     * 异步方式:带刷新下载
     */

    public void enqueue(final Handler handler) {
        //判断网络
        if(!checkNetworkInfo()){
            // With no connection the call is never made; the handler gets FAILED_CODE with the
            // network message.
            failed(handler, R.string.network_dw);
            CommonUtils.logUtils("NetUtils", "失败了?checkNetworkInfo");
            return;
        }

        // Sets the same timeouts the constructor already set, then builds a new client for this
        // call.
        okBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS).cache(cache);
        client=okBuilder.build();
        // OkHttp runs these callbacks on a background thread; handler.sendMessage passes the
        // result to the Handler's own thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(handler, R.string.request_timeout);
                CommonUtils.logUtils("NetUtils", "失败了?onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // 拿到上面的拦截器进行SessionId保存操作
                if (isAddheader==1){
                    CommonUtils.initCookie(response);
                }

                int code = response.code();
                // Non-200 bodies are closed here because they are never read; in the 200 branch,
                // string() consumes the body.
                if (code != 200) { response.body().close(); }
                if (code == 200) {
                    try {
                        // string() reads the whole body into memory; a read error lands in the
                        // catch and is reported with the timeout message.
                        String data = response.body().string();
                        Message message = Message.obtain();
                        message.what = requestCode;
                        message.obj = data;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        CommonUtils.logUtils(TAG, e.getMessage());
                        failed(handler, R.string.request_timeout);
                    }
                } else if (code == 404) {
                    failed(handler, R.string.request_404);
                } else if (code == 500) {
                    failed(handler, R.string.request_500);
                } else {
                    failed(handler, R.string.request_qt);
                }
            }
        });
    }


    //不带刷选下载；
    private void failed(Handler handler, int id) {
        // A null handler gets no failure notice; nothing is sent.
        if (null == handler) {
            return;
        }

        Message message = new Message();
        // FAILED_CODE is -1, so a success code must not be -1 if the handler is to tell the two
        // apart.
        message.what = FAILED_CODE;
        // obj holds the resolved text of the string resource, not its id.
        message.obj = MyApplication.getMyAppInstance().getResources().getString(id);

        handler.sendMessage(message);
    }

    //刷新
    public void enqueue(final Handler handler, final int success) {

        // Same flow as the other enqueue, except that the success what code is passed on each call
        // and the timeouts are the ones set in the constructor.
        if(!checkNetworkInfo()){
            failed(handler, R.string.network_dw);
            return;
        }

        client=okBuilder.build();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: "+e.getMessage());
                failed(handler, R.string.request_timeout);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //拿到上面的拦截器进行SessionId保存操作

                if (isAddheader==1){
                    CommonUtils.initCookie(response);
                }

                int code = response.code();
                if (code != 200) { response.body().close(); }

                if (code == 200) {
                    try {
                        String data = response.body().string();
                        Message message = Message.obtain();
                        message.what = success;
                        message.obj = data;
                        // The body has already been read by this point; with a null handler it is
                        // dropped.
                        if(handler==null){
                            return;
                        }
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        failed(handler, R.string.request_timeout);
                    }
                } else if (code == 404) {
                    failed(handler, R.string.request_404);
                } else if (code == 500) {
                    failed(handler, R.string.request_500);
                } else {
                    failed(handler, R.string.request_qt);
                }
            }
        });

    }


    /**
     * 获取SSLSocketFactory
     */
    private SSLSocketFactory getSSLSocketFactory(Context context, String fileName) {
        // Loads one certificate from the named asset into an empty in-memory key store and returns
        // a TLS socket factory whose trust managers are built from that store alone.
        if (context == null) {
            throw new NullPointerException("context == null");
        }

        InputStream caInput;
        try {
            caInput = context.getResources().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset leaves caInput null, which makes generateCertificate throw; the
            // catch below then returns null.
            caInput = null;
        }

        try {
            Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(caInput);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) starts an empty key store so that setCertificateEntry can add to
            // it.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(fileName, ca);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is offered.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure in these steps yields null instead of an exception.
            return null;
        }
    }


    /**
     * 检查有没有网络
     */
    public static boolean checkNetworkInfo() {
        // Requires mContext from an earlier getInstance call.
        ConnectivityManager conMan = (ConnectivityManager) mContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        //mobile 3G
        NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
        // A network type the device lacks returns null here and counts as DISCONNECTED.
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        //wifi
        NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }
        // Ends true when mobile or Wi-Fi is CONNECTED or CONNECTING, so a link still being set up
        // counts as available.
        boolean b = false;
        //判断是否正在使用GPRS网络
        if (mobile == NetworkInfo.State.CONNECTED ||
                mobile == NetworkInfo.State.CONNECTING) {
            b = true;
        }
        //判断是否正在使用wifi网络
        if (wifi == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTED) {
            b = true;
        }

        return b;
    }
}
