/*
 * Robolectric tests of the net phone section: dialling, contacts, call credit, recharge cards,
 * call packages and the mine page. Before each test, logIn() starts the server, logs in user 1014
 * through the "login" preferences, clears the last-call time, registers a contacts provider and
 * grants permissions. Tests then drive screens and assert on the server's call data in
 * CallApi.Data: callbacks, lines, cards and orders. A test can switch users mid-way with login(),
 * and screens opened afterwards read the new user.
 */
package com.example.fubaclient.netphone;

import static com.example.fubaclient.TestApp.*;
import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestContacts;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.PayFailActivity;
import com.example.fubaclient.yingtexun.activity.CallActivity;
import com.example.fubaclient.yingtexun.activity.Mall_Common_Activity;
import com.example.fubaclient.yingtexun.activity.NetPhoneActivity;
import com.example.fubaclient.yingtexun.activity.NetPhoneBalanceActivity;
import com.example.fubaclient.yingtexun.activity.NetPhoneRechargeActivity;
import com.example.fubaclient.yingtexun.activity.RechargeActivity;
import com.example.fubaclient.yingtexun.entity.Call_Time;
import com.example.fubaclient.yingtexun.fragment.ConstactsFragment;
import com.example.fubaclient.yingtexun.fragment.NetMineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CallApi;
import stubserver.StubServer;

/** The net phone section, as the seed's agent user 13900001414 (30 yuan of call credit). */
@RunWith(RobolectricTestRunner.class)
public class NetPhoneTest {

    /** The phone book: two contacts, whatever is asked. */
    public static class Contacts extends TestContacts {
        /**
         * Every query gets the same two contacts whatever the uri, selection or sort. Columns
         * outside the three known ones are filled with null, and a null projection falls back to
         * name, number and phonebook_label.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] cols = projection != null ? projection : new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, "phonebook_label"};
            MatrixCursor c = new MatrixCursor(cols);
            // The first contact's number contains spaces. The callback test expects the digits to
            // reach the server without them.
            for (String[] row : new String[][]{{"Li Lei", "138 0013 8888", "L"}, {"Wang Fang", "13700002222", "W"}}) {
                Object[] values = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    values[i] = cols[i].equals(Phone.DISPLAY_NAME) ? row[0] : cols[i].equals(Phone.NUMBER) ? row[1]
                            : cols[i].equals("phonebook_label") ? row[2] : null;
                }
                c.addRow(values);
            }
            return c;
        }
    }

    private StubServer server;
    private CallApi.Data calls;

    @Before
    public void logIn() throws Exception {
        // calls points at the running server's call data, so the test reads what each request
        // recorded.
        server = TestServer.start();
        calls = server.state.calls;
        login(1014, "13900001414");
        // A call that follows another too closely is refused as too frequent. Clearing the timer
        // lets each test's first call through.
        Call_Time.LAST_CALL_TIME = 0;
        // The provider is registered under the contacts authority, so phone-book queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    private static void login(int userId, String phone) {
        // Overwrites UserId, UserPhone and nickName. Screens opened after this call act as the
        // given user.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("UserId", userId)
                .putString("UserPhone", phone).putString("nickName", "钱小包").commit();
    }

    private static void awaitSnack(final Activity a, final String part) throws Exception {
        TestServer.await("snackbar " + part, () -> TestApp.snack(a).contains(part));
    }

    private static Fragment shown(NetPhoneActivity a) {
        // Returns the first fragment that is added and not hidden, or null if none is shown.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Dials number on a newly opened section's pad and opens the call screen it starts. */
    private CallActivity dial(String number) {
        NetPhoneActivity net = open(NetPhoneActivity.class);
        for (char ch : number.toCharArray()) {
            int[] keys = {R.id.rl_zero, R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_four, R.id.rl_five,
                    R.id.rl_six, R.id.rl_seven, R.id.rl_eight, R.id.rl_nine};
            // Each digit picks its key by ch - '0'. A non-digit character would index outside the
            // array and throw.
            tap(net, keys[ch - '0']);
        }
        assertEquals(number, text(net, R.id.tv_input_num));
        tap(net, R.id.rl_call);
        // The pad starts the call screen with the typed number as toPhone. Opening it is what
        // sends the callback request.
        Intent call = started(net, CallActivity.class);
        assertEquals(number, call.getStringExtra("toPhone"));
        return open(CallActivity.class, call);
    }

