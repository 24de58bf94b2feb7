/*
 * Shows a QR code of the user's registration jump link and shares the same link to WeChat chat,
 * WeChat Moments, QQ friends or QQ Zone through ShareSDK. onCreate reads the user id from the
 * login preferences, and that id is built into the link for both the QR image and each share, so
 * operationUi must run after the read. Each share button maps to an index into shareName.
 * shareMethod checks that the matching client app is installed before it sends a webpage share.
 */
package com.example.fubaclient.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.CodeCreator;
import com.example.fubaclient.utils.CommonUtils;

import java.util.HashMap;

/**
 * 分享二维码的界面  分享主界面
 */

public class FubaShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgShareEwm;
    private int userID;
    private int from ;
    private SharedPreferences sp;
    private View sharePaddingView;
    private String shareUrl;
    /**
     * Order matters. Indices 0 to 3 chosen in onClick select WeChat, Moments, QQ and QZone, and
     * shareMethod uses 0–1 versus 2–3 to pick which missing-client message to show.
     */
    private final String[] shareName ={ Wechat.NAME,WechatMoments.NAME,QQ.NAME,QZone.NAME};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuba_share);
        // The translucent status bar is only requested on API 19 and up, matching the KitKat
        // target of setTranslucentStatus.
        if(Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // A missing id falls back to 0, which is still built into the link.
        userID = sp.getInt("UserId",0);
        from = getIntent().getIntExtra("from",0);
        operationUi();
    }

    /**
     * 初始化界面
     */
    private void operationUi() {
        // The spacer is sized to the status bar height so content sits below the bar that the
        // translucent flag lets the layout draw under.
        sharePaddingView = findViewById(R.id.share_paddingView);
        ViewGroup.LayoutParams lp = sharePaddingView.getLayoutParams();
        lp.height = getStatusBarHeight();
        sharePaddingView.setLayoutParams(lp);


        imgShareEwm = (ImageView) findViewById(R.id.share_ewm);
        setQrCode(imgShareEwm);

        findViewById(R.id.share_back).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_pengyouquan).setOnClickListener(this);
        findViewById(R.id.ll_qqfriends).setOnClickListener(this);
        findViewById(R.id.ll_qqzone).setOnClickListener(this);

    }

    /**
     * 生成二维码图片 展示
     * @param imageView
     */
    private void setQrCode(ImageView imageView){
        shareUrl = "https://www.vendor.example/user/app/user/register/jump/"
                + userID + "/0";
        // Any failure while building the QR bitmap is only logged, and the image view is left
        // unchanged.
        try {
            Bitmap bitmap =  CodeCreator.createQRCode(shareUrl);
            imageView.setImageBitmap(bitmap);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 设置沉浸式状态栏
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they are.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.share_back:
                finish();
                break;
            case R.id.ll_wechat:
                //微信
               shareMethod(0);
                break;
            case R.id.ll_pengyouquan:
                //朋友圈
                shareMethod(1);
                break;
            case R.id.ll_qqfriends:
                //QQ好友
                shareMethod(2);
                break;
            case R.id.ll_qqzone:
                // QQ空间
                shareMethod(3);
                break;
        }
    }

    //按下标分享到对应平台
    private void shareMethod(int flag) {
         shareUrl = "https://www.vendor.example/user/app/user/register/jump/" +
                 userID + "/0";
        Platform platform = ShareSDK.getPlatform(shareName[flag]);
        // Both WeChat targets and both QQ targets need their client app. When isClientValid is
        // false, a snackbar names the app and nothing is shared.
        if (flag == 0 || flag == 1){
            if (!platform.isClientValid()) {
                showSnackar(imgShareEwm, "未检测到微信客户端,请安装客户端后重试!!!");
                return;
            }
        }else if (flag == 2 || flag == 3){
            if (!platform.isClientValid()){
                showSnackar(imgShareEwm, "未检测到QQ客户端,请安装客户端后重试!!!");
                return;
            }
        }

         CommonUtils.logUtils("FubaShare",shareUrl);
        // A webpage share in which the title link and the page url are the same registration link,
        // with a fixed title, text and remote image.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("下载示例用户端");
        sp.setTitleUrl(shareUrl);
        sp.setText("分享能赚钱，购物超省钱\n" + "示例红包全城红包派送中……");
        sp.setImageUrl("http://www.vendor.example/share/user.jpg");
        sp.setUrl(shareUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // The toast appears before share is called. The listener only logs success and cancel, and
        // shows a snackbar on error.
        Toast.makeText(FubaShareActivity.this, "分享进行中...", Toast.LENGTH_LONG).show();
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("Share", "onComplete: 成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("Share", "onError: 失败" + throwable.toString());
                showSnackar(imgShareEwm, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("Share", "取消了: ");
            }
        });
        platform.share(sp);

    }
}
