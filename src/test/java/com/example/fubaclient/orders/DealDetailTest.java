/*
 * Opens NewGoodsDetailActivity with the extras the nearby list passes and checks what the screen
 * shows once the server's detail arrives. It then follows the screen's taps: the header image to
 * ImageZoomActivity, share, and buy to GoodsOrderActivity or LoginActivity. Product 301 is a
 * buyable deal, 402 an expired one, and 999 one the server does not have. The last test removes
 * connectivity to check the failure path.
 */
package com.example.fubaclient.orders;

import static com.example.fubaclient.TestApp.*;
import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.GoodsOrderActivity;
import com.example.fubaclient.activity.ImageZoomActivity;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.NewGoodsDetailActivity;
import com.example.fubaclient.bean.StoreGoodsListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** A deal's detail as the nearby list opens it; its image zoomed, shared, bought. */
public class DealDetailTest extends OrdersTestBase {

    /** The extras the nearby list gives a deal's detail. */
    private static Intent deal(int proId, String name, double money) {
        // proId picks which server product the detail loads. money is the original price, so 198
        // shows as "198.0" beside the loaded discounted price.
        return new Intent().putExtra("proName", name).putExtra("storeName", "福巴火锅").putExtra("proId", proId)
                .putExtra("storeTel", "01065000003").putExtra("address", "北京市朝阳区建国路3号")
                .putExtra("distance", 1.5).putExtra("money", money).putExtra("from", 1);
    }

    @Test
    public void detailShowsTheDealZoomsSharesAndBuys() throws Exception {
        NewGoodsDetailActivity a = open(NewGoodsDetailActivity.class, deal(301, "双人火锅套餐", 198));
        // Waiting on the discounted price shows the detail has loaded; the other fields come from
        // the same answer.
        await("detail", () -> text(a, R.id.tvpromoney).equals("¥ 158.0"));
        assertEquals("198.0", text(a, R.id.tvoriginalmoney));
        assertEquals("已售：120", text(a, R.id.tv_sale_num));
        assertEquals("随时退款", text(a, R.id.tv_refund_1));
        assertEquals("过期退", text(a, R.id.tv_refund_2));
        assertEquals("2027-02-16(春节不可用)", text(a, R.id.tv_available_date));
        assertEquals("立即抢购", text(a, R.id.btn_buy));

        tap(a, R.id.img_gooddet_head);
        // The zoom screen receives a one-item list holding the deal's image, and its counter reads
        // "1".
        Intent zoom = started(a, ImageZoomActivity.class);
        assertEquals(Collections.singletonList("http://img.fuba.example/deal301.jpg"), zoom.getStringArrayListExtra("image_url"));
        ImageZoomActivity z = open(ImageZoomActivity.class, zoom);
        assertEquals("1", text(z, R.id.tv_good_details_zoom_right));

        // Share only has to run without failing here. Buy then passes the loaded product to the
        // order screen: store 3, price "158.0", discount 0.8.
        tap(a, R.id.share_shop);
        tap(a, R.id.btn_buy);
        StoreGoodsListBean.DataBean.ProductsBean p = started(a, GoodsOrderActivity.class).getParcelableExtra("products");
        assertEquals(3, p.getStoreId());
        assertEquals("158.0", p.getDiscountMoney());
        assertEquals(0.8, p.getDiscount(), 0);

        // A second detail, closed: only the first one's WeChat receiver is left.
        Robolectric.buildActivity(NewGoodsDetailActivity.class, deal(402, "双人观影套餐", 120)).setup().destroy();
        Intent wx = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(wx).size());
    }

    @Test
    public void expiredDealsAndLoggedOutUsersCannotBuy() throws Exception {
        NewGoodsDetailActivity a = open(NewGoodsDetailActivity.class, deal(402, "双人观影套餐", 120));
        // An expired deal's buy button reads "已失效", and tapping it starts nothing.
        await("detail", () -> text(a, R.id.btn_buy).equals("已失效"));
        tap(a, R.id.btn_buy);
        assertNull(shadowOf(a).getNextStartedActivity());

        // Clearing loginState in the login preferences makes a buyable deal's buy tap open
        // LoginActivity instead of the order screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("loginState", false).commit();
        NewGoodsDetailActivity b = open(NewGoodsDetailActivity.class, deal(301, "双人火锅套餐", 198));
        await("detail", () -> text(b, R.id.btn_buy).equals("立即抢购"));
        tap(b, R.id.btn_buy);
        started(b, LoginActivity.class);
    }

    @Test
    public void aMissingDealSharesNothingAndAFailedLoadLeavesNoSpinner() throws Exception {
        NewGoodsDetailActivity a = open(NewGoodsDetailActivity.class, deal(999, "已下架套餐", 50));
        await("detail", () -> text(a, R.id.btn_buy).equals("已失效"));
        // A product the server lacks also shows as expired, and sharing it must not fail.
        tap(a, R.id.share_shop);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Nulling both the WiFi and mobile network info leaves the app with no connection. The
        // load then fails with the network toast, and the latest dialog, the loading spinner, must
        // no longer be showing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        open(NewGoodsDetailActivity.class, deal(301, "双人火锅套餐", 198));
        awaitToast("网络连接不可用，请检查网络");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
