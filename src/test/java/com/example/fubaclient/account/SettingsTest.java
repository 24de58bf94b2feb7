/*
 * Drives the settings-area screens end to end against the test server's shared State: binding a
 * phone, the new-user red envelopes, logging out, calling service, clearing the cache, login and
 * payment passwords, feedback and the agreement pages. Each test creates its accounts in State,
 * stores a login in the shared preferences, opens the activity, and types and taps through Ui. It
 * waits with TestServer.await for results that arrive after a server round trip. It then checks
 * both sides: the account records in State and what the app saved in its preferences.
 */
package com.example.fubaclient.account;

import static com.example.fubaclient.TestApp.next;
import static com.example.fubaclient.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.AboutusActivity;
import com.example.fubaclient.activity.ChangepasswordActivity;
import com.example.fubaclient.activity.FeedbackActivity;
import com.example.fubaclient.activity.SetActivity;
import com.example.fubaclient.activity.SetLoginPassActivity;
import com.example.fubaclient.activity.SetPasswordActivity;
import com.example.fubaclient.activity.SetPaymentPassWordActivity;
import com.example.fubaclient.activity.SetPhoneActivity;
import com.example.fubaclient.activity.UserProtcolActivity;
import com.example.fubaclient.activity.XieYiActivity;
import com.example.fubaclient.activity.new_user_core.NewUserReceiveRedActivity;
import com.example.fubaclient.activity.new_user_core.NewUser_GiftBag_Save_Success_Activity;
import com.example.fubaclient.activity.new_user_core.ReceiveNewUserRedActivity;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.utils.MD5Utils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import stubserver.State;
import stubserver.StubServer;

