/*
 * Exercises the home list, the city picker, category browsing and search against the stub server's
 * seeded stores. Home.start sets the device's location and login before each test, and Home.tap
 * waits out the screens' tap throttle. The city tests share a helper pair, cityPicker then picked,
 * through three fields. cityPicker opens home and the picker; picked checks the picker's result
 * and hands it to home. The other tests open one screen and wait on the server-driven contents of
 * its list or grid.
 */
package com.example.fubaclient.home;

import static com.example.fubaclient.TestApp.*;
import static com.example.fubaclient.home.Home.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.CityPickerActivity;
import com.example.fubaclient.activity.MerchantClassificationActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.SearchActivity;
import com.example.fubaclient.activity.SearchMerchantTableActivity;
import com.example.fubaclient.activity.SeekRedResultActivity;
import com.example.fubaclient.activity.StoreDetailsActivity;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.view.FlowTagLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The home list, choosing a city, browsing by category and area, searching. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {

    /**
     * The test name says the four merchants come nearest first; the position start() sets is near
     * 福巴面馆, which is listed first.
     */
    @Test
    public void homeListsTheCitysMerchantsNearestFirstAndOpensCategoryAndStore() throws Exception {
        start();
        NewUserActivity main = open(NewUserActivity.class, (Bundle) null);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.first_list)).getRefreshableView();
        TestServer.await("merchants", () -> names(list).size() == 4);
        assertEquals(Arrays.asList("福巴面馆", "福巴便利店", "车之道洗车", "星光影城"), names(list));

        // The position after the list's headers is the first merchant row, whose MerchantId must
        // be 2.
        item(list, list.getHeaderViewsCount());
        Intent store = next(main);
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra("MerchantId", 0));

        // The category entry must start the category screen with "美食" as its keys and keep its own
        // label.
        tap(main.findViewById(R.id.one));
        Intent category = next(main);
        assertEquals(MerchantClassificationActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("美食", category.getStringExtra("keys"));
        assertEquals("美食", text(main, R.id.one));
    }

    /**
     * These three fields are set by cityPicker and read by picked, so picked must run after
     * cityPicker in the same test.
     */
    private NewUserActivity main;
    private ListView list;
    private Intent pick;

    /** Opens the home list (the seed's 4 stores) and, once its loads are in, the city picker. */
    private CityPickerActivity cityPicker() throws Exception {
        start();
        main = open(NewUserActivity.class, (Bundle) null);
        list = ((PullToRefreshListView) main.findViewById(R.id.first_list)).getRefreshableView();
        TestServer.await("merchants", () -> names(list).size() == 4);
        TestServer.settle(); // the list loads twice at the start; the second reply must not land after the new city's
        tap(main.findViewById(R.id.ll_city));
        // The picker's start intent is kept so picked can return the result against it.
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        return open(CityPickerActivity.class, pick);
    }

    /** The picker closes with 520 and the city, which the home screen receives. */
    private void picked(CityPickerActivity picker, String city) throws Exception {
        // The picker closes only after it has a position for the chosen city, so its closing is
        // awaited.
        TestServer.await("the city's position", picker::isFinishing);
        // Result code 520 is the code the home screen is given for a chosen city.
        assertEquals(520, shadowOf(picker).getResultCode());
        assertEquals(city, shadowOf(picker).getResultIntent().getStringExtra("city"));
        shadowOf(main).receiveResult(pick, 520, shadowOf(picker).getResultIntent());
    }

    @Test
    public void choosingACityReloadsTheHomeListForIt() throws Exception {
        CityPickerActivity picker = cityPicker();
        ListView cities = (ListView) picker.findViewById(R.id.listview_all_city);
        // The hot-city grid is the tag of the view the picker's adapter builds for row 1.
        GridView hot = (GridView) cities.getAdapter().getView(1, null, cities).getTag();
        TestServer.await("hot cities", () -> hot.getAdapter().getCount() == 2);

        // Index 1 is the second hot city, which the picker reports as "北京".
        item(hot, 1);
        picked(picker, "北京");
        // The seed holds two 北京 stores, which replace home's four.
        TestServer.await("北京's merchants", () -> names(list).size() == 2);
        assertEquals(Arrays.asList("福巴火锅", "京味面馆"), names(list));
        assertEquals("北京", text(main, R.id.menu_city));
    }

    @Test
    public void choosingACityWithoutStoresListsNone() throws Exception {
        CityPickerActivity picker = cityPicker();
        ((android.widget.EditText) picker.findViewById(R.id.et_search)).setText("广州");
        item((ListView) picker.findViewById(R.id.listview_search_result), 0);
        picked(picker, "广州市");
        // A city without seeded stores leaves the home list empty, while the city label still
        // changes.
        TestServer.await("no merchants", () -> names(list).isEmpty());
        assertEquals("广州市", text(main, R.id.menu_city));
    }

    @Test
    public void tappingAFailedLocationLocatesAgain() throws Exception {
        start();
        // With the location flagged as failed, row 0 of the picker shows "定位失败".
        MyApplication.getMyAppInstance().locationIsSuccess = false;
        CityPickerActivity picker = open(CityPickerActivity.class, (Bundle) null);
        ListView cities = (ListView) picker.findViewById(R.id.listview_all_city);
        assertEquals("定位失败", text(cities.getAdapter().getView(0, null, cities), R.id.views_city_located));

        // the person allows locating and the phone has a fix now
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A fix is fed to every provider the location manager has, so any provider the picker uses
        // will report 22.54, 114.06.
        for (String provider : locations.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(22.54);
            fix.setLongitude(114.06);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
        }
        // Row 0 is rebuilt from the adapter on each read, so every check sees current text rather
        // than a stale view.
        tap(cities.getAdapter().getView(0, null, cities).findViewById(R.id.views_city_located));
        // The wait ends once the row no longer shows any text containing "定位".
        TestServer.await("a new fix", () -> !text(cities.getAdapter().getView(0, null, cities), R.id.views_city_located).contains("定位"));
        // After the fix, the row shows the value in CityConstant.CITY_BAIDU.
        assertEquals(CityConstant.CITY_BAIDU, text(cities.getAdapter().getView(0, null, cities), R.id.views_city_located));
    }

    @Test
    public void theRedEnvelopeEntryRightAfterLaunchOpensTheSearch() throws Exception {
        start();
        // The location permission is granted before the main screen opens, and the red envelope
        // entry is tapped at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewUserActivity main = open(NewUserActivity.class, (Bundle) null);
        tap(main.findViewById(R.id.rl_add));
        tap(find(popup().getContentView(), "领红包"));
        // The "领红包" row of the add menu must start SeekRedResultActivity.
        started(main, SeekRedResultActivity.class);
    }

    @Test
    public void aCategoryListsItsStoresAndAnAreaNarrowsThem() throws Exception {
        start();
        // Location is allowed at once, while storage permission is held back, as the comment below
        // explains.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Bundle b = new Bundle();
        b.putString("keys", "购物");
        MerchantClassificationActivity a = open(MerchantClassificationActivity.class, b);
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.listView1)).getRefreshableView();
        // the first load, sent before the categories are known, lists every store; the categories come once the
        // person allows storage, and the list is loaded again for 购物 (allowing first would race the two loads)
        TestServer.await("the first load", () -> names(grid).size() == 4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission callback is called directly with request code 0 and a granted result.
        a.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        TestServer.await("购物 stores", () -> names(grid).equals(Arrays.asList("福巴便利店")));

        tap(a.findViewById(R.id.classify_drop));
        ListView main = (ListView) popup().getContentView()
                .findViewById(R.id.classify_mainlist);
        // Row 0 of the category list clears the 购物 filter, so all four stores return.
        item(main, 0);
        TestServer.await("all stores", () -> names(grid).size() == 4);

        tap(a.findViewById(R.id.classify_area));
        ListView areas = (ListView) popup().getContentView()
                .findViewById(R.id.classify_area2);
        // Row 2 of the area list is 南山区, which narrows the grid to two stores.
        assertEquals("南山区", text(areas.getAdapter().getView(2, null, areas), R.id.select_tv));
        item(areas, 2);
        TestServer.await("南山区 stores", () -> names(grid).equals(Arrays.asList("福巴面馆", "星光影城")));

        tap(a.findViewById(R.id.classify_drop2));
        ListView sort = (ListView) popup().getContentView()
                .findViewById(R.id.right_lv);
        // Sort row 2 reverses the pair, putting 星光影城 before 福巴面馆.
        item(sort, 2);
        TestServer.await("dearest first", () -> names(grid).equals(Arrays.asList("星光影城", "福巴面馆")));

        tap(a.findViewById(R.id.classify_area));
        ListView again = (ListView) popup().getContentView().findViewById(R.id.classify_area2);
        // Row 0 of the area list is a bare TextView reading "全部地区", and choosing it restores all
        // four stores.
        assertEquals("全部地区", ((TextView) again.getAdapter().getView(0, null, again)).getText().toString());
        item(again, 0);
        TestServer.await("every area's stores", () -> names(grid).size() == 4);
    }

    @Test
    public void searchShowsHotWordsKeepsHistoryAndFindsStores() throws Exception {
        start();
        Bundle b = new Bundle();
        // The screen is opened with "from" set to 0.
        b.putInt("from", 0);
        SearchActivity search = open(SearchActivity.class, b);
        FlowTagLayout tags = (FlowTagLayout) search.findViewById(R.id.flow_tag);
        // The seed provides four hot words, with "火锅" first.
        TestServer.await("hot words", () -> tags.getChildCount() == 4);
        assertEquals("火锅", text(tags.getChildAt(0), R.id.tv_text));

        ((android.widget.EditText) search.findViewById(R.id.edt_search)).setText("面馆");
        tap(search.findViewById(R.id.tv_search));
        // The search is saved as a JSON array under a key that ends in the logged-in user id 1014
        // from start().
        assertEquals("[\"面馆\"]", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("merchantList1014", ""));
        // The started result screen is opened with the intent the search screen sent, and it must
        // list only 福巴面馆.
        SearchMerchantTableActivity found = open(SearchMerchantTableActivity.class, next(search));
        GridView grid = ((PullToRefreshGridView) found.findViewById(R.id.gvw)).getRefreshableView();
        TestServer.await("found stores", () -> names(grid).equals(Arrays.asList("福巴面馆")));
        // Starting the result screen closes the search screen.
        assertTrue(search.isFinishing());
    }
}
