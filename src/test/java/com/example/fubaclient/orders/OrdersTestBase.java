package com.example.fubaclient.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.utils.MD5Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.OrderApi;
import stubserver.State;
import stubserver.StubServer;

/** A fresh user with 100 yuan and pay password 123456, logged in near the Shenzhen stores, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class OrdersTestBase {

    protected StubServer server;
    protected State.Account user;

    @Before
    public void logIn() throws Exception {
        server = TestServer.start();
        CityConstant.MAPX_BAIDU = "114.06";
        CityConstant.MAPY_BAIDU = "22.54";
        synchronized (server.state) {
            user = new State.Account();
            user.userId = server.state.nextUserId++;
            user.userPhone = "137" + String.format("%08d", user.userId);
            user.payPass = MD5Utils.MD5("123456");
            user.money = 100;
            server.state.accounts.put(user.userPhone, user);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putBoolean("loginState", true)
                .putInt("UserId", user.userId).putString("UserPhone", user.userPhone).putBoolean("payPass", true)
                .putString("UserMoney", "100.0").putInt("isCanRefund", 1).commit();
    }

    /** An order of the user for count of the deal, paid from the balance unless unpaid, with vouchers in these states. */
    protected OrderApi.Order order(int proId, int count, int status, String... checks) {
        synchronized (server.state) {
            OrderApi.Data d = server.state.groupBuy;
            OrderApi.Order o = new OrderApi.Order();
            o.orderId = d.nextOrderId++;
            o.orderNum = "TG" + o.orderId;
            o.userId = user.userId;
            o.proId = proId;
            for (State.Product p : server.state.products) {
                if (p.proId == proId) {
                    o.storeId = p.storeId;
                    o.money = p.discountMoney * count;
                }
            }
            o.proCount = count;
            o.status = status;
            o.payType = 2;
            o.createTime = "2026-12-16 10:00:00";
            for (String s : checks) {
                OrderApi.Check c = new OrderApi.Check();
                c.checkId = d.nextCheckId++;
                c.checkNum = "5500" + String.format("%08d", c.checkId);
                c.checkStatus = s;
                o.checks.add(c);
            }
            d.orders.add(o);
            return o;
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The screen that from started last, which must be of type (not yet opened). */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Row position of a grid as the adapter draws it. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static GridView grid(View root, int id) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshGridView) root.findViewById(id)).getRefreshableView();
    }

    protected static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        TestServer.await(what, condition);
    }

    protected static void awaitToast(final String text) throws Exception {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the pay password on the number pad of the password popup, once the popup shows. */
    protected static void payPassword(String digits) throws Exception {
        await("password pad", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        GridView pad = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gv_keybord);
        for (char d : digits.toCharArray()) {
            int i = d == '0' ? 10 : d - '1';
            pad.performItemClick(row(pad, i), i, i);
        }
    }
}
