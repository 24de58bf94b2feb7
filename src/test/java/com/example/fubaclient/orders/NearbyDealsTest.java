/*
 * Checks the nearby group-buy list in two places: the deals tab inside NewUserActivity's nearby
 * page, and FJTGActivity on its own. Both tests wait for at least eight deals and force a layout
 * large enough for every row to get a view holder. They then read rows and click a row's image or
 * buy button, checking the intents that are started.
 */
package com.example.fubaclient.orders;

import static com.example.fubaclient.TestApp.*;
import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.FJTGActivity;
import com.example.fubaclient.activity.GoodsOrderActivity;
import com.example.fubaclient.activity.NewGoodsDetailActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.fragment.TgFragment;
import com.example.fubaclient.bean.StoreGoodsListBean;

import org.junit.Test;

/** Nearby group-buy deals, nearest first; a deal opens its detail, buying opens the order screen. */
public class NearbyDealsTest extends OrdersTestBase {

    /**
     * findViewHolderForAdapterPosition returns only holders that have been laid out, so callers
     * must measure and lay out the list first. This overloads the base class's AdapterView row for
     * RecyclerView.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void dealsTabOfTheNearbyPage() throws Exception {
        NewUserActivity a = open(NewUserActivity.class, new Intent());
        tap(a, R.id.radio_red);
        await("nearby page", () -> a.findViewById(R.id.tg_tablayout) != null);
        TabLayout tabs = a.findViewById(R.id.tg_tablayout);
        tabs.getTabAt(1).select();
        // The last TgFragment found among the attached fragments supplies the list. deals copies
        // it into an effectively final variable for the lambda.
        RecyclerView list = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TgFragment) {
                list = f.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView deals = list;
        await("deals", () -> deals.getAdapter().getItemCount() >= 8);
        // An exact 1000 × 50000 pixel measure and layout leaves room for every row, so each
        // position has a view holder.
        deals.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        deals.layout(0, 0, 1000, 50000);
        assertEquals("招牌牛肉面", text(row(deals, 0), R.id.nearby_tg_name));
        row(deals, 0).findViewById(R.id.nearby_tg_img).performClick();
        Intent detail = started(a, NewGoodsDetailActivity.class);
        assertEquals(201, detail.getIntExtra("proId", 0));
        // The row's distance text must be the passed distance extra with "km" appended: 0.13 gives
        // "0.13km".
        assertEquals(text(row(deals, 0), R.id.nearby_tg_distance), detail.getDoubleExtra("distance", 0) + "km");
    }

    @Test
    public void nearestDealsFirstOpenDetailAndBuy() throws Exception {
        FJTGActivity a = open(FJTGActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recycler_view);
        await("deals", () -> list.getAdapter().getItemCount() >= 8);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 50000);
        // The nearest deal, product 201, comes first at 22.0 and 0.13 km.
        assertEquals("招牌牛肉面", text(row(list, 0), R.id.nearby_tg_name));
        assertEquals("¥22.0", text(row(list, 0), R.id.nearby_tg_discountmoney));
        assertEquals("0.13km", text(row(list, 0), R.id.nearby_tg_distance));

        row(list, 0).findViewById(R.id.nearby_tg_img).performClick();
        Intent detail = started(a, NewGoodsDetailActivity.class);
        assertEquals(201, detail.getIntExtra("proId", 0));
        // from 1 is the value the detail receives from this list, the same one DealDetailTest
        // passes.
        assertEquals(1, detail.getIntExtra("from", 0));

        // Finds the expired deal's row by name; if several rows match, the last one wins.
        int expired = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.nearby_tg_name).equals("双人观影套餐")) {
                expired = i;
            }
        }
        row(list, expired).findViewById(R.id.rearby_tg_btn_buynow).performClick();
        awaitToast("商品已过期");

        row(list, 0).findViewById(R.id.rearby_tg_btn_buynow).performClick();
        // The order screen starts only after an asynchronous step, so the test waits for a started
        // activity before reading the passed product.
        await("order screen", () -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        StoreGoodsListBean.DataBean.ProductsBean p = started(a, GoodsOrderActivity.class).getParcelableExtra("products");
        assertEquals(2, p.getStoreId());
        assertEquals(201, p.getProId());
        assertEquals("22.0", p.getDiscountMoney());
    }
}
