/*
 * Covers buying phone credit and data packages. The recharge screen hosts a fare page and a data
 * page, picking an item starts the pay-method screen, and paying from the balance needs the pay
 * password. page() finds a fragment's view by class. pay() chooses a method and waits past the
 * double-tap guard before tapping pay. payFromBalance waits until a new bill order exists and the
 * last one is paid; the tests then check that order's fields and the balance drop. Contacts serves
 * one row for the contact-pick path, and the refusal test sets the app's saved UserMoney to decide
 * which check rejects the payment.
 */
package com.example.fubaclient.wallet;

import static com.example.fubaclient.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestContacts;
import com.example.fubaclient.activity.BillOrFlowPaySuccessActivity;
import com.example.fubaclient.activity.PhonerechargeActivity;
import com.example.fubaclient.activity.SelectPayMethodForPhoneAndFlowActivity;
import com.example.fubaclient.fragment.FlowrateFragment;
import com.example.fubaclient.fragment.TelephonefareFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

import stubserver.WalletApi;

/** Phone credit and data packages, paid from the balance with the pay password. */
public class PhoneRechargeTest extends WalletTestBase {

    /**
     * Returns the view of the first attached fragment of the given class, or fails with an
     * AssertionError naming the class when there is none.
     */
    private View page(PhonerechargeActivity p, Class<? extends Fragment> type) {
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Chooses the pay method and taps pay (after the screen's 0.5 s guard against double taps). */
    private static void pay(Activity pay, int method) throws InterruptedException {
        tap(pay, method);
        // 600 ms clears the guard by 100 ms; a shorter wait could let the guard swallow the pay
        // tap.
        Thread.sleep(600);
        tap(pay, R.id.btn_phone_pay);
    }

    /** Pays the order on the payment screen from the balance; returns the screen. */
    private SelectPayMethodForPhoneAndFlowActivity payFromBalance(Intent intent) throws Exception {
        // Counted before the screen opens so a single new order can be detected.
        final int orders = wallet().billOrders.size();
        final SelectPayMethodForPhoneAndFlowActivity pay = open(SelectPayMethodForPhoneAndFlowActivity.class, intent);
        pay(pay, R.id.yue);
        payPassword("123456");
        // Both conditions are needed because an order can exist unpaid: the Alipay case below
        // leaves one at status 0.
        await("paid", () -> wallet().billOrders.size() == orders + 1 && last(wallet().billOrders).status == 1);
        return pay;
    }

    @Test
    public void rechargePhoneCreditFromTheBalance() throws Exception {
        double before = user.money;
        PhonerechargeActivity p = open(PhonerechargeActivity.class);
        View fare = page(p, TelephonefareFragment.class);
        // The fare page is pre-filled with the user's own number.
        assertEquals(user.userPhone, ((TextView) fare.findViewById(R.id.edt_phone)).getText().toString());
        // Item 0 is the 50 credit option, as the amount, order and balance checks below show.
        item((AdapterView<?>) fare.findViewById(R.id.listView1), 0);

        final SelectPayMethodForPhoneAndFlowActivity pay = payFromBalance(started(p, SelectPayMethodForPhoneAndFlowActivity.class));
        assertEquals("¥ 50", text(pay, R.id.tv_pay_money));
        WalletApi.BillOrder order = last(wallet().billOrders);
        // chargeType 0 marks credit; the data-package test expects 1.
        assertEquals(0, order.chargeType);
        assertEquals(user.userPhone, order.phoneNum);
        assertEquals(50.0, order.payMoney, 0);
        assertEquals(before - 50, user.money, 0.001);
        await("success screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        BillOrFlowPaySuccessActivity done = open(BillOrFlowPaySuccessActivity.class,
                started(pay, BillOrFlowPaySuccessActivity.class));
        // The success screen shows the amount as 50.0.
        assertEquals("可领取价值50.0元红包", text(done, R.id.tv_num));
    }

    /** The platform's contacts provider with one contact and its number. */
    public static class Contacts extends TestContacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores projection, selection and sort, so every query returns the same single row:
            // _id and contact_id 7, and the number with a dash and a space in data1.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "contact_id", "data1"});
            c.addRow(new Object[]{7, 7, "186-1234 5678"});
            return c;
        }
    }

    @Test
    public void theNumberCanComeFromContacts() throws Exception {
        // Registered under the contacts authority so the fragment's lookup reaches this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The read-contacts permission is granted up front so the pick flow is not blocked by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhonerechargeActivity p = open(PhonerechargeActivity.class);
        View fare = page(p, TelephonefareFragment.class);
        fare.findViewById(R.id.image_open).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Only digits remain in the field: "186-1234 5678" becomes "18612345678".
        assertEquals("18612345678", ((TextView) fare.findViewById(R.id.edt_phone)).getText().toString());
    }

