/*
 * Drives the deal order screen through paying with the balance (the yue option) and with the zfb
 * option. It then checks what the screen shows and which orders the stub server records for the
 * test user. Each test opens GoodsOrderActivity in one of two ways: with a ProductsBean, as a
 * deal's detail opens it, or with the extras of an existing unpaid order. It then taps pay and
 * waits on server state through mine(). Server state is read and changed directly, and where the
 * timing of a server answer matters the change is made while holding the state's monitor.
 */
package com.example.fubaclient.orders;

import static com.example.fubaclient.TestApp.*;
import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioButton;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.GoodsOrderActivity;
import com.example.fubaclient.activity.PayFailActivity;
import com.example.fubaclient.activity.PaySuccessActivity;
import com.example.fubaclient.bean.StoreGoodsListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.OrderApi;
import stubserver.State;

/** Buying a deal; the balance pays for real, Alipay never does; an unpaid order is re-priced for its count. */
public class BuyDealTest extends OrdersTestBase {

    /** The order screen as a deal's detail opens it for the cinema ticket (35 yuan). */
    private GoodsOrderActivity ticket() {
        return open(GoodsOrderActivity.class, ticketIntent());
    }

    /**
     * Builds the extras for product 401 at 35.0 per unit in store 4. Every price asserted below is
     * a multiple of that 35.0: count 2 gives 70.0.
     */
    private static Intent ticketIntent() {
        StoreGoodsListBean.DataBean.ProductsBean p = new StoreGoodsListBean.DataBean.ProductsBean();
        p.setProName("单人观影票");
        p.setStoreName("星光影城");
        p.setStoreId(4);
        p.setProId(401);
        p.setDiscountMoney("35.0");
        p.setDiscount(0.58);
        return new Intent().putExtra("products", p);
    }

    /**
     * Keeps only the logged-in user's group-buy orders, so orders seeded for anyone else do not
     * count. The server list's order is kept, so get(0) is this user's first order.
     */
    private List<OrderApi.Order> mine() {
        List<OrderApi.Order> list = new ArrayList<>();
        for (OrderApi.Order o : server.state.groupBuy.orders) {
            if (o.userId == user.userId) {
                list.add(o);
            }
        }
        return list;
    }

