/*
 * Renders the certificate code passed in the "content" extra as a QR image and waits for an
 * "entityCertify" broadcast. When that broadcast arrives it shows a success toast, posts
 * MessageEvent 5 and then 6 on the default EventBus, and closes the screen. The receiver is
 * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.example.fubaclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.fubaclient.R;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.utils.CodeCreator;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;

/**
 * 领取红包成功扫一扫激活
 * 
 */
public class RedpackageCodeActivity extends BaseActivity {

  private ImageView image_back;

  private ImageView image_QRCode;

  private entityCertifyReceiver certifyReceiver;
  private final int CheckSuccess = 44;

  @Override
  protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.redpackagecode_main);
    findId();
    Bundle extras = getIntent().getExtras();
    // getExtras returns null when the starting intent carries no extras, so this screen has to be
    // launched with a "content" string.
    String certificateCode = extras.getString("content");
    try {
      // If encoding throws WriterException, the empty catch leaves the image view with whatever
      // the layout gave it.
      Bitmap createQRCode = CodeCreator.createQRCode(certificateCode);
      image_QRCode.setImageBitmap(createQRCode);
    } catch (WriterException e) {
    }
    image_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    registerentityCertifyReceiver();
  }

  /**
   * 验证成功广播
   */
  private void registerentityCertifyReceiver() {
    certifyReceiver = new entityCertifyReceiver();
    IntentFilter intentFilter = new IntentFilter();
    // Priority affects only ordered broadcasts, where higher values are delivered earlier.
    intentFilter.setPriority(1000);
    intentFilter.addAction("entityCertify");
    registerReceiver(certifyReceiver, intentFilter);
  }

  /**
   * 验证成功开启activity
   */
  class entityCertifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The action is checked again here, so only "entityCertify" intents trigger the success
      // path.
      if ("entityCertify".equals(intent.getAction())) {
        onCertified();
      }
    }

    private void onCertified() { // 验证成功
      Toast.makeText(RedpackageCodeActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
      // Subscribers receive event 5 before event 6, and both are posted before the activity
      // finishes.
      EventBus.getDefault().post(new MessageEvent(5));
      EventBus.getDefault().post(new MessageEvent(6));
      RedpackageCodeActivity.this.finish();
    }
  }

  private void findId() {
    image_back = (ImageView) findViewById(R.id.image_back);
    image_QRCode = (ImageView) findViewById(R.id.image_QRCode);
  }

  @Override
  protected void onDestroy() {
    // Must match the registerReceiver call in onCreate; leaving the receiver registered would keep
    // it tied to a destroyed activity.
    unregisterReceiver(certifyReceiver);
    super.onDestroy();
  }

}
