/*
 * WeChat calls this entry activity back after a payment. onCreate and onNewIntent hand the
 * incoming intent to the SDK, which calls onResp. For a successful payment, onResp builds the
 * success page's extras from PayMethodConstant's static fields; any other payment result shows a
 * toast and opens the failure page. The activity finishes after every response.
 */
package com.example.fubaclient.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.activity.PayFailActivity;
import com.example.fubaclient.activity.PaySuccessActivity;
import com.example.fubaclient.constant.PayMethodConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: 微信支付完成后由微信调起, 按 PayMethodConstant 里记下的订单转到支付成功或失败页面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused when a later intent arrives in onNewIntent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest callback intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses other than payment open no page and only fall through to finish().
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Bundle bundle = new Bundle();
                bundle.putInt("MerchantId", PayMethodConstant.merchantId);
                bundle.putDouble("money", PayMethodConstant.payMoney);
                bundle.putString("orderNum", PayMethodConstant.orderNum);
                bundle.putInt("orderType", PayMethodConstant.payMethod);
                // true only when the recorded payMethod equals PayMethodConstant.MerchanPay.
                bundle.putBoolean("isFromSuperPay", PayMethodConstant.payMethod == PayMethodConstant.MerchanPay);
                startActivity(PaySuccessActivity.class, bundle);
            } else {
                // User cancel and every other error code both lead to the failure page; only the
                // toast text differs.
                CommonUtils.showToast(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败");
                startActivity(PayFailActivity.class, null);
            }
        }
        // Runs for every response, whatever its type or result.
        finish();
    }
}
