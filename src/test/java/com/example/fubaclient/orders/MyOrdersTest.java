/*
 * Checks MyOrderActivity's four tabs, the order detail screen and the voucher code screen against
 * orders seeded directly into the stub server. openOrders seeds three orders in a fixed sequence
 * and waits until the all-orders tab lists them; list() then finds each tab's fragment and grid.
 * Rows are rebuilt from the adapters, and clicks on their buttons are checked through the next
 * started activity or the delete popup. Some steps hold the server state's monitor while acting on
 * the screen.
 */
package com.example.fubaclient.orders;

import static com.example.fubaclient.TestApp.*;
import static com.example.fubaclient.TestServer.await;
import static com.example.fubaclient.TestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.activity.GoodsOrderActivity;
import com.example.fubaclient.activity.MyOrderActivity;
import com.example.fubaclient.activity.NewGoodsDetailActivity;
import com.example.fubaclient.activity.OrderInfoActivity;
import com.example.fubaclient.activity.UseQuanActivity;
import com.example.fubaclient.fragment.AllOrder_MerchantFragment;
import com.example.fubaclient.fragment.Refund_MerchantFragment;
import com.example.fubaclient.fragment.WaitPay_MerchantFragment;
import com.example.fubaclient.fragment.WaitUse_MerchantFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import stubserver.OrderApi;

/** My orders by tab and deleting one, an order's detail, its voucher codes. */
public class MyOrdersTest extends OrdersTestBase {

    /**
     * Kept so tests can compare what the screens show with the seeded orders' ids, numbers and
     * vouchers.
     */
    private OrderApi.Order unpaid, toUse;
    private MyOrderActivity orders;

    /**
     * Returns the grid inside the first attached fragment of the given class, and throws an
     * AssertionError naming the tab when no such fragment is attached.
     */
    private GridView list(Class<? extends Fragment> tab, int id) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return grid(f.getView(), id);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The orders screen over an unpaid order, one to use with two vouchers and a refunded one (newest first). */
    private void openOrders() throws Exception {
        // Seeded in this sequence, so the newest-first list shows the refunded order at row 0,
        // toUse at row 1 and unpaid at row 2. unpaid is one unit of product 201 at 22.0; toUse is
        // 2 × 35 = 70.0 with two unused vouchers.
        unpaid = order(201, 1, -1);
        toUse = order(401, 2, 0, "未使用", "未使用");
        order(301, 1, 3, "已退款");
        orders = open(MyOrderActivity.class, new Intent());
        GridView all = list(AllOrder_MerchantFragment.class, R.id.lv_allorder);
        // count returns -1 until the grid has an adapter, so the wait ends only once all three
        // rows are there.
        await("all orders", () -> count(all) == 3);
    }

    @Test
    public void tabsShowOrdersByStateAndDeleteRemovesOne() throws Exception {
        openOrders();
        GridView all = list(AllOrder_MerchantFragment.class, R.id.lv_allorder);
        GridView pay = list(WaitPay_MerchantFragment.class, R.id.lv_waitpayorder);
        GridView use = list(WaitUse_MerchantFragment.class, R.id.lv_waituse);
        GridView refund = list(Refund_MerchantFragment.class, R.id.lv_refund);
        // Each tab holds exactly one of the three orders, chosen by status: -1 to pay, 0 to use, 3
        // refunded.
        await("tabs", () -> count(pay) == 1 && count(use) == 1 && count(refund) == 1);
        assertEquals("已退款", text(row(all, 0), R.id.pay_state));
        assertEquals("未使用", text(row(all, 1), R.id.pay_state));
        assertEquals("待付款", text(row(all, 2), R.id.pay_state));
        assertEquals("单人观影票", text(row(use, 0), R.id.tv_proname));
        assertEquals("70.0", text(row(use, 0), R.id.tv_realnum));

        // An unpaid row's pay button reuses the id btn_usequan. It opens the order screen with the
        // order's id and its money, 22.0 for one unit of product 201.
        row(pay, 0).findViewById(R.id.btn_usequan).performClick();
        Intent payIt = started(orders, GoodsOrderActivity.class);
        assertEquals(unpaid.orderId, payIt.getIntExtra("orderId", 0));
        assertEquals(22.0, payIt.getDoubleExtra("money", 0), 0);

        // Delete on the unpaid row asks for confirmation in a popup, and tv_photos is its confirm
        // button. Afterwards the server flag and both tab counts must update.
        row(all, 2).findViewById(R.id.tvdelete).performClick();
        View popup = TestApp.popup().getContentView();
        assertEquals("您的订单还未付款，确定删除吗？", text(popup, R.id.tishi));
        popup.findViewById(R.id.tv_photos).performClick();
        await("deleted", () -> unpaid.deleted && count(all) == 2 && count(pay) == 0);
    }

