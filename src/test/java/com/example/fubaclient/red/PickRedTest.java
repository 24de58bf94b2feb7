/*
 * Covers picking red envelopes after a store payment (ReceiveRedActivity) and after a phone or
 * data recharge (HForLLRedActivity), checking the app's running total and what the stub server
 * records. openStorePick opens the store screen for merchant 1 with a payment of 20 and a given
 * order number, and waits for the two envelopes the stub offers. add taps a row's add button, and
 * held counts the user's envelopes in server state. Red.pause comes before each store confirm,
 * because the screens ignore taps that follow each other within 0.6 s.
 */
package com.example.fubaclient.red;

import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.ConsumeActivity;
import com.example.fubaclient.activity.HForLLRedActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.ReceiveRedActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RedApi.UserRed;
import stubserver.State.Account;
import stubserver.StubServer;
import stubserver.WalletApi;

/** Picking red envelopes after paying at a store, and after a phone or data recharge. */
@RunWith(RobolectricTestRunner.class)
public class PickRedTest {

    /**
     * Counts every envelope the user holds, of any redbag, under the same s.state lock the Red
     * helpers take.
     */
    private static int held(StubServer s, Account a) {
        int n = 0;
        synchronized (s.state) {
            for (UserRed u : s.state.red.userReds) {
                n += u.userId == a.userId ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * The extras name the store (MerchantId 1), the amount paid (20) and the order the pick is
     * tied to.
     */
    private static ReceiveRedActivity openStorePick(String order) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("MerchantId", 1);
        extras.putDouble("money", 20);
        extras.putString("OrderNo", order);
        final ReceiveRedActivity screen = Robolectric.buildActivity(ReceiveRedActivity.class,
                Red.intent(ReceiveRedActivity.class, extras)).setup().get();
        final ListView list = screen.<PullToRefreshListView>findViewById(R.id.lv_pay_receivered).getRefreshableView();
        await("the store's envelopes", () -> MyRedTest.rows(list) == 2);
        return screen;
    }

    /**
     * Reads the list afresh on each call, so it can be used on any store screen.
     */
    private static void add(ReceiveRedActivity screen, int row) {
        ListView list = screen.<PullToRefreshListView>findViewById(R.id.lv_pay_receivered).getRefreshableView();
        MyRedTest.row(list, row).findViewById(R.id.tv_add).performClick();
    }

    @Test
    public void picksAStoresEnvelopesUpToThePaymentOncePerOrder() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        String order = "P" + a.userId;
        ReceiveRedActivity screen = openStorePick(order);
        // Four taps over two rows end with 18.00 selected and, after the confirm, three envelopes
        // held. Not every tap adds one, and the total stays within the 20 paid.
        add(screen, 0);
        add(screen, 0);
        add(screen, 1);
        add(screen, 1);
        assertEquals("18.00元", Red.text(screen.findViewById(R.id.tvselect)));
        Red.pause();
        screen.findViewById(R.id.btn_surereceiv).performClick();
        // The confirm finishes the screen and opens NewUserActivity; envelope 302 is recorded as
        // received at store 1.
        await("the picked envelopes", () -> screen.isFinishing());
        assertEquals(NewUserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, held(s, a));
        assertEquals(1, Red.held(s, a, 302).receiveStoreId);

        // A second pick for the same order is refused: the test waits until the stub is idle, then
        // sleeps 300 ms so that a late finish would show before the checks.
        ReceiveRedActivity again = openStorePick(order);
        add(again, 0);
        Red.pause();
        again.findViewById(R.id.btn_surereceiv).performClick();
        TestServer.await("the refusal", () -> !s.busy() && !again.isFinishing());
        Thread.sleep(300);
        assertFalse(again.isFinishing());
        assertEquals(3, held(s, a));
    }

    /** A pick the server refuses says why and closes the wait. */
    @Test
    public void aRefusedPickSaysWhy() throws Exception {
        StubServer s = TestServer.start();
        Red.login(s);
        synchronized (s.state) {
            // Marking R1 picked beforehand makes the server refuse the pick for that order.
            s.state.red.pickedOrders.add("R1");
        }
        ReceiveRedActivity screen = openStorePick("R1");
        add(screen, 0);
        Red.pause();
        screen.findViewById(R.id.btn_surereceiv).performClick();
        // The refusal reason is shown in a snackbar, and the waiting dialog is closed.
        await("the refusal", () -> TestApp.snack(screen).equals("该订单已领取过红包"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A price bound with cents filters the envelopes. */
    @Test
    public void filtersByAPriceWithCents() throws Exception {
        StubServer s = TestServer.start();
        Red.login(s);
        // Like the finder, the pick screen's price popup accepts 5.5, shows it in the drop label
        // and leaves one envelope.
        ReceiveRedActivity screen = openStorePick("C1");
        screen.findViewById(R.id.classify_drop2).performClick();
        ((EditText) TestApp.popup().getContentView().findViewById(R.id.edt_price)).setText("5.5");
        TestApp.popup().getContentView().findViewById(R.id.price_yes).performClick();
        assertEquals("5.5元以下", Red.text(screen.findViewById(R.id.classify_drop2)));
        final ListView list = screen.<PullToRefreshListView>findViewById(R.id.lv_pay_receivered).getRefreshableView();
        await("the envelopes up to 5.5", () -> MyRedTest.rows(list) == 1);
    }

    @Test
    public void aBillWhoseEnvelopesArePickedShowsDone() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        // A payment seeded with the same order number as the pick stands for the bill listed on
        // the spending screen.
        WalletApi.Payment bill = new WalletApi.Payment();
        bill.userId = a.userId;
        bill.storeId = 1;
        bill.storeName = "福巴便利店";
        bill.money = 20;
        bill.orderNum = "SP" + a.userId;
        synchronized (s.state) {
            s.state.wallet.payments.add(bill);
        }
        ReceiveRedActivity screen = openStorePick(bill.orderNum);
        add(screen, 0);
        Red.pause();
        screen.findViewById(R.id.btn_surereceiv).performClick();
        await("the picked envelope", () -> screen.isFinishing());

        ConsumeActivity spending = Robolectric.buildActivity(ConsumeActivity.class).setup().get();
        final GridView bills = spending.<PullToRefreshGridView>findViewById(R.id.listView1).getRefreshableView();
        await("the bill", () -> MyRedTest.rows(bills) == 1);
        // Once its envelopes are picked, the bill's receive_red label reads 交易成功.
        assertEquals("交易成功", Red.text(MyRedTest.row(bills, 0).findViewById(R.id.receive_red)));
    }

    @Test
    public void picksEnvelopesAfterARecharge() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        Bundle extras = new Bundle();
        extras.putDouble("payMoneyNum", 10);
        extras.putString("orderNum", "H" + a.userId);
        // The recharge screen takes the amount paid and the order number as payMoneyNum and
        // orderNum.
        final HForLLRedActivity screen = Robolectric.buildActivity(HForLLRedActivity.class,
                Red.intent(HForLLRedActivity.class, extras)).setup().get();
        final ListView list = screen.<PullToRefreshListView>findViewById(R.id.lv_huafeillRed).getRefreshableView();
        await("the envelopes", () -> MyRedTest.rows(list) == 4);
        // performItemClick positions count header views, so each data row is clicked at its index
        // plus the header count.
        int head = list.getHeaderViewsCount();
        for (int i = 0; i < 2; i++) {
            list.performItemClick(MyRedTest.row(list, i), i + head, 0);
        }
        // The two rows selected total 5.0. After the confirm the user holds one envelope, 301 in
        // state 0, and the order is listed as picked.
        assertEquals("已选择5.0", Red.text(screen.findViewById(R.id.tv_select_money)));
        screen.findViewById(R.id.btn_sure).performClick();
        await("the picked envelope", () -> screen.isFinishing());
        assertEquals(1, held(s, a));
        assertEquals(0, Red.held(s, a, 301).status);
        assertTrue(s.state.red.pickedOrders.contains("H" + a.userId));
    }
}
