/*
 * Drives RefundActivity as OrderInfoActivity opens it for result and ticks voucher and reason
 * boxes. After the refund request it compares the server's vouchers, order status, balance and
 * refund record. The second test also checks both input prompts, a voucher used in the meantime,
 * and a product whose detail offers no refund.
 */
package com.example.fubaclient.orders;

import static com.example.fubaclient.TestApp.*;
import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.OrderInfoActivity;
import com.example.fubaclient.activity.RefundActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrderApi;

/** Asking a refund for chosen vouchers from an order's detail; what the refund rests on. */
public class RefundTest extends OrdersTestBase {

    /**
     * Kept so the refund screen's start intent can be read from the detail.
     */
    private OrderInfoActivity info;

    /** The refund screen as the order's detail opens it. */
    private RefundActivity refundScreen(OrderApi.Order o) throws Exception {
        // Opens the detail and waits until its order number shows. It then taps refund and opens
        // RefundActivity from the intent the detail started for result.
        info = open(OrderInfoActivity.class, new Intent().putExtra("orderId", o.orderId).putExtra("orderState", o.status)
                .putExtra("isItNew", 0).putExtra("from", -1));
        await("detail", () -> text(info, R.id.tv_ordernum).equals(o.orderNum));
        tap(info, R.id.tv_refund);
        return open(RefundActivity.class, shadowOf(info).getNextStartedActivityForResult().intent);
    }

    /**
     * Ticks the box in a freshly built row at the given position, relying on the listener the
     * adapter set on that box.
     */
    private static void check(RefundActivity r, int list, int position) {
        ListView l = r.findViewById(list);
        ((CheckBox) l.getAdapter().getView(position, null, l).findViewById(R.id.cb_select)).setChecked(true);
    }

    @Test
    public void refundOneVoucherGoesBackToTheBalance() throws Exception {
        OrderApi.Order o = order(401, 2, 0, "未使用", "未使用");
        RefundActivity r = refundScreen(o);
        // Picks the second of the two vouchers in a 70.0 order. 35.00 is refunded, and the balance
        // goes from 100 to 100 + 35 = 135.
        check(r, R.id.quan_pass, 1);
        assertEquals("35.00元", text(r, R.id.refund_money));
        // Reason row 7 is saved with a one-based number, as "8," in front of its text.
        check(r, R.id.refund_reason, 7);
        tap(r, R.id.btn_refund);
        await("refunded", r::isFinishing);
        // 115 is the result code the detail receives back.
        assertEquals(115, shadowOf(r).getResultCode());
        assertEquals("退款成功,已退回余额", ShadowToast.getTextOfLatestToast());
        assertEquals("未使用", o.checks.get(0).checkStatus);
        assertEquals("已退款", o.checks.get(1).checkStatus);
        assertEquals(0, o.status);
        assertEquals(135.0, user.money, 0);
        OrderApi.Refund made = server.state.groupBuy.refunds.get(server.state.groupBuy.refunds.size() - 1);
        assertEquals("8,计划有变，没时间消费", made.cause);
    }

    @Test
    public void refundNeedsVoucherAndReasonAndNeverTakesAUsedVoucher() throws Exception {
        OrderApi.Order o = order(401, 1, 0, "未使用");
        RefundActivity r = refundScreen(o);
        // With nothing ticked the first prompt appears; with a voucher ticked but no reason, the
        // second.
        tap(r, R.id.btn_refund);
        assertEquals("还没选择使用的券呢", ShadowToast.getTextOfLatestToast());
        check(r, R.id.quan_pass, 0);
        tap(r, R.id.btn_refund);
        assertEquals("还没选择退款的原因呢", ShadowToast.getTextOfLatestToast());
        // The voucher is marked used on the server without the screen knowing, and a free-text
        // reason is typed instead of ticking a reason row.
        o.checks.get(0).checkStatus = "已使用";
        ((android.widget.TextView) r.findViewById(R.id.refund_desc)).setText("不想去了");
        // The served count taken before the tap lets the test wait for the server's answer without
        // a fixed delay. After it, the screen must stay open and nothing may change.
        int served = server.served();
        tap(r, R.id.btn_refund);
        await("answer", () -> server.served() > served);
        assertFalse(r.isFinishing());
        assertEquals("已使用", o.checks.get(0).checkStatus);
        assertEquals(100.0, user.money, 0);

        // Product 501 is not refundable: the detail says so and hides the refund button.
        OrderApi.Order car = order(501, 1, 0, "未使用");
        OrderInfoActivity noRefund = open(OrderInfoActivity.class, new Intent().putExtra("orderId", car.orderId)
                .putExtra("orderState", 0).putExtra("isItNew", 0).putExtra("from", -1));
        await("detail", () -> text(noRefund, R.id.tv_ordernum).equals(car.orderNum));
        assertEquals("不可退款", text(noRefund, R.id.refundflag1));
        assertEquals(View.GONE, noRefund.findViewById(R.id.tv_refund).getVisibility());
        assertTrue(o.status == 0 && car.status == 0);
    }
}
