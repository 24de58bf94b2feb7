/*
 * Covers the red-envelope screens against the test server. Envelopes held by the account sort into
 * unclaimed, claimed and expired lists. Confirming one moves it to claimed and credits the
 * account, claimed and expired ones can be deleted, and further pages load on a pull-up. Envelopes
 * are seeded with Red.hold and read back through the pull-to-refresh lists' inner AdapterViews
 * using list, rows and row. Several tests click and destroy a screen while holding the server
 * State's lock, then wait for the served count to rise, so the answers reach a destroyed screen.
 */
package com.example.fubaclient.red;

import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.MyRedActivity;
import com.example.fubaclient.activity.MyredenvelopeActivity;
import com.example.fubaclient.activity.new_user_core.ReceiveNewUserRedActivity;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.fragment.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RedApi.UserRed;
import stubserver.State.Account;
import stubserver.StubServer;

/** My red envelopes by state, the 24-hour confirm, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MyRedTest {

    /**
     * Each list id names a pull-to-refresh wrapper; the AdapterView holding the rows is inside it.
     */
    static AdapterView<?> list(MyRedActivity screen, int id) {
        return (AdapterView<?>) ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
    }

    /**
     * Counts data rows only. A ListView's adapter also counts its header and footer views, so with
     * one header and ten envelopes the adapter reports 11 and this returns 10. A GridView has
     * neither, and a list with no adapter yet counts as 0.
     */
    static int rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        int extra = list instanceof android.widget.ListView
                ? ((android.widget.ListView) list).getHeaderViewsCount() + ((android.widget.ListView) list).getFooterViewsCount() : 0;
        return adapter == null ? 0 : adapter.getCount() - extra;
    }

    /**
     * Adds the header count because the wrapping adapter puts headers first; footers come after
     * the data, so they need no shift. The view is built fresh and is not the on-screen row.
     */
    static android.view.View row(AdapterView<?> list, int i) {
        int head = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        return list.getAdapter().getView(i + head, null, list);
    }

    @Test
    public void sortsEnvelopesByStateAndConfirmsWithin24Hours() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        // fresh and late differ only in the last argument, and only fresh can be confirmed below.
        UserRed fresh = Red.hold(s, a, 301, 0, 2);
        UserRed late = Red.hold(s, a, 302, 0, 30);
        Red.hold(s, a, 303, 1, 50);
        Red.hold(s, a, 306, 1, 100);
        MyRedActivity screen = Robolectric.buildActivity(MyRedActivity.class).setup().get();
        final AdapterView<?> unclaimed = list(screen, R.id.unreceive_list);
        final AdapterView<?> claimed = list(screen, R.id.listView1);
        final AdapterView<?> expired = list(screen, R.id.expiredred_gv);
        // The two status-0 envelopes split: fresh shows as unclaimed and late among the expired,
        // which is why the expired tab has two rows.
        await("the three tabs", () -> rows(unclaimed) == 1 && rows(claimed) == 1 && rows(expired) == 2);
        assertEquals("便利店现金红包", Red.text(row(unclaimed, 0).findViewById(R.id.tv_unred_red_name)));

        row(unclaimed, 0).findViewById(R.id.ll_unreceive_item).performClick();
        // Tapping the item body only opens a dialog; the confirm comes from the receive button
        // below.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        row(unclaimed, 0).findViewById(R.id.receive).performClick();
        // The confirm moves fresh to claimed and credits 5.0 to the account's money, while late
        // keeps status 0.
        await("the confirmed envelope under claimed", () -> rows(unclaimed) == 0 && rows(claimed) == 2);
        assertEquals(1, fresh.status);
        assertEquals(5.0, a.money, 0.001);
        assertEquals(0, late.status);
    }

    /** Leaving the screen before its three lists have come: the late answers change nothing, the app goes on. */
    @Test
    public void leavingBeforeTheListsComeIsQuiet() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        Red.hold(s, a, 301, 0, 2);
        Red.hold(s, a, 303, 1, 50);
        // Counted before the screen is built, so the three list requests it makes on setup all
        // count.
        final int served = s.served();
        // The screen is created and destroyed while the lock is held, so its three requests are
        // answered only after destroy.
        synchronized (s.state) {
            Robolectric.buildActivity(MyRedActivity.class).setup().pause().stop().destroy();
        }
        // One request per list; the test fails only if a late answer throws.
        await("the three late answers", () -> s.served() >= served + 3);
        Red.pause();
    }

    /** Leaving the screen while a confirm and a delete are on their way: their late answers change nothing either. */
    @Test
    public void leavingBeforeAConfirmOrDeleteAnswersIsQuiet() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        Red.hold(s, a, 301, 0, 2);
        Red.hold(s, a, 306, 1, 100);
        ActivityController<MyRedActivity> c = Robolectric.buildActivity(MyRedActivity.class).setup();
        final AdapterView<?> unclaimed = list(c.get(), R.id.unreceive_list);
        final AdapterView<?> expired = list(c.get(), R.id.expiredred_gv);
        await("the two tabs", () -> rows(unclaimed) == 1 && rows(expired) == 1);
        final int served = s.served();
        // Receive and delete are clicked and the screen destroyed under the lock, so neither
        // answer meets a live screen.
        synchronized (s.state) {
            row(unclaimed, 0).findViewById(R.id.receive).performClick();
            row(expired, 0).findViewById(R.id.tvdelete).performClick();
            c.pause().stop().destroy();
        }
        await("the two late answers", () -> s.served() >= served + 2);
        Red.pause();

        // A new unclaimed envelope for the tabbed screen, because the previous confirm may have
        // used up envelope 301.
        Red.hold(s, a, 301, 0, 2);
        ActivityController<MyredenvelopeActivity> tabs = Robolectric.buildActivity(MyredenvelopeActivity.class).setup();
        // The unclaimed tab's page is taken as the parent of its confirm button, and its list is
        // looked up within that page.
        final View page = (View) tabs.get().findViewById(R.id.btn_sure).getParent();
        await("the unclaimed tab", () -> rows((AdapterView<?>) ((PullToRefreshBase<?>) page.findViewById(R.id.listView1)).getRefreshableView()) == 1);
        final int asked = s.served();
        synchronized (s.state) {
            // Select-all then confirm sends a single request, hence the wait for asked + 1.
            page.findViewById(R.id.check_all).performClick();
            page.findViewById(R.id.btn_sure).performClick();
            tabs.pause().stop().destroy();
        }
        await("the late confirm", () -> s.served() >= asked + 1);
        Red.pause();
    }

    @Test
    public void theNewUserGiftWaitsUnclaimed() throws Exception {
        StubServer s = TestServer.start();
        Red.login(s);
        CityConstant.MAPX_BAIDU = "114.058";
        CityConstant.MAPY_BAIDU = "22.543";
        ReceiveNewUserRedActivity gift = Robolectric.buildActivity(ReceiveNewUserRedActivity.class).setup().get();
        final AdapterView<?> offered = (AdapterView<?>) ((PullToRefreshBase<?>) gift.findViewById(R.id.red_list)).getRefreshableView();
        // Two gift envelopes are offered; each is clicked to select it before the receive button
        // is pressed.
        await("the gift", () -> rows(offered) == 2);
        for (int i = 0; i < 2; i++) {
            // performItemClick is given a freshly built row with position i and id 0.
            offered.performItemClick(row(offered, i), i, 0);
        }
        gift.findViewById(R.id.btn_receiv).performClick();
        await("the gift taken", gift::isFinishing);

        MyRedActivity screen = Robolectric.buildActivity(MyRedActivity.class).setup().get();
        final AdapterView<?> unclaimed = list(screen, R.id.unreceive_list);
        // The taken gift shows up as two unclaimed envelopes, the first named as the new-user
        // gift.
        await("the gift unclaimed", () -> rows(unclaimed) == 2);
        assertEquals("新人红包", Red.text(row(unclaimed, 0).findViewById(R.id.tv_unred_red_name)));
    }

    @Test
    public void deletesAnExpiredEnvelope() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        UserRed old = Red.hold(s, a, 306, 1, 100);
        MyRedActivity screen = Robolectric.buildActivity(MyRedActivity.class).setup().get();
        final AdapterView<?> expired = list(screen, R.id.expiredred_gv);
        await("the expired envelope", () -> rows(expired) == 1);

        row(expired, 0).findViewById(R.id.tvdelete).performClick();
        await("the emptied expired tab", () -> rows(expired) == 0);
        // The delete sets deleted on the server's UserRed; the row disappears only after the
        // reload.
        assertTrue(old.deleted);
    }

    /** A tab's page made again while its fragment lives on, as a pager does with a page out of its reach: it shows its list. */
    @Test
    public void aTabMadeAgainShowsItsList() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        Red.hold(s, a, 301, 0, 2);
        Red.hold(s, a, 303, 1, 50);
        Red.hold(s, a, 306, 1, 100);
        MyredenvelopeActivity screen = Robolectric.buildActivity(MyredenvelopeActivity.class).setup().get();
        // Lets all three lists arrive before the fragments' views are remade.
        TestServer.settle();
        final FragmentManager fm = screen.getSupportFragmentManager();
        // Detach then attach, each committed at once, destroys and rebuilds each BaseFragment's
        // view while the fragment instance and its data stay, as a pager does with a page out of
        // reach.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof BaseFragment) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        await("the three tabs again", () -> {
            int full = 0;
            for (Fragment f : fm.getFragments()) {
                // A tab's page holds either listView1 or expiredred_gv; the second lookup covers
                // the expired tab. All three tabs must show exactly one row.
                View v = f instanceof BaseFragment ? f.getView().findViewById(R.id.listView1) : null;
                v = v == null && f instanceof BaseFragment ? f.getView().findViewById(R.id.expiredred_gv) : v;
                full += v != null && rows((AdapterView<?>) ((PullToRefreshBase<?>) v).getRefreshableView()) == 1 ? 1 : 0;
            }
            return full == 3;
        });
    }

    /** A delete the server refuses (the envelope went on another phone): the wait ends and the screen says so. */
    @Test
    public void aRefusedDeleteSaysSo() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        UserRed used = Red.hold(s, a, 303, 1, 50);
        UserRed old = Red.hold(s, a, 306, 1, 100);
        MyRedActivity screen = Robolectric.buildActivity(MyRedActivity.class).setup().get();
        final AdapterView<?> claimed = list(screen, R.id.listView1);
        final AdapterView<?> expired = list(screen, R.id.expiredred_gv);
        await("the two tabs", () -> rows(claimed) == 1 && rows(expired) == 1);
        // Both envelopes are marked deleted on the server after the lists already show them, so
        // both deletes are refused.
        synchronized (s.state) {
            used.deleted = true;
            old.deleted = true;
        }

        row(claimed, 0).findViewById(R.id.tvdelete).performClick();
        // The claimed tab reports the refusal with a toast and closes its waiting dialog; the
        // expired tab reports it with a snackbar.
        TestApp.awaitToast("删除失败,请稍后再试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        row(expired, 0).findViewById(R.id.tvdelete).performClick();
        await("the snackbar", () -> "删除失败,请稍后再试".equals(TestApp.snack(screen)));
    }

    /** Scrolls a list to its tenth row and pulls it up for the next page. */
    static void pullUp(View pull, AdapterView<?> list) {
        // Selecting position 9 brings the tenth row, the last of a ten-row page, into view, so the
        // list is at its end when pulled.
        list.setSelection(9);
        TestApp.idle();
        // x is the middle of the view and y 5 px above its bottom; d is 100 dp in pixels, which is
        // 100 px at density 1.0.
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 5, d = 100 * pull.getResources().getDisplayMetrics().density;
        // One press, two upward moves (to half of d, then all of d) and a release, 10 ms apart.
        // The pull-to-refresh view reads a drag up at the list's end as a pull-up.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - d / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y - d, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, y - d, 0));
    }

    /** The next page of expired envelopes, pulled up: the grid shows the first new one, not its top. */
    @Test
    public void aNewExpiredPageKeepsThePlace() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        // Eleven expired envelopes, so a first page of ten leaves exactly one for the second page.
        for (int i = 0; i < 11; i++) {
            Red.hold(s, a, 306, 1, 100);
        }
        MyRedActivity screen = Robolectric.buildActivity(MyRedActivity.class).setup().get();
        final AdapterView<?> expired = list(screen, R.id.expiredred_gv);
        await("the first page", () -> rows(expired) == 10);
        pullUp(screen.findViewById(R.id.expiredred_gv), expired);
        await("the second page", () -> rows(expired) == 11);
        TestApp.idle();
        // After the second page arrives the grid stays scrolled down rather than jumping back to
        // row 0.
        assertTrue(expired.getFirstVisiblePosition() > 0);
    }

    /** Paging the claimed list down, leaving the screen and coming back: it shows its first page again. */
    @Test
    public void comingBackShowsTheFirstClaimedPage() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        for (int i = 0; i < 11; i++) {
            Red.hold(s, a, 303, 1, 50);
        }
        ActivityController<MyRedActivity> c = Robolectric.buildActivity(MyRedActivity.class).setup();
        final AdapterView<?> claimed = list(c.get(), R.id.listView1);
        await("the first page", () -> rows(claimed) == 10);
        pullUp(c.get().findViewById(R.id.listView1), claimed);
        await("the second page", () -> rows(claimed) == 11);

        // A full stop and restart cycle. After settle the claimed list has reloaded to ten rows,
        // its first page, not the eleven it showed before.
        c.pause().stop().restart().start().resume();
        TestServer.settle();
        assertEquals(10, rows(claimed));
    }
}