    @Test
    public void buyTwoWithTheBalanceAndPayPassword() throws Exception {
        GoodsOrderActivity a = ticket();
        // One tap on add raises the count from 1 to 2, so the total is 2 × 35.00 = 70.00.
        tap(a, R.id.tv_add);
        assertEquals("¥70.00", text(a, R.id.tv_total_money));
        ((RadioButton) a.findViewById(R.id.yue)).setChecked(true);
        tap(a, R.id.btn_surepay);
        // The order exists on the server before the pay password is asked for, and it stays unpaid
        // until the password goes in.
        await("order", () -> mine().size() == 1);
        payPassword("123456");
        // Status 0 is paid. The two units give two vouchers, and the balance drops from 100 to 100
        // − 70 = 30.
        await("paid", () -> mine().get(0).status == 0);
        await("success screen", () -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(1, started(a, PaySuccessActivity.class).getIntExtra("orderType", 0));
        OrderApi.Order o = mine().get(0);
        assertEquals(2, o.proCount);
        assertEquals(70.0, o.money, 0);
        assertEquals(2, o.checks.size());
        assertEquals(30.0, user.money, 0);
    }

    @Test
    public void alipayLeavesItUnpaidAndTooLittleBalanceStops() throws Exception {
        GoodsOrderActivity a = ticket();
        // Three taps take the count to 4, so the total is 4 × 35 = 140, more than the 100 balance.
        // The balance path stops with the insufficient-balance toast and makes no order, which is
        // why exactly one order exists after the zfb attempt.
        tap(a, R.id.tv_add);
        tap(a, R.id.tv_add);
        tap(a, R.id.tv_add);
        ((RadioButton) a.findViewById(R.id.yue)).setChecked(true);
        tap(a, R.id.btn_surepay);
        assertEquals("亲,账户余额不足哦", ShadowToast.getTextOfLatestToast());
        ((RadioButton) a.findViewById(R.id.zfb)).setChecked(true);
        // The zfb path does create the order, unpaid (status -1) at 140.0, but payment never
        // completes. The failure toast and PayFailActivity follow, and the balance stays 100.
        tap(a, R.id.btn_surepay);
        awaitToast("支付失败");
        started(a, PayFailActivity.class);
        assertEquals(1, mine().size());
        assertEquals(-1, mine().get(0).status);
        assertEquals(140.0, mine().get(0).money, 0);
        assertEquals(100.0, user.money, 0);
    }

    /** The user leaves the app while the balance pays, and the server refuses: the balance was spent meanwhile. */
    @Test
    public void aBalancePaymentRefusedAfterLeavingTheAppShowsTheFailure() throws Exception {
        // Built with a kept controller rather than open(), so the test can pause and stop the
        // activity later.
        ActivityController<GoodsOrderActivity> c = Robolectric.buildActivity(GoodsOrderActivity.class,
                ticketIntent().setClass(RuntimeEnvironment.getApplication(), GoodsOrderActivity.class)).setup();
        GoodsOrderActivity a = c.get();
        ((RadioButton) a.findViewById(R.id.yue)).setChecked(true);
        tap(a, R.id.btn_surepay);
        await("order", () -> mine().size() == 1);
        // Dropping the balance to 10, below the 35 price, entering the password, and pausing and
        // stopping the screen all happen in one hold of the state's monitor. Other code locking
        // that object therefore sees them together.
        synchronized (server.state) {
            user.money = 10;
            payPassword("123456");
            c.pause().stop();
        }
        // Even with the activity stopped, the refusal must still show the failure toast and start
        // PayFailActivity, and the order stays unpaid.
        awaitToast("支付失败");
        started(a, PayFailActivity.class);
        assertEquals(-1, mine().get(0).status);
    }

    @Test
    public void payingAnUnpaidOrderRefreshesItsPriceForItsCount() throws Exception {
        State.Product p = new State.Product();
        // The id is derived from the user id, so each test's product is distinct from every other
        // test's.
        p.proId = 9150 + user.userId;
        p.storeId = 2;
        p.proName = "牛肉面双人餐";
        p.money = 60;
        p.discountMoney = 25;
        synchronized (server.state) {
            server.state.products.add(p);
        }
        // The order is priced at creation: 2 × 25 = 50. Lowering the product to 20 afterwards
        // leaves the stored order at 50 until the screen re-prices it.
        OrderApi.Order o = order(p.proId, 2, -1);
        p.discountMoney = 20;
        // The passed money 25.0 is the old unit price, so the screen must load the current price
        // itself: 2 × 20 = 40 replaces 2 × 25.
        GoodsOrderActivity a = open(GoodsOrderActivity.class, new Intent().putExtra("isFromOrder", true)
                .putExtra("proName", p.proName).putExtra("proId", p.proId).putExtra("orderId", o.orderId)
                .putExtra("money", 25.0).putExtra("proCount", 2).putExtra("storeName", "福巴面馆"));
        await("price", () -> text(a, R.id.tv_total_money).equals("¥40.00"));
        assertEquals("¥20.00", text(a, R.id.tv_goods_price));
        ((RadioButton) a.findViewById(R.id.yue)).setChecked(true);
        tap(a, R.id.btn_surepay);
        // Tapping pay sends the new total to the server before the password step. After payment
        // the balance is 100 − 40 = 60.
        await("re-priced", () -> o.money == 40.0);
        payPassword("123456");
        await("paid", () -> o.status == 0);
        assertEquals(60.0, user.money, 0);
        // its reply is still on the way: let it land here, not in the next test
        TestServer.settle();
    }
}
