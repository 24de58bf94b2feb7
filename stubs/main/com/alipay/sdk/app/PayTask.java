// Stand-in for PayTask of the Alipay SDK (alipaySdk, not served). There is no Alipay app or cashier
// here, so payV2 never pays: it reads the order string it is given (logged, URL-decoded, under the tag
// "PayTask") and answers as when the user leaves the cashier: resultStatus 6001 (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        try {
            Log.d("PayTask", "payV2: " + URLDecoder.decode(orderInfo, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.d("PayTask", "payV2: " + orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