    @Test
    public void buyADataPackageFromTheBalance() throws Exception {
        double before = user.money;
        PhonerechargeActivity p = open(PhonerechargeActivity.class);
        final View flow = page(p, FlowrateFragment.class);
        // Waits for the data page's bound-number label as the sign that the packages have loaded.
        await("packages", () -> ((TextView) flow.findViewById(R.id.tv)).getText().toString().equals("账户绑定号码(中国移动)"));
        ListView packages = (ListView) flow.findViewById(R.id.flow_item_list);
        // Builds the first package row and taps its buy button.
        packages.getAdapter().getView(0, null, packages).findViewById(R.id.tv_buy).performClick();
        Intent intent = started(p, SelectPayMethodForPhoneAndFlowActivity.class);
        // The price travels to the pay screen as the string extra "9.9".
        assertEquals("9.9", intent.getStringExtra("payMoney"));

        payFromBalance(intent);
        WalletApi.BillOrder order = last(wallet().billOrders);
        assertEquals(1, order.chargeType);
        assertEquals(100, order.flowNum);
        // The data package costs the balance 9.9 and records 100 as flowNum with chargeType 1.
        assertEquals(before - 9.9, user.money, 0.001);
    }

    @Test
    public void paymentIsRefusedWithoutEnoughBalanceAndAlipayNeverPays() throws Exception {
        double before = user.money;
        int orders = wallet().billOrders.size();
        PhonerechargeActivity p = open(PhonerechargeActivity.class);
        View fare = page(p, TelephonefareFragment.class);
        ((TextView) fare.findViewById(R.id.edt_phone)).setText("1390000");
        // With the short number "1390000", picking an item shows the wrong-number message and
        // starts no screen.
        item((AdapterView<?>) fare.findViewById(R.id.listView1), 2);
        awaitSnack(p, "请输入正确的手机号码");
        assertNull(shadowOf(p).getNextStartedActivity());
        ((TextView) fare.findViewById(R.id.edt_phone)).setText(user.userPhone);
        item((AdapterView<?>) fare.findViewById(R.id.listView1), 2);
        Intent intent = started(p, SelectPayMethodForPhoneAndFlowActivity.class);

        // The screen's own check against the balance the app last saw.
        sp().edit().putString("UserMoney", "100.0").commit();
        // With 100.0 saved, the screen's local check refuses item 2 before any request, so the
        // order count is unchanged.
        SelectPayMethodForPhoneAndFlowActivity pay = open(SelectPayMethodForPhoneAndFlowActivity.class, intent);
        pay(pay, R.id.yue);
        awaitToast("亲,账户余额不足哦");
        assertEquals(orders, wallet().billOrders.size());

        // Alipay: the order is made and handed to PayTask, which answers unpaid; the balance stays.
        pay(pay, R.id.zfb);
        awaitToast("用户中途取消");
        assertEquals(orders + 1, wallet().billOrders.size());
        WalletApi.BillOrder order = last(wallet().billOrders);
        assertEquals(0, order.status);
        // The last message logged under the PayTask tag is the order info that was handed over.
        List<ShadowLog.LogItem> handed = ShadowLog.getLogsForTag("PayTask");
        String orderInfo = handed.get(handed.size() - 1).msg;
        assertTrue(orderInfo, orderInfo.contains("\"out_trade_no\":\"" + order.orderNum + "\""));
        // The amount is formatted with Locale.US and two decimals, e.g. 9.9 becomes "9.90", so the
        // decimal point does not depend on the device locale.
        assertTrue(orderInfo, orderInfo.contains(String.format(Locale.US, "\"total_amount\":\"%.2f\"", order.payMoney)));
        // %3D is the URL-encoded "=", so the phone parameter appears in encoded form.
        assertTrue(orderInfo, orderInfo.contains("phone%3D" + user.userPhone));

        // The server's own check, when the app's saved balance (300 > it) is out of date.
        sp().edit().putString("UserMoney", "1000.0").commit();
        // With 1000.0 saved, the local check passes and the server refuses, leaving the last order
        // unpaid and the balance unchanged.
        pay = open(SelectPayMethodForPhoneAndFlowActivity.class, intent);
        pay(pay, R.id.yue);
        payPassword("123456");
        awaitToast("支付失败,请稍后再试");
        assertEquals(0, last(wallet().billOrders).status);
        assertEquals(before, user.money, 0);
    }
}
