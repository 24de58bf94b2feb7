/*
 * Parses a recharge reply string into the public code and msg fields, logging the whole JSON on
 * the way. If parsing fails, the error is logged and both fields stay null.
 */
package com.example.fubaclient.yingtexun.entity;

import android.util.Log;

import com.example.fubaclient.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值结果Json实体类
 */

public class RechargeEntity implements Serializable {
    public Integer code;
    public String msg;

    /**
     * Never throws on bad JSON: a JSONException leaves code and msg null, so callers must
     * null-check code before unboxing it.
     */
    public RechargeEntity(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            CommonUtils.logUtils("RechargeEntity",jsonObject.toString());
            // Each key is read only when present and non-null, so a reply without "msg" still
            // yields its code.
            if (!jsonObject.isNull("code")){
                code = jsonObject.getInt("code");
            }
            if (!jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
        } catch (JSONException e) {
            Log.e("", "解析充值Json实体类出错！Message： " + e.getMessage());
        }
    }
}
