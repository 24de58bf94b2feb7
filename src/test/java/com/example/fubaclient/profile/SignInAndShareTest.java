/*
 * Covers two entries on the "mine" tab. Sign-in opens a web screen that loads the user's sign-in
 * page from the test server. Share shows an invitation QR code, which is decoded back with ZXing
 * and checked for the user's register link. The share test also taps the chat-share row on a
 * device without that client installed and checks the snackbar.
 */
package com.example.fubaclient.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.FubaShareActivity;
import com.example.fubaclient.activity.HotelActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class SignInAndShareTest {

    @Test
    public void signInOpensTheUsersSignInPage() throws Exception {
        State.Account a = Ui.login("签到");
        NewUserActivity main = Ui.mine();
        TestApp.tap(main, R.id.layout_sign);
        // The sign-in page lives in a WebView; Robolectric's shadow records the last URL without
        // loading anything.
        HotelActivity sign = TestApp.next(main, HotelActivity.class);
        assertEquals(TestServer.start().url() + "/user/app/signin/index/" + a.userId,
                shadowOf((WebView) sign.findViewById(R.id.plan_web)).getLastLoadedUrl());
    }

    @Test
    public void shareScreenShowsTheInvitationAsAQrCode() throws Exception {
        State.Account a = Ui.login("邀请人");
        NewUserActivity main = Ui.mine();
        TestApp.tap(main, R.id.share_gif);
        FubaShareActivity share = TestApp.next(main, FubaShareActivity.class);

        // The QR image is read from the ImageView's BitmapDrawable; the cast fails if the screen
        // sets a different kind of drawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_ewm)).getDrawable()).getBitmap();
        // RGBLuminanceSource takes packed ARGB ints row by row, which getPixels fills with a
        // stride equal to the width.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded link is the failure message, so a mismatch shows what was read. Only the
        // path end is checked, since the part before it comes from the host.
        assertTrue(link, link.endsWith("/user/app/user/register/jump/" + a.userId + "/0"));

        // no WeChat on this phone
        TestApp.tap(share, R.id.ll_wechat);
        // No such client is installed on the Robolectric device, so the screen shows this snackbar
        // instead of sharing.
        assertEquals("未检测到微信客户端,请安装客户端后重试!!!", TestApp.snack(share));
    }
}
