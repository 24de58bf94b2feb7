/*
 * Drives the nearby red-envelope fragment, the finder and the search screen against a fresh stub
 * server under Robolectric, and checks each filter or search by how many rows the list holds once
 * the reply lands. Each test starts the server, logs a new account in with Red.login and builds
 * the screen. It then waits for the full list of four before touching any filter, so every later
 * count reflects the filter and not the first load. Filter choices live in popup windows that
 * popup reads. The begging and history checks read the stub's state and the app's "login"
 * preferences directly.
 */
package com.example.fubaclient.red;

import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.SearchRedActivity;
import com.example.fubaclient.activity.SeekRedResultActivity;
import com.example.fubaclient.fragment.FujinTGFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State.Account;
import stubserver.StubServer;

/** Nearby red envelopes with their filters, begging for one, the finder and its history. */
@RunWith(RobolectricTestRunner.class)
public class NearbyRedTest {

    /**
     * Finds a view inside the popup the app has open, so it only works after the tap that opens
     * that popup; with no popup, getContentView is called on null and throws.
     */
    private static View popup(int id) {
        return TestApp.popup().getContentView().findViewById(id);
    }

    @Test
    public void filtersByAmountAndIndustryThenBegsOne() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        // A bare FragmentActivity hosts the fragment, and commitNow attaches it synchronously, so
        // its views exist and its first load has started when the await begins.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FujinTGFragment()).commitNow();
        // The recycler view is null until the fragment inflates, so it is checked before its
        // adapter is read; four is the unfiltered nearby list.
        await("the nearby list", () -> host.findViewById(R.id.seek_recycler_view) != null
                && host.<RecyclerView>findViewById(R.id.seek_recycler_view).getAdapter().getItemCount() == 4);
        final RecyclerView list = host.findViewById(R.id.seek_recycler_view);

        // classify_drop2 opens the price popup, and price_10 caps envelopes at 10 yuan, leaving 2
        // of the 4.
        host.findViewById(R.id.classify_drop2).performClick();
        popup(R.id.price_10).performClick();
        await("envelopes up to 10 yuan", () -> list.getAdapter().getItemCount() == 2);

        // The industry popup holds two lists: row 1 of the main list fills the sub-list, and row 1
        // of the sub-list picks hotpot, as the next await's label says.
        host.findViewById(R.id.classify_drop).performClick();
        ListView main = (ListView) popup(R.id.classify_mainlist);
        main.performItemClick(null, 1, 0);
        ListView sub = (ListView) popup(R.id.classify_morelist);
        sub.performItemClick(null, 1, 0);
        await("hotpot envelopes up to 10 yuan", () -> list.getAdapter().getItemCount() == 0);
        // The filters combine: hotpot under 10 yuan leaves 0 rows, and resetting the price to
        // default brings back the single hotpot envelope.
        host.findViewById(R.id.classify_drop2).performClick();
        popup(R.id.price_default).performClick();
        await("hotpot envelopes", () -> list.getAdapter().getItemCount() == 1);

        // Measuring and laying the list out by hand gives it child views; without this,
        // findViewHolderForAdapterPosition has no holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_receive).performClick();
        await("the begged envelope leaving the list", () -> list.getAdapter().getItemCount() == 0);
        // The beg leaves this user holding envelope 304 in state 0, the unclaimed state, and no
        // 301, so it went to the one row shown.
        assertEquals(0, Red.held(s, a, 304).status);
        assertNull(Red.held(s, a, 301));
    }

    /** An amount typed with cents, as the price field allows, is not taken: the list stays, the app goes on. */
    @Test
    public void anAmountWithCentsKeepsTheList() throws Exception {
        StubServer s = TestServer.start();
        Red.login(s);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FujinTGFragment()).commitNow();
        await("the nearby list", () -> host.findViewById(R.id.seek_recycler_view) != null
                && host.<RecyclerView>findViewById(R.id.seek_recycler_view).getAdapter().getItemCount() == 4);

        host.findViewById(R.id.classify_drop2).performClick();
        ((android.widget.EditText) popup(R.id.edt_price)).setText("12.5");
        // 12.5 is refused, so the drop keeps its default 价格 label and the list keeps all four
        // rows.
        popup(R.id.price_yes).performClick();
        assertEquals("价格", Red.text(host.findViewById(R.id.classify_drop2)));
        assertEquals(4, host.<RecyclerView>findViewById(R.id.seek_recycler_view).getAdapter().getItemCount());
    }

    /** The finder takes a price bound with cents, as its price field allows. */
    @Test
    public void theFinderFiltersByAPriceWithCents() throws Exception {
        StubServer s = TestServer.start();
        Red.login(s);
        // The finder opens without extras, so it lists every envelope; getRefreshableView unwraps
        // the inner ListView the rows live in.
        SeekRedResultActivity finder = Robolectric.buildActivity(SeekRedResultActivity.class).setup().get();
        final ListView rows = finder.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.lv_seekred)
                .getRefreshableView();
        await("the finder's list", () -> MyRedTest.rows(rows) == 4);
        finder.findViewById(R.id.classify_drop2).performClick();
        ((android.widget.EditText) popup(R.id.edt_price)).setText("5.5");
        // Unlike the nearby screen, the finder accepts 5.5: the drop label shows the bound, and
        // the reload leaves one envelope.
        popup(R.id.price_yes).performClick();
        assertEquals("5.5元以下", Red.text(finder.findViewById(R.id.classify_drop2)));
        await("the envelopes up to 5.5", () -> MyRedTest.rows(rows) == 1);
    }

    @Test
    public void searchesByKeywordAndKeepsTheHistory() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        SeekRedResultActivity finder = Robolectric.buildActivity(SeekRedResultActivity.class).setup().get();
        final ListView rows = finder.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.lv_seekred)
                .getRefreshableView();
        await("the finder's list", () -> MyRedTest.rows(rows) == 4);
        ((android.widget.EditText) finder.findViewById(R.id.edt_input_redname)).setText("面");
        // The keyword 面 typed into the finder's own field narrows the four rows to the noodle
        // shop's one.
        finder.findViewById(R.id.start_search).performClick();
        await("the noodle shop's envelope", () -> MyRedTest.rows(rows) == 1);

        SearchRedActivity search = Robolectric.buildActivity(SearchRedActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.edt_search)).setText("火锅");
        // Tapping tv_search_input stores the keyword as a JSON array under SeekRedHistory plus the
        // userId in the "login" preferences, starts the finder with it as the keyWord extra, and
        // finishes the search screen.
        search.findViewById(R.id.tv_search_input).performClick();
        assertEquals("[\"火锅\"]", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("SeekRedHistory" + a.userId, ""));
        android.content.Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SeekRedResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("火锅", next.getStringExtra("keyWord"));
        assertTrue(search.isFinishing());
        // A finder built from that intent runs the search itself and fills its input with the
        // keyword.
        SeekRedResultActivity found = Robolectric.buildActivity(SeekRedResultActivity.class, next).setup().get();
        final ListView hotpot = found.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.lv_seekred)
                .getRefreshableView();
        await("the hotpot envelope", () -> MyRedTest.rows(hotpot) == 1);
        assertEquals("火锅", Red.text(found.findViewById(R.id.edt_input_redname)));
    }

}
