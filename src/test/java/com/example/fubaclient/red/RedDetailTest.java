/*
 * Tests the envelope detail screen, reached from the finder and from the user's claimed list, and
 * the QR voucher screen it opens. Frames are paused before each test, and every tap goes through
 * tap. tap waits out the screen's tap guard with Red.pause, then runs the main looper so the tap's
 * work is done before the checks. The first test follows the address, call, store and share
 * actions through the intents they start and the share the stub records. The second opens a
 * claimed voucher's code and completes it with the entityCertify broadcast, and the third loads an
 * expired envelope by id and expects its notice.
 */
package com.example.fubaclient.red;

import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.MyRedActivity;
import com.example.fubaclient.activity.RedDetailActivity;
import com.example.fubaclient.activity.RedpackageCodeActivity;
import com.example.fubaclient.activity.SeekRedResultActivity;
import com.example.fubaclient.activity.StoreDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RedApi.UserRed;
import stubserver.State.Account;
import stubserver.StubServer;

/** The envelope's detail (navigate, call, the store, share) and the voucher's QR code. */
@RunWith(RobolectricTestRunner.class)
public class RedDetailTest {

    /** The detail's "get" button shakes for ever: frames run only as the tests let time pass. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Taps a view of the detail screen, which ignores taps closer than 0.5 s together. */
    private static void tap(RedDetailActivity screen, int id) {
        // Without this wait a second tap soon after the first would be dropped by the screen.
        Red.pause();
        screen.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void navigatesCallsOpensTheStoreAndShares() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        Bundle extras = new Bundle();
        // The keyWord extra makes the finder search as it opens; clicking at the header count
        // picks its first data row.
        extras.putString("keyWord", "面");
        SeekRedResultActivity finder = Robolectric.buildActivity(SeekRedResultActivity.class, Red.intent(SeekRedResultActivity.class, extras)).setup().get();
        ListView rows = finder.<PullToRefreshListView>findViewById(R.id.lv_seekred).getRefreshableView();
        await("the noodle shop's envelope", () -> MyRedTest.rows(rows) == 1);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        final RedDetailActivity screen = Robolectric.buildActivity(RedDetailActivity.class, shadowOf(finder).getNextStartedActivity()).setup().get();
        await("the detail", () -> "福巴面馆".equals(Red.text(screen.findViewById(R.id.tv_sjname))));
        assertEquals("广东省深圳市南山区科技园路8号", Red.text(screen.findViewById(R.id.tv_address)));
        // An envelope opened from the finder, not yet claimed, has no code to show.
        assertEquals(View.GONE, screen.findViewById(R.id.image_code).getVisibility());

        tap(screen, R.id.tv_address);
        await("the map choice", () -> TestApp.popup() != null);
        TestApp.popup().getContentView().findViewById(R.id.utils_nav_baidu).performClick();
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(screen).getNextStartedActivity().getDataString());

        // The permission is granted first, so the tap starts a direct ACTION_CALL to the store's
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(screen, R.id.image_call);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:075588880002", call.getDataString());

        // btn_get opens the store's page for merchant 2.
        tap(screen, R.id.btn_get);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra("MerchantId", 0));

        // The newest share sits at nextShareId - 1; its index 0 holds the sharer's userId and
        // index 2 the envelope 303.
        int shares = s.state.red.shares.size();
        tap(screen, R.id.img_share);
        await("the share saved", () -> s.state.red.shares.size() == shares + 1);
        assertEquals(a.userId, s.state.red.shares.get(s.state.red.nextShareId - 1)[0]);
        assertEquals(303, s.state.red.shares.get(s.state.red.nextShareId - 1)[2]);
        // its reply is still on the way: let it land here, not in the next test
        TestServer.settle();
    }

    @Test
    public void showsTheVoucherCodeUntilTheMerchantVerifiesIt() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        // Gives the user envelope 303 already claimed (state 1), taken 3 hours ago, so it shows in
        // the claimed list with a code.
        UserRed voucher = Red.hold(s, a, 303, 1, 3);
        final MyRedActivity mine = Robolectric.buildActivity(MyRedActivity.class).setup().get();
        await("the claimed voucher", () -> mine.findViewById(R.id.listView1) != null
                && MyRedTest.rows(MyRedTest.list(mine, R.id.listView1)) == 1);
        AdapterView<?> claimed = MyRedTest.list(mine, R.id.listView1);
        // already_receive on the voucher's row opens its detail, where the code image becomes
        // visible once the data loads.
        MyRedTest.row(claimed, 0).findViewById(R.id.already_receive).performClick();
        Intent opened = shadowOf(mine).getNextStartedActivity();

        final RedDetailActivity detail = Robolectric.buildActivity(RedDetailActivity.class, opened).setup().get();
        await("the voucher's detail", () -> detail.findViewById(R.id.image_code).getVisibility() == View.VISIBLE);
        tap(detail, R.id.image_code);
        Intent code = shadowOf(detail).getNextStartedActivity();
        // The QR content joins the envelope id, two fields of 2, the userId and the holding's
        // userRedbagId with "|".
        assertEquals("303|2|2|" + a.userId + "|" + voucher.userRedbagId, code.getStringExtra("content"));

        RedpackageCodeActivity qr = Robolectric.buildActivity(RedpackageCodeActivity.class, code).setup().get();
        assertNotNull(((ImageView) qr.findViewById(R.id.image_QRCode)).getDrawable());
        // The entityCertify broadcast stands for the merchant's check: the QR screen toasts 验证成功
        // and closes.
        qr.sendBroadcast(new Intent("entityCertify"));
        await("the merchant's check", () -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void anExpiredEnvelopeShowsAsInvalid() throws Exception {
        TestServer.start();
        Bundle extras = new Bundle();
        extras.putInt("BonusId", 306);
        extras.putInt("from", 1);
        // No login is needed: envelope 306, opened with from = 1, loads as expired and brings up
        // the notice dialog.
        Robolectric.buildActivity(RedDetailActivity.class, Red.intent(RedDetailActivity.class, extras)).setup();
        await("the notice", () -> ShadowDialog.getLatestDialog() != null
                && TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该红包已失效,请下次及时使用"));
    }
}
