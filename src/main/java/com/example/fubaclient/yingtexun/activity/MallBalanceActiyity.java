/*
 * Shows the user's shopping-voucher balance on a shared balance layout, relabelling its title and
 * name fields and hiding the time row. onCreate reads the stored phone and user id, sets up the
 * views, then starts an asynchronous OkHttp GET. The request's token is MD5.toMD5 of the phone
 * plus a fixed salt. The OkHttp callback runs on a background thread, so it forwards the raw body
 * as message 999 to handler. handler parses the body on the main thread and writes buycash
 * followed by 元 into the balance view.
 */
package com.example.fubaclient.yingtexun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.yingtexun.entity.MallBalanceEntity;
import com.example.fubaclient.yingtexun.utils.MD5;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MallBalanceActiyity extends BaseActivity {
    private String phone;
    private int useriD;
    private TextView tvHint;
    private final String hint ="温馨提示:充值话费币可赠送等值的购物券，购物券可用于商城优惠券兑换。.";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_phone_balance);
        phone = getSp().getString("UserPhone", "");
        useriD = getSp().getInt("UserId", 0);
        long data=System.currentTimeMillis();
        CommonUtils.logUtils("",""+data);
        initWidget();
        getMallBalance();
    }
    private void initWidget(){
        tvHint= (TextView) findViewById(R.id.tv_hint);
        tvHint.setText(hint);
        (((TextView) findViewById(R.id.tv_name)))
                .setText("购物券");
        findViewById(R.id.rl_time).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_common_title_name)).setText("购物金余额");
        ((TextView) findViewById(R.id.tv_ytx_phone)).setText(phone);
        findViewById(R.id.img_comm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Recharging opens the recharge screen and finishes this one, so leaving the recharge
        // screen does not return here.
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MallBalanceActiyity.this,NetPhoneRechargeActivity.class));
                finish();
            }
        });
    }
    private void getMallBalance(){
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().get()
                .url(NetUtils.hostUrl("http://mall.example/index.php/api/getUserInfo?token="+ MD5.toMD5(phone+"YOUR_TOKEN_SALT")+"&time=1")).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged, and the balance view keeps its layout text.
                Log.e("MainActivity","onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("MainActivity","onResponse: ");
                Message msg = new Message();
                msg.what = 999;
                // The body is read here, on the background thread; string() consumes it, and any
                // IOException it throws escapes onResponse.
                msg.obj = response.body().string();
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI looper and may touch views.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int key = msg.what;
            switch (key){
                case 999:
                    // The body is parsed into a JSONObject and then mapped to MallBalanceEntity.
                    // Malformed JSON, or a missing data object, lands in the catch and leaves the
                    // balance text unchanged.
                    String json=msg.obj.toString();
                    try {
                        JSONObject object=new JSONObject(json);
                        MallBalanceEntity entity=
                                CommonUtils.jsonToBean(object.toString(),MallBalanceEntity.class);
                        ((TextView) findViewById(R.id.tv_ytx_balance))
                                .setText(entity.getData().getBuycash()+"元");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
