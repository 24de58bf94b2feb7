/*
 * Robolectric tests of the lifestyle entries reached from the personal centre. Each test logs a
 * fresh account in with Welfare.login, then opens a screen through Welfare.fromMine or hosts a
 * fragment directly. Robolectric's web view only records what it was asked to load, so the tests
 * compare loaded URLs, extra headers and snackbar text, or call the web view client by hand. The
 * voucher test points the app at a dead address to see the failure path and calls TestServer.start
 * in a finally block.
 */
package com.example.fubaclient.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.GuyouGasActivity;
import com.example.fubaclient.activity.HotelActivity;
import com.example.fubaclient.activity.PlanActivity;
import com.example.fubaclient.activity.RedanecdoteActivity;
import com.example.fubaclient.activity.ShoppingVoucherActivity;
import com.example.fubaclient.activity.TrainTicketsActivity;
import com.example.fubaclient.fragment.GameFragment;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.x5.js.CustomNavigationJsObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class LifestyleTest {

    /**
     * Returns the URL last passed to loadUrl on the web view with this id, or null if none was
     * loaded; any other view type fails the cast.
     */
    private static String loaded(android.app.Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** Hotels, tours, trains and flights open the travel site's pages; its home page closes them. */
    @Test
    public void travelEntriesOpenTheTravelSite() throws Exception {
        // All three point balances are zero because only the pages opened matter here.
        Welfare.login(0, 0, 0);
        // The hotel and tour entries open the same activity class, so only the title text and the
        // loaded URL tell them apart.
        HotelActivity hotel = Welfare.fromMine(R.id.ll_mine_jd, HotelActivity.class);
        assertEquals("酒店", TestApp.text(hotel, R.id.textView1));
        assertEquals("https://m.ly.com/hotel/?refid=YOUR_REFID", loaded(hotel, R.id.plan_web));
        HotelActivity tour = Welfare.fromMine(R.id.ll_mine_zby, HotelActivity.class);
        assertEquals("周边游", TestApp.text(tour, R.id.textView1));
        assertEquals("https://m.ly.com/scenery/?refid=YOUR_REFID", loaded(tour, R.id.plan_web));
        TrainTicketsActivity train = Welfare.fromMine(R.id.ll_mine_hcp, TrainTicketsActivity.class);
        // Only the prefix is compared, so any query string after the page path passes.
        assertTrue(loaded(train, R.id.wv_train).startsWith("https://m.ly.com/uniontrain/webapp/train/index.html"));
        PlanActivity plan = Welfare.fromMine(R.id.ll_mine_fjp, PlanActivity.class);
        WebView web = (WebView) plan.findViewById(R.id.plan_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://m.ly.com/flightnew"));

        // Drains every activity the screen started while it was set up, so the next
        // getNextStartedActivity below returns only what the payment link starts.
        while (shadowOf(plan).getNextStartedActivity() != null) {
            TestApp.idle();
        }
        // paying hands the link to the wallet app; the site's home page closes the screen
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?x=1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(plan).getNextStartedActivity().getAction());
        // The bare site root counts as the home page; finish() marks the activity finishing before
        // Robolectric would destroy it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.ly.com/");
        assertTrue(plan.isFinishing());
    }

    /** The fuel partner's page gets the user's phone; its "czb" bridge adds a header to the next page. */
    @Test
    public void fuelPageCarriesThePhoneAndTheBridgeHeader() throws Exception {
        // The account is kept because its phone number is part of the expected URL.
        State.Account a = Welfare.login(0, 0, 0);
        GuyouGasActivity gas = Welfare.fromMine(R.id.ll_mine_gas, GuyouGasActivity.class);
        // The fuel screen adds its web view at run time as the first child of this container, so
        // it is reached by index, not by id.
        WebView web = (WebView) ((ViewGroup) gas.findViewById(R.id.gar_Web)).getChildAt(0);
        // Nothing from the latitude parameter onwards is compared.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://gas.partner.example/index.html?cellphone=" + a.userPhone + "&lat="));
        // The shadow hands back the object registered under the "czb" name with
        // addJavascriptInterface.
        CustomNavigationJsObject czb = (CustomNavigationJsObject) shadowOf(web).getJavascriptInterface("czb");
        czb.setExtraInfoHead("X-Station", "42");
        // The header set through the bridge shows up on the next load the client performs, so it
        // is read from the shadow's last additional headers after this navigation.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://gas.partner.example/pay.html");
        assertEquals("42", shadowOf(web).getLastAdditionalHttpHeaders().get("X-Station"));
        // No key was set through the bridge, so getKey still returns null.
        assertEquals(null, czb.getKey());
    }

    /** The shopping-voucher balance of the user's mall account; shopping goes on in the net phone. */
    @Test
    public void voucherScreenShowsTheMallBalance() throws Exception {
        // 36.8 mall points are shown with two decimals and a currency sign, giving ￥36.80.
        Welfare.login(0, 0, 36.8);
        final ShoppingVoucherActivity voucher = Welfare.fromMine(R.id.ll_mine_shopping_voucher, ShoppingVoucherActivity.class);
        // The balance arrives from the server after the screen is created, so the text is polled
        // until it matches.
        TestServer.await("the balance", () -> TestApp.text(voucher, R.id.shopping_money).equals("￥36.80"));
        TestApp.tap(voucher, R.id.btn_shopping);
        TestApp.started(voucher, com.example.fubaclient.yingtexun.activity.NetPhoneActivity.class);

        // Nothing listens on port 1 of the loopback address, so the balance request fails.
        System.setProperty("fuba.server", "http://127.0.0.1:1");
        try {
            final ShoppingVoucherActivity offline = TestApp.open(ShoppingVoucherActivity.class);
            TestServer.await("the failure", () -> "获取商城余额失败".equals(TestApp.snack(offline)));
            // Asserts that the latest dialog is no longer showing once the failure snackbar is up.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // This runs in finally, so it happens whether or not the await above fails.
            TestServer.start();
        }
    }

    /** The game site signs the user in with id, nickname and the signature. */
    @Test
    public void gamePageSignsTheUserIn() throws Exception {
        State.Account a = Welfare.login(0, 0, 0);
        // Any set-up FragmentActivity can host the fragment. commitNow attaches it at once, so its
        // view and web view exist before the assertion.
        RedanecdoteActivity host = Robolectric.buildActivity(RedanecdoteActivity.class).setup().get();
        GameFragment game = new GameFragment();
        host.getSupportFragmentManager().beginTransaction().add(game, "game").commitNow();
        // The nickname is URL-encoded in UTF-8. The signature is the MD5 of the user id, the
        // encoded nickname and the key joined in that order. The sex and img parameters stay
        // empty.
        String nick = java.net.URLEncoder.encode(a.nickName, "UTF-8");
        assertEquals("http://api.games.example/third/fuba/logined.jsp?uid=" + a.userId + "&nick=" + nick + "&sex=&img=&sign="
                + MD5Utils.MD5(a.userId + nick + "SIGN_KEY_PLACEHOLDER"), shadowOf((WebView) game.getView().findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