    @Test
    public void orderDetailShowsTheOrderAndItsVouchers() throws Exception {
        openOrders();
        // Row 1 of all orders is toUse. Clicking its body starts the detail, which is then opened
        // from the captured intent.
        row(list(AllOrder_MerchantFragment.class, R.id.lv_allorder), 1).findViewById(R.id.order_mainview).performClick();
        OrderInfoActivity info = open(OrderInfoActivity.class, started(orders, OrderInfoActivity.class));
        await("detail", () -> text(info, R.id.tv_ordernum).equals(toUse.orderNum));
        assertEquals("单人观影票", text(info, R.id.tv_goodsname));
        assertEquals("2", text(info, R.id.procount));
        assertEquals("70.0", text(info, R.id.promoney));
        assertEquals("支持随时退款", text(info, R.id.refundflag1));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_refund).getVisibility());
        // The list has one row per voucher, showing its code after the "密码：" prefix and its
        // status.
        ListView vouchers = info.findViewById(R.id.lv_quanlist);
        assertEquals(2, count(vouchers));
        assertEquals("密码：" + toUse.checks.get(0).checkNum, text(row(vouchers, 0), R.id.tv_org_time));
        assertEquals("未使用", text(row(vouchers, 0), R.id.tv_charity));
        // The store link opens the deal's detail for product 401.
        tap(info, R.id.rl_gostoreinfo);
        assertEquals(401, started(info, NewGoodsDetailActivity.class).getIntExtra("proId", 0));
    }

    /** Paying an unpaid order from its detail: a tap before the detail has arrived waits for it. */
    @Test
    public void payTappedBeforeTheOrderDetailArrivesWaitsForIt() throws Exception {
        unpaid = order(201, 1, -1);
        // Opening the screen and the first pay tap happen while this thread holds the state's
        // monitor, and that tap must start nothing. Once the detail with the order number has
        // loaded, a second tap opens the order screen for the same order.
        final OrderInfoActivity info;
        synchronized (server.state) {
            info = open(OrderInfoActivity.class, new Intent().putExtra("orderId", unpaid.orderId).putExtra("from", 0));
            tap(info, R.id.btn_pay);
            assertNull(shadowOf(info).getNextStartedActivity());
        }
        await("detail", () -> text(info, R.id.tv_ordernum).equals(unpaid.orderNum));
        tap(info, R.id.btn_pay);
        assertEquals(unpaid.orderId, started(info, GoodsOrderActivity.class).getIntExtra("orderId", 0));
    }

    @Test
    public void voucherCodesOfAnOrderToUse() throws Exception {
        openOrders();
        GridView use = list(WaitUse_MerchantFragment.class, R.id.lv_waituse);
        await("to use", () -> count(use) == 1);
        row(use, 0).findViewById(R.id.btn_usequan).performClick();
        UseQuanActivity codes = open(UseQuanActivity.class, started(orders, UseQuanActivity.class));
        GridView grid = grid(codes.getWindow().getDecorView(), R.id.lv_usequanlist);
        await("codes", () -> count(grid) == 2);
        // A code is "5500" plus an eight-digit check id, twelve characters shown in groups of
        // four. Check id 7 gives "550000000007", shown as "5500 0000 0007".
        String code = toUse.checks.get(1).checkNum;
        assertEquals(code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8),
                text(row(grid, 1), R.id.checknum).trim());
        assertEquals("单人观影票", text(row(grid, 1), R.id.storename));
    }

    /** Pulling the codes down: after a refused first load it shows them; a refused pull ends and keeps them. */
    @Test
    public void pullingTheCodesDownReloadsThemAndARefusalKeepsThem() throws Exception {
        // Seeded unpaid (status -1) with two unused vouchers, so the screen's first load, made
        // with isItNew 1, runs while the order is unpaid.
        OrderApi.Order o = order(401, 2, -1, "未使用", "未使用");
        UseQuanActivity codes = open(UseQuanActivity.class, new Intent().putExtra("orderId", o.orderId).putExtra("isItNew", 1));
        PullToRefreshGridView ptr = codes.findViewById(R.id.lv_usequanlist);
        // The first pass sets the order to 0 before pulling, so the reload lists both codes. The
        // second sets it back to -1, and that pull must still end with the two codes kept. settle
        // before each change lets earlier replies land first.
        for (int status : new int[] {0, -1}) {
            settle();
            synchronized (server.state) {
                o.status = status;
            }
            // A down at y 10, a move to y 400 and an up there: a 390-pixel downward drag at x 100.
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
                ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
            }
            settle();
            assertFalse(ptr.isRefreshing());
            assertEquals(2, count(ptr.getRefreshableView()));
        }
    }
}
