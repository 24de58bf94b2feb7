/*
 * Gives the order tests their setup. Before each test it starts the stub server, fixes the map
 * position, creates a new account in the server state and writes a matching login into the app's
 * preferences. Subclasses then seed orders with order(), drive activities with open(), and read
 * adapter rows with row(), grid() and count(). Every change to server state made here happens
 * while holding server.state's monitor.
 */
package com.example.fubaclient.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.utils.MD5Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.OrderApi;
import stubserver.State;
import stubserver.StubServer;

/** A fresh user with 100 yuan and pay password 123456, logged in near the Shenzhen stores, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class OrdersTestBase {

    /**
     * Set anew by logIn before each test.
     */
    protected StubServer server;
    protected State.Account user;

    @Before
    public void logIn() throws Exception {
        server = TestServer.start();
        // A fixed position, so distances and the nearest-first order of the lists are the same on
        // every run.
        CityConstant.MAPX_BAIDU = "114.06";
        CityConstant.MAPY_BAIDU = "22.54";
        synchronized (server.state) {
            user = new State.Account();
            // Each test gets the next user id, which keeps users and their orders apart. The phone
            // is "137" plus the id padded to eight digits, so id 5 gives "13700000005", and it is
            // the key in accounts.
            user.userId = server.state.nextUserId++;
            user.userPhone = "137" + String.format("%08d", user.userId);
            user.payPass = MD5Utils.MD5("123456");
            user.money = 100;
            server.state.accounts.put(user.userPhone, user);
        }
        // The preferences mirror the server account: pay password set, balance "100.0" and refunds
        // allowed.
        TestApp.loggedIn(user).putBoolean("payPass", true).putString("UserMoney", "100.0").putInt("isCanRefund", 1)
                .commit();
    }

    /** An order of the user for count of the deal, paid from the balance unless unpaid, with vouchers in these states. */
    protected OrderApi.Order order(int proId, int count, int status, String... checks) {
        synchronized (server.state) {
            OrderApi.Data d = server.state.groupBuy;
            OrderApi.Order o = new OrderApi.Order();
            // Order and check ids come from counters in the group-buy data, so they do not repeat
            // within one server run. The order number is "TG" plus the id.
            o.orderId = d.nextOrderId++;
            o.orderNum = "TG" + o.orderId;
            o.userId = user.userId;
            o.proId = proId;
            // Money is the matching product's current discount price times count, for example 35 ×
            // 2 = 70. With no matching product, storeId and money keep their defaults; with
            // several, the last one wins.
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
            // Each string becomes one voucher with that status, coded "5500" plus its check id
            // padded to eight digits.
            for (String s : checks) {
                OrderApi.Check c = new OrderApi.Check();
                c.checkId = d.nextCheckId++;
                c.checkNum = "5500" + String.format("%08d", c.checkId);
                c.checkStatus = s;
                o.checks.add(c);
            }
            // Appended at the end, so the most recently seeded order sits last in the server list.
            d.orders.add(o);
            return o;
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Points the intent at the given class and runs setup, which takes the activity through
        // create, start and resume before returning it.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Row position of a grid as the adapter draws it. */
    protected static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a new row view rather than the one on screen.
        // Clicks on it still run the listeners the adapter attached.
        return list.getAdapter().getView(position, null, list);
    }

    protected static GridView grid(View root, int id) {
        // The id must name a PullToRefreshGridView; its inner GridView is the one that holds the
        // adapter.
        return ((com.handmark.pulltorefresh.library.PullToRefreshGridView) root.findViewById(id)).getRefreshableView();
    }

    protected static int count(AdapterView<?> list) {
        // Returns -1 before an adapter is set, so a wait for a count of 0 cannot pass too early.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }
}