    @Test
    public void theSectionOpensOnTheDialPadAndSwitchesTabs() {
        NetPhoneActivity net = open(NetPhoneActivity.class);
        assertTrue(net.findViewById(R.id.rl_call) != null && net.findViewById(R.id.rl_call).isShown());
        tap(net, R.id.rb_net_contacts);
        assertTrue(shown(net) instanceof ConstactsFragment);
        tap(net, R.id.rb_net_mine);
        assertTrue(shown(net) instanceof NetMineFragment);
        tap(net, R.id.rb_net_call);
        assertTrue(net.findViewById(R.id.rl_call).isShown());
    }

    @Test
    public void callbackFromTheDialPadAndFromTheContactList() throws Exception {
        int before = calls.callbacks.size();
        final CallActivity call = dial("13700001111");
        await("callback", () -> text(call, R.id.tv_msg).startsWith("呼叫成功"));
        // The new callback is the one appended at the index the list had before dialling.
        CallApi.Callback cb = calls.callbacks.get(before);
        assertEquals("13900001414", cb.caller);
        assertEquals("13700001111", cb.called);

        // Cleared again so the second call in this test is not refused as too soon.
        Call_Time.LAST_CALL_TIME = 0;
        NetPhoneActivity net = open(NetPhoneActivity.class);
        tap(net, R.id.rb_net_contacts);
        final ListView list = (ListView) net.findViewById(R.id.listview);
        await("contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Clicking row 0 calls the first contact. The intent carries that contact's name as
        // toName.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent toLi = started(net, CallActivity.class);
        assertEquals("Li Lei", toLi.getStringExtra("toName"));
        final CallActivity call2 = open(CallActivity.class, toLi);
        await("second callback", () -> text(call2, R.id.tv_msg).startsWith("呼叫成功"));
        // The stored number has its spaces removed.
        assertEquals("13800138888", calls.callbacks.get(before + 1).called);
    }

    @Test
    public void noCallWithoutBalanceOrTooSoonOrWithoutNumber() throws Exception {
        NetPhoneActivity net = open(NetPhoneActivity.class);
        // With nothing typed, the call key starts no activity.
        tap(net, R.id.rl_call);
        assertNull(shadowOf(net).getNextStartedActivity());

        login(1001, "13800138000");
        int before = calls.callbacks.size();
        final CallActivity poor = dial("13700001111");
        // User 1001 is refused for lack of balance, and no callback is recorded.
        await("refusal", () -> text(poor, R.id.tv_msg).contains("余额不足"));

        login(1014, "13900001414");
        final CallActivity first = dial("13700001111");
        await("callback", () -> text(first, R.id.tv_msg).startsWith("呼叫成功"));
        final CallActivity again = dial("13700001111");
        await("too soon", () -> text(again, R.id.tv_msg).contains("呼叫过于频繁"));
        // Of the three dials, only the first call by 1014 adds a callback. The low-balance and
        // too-soon attempts add none.
        assertEquals(before + 1, calls.callbacks.size());
    }

    @Test
    public void balanceShowsTheCallCreditOfTheUsersNumber() throws Exception {
        NetPhoneActivity net = open(NetPhoneActivity.class);
        tap(net, R.id.tv_ytx_balance);
        final NetPhoneBalanceActivity b = open(NetPhoneBalanceActivity.class, started(net, NetPhoneBalanceActivity.class));
        assertEquals("13900001414", text(b, R.id.tv_ytx_phone));
        // The balance screen shows the line's balance with two decimals followed by 元.
        final String shown = String.format("%.2f元", calls.lines.get("13900001414").balance);
        await("balance", () -> text(b, R.id.tv_ytx_balance).equals(shown));
    }

    private NetPhoneRechargeActivity rechargeScreen() {
        NetPhoneActivity net = open(NetPhoneActivity.class);
        tap(net, R.id.tv_ytx_recharge);
        return open(NetPhoneRechargeActivity.class, started(net, NetPhoneRechargeActivity.class));
    }

    @Test
    public void rechargeCardCreditsTheNumberOnce() throws Exception {
        final NetPhoneRechargeActivity r = rechargeScreen();
        assertEquals("13900001414", text(r, R.id.edt_recharge_phone));
        final double before = calls.lines.get("13900001414").balance;
        type(r, R.id.edt_recharge_cardnum, "XB500001");
        type(r, R.id.edt_recharge_cardpwd, "385214");
        tap(r, R.id.btn_sure);
        await("activation dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The card adds 50 to the line. The dialog appears only after the server has credited it.
        assertEquals(before + 50, calls.lines.get("13900001414").balance, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog button's work so the recharge screen reaches finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(r.isFinishing());

        final NetPhoneRechargeActivity again = rechargeScreen();
        type(again, R.id.edt_recharge_cardnum, "XB500001");
        type(again, R.id.edt_recharge_cardpwd, "385214");
        tap(again, R.id.btn_sure);
        awaitSnack(again, "充值卡已被使用");
        // Reusing the same card is refused, and the balance stays at before + 50.
        assertEquals(before + 50, calls.lines.get("13900001414").balance, 0);
    }

    @Test
    public void rechargeRefusesAWrongPasswordAndNeedsEveryField() throws Exception {
        NetPhoneRechargeActivity r = rechargeScreen();
        // With a field empty the screen refuses locally, so the count of served requests must not
        // change.
        int served = server.served();
        tap(r, R.id.btn_sure);
        awaitSnack(r, "请输入充值卡号");
        type(r, R.id.edt_recharge_cardnum, "XB500002");
        tap(r, R.id.btn_sure);
        awaitSnack(r, "请输入充值卡密码");
        assertEquals(served, server.served());
        type(r, R.id.edt_recharge_cardpwd, "000000");
        tap(r, R.id.btn_sure);
        awaitSnack(r, "充值失败");
        // The card at index 1 stays unused after the wrong password.
        assertNull(calls.cards.get(1).usedBy);
    }

    @Test
    public void packagesMakeAnOrderButPaymentNeverSucceeds() throws Exception {
        NetPhoneRechargeActivity r = rechargeScreen();
        tap(r, R.id.layout2);
        // The package row starts the purchase screen for a result, and that intent is opened
        // directly.
        Intent buy = shadowOf(r).getNextStartedActivityForResult().intent;
        final RechargeActivity pay = open(RechargeActivity.class, buy);
        assertEquals("￥30", text(pay, R.id.tv_money));
        final int orders = calls.orders.size();
        tap(pay, R.id.btn_phone_pay);
        await("order", () -> calls.orders.size() == orders + 1);
        CallApi.XbOrder o = calls.orders.get(orders);
        // The package buys 100 of call credit for 30.
        assertEquals(100, o.cardMoney);
        assertEquals(30.0, o.payMoney, 0);
        await("alipay refusal", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        started(pay, PayFailActivity.class);

        // another app's broadcast of the same action asks nothing of the server
        final int served = TestServer.start().served();
        // A global broadcast of the same action must not trigger a request. The served count is
        // read before it and after it.
        pay.sendBroadcast(new Intent("phoneMoney").putExtra("responseCode", 1));
        TestServer.settle();
        assertEquals(served, TestServer.start().served());
        // the app's own success broadcast without a paid order binds no card: the server's refusal is shown
        final String refused = "没有已支付的订单";
        // Only the local broadcast reaches the screen's receiver. The server refuses because no
        // order is paid, so no card is bound and the screen stays open.
        LocalBroadcastManager.getInstance(pay).sendBroadcast(new Intent("phoneMoney").putExtra("responseCode", 1));
        await("no card", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(o.card);
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void minePageShowsAgentStatusAndBalanceAndOpensMallPages() throws Exception {
        final NetPhoneActivity net = open(NetPhoneActivity.class);
        tap(net, R.id.rb_net_mine);
        assertEquals("13900001414", text(net, R.id.net_phone));
        await("agent", () -> text(net, R.id.tv_isagent).equals("代理"));
        // The mine page shows the raw double as text, for example 30.0, without formatting.
        final String credit = "" + calls.lines.get("13900001414").balance;
        await("call balance", () -> text(net, R.id.tv_phone_balance).equals(credit));
        tap(net, R.id.ll_mall_agen_income);
        Intent mall = started(net, Mall_Common_Activity.class);
        // The agent-income entry opens the mall page with from set to 1.
        assertEquals(1, mall.getIntExtra("from", -1));
        open(Mall_Common_Activity.class, mall);
        tap(net, R.id.ll_mall_recharge);
        started(net, NetPhoneRechargeActivity.class);

        login(1001, "13800138000");
        final NetPhoneActivity other = open(NetPhoneActivity.class);
        tap(other, R.id.rb_net_mine);
        // User 1001 is shown as an ordinary member and not as an agent.
        await("member", () -> text(other, R.id.tv_isagent).equals("普通会员"));
    }
}
