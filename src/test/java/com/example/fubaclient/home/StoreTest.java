/*
 * Robolectric tests of a store's detail screen and of the favourites list, checked against the
 * server's State. store() opens the detail screen with a store id and a distance, waits for the
 * name and the red-envelope list, then settles for the goods request. The tests tap the call,
 * goods, buy and favourite controls and check either the intent started or State.bookmarks. Login
 * state lives in shared preferences: clearing it sends buy to login, and writing it makes buy open
 * payment.
 */
package com.example.fubaclient.home;

import static com.example.fubaclient.TestApp.*;
import static com.example.fubaclient.home.Home.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.CollectionActivity;
import com.example.fubaclient.activity.GoodsListActivity;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.StoreDetailsActivity;
import com.example.fubaclient.activity.SuperPayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubserver.State;

/** A store's details (goods, red envelopes, call, pay) and favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreTest {

    static StoreDetailsActivity store(int id) throws Exception {
        Bundle b = new Bundle();
        b.putInt("MerchantId", id);
        // The distance is in metres: 1534 is shown as "1.53km".
        b.putDouble("distance", 1534);
        StoreDetailsActivity a = open(StoreDetailsActivity.class, b);
        // The name and the red-envelope list's adapter come from the detail request. The list view
        // may not exist yet, so it is checked for null first.
        TestServer.await("the store", () -> text(a, R.id.tv_name).length() > 0 && a.findViewById(R.id.store_redbag_lv) != null
                && ((ListView) a.findViewById(R.id.store_redbag_lv)).getAdapter() != null);
        TestServer.settle(); // the goods come by another request
        return a;
    }

    @Test
    public void storeDetailsShowGoodsAndRedEnvelopesAndCallAndPay() throws Exception {
        start();
        // The permission is granted up front so that tapping call starts ACTION_CALL directly with
        // the store's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        StoreDetailsActivity a = store(3);
        assertEquals("福巴火锅", text(a, R.id.tv_name));
        assertEquals("北京市北京市朝阳区建国路3号", text(a, R.id.tv_address));
        assertEquals("1.53km", text(a, R.id.tv_distance));
        assertEquals("商品团购(3)", text(a, R.id.tv_goods));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_stores).getVisibility());
        // The goods list shows each item's goods_name. The label above it gives the store's own
        // count.
        assertEquals(Arrays.asList("双人火锅套餐", "四人火锅套餐"), names((ListView) a.findViewById(R.id.store_goods_lv), R.id.goods_name));
        assertEquals("红包(1)", text(a, R.id.tv_redbags));

        tap(a.findViewById(R.id.image_call));
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01065000003", call.getDataString());

        tap(a.findViewById(R.id.tv_stores));
        Intent goods = next(a);
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(3, goods.getIntExtra("storeId", 0));

        // The buy button is reached through the activity field mBtn_buy.
        tap((View) ReflectionHelpers.getField(a, "mBtn_buy"));
        Intent pay = next(a);
        assertEquals(SuperPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("福巴火锅", pay.getStringExtra("merchantName"));
    }

    @Test
    public void buyingAfterLoggingInFromTheStoreOpensPayment() throws Exception {
        State st = start();
        // Clearing the preferences logs the user out, so buy must first lead to the login screen.
        sp().edit().clear().commit();
        StoreDetailsActivity a = store(3);
        tap((View) ReflectionHelpers.getField(a, "mBtn_buy"));
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        // the login screen logs in and closes; the store is shown again
        loggedIn(st.byId(1014)).commit();
        tap((View) ReflectionHelpers.getField(a, "mBtn_buy"));
        assertEquals(SuperPayActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void aFavouriteStoreIsListedUntilItIsRemoved() throws Exception {
        State st = start();
        StoreDetailsActivity a = store(1);
        tap(a.findViewById(R.id.image_collection));
        TestServer.await("bookmarked", () -> {
            synchronized (st) {
                return st.bookmarks.size() == 1;
            }
        });
        synchronized (st) {
            // Each bookmark is stored as {userId, storeId}, here user 1014 and store 1.
            assertArrayEquals(new int[]{1014, 1}, st.bookmarks.values().iterator().next());
        }

        CollectionActivity list = open(CollectionActivity.class, (Bundle) null);
        // The grid view inside the pull-to-refresh wrapper is the one holding the favourites'
        // adapter.
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.listView1)).getRefreshableView();
        TestServer.await("favourites", () -> names(grid).equals(Arrays.asList("福巴便利店")));
        item(grid, 0);
        assertEquals(1, next(list).getIntExtra("MerchantId", 0));

        // A second tap on the same screen's favourite icon removes the bookmark again.
        tap(a.findViewById(R.id.image_collection));
        TestServer.await("removed", () -> {
            synchronized (st) {
                return st.bookmarks.isEmpty();
            }
        });
        list = open(CollectionActivity.class, (Bundle) null);
        GridView again = ((PullToRefreshGridView) list.findViewById(R.id.listView1)).getRefreshableView();
        // An empty list cannot be awaited by its contents, so the test waits for the adapter and
        // then checks that it has no names.
        TestServer.await("no favourites", () -> again.getAdapter() != null);
        assertTrue(names(again).isEmpty());
    }
}
