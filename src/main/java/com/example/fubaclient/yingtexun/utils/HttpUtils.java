/*
 * Posts a signed form to the mall recharge endpoint and reports the outcome to the listener set
 * beforehand. The request is enqueued on OkHttp, so both callbacks run off the main thread. Both
 * callbacks end in finish, which posts the result to a Handler bound to the main looper. The
 * listener is read only when that posted task runs, so a listener set after the call but before
 * the reply still gets the result. With no listener set, the result is dropped.
 */
package com.example.fubaclient.yingtexun.utils;

import android.os.Handler;
import android.os.Looper;

import com.example.fubaclient.listener.MallRechargeListener;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.yingtexun.entity.YingTeXunUrl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城接口: 给手机号对应的商城账户充值购物币。结果在主线程回调 MallRechargeListener。
 */
public class HttpUtils {
    private MallRechargeListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setMallRechargeListener(MallRechargeListener listener) {
        this.listener = listener;
    }

    /**
     * 充值 money 元购物币, 签名为 MD5(phone + money + SIGNKEY); 商城回复 code 为 0 表示成功
     */
    public void rechargeMallMoney(String phone, double money) {
        // The same string goes into the form and into the signed text, so the two always match.
        // For money 12.5, buycash is "12.5" and the signed text is phone + "12.5" + SIGNKEY.
        String cash = String.valueOf(money);
        FormBody body = new FormBody.Builder()
                .add("phone", phone)
                .add("buycash", cash)
                .add("sign", MD5.toMD5(phone + cash + YingTeXunUrl.SIGNKEY))
                .build();
        Request request = new Request.Builder().url(NetUtils.hostUrl(YingTeXunUrl.URL_MALL_RECHARGE)).post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success needs both a 2xx status and a JSON code of 0. A reply without a code
                // reads as -1 and fails, and so does a body that is not JSON or cannot be read.
                boolean ok = false;
                try {
                    String text = response.body().string();
                    ok = response.isSuccessful() && new JSONObject(text).optInt("code", -1) == 0;
                } catch (JSONException e) {
                    ok = false;
                } catch (IOException e) {
                    ok = false;
                }
                finish(ok);
            }
        });
    }

    private void finish(final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.success();
                } else {
                    listener.failed();
                }
            }
        });
    }
}
