/*
 * Opens each record screen and compares its first row with the newest matching row in the server's
 * wallet lists. grid unwraps a pull-to-refresh view into its GridView, and awaitRows waits until
 * the adapter holds exactly the expected number of rows. mine() returns rows oldest first, so the
 * tests compare on-screen row 0 with last(rows), which expects each screen to list newest first.
 * The recharge history test instead scans every row for one expected line.
 */
package com.example.fubaclient.wallet;

import static com.example.fubaclient.TestApp.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.ConsumeActivity;
import com.example.fubaclient.activity.ReceiveRedActivity;
import com.example.fubaclient.activity.RechargerecordActivity;
import com.example.fubaclient.activity.RecordActivity;
import com.example.fubaclient.activity.TxDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.WalletApi;

/** Withdrawal and top-up records, the phone/data recharge history, my spending. */
public class RecordsTest extends WalletTestBase {

    /**
     * Casts straight to PullToRefreshGridView, so an id of any other view fails with a
     * ClassCastException.
     */
    private static GridView grid(View root, int id) {
        return ((PullToRefreshGridView) root.findViewById(id)).getRefreshableView();
    }

    private void awaitRows(final GridView g, final int rows) throws Exception {
        // The adapter is null until the first load, so it is checked before the count.
        await("rows", () -> g.getAdapter() != null && g.getAdapter().getCount() == rows);
    }

    @Test
    public void withdrawalRecordsOpenTheirDetail() throws Exception {
        List<WalletApi.Withdrawal> rows = mine(wallet().withdrawals);
        RecordActivity records = open(RecordActivity.class);
        // Searches from the window's decor view, so the list is found wherever it sits in the
        // screen's layout.
        GridView g = grid(records.getWindow().getDecorView(), R.id.lv_tx_record);
        awaitRows(g, rows.size());
        View row = g.getAdapter().getView(0, null, g);
        WalletApi.Withdrawal newest = last(rows);
        // The amount is a double joined into the string, so 20 appears as "20.0" after the prefix.
        assertEquals("提现金额：¥" + newest.withdrawMoney, ((TextView) row.findViewById(R.id.tv_tx_money)).getText().toString());
        row.findViewById(R.id.lay_detail).performClick();
        Intent detail = started(records, TxDetailActivity.class);
        assertEquals(newest.withdrawmodeNO, detail.getStringExtra("bankNum"));
        // The bankname extra is bankName and cardName joined with no separator.
        assertEquals(newest.bankName + newest.cardName, detail.getStringExtra("bankname"));
    }

    @Test
    public void topUpRecordsListOnlyPaidTopUps() throws Exception {
        int paid = 0;
        for (WalletApi.TopUp t : mine(wallet().topUps)) {
            // Summing status counts the rows at status 1, assuming each status is 0 or 1 as in the
            // top-up tests.
            paid += t.status;
        }
        // The "form" extra of 1 opens the pager on its second page, index 1.
        RecordActivity records = open(RecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("form", 1));
        assertEquals(1, ((ViewPager) records.findViewById(R.id.vPager)).getCurrentItem());
        GridView g = grid(records.getWindow().getDecorView(), R.id.lv);
        awaitRows(g, paid);
        View row = g.getAdapter().getView(0, null, g);
        assertEquals("支付宝充值", ((TextView) row.findViewById(R.id.views_recharge_type)).getText().toString());
        // The newest paid top-up shows as "+300.0".
        assertEquals("+300.0", ((TextView) row.findViewById(R.id.views_recharge_money)).getText().toString());
    }

    @Test
    public void rechargeHistoryShowsPaidPhoneAndDataOrders() throws Exception {
        RechargerecordActivity history = open(RechargerecordActivity.class);
        GridView g = grid(history.getWindow().getDecorView(), R.id.listView1);
        // Waits for more than one row rather than an exact count.
        await("history", () -> g.getAdapter() != null && g.getAdapter().getCount() > 1);
        boolean found = false;
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            String text = ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.content)).getText().toString();
            // |= keeps found true once any row matches the 50.0 credit line for the user's phone.
            found |= text.equals("话费充值50.0元 - " + user.userPhone);
        }
        assertEquals(true, found);
    }

    @Test
    public void spendingRecordsOpenTheRedEnvelopeClaim() throws Exception {
        List<WalletApi.Payment> rows = mine(wallet().payments);
        ConsumeActivity spending = open(ConsumeActivity.class);
        GridView g = grid(spending.getWindow().getDecorView(), R.id.listView1);
        awaitRows(g, rows.size());
        WalletApi.Payment newest = last(rows);
        View row = g.getAdapter().getView(0, null, g);
        assertEquals(newest.storeName, ((TextView) row.findViewById(R.id.name)).getText().toString());
        // A new spending row shows the not-yet-claimed red envelope label.
        assertEquals("尚未领取红包", ((TextView) row.findViewById(R.id.receive_red)).getText().toString());
        item(g, 0);
        Intent claim = started(spending, ReceiveRedActivity.class);
        assertEquals(newest.orderNum, claim.getStringExtra("OrderNo"));
        // getIntExtra returns 0 when MerchantId is missing.
        assertEquals(newest.storeId, claim.getIntExtra("MerchantId", 0));
    }
}
