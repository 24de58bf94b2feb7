/*
 * Shows the user's shopping mall balance. onCreate reads the stored phone, shows a loading dialog
 * and sends an OkHttp GET whose token is the MD5 of the phone joined with a fixed suffix. The body
 * arrives on an OkHttp background thread and is forwarded as message 999 to handler, which runs on
 * the main thread. There it is parsed into MallBalanceEntity and its buycash value is shown with a
 * yuan sign. Success, parse failure and network failure each dismiss the loading dialog.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.yingtexun.activity.NetPhoneActivity;
import com.example.fubaclient.yingtexun.entity.MallBalanceEntity;
import com.example.fubaclient.yingtexun.utils.MD5;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShoppingVoucherActivity extends BaseActivity{

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_voucher);
        // Defaults to an empty string when no phone is saved.
        phone = getSp().getString("UserPhone", "");
        initDialog();
        getMallBalance();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_shopping:
                startActivity(NetPhoneActivity.class,null);
                break;
        }
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==999){
                String res = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Any exception here, from JSON parsing or a null data object, is caught so
                    // the dialog still closes.
                    MallBalanceEntity balanceEntity = CommonUtils.jsonToBean(jsonObject.toString(),MallBalanceEntity.class);
                    ((TextView)findViewById(R.id.shopping_money)).setText("￥"+ balanceEntity.getData().getBuycash());
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        }
    };

    private void getMallBalance(){
        showLoadingDialog();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .get()
                .url(NetUtils.hostUrl("http://mall.shop-service.example/index.php/api/getUserInfo?token="+MD5.toMD5(phone+"TOKEN_SALT_PLACEHOLDER")+"&time=1"))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MainActivity", "onFailure: "+e.getMessage());
                // onFailure runs off the main thread, so the dialog and snackbar are touched only
                // inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showSnackar(findViewById(R.id.shopping_money), "获取商城余额失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("MainActivity", "onResponse: " );
                Message mg = new Message();
                mg.what=999;
                // The whole body is read on this background thread, and only the text is handed to
                // handler.
                mg.obj=response.body().string();
                handler.sendMessage(mg);
            }
        });
    }

}
