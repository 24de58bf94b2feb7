/*
 * "My" page of the net phone feature: shows the stored nickname, phone and avatar, labels the user
 * as agent or ordinary member, and shows the call balance and mall balance. Results reach the UI
 * in two ways. The agent check and the mall balance reply arrive as messages on the shared
 * handler, keyed by message.what (JUGE_USER_IS_XBAGENT and 999). The call balance is fetched on
 * its own thread and posted straight to the UI. Both balances are requested again on every
 * onResume. Menu clicks open Mall_Common_Activity with a "from" code or other activities.
 */
package com.example.fubaclient.yingtexun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.AboutusActivity;
import com.example.fubaclient.activity.FeedbackActivity;
import com.example.fubaclient.activity.FubaShareActivity;
import com.example.fubaclient.fragment.BaseFragment;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.CircleImageView;
import com.example.fubaclient.yingtexun.activity.Mall_Common_Activity;
import com.example.fubaclient.yingtexun.activity.NetPhoneRechargeActivity;
import com.example.fubaclient.yingtexun.entity.MallBalanceEntity;
import com.example.fubaclient.yingtexun.entity.QueryBalanceEntity;
import com.example.fubaclient.yingtexun.utils.MD5;
import com.example.fubaclient.yingtexun.utils.YingTeXunInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 类的作用：网络电话“我的”页面
* */
public class NetMineFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private CircleImageView imgHead;
    /**
     * Tag passed to NetUtils when the agent check is queued, and matched in handleMessage.
     */
    private final int JUGE_USER_IS_XBAGENT = 0x378;
    private String nickName;
    private String userPhone;
    private TextView tv_isagent;
    private TextView tvPhoneBalance;
    private TextView tvMallBalance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_net_mine, container, false);
        // initDatas must run first, since operationUi displays the nickName and userPhone it reads
        // from preferences.
        initDatas();
        operationUi();
        return view;
    }

    /**
     * Reads the saved user and queues the agent check with the phone appended as a path segment.
     * The reply comes back to handler under JUGE_USER_IS_XBAGENT.
     */
    private void initDatas() {
        nickName = getSp().getString("nickName", "");
        userPhone = getSp().getString("UserPhone", "");
//        判断用户是不是代理
        NetUtils.getInstance().get("/" + userPhone, "https://www.app-server.example/user/app/user/main/getXunbangAgent").enqueue(handler, JUGE_USER_IS_XBAGENT);
    }

    private void operationUi() {
        imgHead = (CircleImageView) view.findViewById(R.id.img_head);
        ((TextView) view.findViewById(R.id.net_name)).setText(nickName);
        ((TextView) view.findViewById(R.id.net_phone)).setText(userPhone);
        tv_isagent = (TextView) view.findViewById(R.id.tv_isagent);
        tvPhoneBalance = (TextView) view.findViewById(R.id.tv_phone_balance);//网络电话余额
        // Placeholders until the balance queries started in onResume return.
        tvPhoneBalance.setText("0");
        tvMallBalance = view.findViewById(R.id.tv_mall_balance);
        tvMallBalance.setText("0");
        view.findViewById(R.id.tv_mall_yqyl).setOnClickListener(this);
        view.findViewById(R.id.tv_mall_yjfk).setOnClickListener(this);
        view.findViewById(R.id.tv_mall_aboutus).setOnClickListener(this);
        view.findViewById(R.id.tv_tgmx).setOnClickListener(this);//推广明细
        view.findViewById(R.id.ll_mall_exchange_record).setOnClickListener(this);//兑换记录
        view.findViewById(R.id.ll_mall_recharge).setOnClickListener(this);//充值
        view.findViewById(R.id.ll_mall_share).setOnClickListener(this);//分享赚钱
        view.findViewById(R.id.ll_mall_agen_income).setOnClickListener(this);//代理收益
        view.findViewById(R.id.ll_mall_myteam).setOnClickListener(this);//我的团队
        view.findViewById(R.id.image_back).setOnClickListener(this);//返回键
    }

    @Override
    public void onClick(View view) {
        // One Mall_Common_Activity intent serves several rows, told apart by the "from" extra
        // (values 1, 3, 4, 5 and 6 here). The back and other-activity branches ignore it.
        Intent intent = new Intent(getActivity(), Mall_Common_Activity.class);
        switch (view.getId()) {
            case R.id.image_back://返回键
                getActivity().finish();
                break;
            case R.id.ll_mall_share:
                intent.putExtra("from", 3);
                startActivity(intent);
                break;
            case R.id.tv_tgmx:
                intent.putExtra("from", 6);
                startActivity(intent);
                break;
            case R.id.ll_mall_exchange_record:
                intent.putExtra("from", 5);
                startActivity(intent);
                break;
            case R.id.tv_mall_yjfk:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.tv_mall_aboutus:
                startActivity(AboutusActivity.class);
                break;
            case R.id.tv_mall_yqyl:
                // A separate intent, because this row opens FubaShareActivity with its own "from"
                // value.
                Intent intent1 = new Intent(getActivity(), FubaShareActivity.class);
                intent1.putExtra("from", 1);
                startActivity(intent1);
                break;
            case R.id.ll_mall_recharge://充值
                startActivity(NetPhoneRechargeActivity.class);
                break;
            case R.id.ll_mall_agen_income://代理收益
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.ll_mall_myteam:
                intent.putExtra("from", 4);
                startActivity(intent);
                break;
        }
    }

    /*
     * 类的作用：查询号码余额
     */
    private void queryPhoneBalance() {
        // With no stored phone the query is skipped and a snackbar is shown.
        if (TextUtils.isEmpty(userPhone)) {
            showSnackar(tvMallBalance, "获取用户手机号码失败");
            return;
        }
        // YingTeXunInfo.queryBalance is called directly on this thread, so it is kept off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String host = "http://sdkbiz.appwetalk.com/icallApi.php/";
                String account = userPhone;
                String productType = "31";
                String key = "YOUR_SDK_KEY";
                try {
                    //接收返回参数
                    QueryBalanceEntity balanceEntity = YingTeXunInfo.queryBalance(host, account, productType, key);                    //得到余额
                    // A failure anywhere in this getter chain, or in the query, falls into the
                    // catch below.
                    final double balance = balanceEntity.getYingtexunPhoneQueryBean().getData().getBalance();
                    CommonUtils.runOnUIThrad(new Runnable() {
                        @Override
                        public void run() {
                            // The double is shown through string concatenation, e.g. 12.5 as
                            // "12.5" and 3.0 as "3.0".
                            tvPhoneBalance.setText("" + balance);
                        }
                    });
                } catch (Exception e) {
                    // Logs the message, then reports the failure on the UI thread because views
                    // can't be touched here.
                    CommonUtils.logUtils("TestActivity", "出错： " + e.getMessage());
                    CommonUtils.runOnUIThrad(new Runnable() {
                        @Override
                        public void run() {
                            showSnackar(tvPhoneBalance, "查询话费余额失败");
                        }
                    });
                }
            }
        }).start();
    }

    /*
     * 类的作用：商城余额
     */
    private void getMallBalance() {
        // Same guard as queryPhoneBalance: no stored phone means no request.
        if (TextUtils.isEmpty(userPhone)) {
            showSnackar(tvMallBalance, "获取用户手机号码失败");
            return;
        }
        // A new client is built for each call. The URL token is the MD5 of the phone joined with a
        // fixed suffix, passed through NetUtils.hostUrl.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get()
                .url(NetUtils.hostUrl("http://mall.app-server.example/index.php/api/getUserInfo?token=" + MD5.toMD5(userPhone + "YOUR_TOKEN_SALT") + "&time=1"))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp delivers callbacks off the main thread, so the snackbar is posted to the
                // UI thread.
                CommonUtils.runOnUIThrad(new Runnable() {
                    @Override
                    public void run() {
                        showSnackar(tvMallBalance, "获取商城余额失败");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread and handed to handler as a String under
                // what 999, so the view is updated on the handler's thread.
                Message message = new Message();
                message.what = 999;
                message.obj = response.body().string();
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloaded on each resume so a changed avatar shows; the cat drawable is used if loading
        // fails.
        String imgURL = getSp().getString("imgURL", "");
        Glide.with(getActivity()).load(imgURL).error(R.drawable.cat).into(imgHead);
        /*网络电话余额*/
        queryPhoneBalance();
        // Both balance queries run on every resume, so values refresh after recharging or
        // returning from other pages.
        getMallBalance();
        super.onResume();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It routes the replies queued
     * in initDatas and getMallBalance by what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The body is parsed as JSON first, so malformed text is caught before jsonToBean maps
            // it. buycash is shown exactly as the server sends it.
            if (msg.what == 999) {
                String obj = msg.obj.toString();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(obj);
                    MallBalanceEntity mallBalanceEntity = CommonUtils.jsonToBean(jsonObject.toString(), MallBalanceEntity.class);
                    String buycash = mallBalanceEntity.getData().getBuycash();
                    tvMallBalance.setText(buycash);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (msg.what == JUGE_USER_IS_XBAGENT) {
                // A true "data" shows the agent label and false shows the member label. A missing
                // or non-boolean value throws JSONException and leaves the label unchanged.
                boolean isAgent = false;
                try {
                    JSONObject object = new JSONObject("" + msg.obj);
                    isAgent = object.getBoolean("data");
                    tv_isagent.setText(isAgent ? "代理" : "普通会员");
                    Log.d("isAgent", "handleMessage: " + isAgent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 777) {
                String obj = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    QueryBalanceEntity queryBalanceEntity = CommonUtils.jsonToBean(jsonObject.toString(), QueryBalanceEntity.class);
                    queryBalanceEntity.getYingtexunPhoneQueryBean().getData().getBalance();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
