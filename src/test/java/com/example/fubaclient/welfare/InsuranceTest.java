/*
 * Walks the insurance-points flow from the main screen's mine tab into the welfare screen,
 * claiming a policy with points and checking what the list and the claim form refuse. Each path
 * first calls Welfare.login(0, 150, 0), then insuranceTab taps through NewUserActivity and builds
 * WealActivity from the intent it started. The controller is returned so the claim test can pause
 * and resume the screen to reload its lists. form() repeats that path and fills the claim form,
 * and commit pauses before tapping submit.
 */
package com.example.fubaclient.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.InsuranceIntegralActivity;
import com.example.fubaclient.activity.MyInsuranceInfoActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.ReceiveInsuranceoActivity;
import com.example.fubaclient.activity.WealActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.WelfareApi;

/**
 * Runs under Robolectric on its own rather than through WalletTestBase, so the login here comes
 * from Welfare.login.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    /**
     * setup() takes both activities through create, start and resume before they are used.
     */
    private static ActivityController<WealActivity> insuranceTab() {
        NewUserActivity main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        TestApp.tap(main, R.id.radio_mine);
        TestApp.tap(main, R.id.ll_mine_bx);
        return Robolectric.buildActivity(WealActivity.class, TestApp.started(main, WealActivity.class)).setup();
    }

    /**
     * Waits until the adapter exists and holds exactly count rows.
     */
    private static ListView list(WealActivity weal, int id, int count) throws Exception {
        final ListView list = (ListView) weal.findViewById(id);
        TestServer.await("the policy lists", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static ReceiveInsuranceoActivity form(String phone, String name, String card, String birthday) throws Exception {
        // Each call logs in again and opens a fresh welfare screen and form, so each refused
        // attempt starts from its own form.
        Welfare.login(0, 150, 0);
        WealActivity weal = insuranceTab().get();
        TestApp.item(list(weal, R.id.lv_unreceived, 2), 0);
        ReceiveInsuranceoActivity r = TestApp.next(weal, ReceiveInsuranceoActivity.class);
        ((TextView) r.findViewById(R.id.edt_phone)).setText(phone);
        ((TextView) r.findViewById(R.id.edt_name)).setText(name);
        ((TextView) r.findViewById(R.id.edt_card)).setText(card);
        ((TextView) r.findViewById(R.id.inusrance_birthday)).setText(birthday);
        ((TextView) r.findViewById(R.id.insurance_sex)).setText("女");
        ((CheckBox) r.findViewById(R.id.checkBox1)).setChecked(true);
        return r;
    }

    private static void commit(ReceiveInsuranceoActivity r) throws InterruptedException {
        // Pauses through TestApp before tapping submit, as the claim test also does before its
        // dialog and popup taps.
        TestApp.pause();
        TestApp.tap(r, R.id.tv_commit);
    }

    /** Claim the free accident policy with 100 of 150 points, see it under "received" and open it. */
    @Test
    public void claimsAFreePolicyWithPointsAndViewsIt() throws Exception {
        State.Account a = Welfare.login(0, 150, 0);
        ActivityController<WealActivity> c = insuranceTab();
        WealActivity weal = c.get();
        TestApp.item(list(weal, R.id.lv_unreceived, 2), 0);
        final ReceiveInsuranceoActivity r = TestApp.next(weal, ReceiveInsuranceoActivity.class);
        ((TextView) r.findViewById(R.id.edt_phone)).setText(a.userPhone);
        ((TextView) r.findViewById(R.id.edt_name)).setText("张三");
        ((TextView) r.findViewById(R.id.edt_card)).setText("110101199003051234");
        TestApp.pause();
        TestApp.tap(r, R.id.inusrance_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 2, 5) is 5 March 1990, shown later as
        // "1990-03-05".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.pause();
        TestApp.tap(r, R.id.insurance_sex);
        // The first child of the sex popup is picked, and the policy later shows "男".
        PopupWindow sex = TestApp.popup();
        ((LinearLayout) sex.getContentView()).getChildAt(0).performClick();
        ((CheckBox) r.findViewById(R.id.checkBox1)).setChecked(true);
        commit(r);
        TestServer.await("the claim", r::isFinishing);
        // A successful claim finishes the form with result code 22.
        assertEquals(22, shadowOf(r).getResultCode());
        // 150 points minus the 100 spent leaves 50.
        assertEquals(50, Welfare.member(a).insurancePoint, 0.001);

        // Pausing and resuming the welfare screen makes it reload, after which the received list
        // holds one policy.
        c.pause().resume();
        TestApp.item(list(weal, R.id.lv_received, 1), 0);
        final MyInsuranceInfoActivity info = TestApp.next(weal, MyInsuranceInfoActivity.class);
        // The newest policy is the last in the server's list.
        WelfareApi.Policy p = TestApp.state().welfare.policies.get(TestApp.state().welfare.policies.size() - 1);
        TestServer.await("the policy", () -> TestApp.text(info, R.id.tv_policy_num).equals(p.policyNo));
        assertEquals("张三", TestApp.text(info, R.id.tv_insure_name));
        assertEquals("男", TestApp.text(info, R.id.tv_sex));
        assertEquals("1990-03-05", TestApp.text(info, R.id.tv_birthday));
        assertEquals("110101199003051234", TestApp.text(info, R.id.tv_card_num));

        TestApp.tap(weal, R.id.insurance_integral_ll);
        final InsuranceIntegralActivity points = TestApp.next(weal, InsuranceIntegralActivity.class);
        // The points screen shows the 50 left.
        TestServer.await("the points", () -> TestApp.text(points, R.id.tv_insurance_point).equals("50"));
    }

    /** What the list refuses before the form opens and what the form checks. */
    @Test
    public void refusesTooFewPointsAndBadFields() throws Exception {
        Welfare.login(0, 150, 0);
        WealActivity weal = insuranceTab().get();
        // The second policy is refused in a dialog for too few points before any form opens.
        TestApp.item(list(weal, R.id.lv_unreceived, 2), 1);
        assertTrue(TestApp.dialog().contains("用户保险积分不足"));

        int policies = TestApp.state().welfare.policies.size();
        // The attempts, in order: an empty phone, a 10-character ID number, a cleared sex field
        // and an empty birthday; each is refused with its own message.
        ReceiveInsuranceoActivity r = form("", "李四", "110101199001011111", "1990-01-01");
        commit(r);
        assertEquals("请输入手机号码", TestApp.snack(r));
        r = form("13612345678", "李四", "1101011990", "1990-01-01");
        commit(r);
        assertEquals("请输入正确的身份证号码", TestApp.snack(r));
        r = form("13612345678", "李四", "110101199001011111", "1990-01-01");
        ((TextView) r.findViewById(R.id.insurance_sex)).setText("");
        commit(r);
        assertEquals("请选择性别", TestApp.snack(r));
        final ReceiveInsuranceoActivity noDay = form("13612345678", "李四", "110101199001011111", "");
        commit(noDay);
        // This last refusal is awaited rather than read at once.
        TestServer.await("the refusal", () -> TestApp.snack(noDay).equals("请选择出生日期"));
        // None of the refused attempts added a policy.
        assertEquals(policies, TestApp.state().welfare.policies.size());
    }
}
