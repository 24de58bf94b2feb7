/*
 * Robolectric tests of the welfare hub, a three-page pager of charity, pension and insurance
 * figures opened from the personal centre. Each test logs in an account with chosen points, may
 * add pension or donation rows straight into TestApp.state(), opens the hub from a "mine" entry
 * and polls until the figures load. The entry tapped decides the starting page. The rules dialog
 * behind the info icon is checked for a known account, for an account the server does not know,
 * and after the activity is re-created.
 */
package com.example.fubaclient.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.CharitableInstitutionActivity;
import com.example.fubaclient.activity.MycharitableActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.WealActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.GridView;
import android.widget.TextView;

import stubserver.State;
import stubserver.WelfareApi;

@RunWith(RobolectricTestRunner.class)
public class WelfareHubTest {

    /** The hub opens on the tab its entry names; each tab shows the user's own figures and its rules. */
    @Test
    public void hubShowsCharityPensionAndInsuranceOfTheUser() throws Exception {
        // 12.5 charity and 150 insurance points; the tabs render them as "12.5积分" and "150积分".
        State.Account a = Welfare.login(12.5, 150, 0);
        // The pension row is put straight into the server state, so no request creates it; its 1.2
        // is shown with two decimals as 1.20.
        WelfareApi.Pension p = new WelfareApi.Pension();
        p.userId = a.userId;
        p.storeName = "福巴面馆";
        p.money = 1.2;
        p.createTime = "2026-12-16 12:00:00";
        TestApp.state().welfare.pensions.add(p);

        final WealActivity weal = Welfare.fromMine(R.id.ll_mine_bx, WealActivity.class);
        // The insurance entry opens the pager on its third page, index 2.
        assertEquals(2, ((ViewPager) weal.findViewById(R.id.weal_viewpager)).getCurrentItem());
        // All three tabs fill from the server after creation, so one await covers every figure.
        TestServer.await("the three tabs", () -> TestApp.text(weal, R.id.tv_charity_jf).equals("12.5积分")
                && TestApp.text(weal, R.id.tv_pension_money).equals("养老金 1.20 元") && TestApp.text(weal, R.id.tv_money).equals("150积分"));
        assertEquals(a.userPhone, TestApp.text(weal, R.id.tv_phone));
        assertEquals(a.userPhone, TestApp.text(weal, R.id.insurance_num));

        TestApp.tap(weal, R.id.img_info);
        // The dialog text is also the failure message, so a mismatch prints it; the rules use \r\n
        // line breaks.
        assertTrue(TestApp.dialog(), TestApp.dialog().contains("每消费1元获得0.1保险积分\r\n保险积分可免费领取保险"));
    }

    /** My organisations with the points I gave each; the list of charitable institutions. */
    @Test
    public void charityTabOpensMyOrganisationsAndTheInstitutions() throws Exception {
        State.Account a = Welfare.login(3, 0, 0);
        WelfareApi.Donation g = new WelfareApi.Donation();
        g.userId = a.userId;
        // The server resolves orgId 2 to an organisation name, and the row shows it with the 4.5
        // points given.
        g.orgId = 2;
        g.points = 4.5;
        TestApp.state().welfare.donations.add(g);

        WealActivity weal = Welfare.fromMine(R.id.ll_mine_cs, WealActivity.class);
        // The charity entry opens the pager on its first page, index 0.
        assertEquals(0, ((ViewPager) weal.findViewById(R.id.weal_viewpager)).getCurrentItem());
        TestApp.tap(weal, R.id.l_mycharitable);
        MycharitableActivity mine = TestApp.next(weal, MycharitableActivity.class);
        final GridView grid = ((PullToRefreshGridView) mine.findViewById(R.id.listView1)).getRefreshableView();
        TestServer.await("my organisations", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // getView with a null convertView builds the row straight from the adapter, without
        // waiting for a layout pass.
        android.view.View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("希望小学助学会", ((TextView) row.findViewById(R.id.views_my_org_name)).getText().toString());
        assertEquals("已捐4.5积分", ((TextView) row.findViewById(R.id.views_my_org_point)).getText().toString());

        TestApp.tap(weal, R.id.l_institution);
        CharitableInstitutionActivity orgs = TestApp.next(weal, CharitableInstitutionActivity.class);
        final GridView list = ((PullToRefreshGridView) orgs.findViewById(R.id.org_lv)).getRefreshableView();
        // The server lists two institutions; only the first one's name is checked.
        TestServer.await("the institutions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("福巴爱心基金会", ((TextView) row.findViewById(R.id.views_org_name)).getText().toString());
    }

    /** An account the server doesn't know: no figures, and the rules stay closed. */
    @Test
    public void unknownAccountGetsNoFiguresAndNoRules() throws Exception {
        State.Account a = Welfare.login(5, 5, 0);
        // Removing the account from the server state makes the server refuse its requests, while
        // the client still holds the login.
        TestApp.state().accounts.remove(a.userPhone);
        final WealActivity weal = Welfare.fromMine(R.id.ll_mine_cs, WealActivity.class);
        // Waits until at least one snackbar is showing.
        TestServer.await("the refusals", () -> !Welfare.snacks(weal).isEmpty());
        // No figure is written, so the charity text stays empty.
        assertEquals("", TestApp.text(weal, R.id.tv_charity_jf));
        TestApp.tap(weal, R.id.img_info);
        // With no figures loaded, the dialog text lacks the rules heading.
        assertFalse(TestApp.dialog().contains("积分规则"));
    }

    /** Turning the phone re-creates the hub; the rules icon then opens the rules of the tab shown. */
    @Test
    public void rulesStillOpenAfterTheScreenTurns() throws Exception {
        Welfare.login(12.5, 0, 0);
        NewUserActivity main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        TestApp.tap(main, R.id.radio_mine);
        TestApp.tap(main, R.id.ll_mine_cs);
        // The intent the main screen started is replayed into a controller so that recreation can
        // be driven from the test.
        ActivityController<WealActivity> screen = Robolectric.buildActivity(WealActivity.class, TestApp.started(main, WealActivity.class)).setup();
        // recreate destroys and rebuilds the activity; screen.get then returns the new instance,
        // so turned is taken after this call.
        screen.recreate();
        final WealActivity turned = screen.get();
        TestServer.await("the charity points", () -> TestApp.text(turned, R.id.tv_charity_jf).equals("12.5积分"));
        TestApp.tap(turned, R.id.img_info);
        assertTrue(TestApp.dialog(), TestApp.dialog().contains("积分规则"));
    }
}
