/*
 * Robolectric tests that drive a store payment against the server's shared State and then check
 * both the screen it opens next and the order and account recorded in State. Most tests follow the
 * same chain: start() for State, pay() to open the pay screen and wait for its offers, amount() to
 * enter money, payWith() to choose a method and key the password, and awaitStarted() to read the
 * intent that follows. voucher() has to run before pay(), because the screen reads the user's
 * offers when it opens. Direct reads and writes of State are mostly done inside synchronized (st).
 */
package com.example.fubaclient.home;

import static com.example.fubaclient.TestApp.*;
import static com.example.fubaclient.home.Home.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.MyOrderActivity;
import com.example.fubaclient.activity.PayFailActivity;
import com.example.fubaclient.activity.PayQRcodeActivity;
import com.example.fubaclient.activity.PaySuccessActivity;
import com.example.fubaclient.activity.ReceiveRedActivity;
import com.example.fubaclient.activity.SaoDetailActivity;
import com.example.fubaclient.activity.ScanCodeActivity;
import com.example.fubaclient.activity.SuperPayActivity;
import com.example.fubaclient.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.fubaclient.service.BackService;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MerchantApi;
import stubserver.RedApi;
import stubserver.State;

/** Paying a merchant, scanning its counter code, showing my payment code, the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayTest {

    /**
     * Opens the pay screen with the MerchantId and merchantName extras it reads. It returns only
     * once the offer flag label has text, which shows that the store's offers have loaded.
     */
    static SuperPayActivity pay(int storeId, String name) throws Exception {
        Bundle b = new Bundle();
        b.putInt("MerchantId", storeId);
        b.putString("merchantName", name);
        SuperPayActivity a = open(SuperPayActivity.class, b);
        // Tests read the offer label and the discounted price right after this call, so they would
        // race the offer request without this wait.
        TestServer.await("the store's offers", () -> !text(a, R.id.ishaveredflag).isEmpty());
        return a;
    }

    static void amount(Activity a, String money) {
        ((EditText) a.findViewById(R.id.edt_inputmoney)).setText(money);
        // Runs the main looper so the amount watcher can recompute the real price and the chosen
        // offer before any assertion reads them.
        idle();
    }

    /** Taps the sure-pay button and, for the balance, the six digits on the password pad. */
    static void payWith(Activity a, int method, String password) throws Exception {
        ((RadioButton) a.findViewById(method)).setChecked(true);
        tap(a.findViewById(R.id.btn_surepay));
        // A null password returns right after the tap. The WeChat and Alipay paths show no keypad,
        // so there is nothing to key.
        if (password == null) {
            return;
        }
        // The keypad sits in the popup the tap opens, as rows of TextView keys. The popup must be
        // showing by now, or the lookup fails.
        ViewGroup pad = (ViewGroup) popup().getContentView()
                .findViewById(R.id.views_pass_keypad);
        // For each character, every key whose label equals it is clicked. The password is entered
        // in order, one click per digit, as long as each label appears once.
        for (char digit : password.toCharArray()) {
            for (int r = 0; r < pad.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    if (((TextView) row.getChildAt(k)).getText().toString().equals(String.valueOf(digit))) {
                        row.getChildAt(k).performClick();
                    }
                }
            }
        }
        // Lets the keypad finish the entry and send the payment before the caller starts waiting
        // for the next screen.
        idle();
    }

    static Intent awaitStarted(Activity a) throws Exception {
        // Waits for any started activity, whichever it is. It then hands that intent back through
        // next(a), so the test sees exactly the screen this payment opened.
        TestServer.await("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** Gives the seeded user a 满30减8 voucher of 福巴便利店 (redbag 302) and a balance of 200. */
    static RedApi.UserRed voucher(State st, int userRedbagId) {
        // The caller passes in the userRedbagId so each test can find its voucher in the order and
        // remove it afterwards. redbagMoney 8 is the discount the screen shows as 8.0.
        RedApi.UserRed red = new RedApi.UserRed();
        // Both the voucher list and the account are changed under one lock. The balance of 200
        // gives the figures checked later: 200 − 42 = 158 with the voucher, and 200 − 50 = 150
        // without it.
        synchronized (st) {
            red.userRedbagId = userRedbagId;
            red.userId = 1014;
            red.redbagId = 302;
            red.receiveStoreId = 1;
            red.status = 1;
            red.redbagMoney = 8;
            red.takenAt = System.currentTimeMillis();
            st.red.userReds.add(red);
            st.accounts.get("13900001414").money = 200;
        }
        return red;
    }

    @Test
    public void payingByBalanceTakesTheBestRedEnvelopeAndTheMoney() throws Exception {
        State st = start();
        voucher(st, 9001);
        SuperPayActivity a = pay(1, "福巴便利店");
        assertEquals("有优惠可使用", text(a, R.id.ishaveredflag));
        amount(a, "50");
        // 50 minus the 8 voucher is 42.0, and the best offer is chosen without the user picking
        // it.
        assertEquals("42.0", text(a, R.id.tv_realpaynum));
        assertEquals("已选择价值8.0元红包", text(a, R.id.tv_selectred));

        payWith(a, R.id.yue, "123456");
        Intent done = awaitStarted(a);
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(42.0, done.getDoubleExtra("money", 0), 0);
        // 113 is the result code the pay screen sets for its caller on success.
        assertEquals(113, shadowOf(a).getResultCode());
        synchronized (st) {
            State.PayOrder order = st.payOrders.get(done.getStringExtra("orderNum"));
            assertEquals(1, order.status);
            // relMoney keeps the amount before the discount (50). The account, by contrast, loses
            // only the 42 actually paid.
            assertEquals(50.0, order.relMoney, 0);
            assertEquals(9001, order.userRedbagId);
            assertEquals(158.0, st.accounts.get("13900001414").money, 0);
        }
        // the success page shows the order; its link claims the store's red envelopes
        PaySuccessActivity ok = open(PaySuccessActivity.class, done);
        WebView web = (WebView) ok.findViewById(R.id.paysuccess_web);
        String page = page(web);
        assertTrue(page.contains("福巴便利店 ¥42.0 订单号 " + done.getStringExtra("orderNum")));
        String claim = page.replaceFirst("(?s).*<a href=\"(rcrb://[^\"]*)\".*", "$1");
        // The WebViewClient has to claim the rcrb link (return true) and open the red-envelope
        // screen in place of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, claim));
        assertEquals(ReceiveRedActivity.class.getName(), next(ok).getComponent().getClassName());
    }

    @Test
    public void weChatPayHandsThePrepayParametersToTheSdkWhichFindsNoWeChat() throws Exception {
        State st = start();
        SuperPayActivity a = pay(1, "福巴便利店");
        amount(a, "30");
        payWith(a, R.id.wx, null);
        TestServer.await("the notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null);
        View sure = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        // The dialog message is read as the second child of the positive button's parent, so this
        // check depends on that dialog layout.
        assertEquals("无法调起微信支付,请确认已安装微信", ((TextView) ((ViewGroup) sure.getParent()).getChildAt(1)).getText().toString());
        synchronized (st) {
            State.PayOrder order = null;
            // Keeps the last order the map iterates to and treats it as the one this payment just
            // made.
            for (State.PayOrder o : st.payOrders.values()) {
                order = o;
            }
            assertEquals(30.0, order.payMoney, 0);
            // Status 0 means the order exists at payMoney 30 but was never paid, since the SDK
            // could not reach WeChat.
            assertEquals(0, order.status);
        }
    }

    @Test
    public void aPastedAmountWithFourDecimalsIsCutToCents() throws Exception {
        start();
        SuperPayActivity a = pay(1, "福巴便利店");
        amount(a, "12.3456");
        // The extra decimals are cut off, not rounded: 12.3456 becomes 12.34, not 12.35. The price
        // follows the edited field.
        assertEquals("12.34", text(a, R.id.edt_inputmoney));
        assertEquals("12.34", text(a, R.id.tv_realpaynum));
    }

    @Test
    public void aVoucherDroppedByASmallerAmountIsNotSent() throws Exception {
        State st = start();
        RedApi.UserRed red = voucher(st, 9002);
        SuperPayActivity a = pay(1, "福巴便利店");
        amount(a, "100");
        assertEquals("已选择价值8.0元红包", text(a, R.id.tv_selectred));
        // At 20 the voucher's 30 minimum is no longer met, so the selection is dropped. The
        // success screen then reports the full 20.
        amount(a, "20");
        assertEquals("点击选择优惠", text(a, R.id.tv_selectred));

        payWith(a, R.id.yue, "123456");
        Intent done = awaitStarted(a);
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(20.0, done.getDoubleExtra("money", 0), 0);
        synchronized (st) {
            // Removes this test's voucher from State again.
            st.red.userReds.remove(red);
        }
    }

    @Test
    public void notUsingAnOfferPaysTheWholeAmount() throws Exception {
        State st = start();
        RedApi.UserRed red = voucher(st, 9003);
        SuperPayActivity a = pay(1, "福巴便利店");
        amount(a, "50");
        assertEquals("已选择价值8.0元红包", text(a, R.id.tv_selectred));
        tap(a.findViewById(R.id.ll_selectred));
        ListView offers = (ListView) popup().getContentView().findViewById(R.id.lv_popup_selectredlist);
        // Builds row 0 straight from the popup's adapter. That row is the no-offer choice.
        View none = offers.getAdapter().getView(0, null, offers);
        assertEquals("不使用优惠", ((TextView) none).getText().toString());
        tap(none);
        // With no offer the real price is the typed amount as entered, "50" and not "50.0". The
        // order records userRedbagId 0.
        assertEquals("50", text(a, R.id.tv_realpaynum));
        assertEquals("点击选择优惠", text(a, R.id.tv_selectred));

        payWith(a, R.id.yue, "123456");
        Intent done = awaitStarted(a);
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        synchronized (st) {
            assertEquals(0, st.payOrders.get(done.getStringExtra("orderNum")).userRedbagId);
            assertEquals(150.0, st.accounts.get("13900001414").money, 0);
            st.red.userReds.remove(red);
        }
    }

    @Test
    public void discountsWrongPasswordLowBalanceAndAlipayAreRefusedOrUnpaid() throws Exception {
        State st = start();
        SuperPayActivity a = pay(2, "福巴面馆");
        amount(a, "100");
        tap(a.findViewById(R.id.ll_selectred));
        ListView offers = (ListView) popup().getContentView()
                .findViewById(R.id.lv_popup_selectredlist);
        // Picks the second offer of store 2, which brings 100 down to 88.0.
        item(offers, 1);
        assertEquals("88.0", text(a, R.id.tv_realpaynum));

        // The order count taken here proves that a wrong password is refused before any order is
        // created.
        int orders = st.payOrders.size();
        payWith(a, R.id.yue, "111111");
        TestServer.await("the password check", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, st.payOrders.size());

        synchronized (st) {
            // Sets the balance below the 88 due, so the balance payment fails with a low-balance
            // toast.
            st.accounts.get("13900001414").money = 10;
        }
        payWith(a, R.id.yue, "123456");
        assertEquals(PayFailActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        payWith(a, R.id.zfb, null);
        assertEquals(PayFailActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        synchronized (st) {
            assertEquals(10.0, st.accounts.get("13900001414").money, 0);
            // Only orders of store 2 with relMoney 100 are checked. Each one must still be unpaid
            // at the discounted 88, and the 10 balance stays untouched.
            for (State.PayOrder o : st.payOrders.values()) {
                if (o.storeId == 2 && o.relMoney == 100) {
                    assertEquals(0, o.status);
                    assertEquals(88.0, o.payMoney, 0);
                }
            }
        }
    }

    @Test
    public void scanningACounterCodeOpensPaymentToThatStore() throws Exception {
        start();
        ScanCodeActivity scan = open(ScanCodeActivity.class, (Bundle) null);
        // The scan screen first starts the capture screen for a result. next(scan) takes that
        // intent off the queue so that awaitStarted sees the screen opened after the result.
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        next(scan);
        // Sends back a scanned counter code. The app resolves it to store 1 and assistant 11,
        // opens payment there and finishes the scan screen.
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "http://pay.fuba.example/store?code=FB0001"));
        Intent pay = awaitStarted(scan);
        assertEquals(SuperPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("MerchantId", 0));
        assertEquals("福巴便利店", pay.getStringExtra("merchantName"));
        assertEquals(11, pay.getIntExtra("AssistantId", 0));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void theAmountScreenPaysTheMerchantItWasOpenedFor() throws Exception {
        start();
        Bundle b = new Bundle();
        b.putInt("MerchantId", 2);
        SaoDetailActivity a = open(SaoDetailActivity.class, b);
        type(a, R.id.edt_money, "12.5");
        tap(a.findViewById(R.id.btn_sure));
        Intent alipay = started(a, PayDemoActivity.class);
        // The amount screen forwards its own MerchantId and the typed 12.5 as total_fee to the
        // Alipay screen.
        assertEquals(2, alipay.getIntExtra("MerchantId", 0));
        assertEquals(12.5, alipay.getDoubleExtra("total_fee", 0), 0);
    }

    @Test
    public void myPaymentCodeReceivesTheMerchantsRequest() throws Exception {
        State st = start();
        // the system binds the pay-code screen to BackService (Robolectric only hands over its binder)
        ServiceController<BackService> service = Robolectric.buildService(BackService.class);
        // Any bindService for BackService gets the binder from the service's onBind, so the
        // pay-code screen connects to the controlled instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), BackService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), BackService.class), service.get().onBind(null));
        PayQRcodeActivity a = open(PayQRcodeActivity.class, (Bundle) null);
        // The payment code is ready once the label holds 18 characters. The server's userPayCodes
        // must map that code to user 1014.
        TestServer.await("my code", () -> text(a, R.id.tv_OneDCode).length() == 18);
        service.create();
        String code = text(a, R.id.tv_OneDCode);
        synchronized (st) {
            assertEquals(1014, (int) st.userPayCodes.get(code));
        }
        Thread.sleep(2500);
        // A merchant collects 30.5 for store 2 with that code. The screen then has to open payment
        // with the same store, amount and orderNum that collect returned.
        String orderNum = MerchantApi.collect(st, code, 2, 30.5);
        try {
            Intent pay = awaitStarted(a);
            assertEquals(SuperPayActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals(2, pay.getIntExtra("MerchantId", 0));
            assertEquals(30.5, pay.getDoubleExtra("total_fee", 0), 0);
            assertEquals(orderNum, pay.getStringExtra("orderNum"));
        } finally {
            // Destroying the service in finally stops it even when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void theResultPagesLeadToRedEnvelopesAndOrders() throws Exception {
        start();
        Bundle b = new Bundle();
        b.putInt("MerchantId", 1);
        b.putDouble("money", 42.0);
        b.putString("orderNum", "DP00000042");
        b.putInt("orderType", 0);
        b.putDouble("shopRedbagMoney", 2.50);
        b.putBoolean("isFromSuperPay", true);
        PaySuccessActivity ok = open(PaySuccessActivity.class, b);
        WebView web = (WebView) ok.findViewById(R.id.paysuccess_web);
        // The success URL carries orderType 0 and shopRedbagMoney 2.50, which is formatted as 2.5.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/user/app/pay/common/toSuccess/0/2.5/"));
        // red_num shows the money extra 42.0, and the red-envelope block is visible with these
        // extras.
        assertEquals("42.0", text(ok, R.id.red_num));
        assertEquals(View.VISIBLE, ok.findViewById(R.id.ll_red).getVisibility());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jpord://queryOrder"));
        assertEquals(MyOrderActivity.class.getName(), next(ok).getComponent().getClassName());

        ok = open(PaySuccessActivity.class, b);
        tap(ok.findViewById(R.id.btn_go_receive));
        Intent receive = next(ok);
        assertEquals(ReceiveRedActivity.class.getName(), receive.getComponent().getClassName());
        // The receive button passes the orderNum extra on as OrderNo.
        assertEquals("DP00000042", receive.getStringExtra("OrderNo"));

        PayFailActivity failed = open(PayFailActivity.class, (Bundle) null);
        // The fail page needs no extras and loads the toFailed page.
        assertTrue(shadowOf((WebView) failed.findViewById(R.id.payfail_web)).getLastLoadedUrl().endsWith("/pay/common/toFailed"));
    }
}
