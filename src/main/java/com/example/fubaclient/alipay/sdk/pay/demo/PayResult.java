/*
 * Splits a raw Alipay result string on semicolons and stores the braced value of each known key in
 * its field. A field whose key is absent stays null, and an empty or null input leaves all three
 * null. toString rebuilds the same key={value} form.
 */
package com.example.fubaclient.alipay.sdk.pay.demo;

import android.text.TextUtils;

/**
 * 支付宝支付结果, 解析形如 resultStatus={9000};memo={...};result={...} 的结果串。
 * resultStatus: 9000 成功, 8000 处理中, 4000 失败, 6001 用户取消, 6002 网络出错。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result"; in the
            // other order the status would land in result.
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            }
        }
    }

    /** key={value} 中的 value */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For resultStatus={9000}, the prefix is 14 characters and the last brace sits at index
        // 18, which yields 9000. A missing brace (-1) or one before the prefix end yields an empty
        // string.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
