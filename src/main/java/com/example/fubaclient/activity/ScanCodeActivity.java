/*
 * Opens the barcode scanner as soon as the screen is created and reads the scanned text from the
 * result. The text must start with "http" and contain "code="; everything after the last "code="
 * becomes collectionCode. collectionCode is appended to a store-info request. A reply with result
 * 1 opens SuperPayActivity with the store and assistant ids and closes this screen. Bad text or a
 * failed reply shows a dialog offering to rescan or close.
 */
package com.example.fubaclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.refactor.lib.colordialog.ColorDialog;
import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.ScanBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.CustomScanActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ScanCodeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout;
    private boolean isFinsh;
    private String collectionCode;
    private PromptDialog mPromptDialog;
    @Override
    protected void onDestroy() {
        // Clearing queued messages keeps a late reply from opening SuperPayActivity or a dialog
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        handler=null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_code);
        // The scanner starts immediately; this layout only shows behind it and offers a back
        // button.
        startCaptureActivityForResult();
        findViewById(R.id.capture_imageview_back).setOnClickListener(this);
    }

    private void startCaptureActivityForResult() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        // Orientation is left unlocked, and CustomScanActivity is used as the capture screen.
        integrator.setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data, for example when the scanner is left without a result, closes this screen with
        // no dialog.
        if(data==null) {
            finish();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // parseActivityResult returns null when the request code is not the integrator's, and
            // then nothing happens.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String content = result.getContents();
                if (TextUtils.isEmpty(content)) {
                    showDiaLog();
                    return;
                }
                if (content.startsWith("http")) {
                    // lastIndexOf picks the last "code=". For text ending in "?id=1&code=ab12",
                    // index + 5 skips the five characters of "code=" and leaves "ab12"; anything
                    // after it is kept.
                    int index=content.lastIndexOf("code=");
                    if(index==-1){
                        showDiaLog();
                        return;
                    }
                    collectionCode = content.substring(index + 5, content.length());
                    CommonUtils.logUtils("ScanCode","onActivityResult: "+collectionCode);
                } else {
                    showDiaLog();
                    return;
                }
                getSaoyiSao();
            }
        } else if (resultCode == 2) {
            Bundle bundle = data.getExtras();
            String s1 = bundle.getString("1");
            if (TextUtils.isEmpty(s1)) {
                showDiaLog();
                return;
            }
            if (s1.startsWith("http")) {
                int index=s1.lastIndexOf("code=");
                if(index==-1){
                    showDiaLog();
                    return;
                }
                collectionCode = s1.substring(index+5, s1.length());
                CommonUtils.logUtils("ScanCode","onActivityResult: "+collectionCode);
            } else {
                showDiaLog();
                return;
            }
            getSaoyiSao();
        }
    }
    /**
     * Cannot be dismissed by tapping outside. The positive button, labelled cancel, closes the
     * screen; the negative button, labelled OK, restarts the scan.
     */
    private void showDiaLog(){
        final ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("错误提示");
        dialog.setContentText("\n\t获取二维码内容失败 , 是否重新扫描\n");
        dialog.setContentTextColor("#95000000");
        dialog.setTitleTextColor("#eb3f3f");
        dialog.setCancelable(false);
        dialog.setAnimationEnable(true);
        dialog.setColor(getResources().getColor(R.color.status_text));
        dialog.setPositiveListener("取消", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeListener("确定", new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                startCaptureActivityForResult();
            }
        }).show();


    }
    /**
     * The what value passed with the request; the handler treats any other what as a failure.
     */
    private final int SUCCESS=12;
    /**
     * 获取扫一扫结果
     */
    private void getSaoyiSao(){
        // The code is sent as a path segment exactly as scanned, without encoding.
        String url="/"+collectionCode;
        NetUtils.getInstance().get(url, "https://api.service.example/user/app/userPayCodeController/storeInfo").enqueue(handler,SUCCESS);
    }
    Handler  handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCCESS:
                    String obj = (String) msg.obj;
                    Log.d("scan", obj);
                    try {
                        ScanBean bean = CommonUtils.jsonToBean(obj, ScanBean.class);
                        // Only result 1 counts as success; storeId is passed as MerchantId, the
                        // key SaoDetailActivity also reads.
                        if(bean.getResult()==1){
                            ScanBean.DataBean data = bean.getData();
                            int assistantId = data.getAssistantId();
                            int storeId = data.getStoreId();
                            String storeName = data.getStoreName();
                            Bundle bundle=new Bundle();
                            bundle.putInt("MerchantId",storeId);
                            bundle.putString("merchantName",storeName);
                            bundle.putInt("AssistantId",assistantId);
                            startActivity(SuperPayActivity.class, bundle);
                            // Closing here means backing out of the payment screen does not return
                            // to this empty screen.
                            ScanCodeActivity.this.finish();
                        }else{
                            showDiaLog();
                        }
                    }catch (Exception e){
                        showDiaLog();
                    }
                    break;
                default:
                    showDiaLog();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_imageview_back:
                finish();
                break;
        }
    }
}
