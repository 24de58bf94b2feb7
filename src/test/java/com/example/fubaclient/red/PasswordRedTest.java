/*
 * Takes a password red envelope from the list to its claim. The test seeds an ad envelope in stub
 * state before the list screen loads, so the first fetch includes it. openFromList opens that
 * envelope's detail, and enter types a password and confirms. A wrong password is refused in the
 * app, the right one credits the envelope's money, and a second detail screen for the same
 * envelope is refused.
 */
package com.example.fubaclient.red;

import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.AdvertisementRedDetailsActivity;
import com.example.fubaclient.activity.PassWordRedActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.RedApi.AdRed;
import stubserver.State.Account;
import stubserver.StubServer;

/** Password red envelopes, a wrong password, claiming one once. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRedTest {

    /**
     * Waits for the grid's single row, clicks it, and builds the detail from the intent the click
     * started. The await on tv_password hands callers the detail only after its data has arrived.
     */
    private static AdvertisementRedDetailsActivity openFromList(final PassWordRedActivity list) throws Exception {
        final AdapterView<?> grid = list.<PullToRefreshGridView>findViewById(R.id.password_red_gv).getRefreshableView();
        await("the password envelopes", () -> MyRedTest.rows(grid) == 1);
        grid.performItemClick(MyRedTest.row(grid, 0), 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        final AdvertisementRedDetailsActivity detail = Robolectric.buildActivity(AdvertisementRedDetailsActivity.class, opened).setup().get();
        await("the password", () -> "天天有红包".equals(Red.text(detail.findViewById(R.id.tv_password))));
        return detail;
    }

    private static void enter(AdvertisementRedDetailsActivity detail, String password) {
        ((EditText) detail.findViewById(R.id.et_password)).setText(password);
        detail.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void claimsWithThePasswordOnlyOnce() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        AdRed ad = new AdRed();
        // Written under the lock on s.state that the helpers also take, so the seeded envelope
        // appears in the state as a whole.
        synchronized (s.state) {
            ad.id = 100 + a.userId;
            ad.redbagId = 902;
            ad.userId = a.userId;
            ad.redbagMoney = 3.5;
            ad.corpName = "福巴科技";
            ad.agentNickName = "小巴";
            ad.pass = "天天有红包";
            ad.remark = "说出口令领红包";
            s.state.red.adReds.add(ad);
        }
        PassWordRedActivity list = Robolectric.buildActivity(PassWordRedActivity.class).setup().get();
        AdvertisementRedDetailsActivity detail = openFromList(list);
        // The remark seeded on the envelope comes back as the detail text.
        assertEquals("说出口令领红包", Red.text(detail.findViewById(R.id.text_details)));

        // served counts the requests the stub has handled. It is unchanged after the wrong
        // password, so the mismatch is caught in the app without a call.
        int served = s.served();
        enter(detail, "天天有");
        assertEquals("口令错误", ShadowToast.getTextOfLatestToast());
        assertEquals(served, s.served());

        // The right password marks the seeded envelope received and credits its 3.5 to the
        // account.
        enter(detail, "天天有红包");
        await("the claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ad.received);
        assertEquals(3.5, a.money, 0.001);

        // A fresh detail screen from the same intent is refused with 该红包已领取; the balance stays 3.5
        // and the screen stays open.
        final AdvertisementRedDetailsActivity again = Robolectric.buildActivity(AdvertisementRedDetailsActivity.class,
                detail.getIntent()).setup().get();
        await("the password", () -> "天天有红包".equals(Red.text(again.findViewById(R.id.tv_password))));
        enter(again, "天天有红包");
        await("the refusal", () -> "该红包已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3.5, a.money, 0.001);
        assertFalse(again.isFinishing());
    }
}