/** Bind a phone, the new-user gift, and the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void qqUserBindsAPhoneThatAlreadyHasAnAccountAndTakesItOver() throws Exception {
        State st = TestApp.state();
        State.Account owner = Ui.account("13811110009", "secret9");
        State.Account qq = new State.Account();
        // Built by hand the way Ui.account builds a phone account, under the state's lock, but
        // keyed by openId instead of a phone; nextUserId++ gives it an id no other account has.
        synchronized (st) {
            qq.userId = st.nextUserId++;
            qq.openId = "1:qq-open-9";
            qq.userPhone = "";
            st.accounts.put(qq.openId, qq);
        }
        // The qq account is logged in with no phone in State or in the preferences, so binding
        // starts from an account without a phone number.
        TestApp.loggedIn(qq).commit();
        // thirdLoginType 1 matches the "1:" prefix of the openId; the test later expects it to
        // read 4 once the phone's account has taken over.
        TestApp.sp().edit().putInt("thirdLoginType", 1).putString("UserPhone", "").commit();
        SetPhoneActivity bind = open(SetPhoneActivity.class, null);
        View v = Ui.root(bind);
        TestApp.type(v, R.id.edt_phone, owner.userPhone);
        Ui.tap(v, R.id.btn_validate);
        // Codes are looked up by phone + "/" + type, here "13811110009/2", and the code is typed
        // only once the server has recorded it.
        TestServer.await("SMS code", () -> Ui.code(owner.userPhone, "2") != null);
        TestApp.type(v, R.id.edt_validate, Ui.code(owner.userPhone, "2"));
        TestApp.type(v, R.id.edt_password, "joined9");
        Ui.tap(v, R.id.btn_sure);
        // The phone already has an account, so sending brings up a dialog whose confirming button
        // is found by its text rather than by id.
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TestServer.await("bound", bind::isFinishing);

        // After the takeover the login is the phone owner's: its user id is stored, it carries the
        // qq openId, and its password becomes the MD5 of the password typed at binding, which the
        // app also keeps in preferences.
        assertEquals(owner.userId, TestApp.sp().getInt("UserId", 0));
        assertEquals(4, TestApp.sp().getInt("thirdLoginType", 0));
        assertEquals("1:qq-open-9", owner.openId);
        assertEquals(MD5Utils.MD5("joined9"), owner.password);
        assertEquals(owner.password, TestApp.sp().getString("passWord", ""));
        // The separate qq account record is gone, so looking up its old id finds nothing.
        assertNull(st.byId(qq.userId));
    }

    @Test
    public void newUserPicksRegistrationRedEnvelopes() throws Exception {
        State.Account a = Ui.account("13811110010", "secret10");
        a.awardStatus = 0;
        a.token = "tok10";
        // the offer button pulses without end; frames run only as the clock moves on
        ShadowChoreographer.setPaused(true);
        TestApp.loggedIn(a).commit();
        // A fixed GPS fix is fed straight to the app's location listener, and the gift screen
        // opens only after the app reports success and a city is set.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(114.058);
        here.setLatitude(22.543);
        MyApplication.getMyAppInstance().locationService.onLocationChanged(here);
        TestServer.await("location", () -> MyApplication.getMyAppInstance().locationIsSuccess && CityConstant.CITY_BAIDU != null);
        NewUserReceiveRedActivity gift = open(NewUserReceiveRedActivity.class, null);
        // The tap is repeated on every poll, so a tap made before the gift list has loaded only
        // counts as a failed check instead of failing the test.
        TestServer.await("gift list", () -> {
            Ui.tap(Ui.root(gift), R.id.btn_sure);
            return shadowOf(gift).peekNextStartedActivity() != null;
        });
        ReceiveNewUserRedActivity pick = next(gift, ReceiveNewUserRedActivity.class);
        // The pull-to-refresh wrapper holds the real GridView; the adapter and item clicks belong
        // to that inner view.
        GridView grid = ((PullToRefreshGridView) pick.findViewById(R.id.red_list)).getRefreshableView();
        TestServer.await("red envelopes", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Picks the first of the two envelopes by position 0 with id 0, using a view built from
        // the adapter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Ui.tap(Ui.root(pick), R.id.btn_receiv);
        TestServer.await("saved", pick::isFinishing);

        // Saving the pick moves awardStatus from 0 to 1, records exactly one envelope for this
        // user, and opens the success screen with from = 11.
        assertEquals(1, a.awardStatus);
        assertEquals(1, TestApp.state().red.userReds.stream().filter(u -> u.userId == a.userId).count());
        assertEquals(11, next(pick, NewUser_GiftBag_Save_Success_Activity.class).getIntent().getIntExtra("from", 0));
    }

    @Test
    public void logoutClearsTheLoginAndReturns999() throws Exception {
        TestApp.loggedIn(Ui.account("13811110076", "secret76")).commit();
        SetActivity set = open(SetActivity.class, null);
        Ui.tap(Ui.root(set), R.id.quit);
        assertTrue(set.isFinishing());
        assertEquals(999, shadowOf(set).getResultCode());
        assertFalse(TestApp.sp().getBoolean("loginState", true));
        // The default of -1 makes the check fail if the key is simply absent; logout must write
        // UserId as 0.
        assertEquals(0, TestApp.sp().getInt("UserId", -1));
    }

    @Test
    public void callsServiceAndClearsTheCache() throws Exception {
        SetActivity set = open(SetActivity.class, null);
        // The service number comes from the server, so the button is re-tapped until a call intent
        // is actually started.
        TestServer.await("service phone", () -> {
            Ui.tap(Ui.root(set), R.id.callme);
            return shadowOf(set).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity also removes the intent, so the call intent is not seen again by
        // later checks.
        assertEquals("tel:" + TestApp.state().serviceTel, shadowOf(set).getNextStartedActivity().getDataString());

        Ui.tap(Ui.root(set), R.id.clear);
        // Clearing asks for confirmation first; the cache is cleared only after the dialog's sure
        // button is tapped.
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_sure);
        TestServer.await("cleared", () -> TestApp.snack(set).equals("清理完成"));
    }

    @Test
    public void setsALoginPasswordBySmsThenChangesIt() throws Exception {
        State.Account a = Ui.account("13811110078", "unused78");
        // An empty stored password, together with thirdLoginType 5 and isHavePass false below,
        // makes the reset entry open the screen that sets a first password by SMS.
        a.password = "";
        TestApp.loggedIn(a).commit();
        TestApp.sp().edit().putInt("thirdLoginType", 5).putBoolean("isHavePass", false).commit();
        SetActivity set = open(SetActivity.class, null);
        Ui.tap(Ui.root(set), R.id.tv_pwdset);
        SetPasswordActivity pwd = next(set, SetPasswordActivity.class);
        Ui.tap(Ui.root(pwd), R.id.tv_resetpwd);
        SetLoginPassActivity setPass = next(pwd, SetLoginPassActivity.class);
        View v = Ui.root(setPass);
        TestApp.type(v, R.id.phone_num, a.userPhone);
        Ui.tap(v, R.id.btn_validate);
        // The set-password flow uses SMS type "8", so the code is read from "13811110078/8".
        TestServer.await("SMS code", () -> Ui.code(a.userPhone, "8") != null);
        TestApp.type(v, R.id.edt_validate, Ui.code(a.userPhone, "8"));
        TestApp.type(v, R.id.edt_password, "first78");
        TestApp.type(v, R.id.edt_confirm_password, "first78");
        Ui.tap(v, R.id.btn_sure);
        // The server record is checked first, then the screen closing, because the activity
        // finishes only after the reply.
        TestServer.await("password set", () -> MD5Utils.MD5("first78").equals(a.password));
        TestServer.await("closed", setPass::isFinishing);
        // The app flips isHavePass to true, which changes where the same entry leads next.
        assertTrue(TestApp.sp().getBoolean("isHavePass", false));

        // Reopened with isHavePass now true, the same tv_resetpwd tap leads to the change-password
        // screen instead.
        pwd = open(SetPasswordActivity.class, null);
        Ui.tap(Ui.root(pwd), R.id.tv_resetpwd);
        ChangepasswordActivity change = next(pwd, ChangepasswordActivity.class);
        v = Ui.root(change);
        TestApp.type(v, R.id.edt_phone, a.userPhone);
        // A wrong old password is tried first and must be refused with a message; only the retry
        // with the right one changes the record.
        TestApp.type(v, R.id.edt_oldpassword, "wrong78");
        TestApp.type(v, R.id.edt_newpassword, "second78");
        TestApp.type(v, R.id.edt_newpassword2, "second78");
        Ui.tap(v, R.id.btn_sure);
        TestServer.await("refusal", () -> TestApp.snack(change).equals("旧密码错误"));
        TestApp.type(v, R.id.edt_oldpassword, "first78");
        Ui.tap(v, R.id.btn_sure);
        TestServer.await("changed", change::isFinishing);
        assertEquals(MD5Utils.MD5("second78"), a.password);
        // A successful change also logs the user out in the preferences.
        assertFalse(TestApp.sp().getBoolean("loginState", true));
    }

    @Test
    public void setsThePaymentPasswordBySmsThenChangesItWithTheOldOne() throws Exception {
        State.Account a = Ui.account("13811110079", "secret79");
        TestApp.loggedIn(a).commit();
        Bundle set = new Bundle();
        // PaymentPassWord 0 opens the screen in SMS set mode; the same Bundle is changed to 1
        // later for change mode.
        set.putInt("PaymentPassWord", 0);
        SetPaymentPassWordActivity pay = open(SetPaymentPassWordActivity.class, new Intent().putExtras(set));
        View v = Ui.root(pay);
        Ui.tap(v, R.id.btn_validate);
        TestServer.await("SMS code", () -> Ui.code(a.userPhone, "3") != null);
        TestApp.type(v, R.id.edt_validate, Ui.code(a.userPhone, "3"));
        TestApp.type(v, R.id.edt_password, "123456");
        TestApp.type(v, R.id.edt_confirm_password, "123456");
        Ui.tap(v, R.id.btn_sure);
        TestServer.await("set", pay::isFinishing);
        assertEquals(MD5Utils.MD5("123456"), a.payPass);
        assertTrue(TestApp.sp().getBoolean("payPass", false));

        set.putInt("PaymentPassWord", 1);
        SetPaymentPassWordActivity change = open(SetPaymentPassWordActivity.class, new Intent().putExtras(set));
        View w = Ui.root(change);
        // In change mode edt_validate takes the old payment password ("123456" set above) instead
        // of an SMS code.
        TestApp.type(w, R.id.edt_validate, "111111");
        TestApp.type(w, R.id.edt_password, "654321");
        TestApp.type(w, R.id.edt_confirm_password, "654321");
        Ui.tap(w, R.id.btn_sure);
        TestServer.await("refusal", () -> TestApp.snack(change).equals("旧密码输入错误"));
        TestApp.type(w, R.id.edt_validate, "123456");
        Ui.tap(w, R.id.btn_sure);
        TestServer.await("changed", change::isFinishing);
        assertEquals(MD5Utils.MD5("654321"), a.payPass);
    }

    @Test
    public void sendsFeedbackButNotAnEmptyOne() throws Exception {
        State.Account a = Ui.account("13811110080", "secret80");
        TestApp.loggedIn(a).commit();
        FeedbackActivity fb = open(FeedbackActivity.class, null);
        View v = Ui.root(fb);
        Ui.tap(v, R.id.btn_feed_commit);
        // No await is needed here: the empty-content message is shown at once, before any request
        // is sent.
        assertEquals("反馈内容不能为空", TestApp.snack(fb));
        TestApp.type(v, R.id.et_feed_content, "扫码后页面没有反应");
        Ui.tap(v, R.id.btn_feed_commit);
        TestServer.await("sent", fb::isFinishing);
        // The newest feedback is the last one in the list, and it must carry the sender's user id
        // and the exact text.
        State.Feedback last = TestApp.state().feedback.get(TestApp.state().feedback.size() - 1);
        assertEquals(a.userId, last.userId);
        assertEquals("扫码后页面没有反应", last.content);
    }

    @Test
    public void opensTheAgreementsAndAboutUs() throws Exception {
        // Its result is not used; the call comes first so the server state is in place before
        // SetActivity starts.
        TestApp.state();
        SetActivity set = open(SetActivity.class, null);
        Ui.tap(Ui.root(set), R.id.user);
        UserProtcolActivity agreement = next(set, UserProtcolActivity.class);
        // the web view loads the servers' agreement page
        String page = shadowOf((WebView) agreement.findViewById(R.id.web_useagreement)).getLastLoadedUrl();
        // The loaded URL is fetched for real and its body must contain the agreement's title.
        assertTrue(StubServer.read(new URL(page).openStream()).contains("福巴用户注册协议"));
        // Each of these taps goes back to the still-live settings screen, and next checks which
        // activity it started.
        Ui.tap(Ui.root(set), R.id.xieyi);
        next(set, XieYiActivity.class);
        Ui.tap(Ui.root(set), R.id.aboutus);
        AboutusActivity about = next(set, AboutusActivity.class);
        assertEquals("版本 1.0", TestApp.text(Ui.root(about), R.id.tv_aboutus_version));
    }
}
