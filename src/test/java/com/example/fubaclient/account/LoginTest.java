/*
 * Drives the password, third-party, SMS-code, register and forgotten-password flows under
 * Robolectric against the test server. It then checks what each flow leaves in the "login"
 * preferences and in the server's accounts. Replies come back on background threads, so after each
 * tap the tests poll with TestServer.await, which runs the main looper and fails after ten
 * seconds. Every test uses phone numbers that no other test uses, because all of them share one
 * server and its accounts.
 */
package com.example.fubaclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.ForgetpasswordActivity;
import com.example.fubaclient.activity.GuoQingActivity;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.RegisterActivity;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.fragment.AocuntLoginFragment;
import com.example.fubaclient.fragment.QuickLoginFragment;
import com.example.fubaclient.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Log in by password, QQ/WeChat, by SMS code; register; reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * TestApp.state starts the server once and sets the fuba.server property. The property must be
     * set before setup creates the screen, so this call comes first.
     */
    private LoginActivity open() throws Exception {
        TestApp.state();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        State.Account a = Ui.account("13811110004", "secret4");
        // A balance of 45.5 checks that the login stores the money as the text "45.5" under
        // UserMoney.
        a.money = 45.5;
        LoginActivity login = open();
        View f = Ui.root(Ui.fragment(login, AocuntLoginFragment.class));
        TestApp.type(f, R.id.edt_phone, a.userPhone);
        TestApp.type(f, R.id.edt_password, "secret4");
        Ui.tap(f, R.id.btn_login);
        // A successful login shows as the screen finishing with RESULT_OK. The checks below then
        // read what it left in the preferences.
        TestServer.await("login", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(TestApp.sp().getBoolean("loginState", false));
        assertEquals(a.userId, TestApp.sp().getInt("UserId", 0));
        assertEquals(a.token, TestApp.sp().getString("token", ""));
        assertEquals(a.ryToken, TestApp.sp().getString("RyToken", ""));
        assertEquals(IntConstant.LOGIN_PHONE, TestApp.sp().getInt("thirdLoginType", 0));
        assertEquals("45.5", TestApp.sp().getString("UserMoney", ""));
    }

    @Test
    public void leavingTheLoginScreenBeforeTheAnswerKeepsTheLogin() throws Exception {
        State.Account a = Ui.account("13811110026", "secret26");
        a.ryToken = "im26";
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        AocuntLoginFragment account = Ui.fragment(c.get(), AocuntLoginFragment.class);
        View f = Ui.root(account);
        TestApp.type(f, R.id.edt_phone, a.userPhone);
        TestApp.type(f, R.id.edt_password, "secret26");
        // tapped and left before the looper runs again, so the answer comes to a fragment that is gone
        TestApp.pause();
        f.findViewById(R.id.btn_login).performClick();
        // Destroying the activity right after the click, with no looper run in between, makes the
        // reply arrive after the fragment is gone. The login must still be stored in the
        // preferences.
        c.pause().stop().destroy();
        TestServer.await("login", () -> TestApp.sp().getBoolean("loginState", false));
        // This extra idle runs anything the reply posted to the main looper, so it happens before
        // the checks and not after them.
        TestApp.idle();

        assertFalse(account.isAdded());
        assertEquals(a.userId, TestApp.sp().getInt("UserId", 0));
    }

    @Test
    public void theCampaignShowsWhatTheAccountGotAndNothingToANewOne() throws Exception {
        State.Account old = Ui.account("13811110024", "secret24");
        // An existing account with consent and a campaignMoney of 3.5 must open GuoQingActivity
        // with 3.5 in the moneyCount extra. The second account sets no campaign money and must not
        // open it.
        old.campaignMoney = 3.5;
        old.consent = true;
        TestApp.loggedIn(old).commit();
        NewUserActivity main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        Intent[] popup = new Intent[1];
        // Started intents are taken one by one until the campaign screen appears, so other screens
        // the main screen opens meanwhile are skipped.
        TestServer.await("the campaign", () -> (popup[0] = shadowOf(main).getNextStartedActivity()) != null && popup[0].getComponent() != null
                && GuoQingActivity.class.getName().equals(popup[0].getComponent().getClassName()));
        assertEquals(3.5, popup[0].getDoubleExtra("moneyCount", 0), 0);

        State.Account fresh = Ui.account("13811110025", "secret25");
        fresh.consent = true;
        TestApp.loggedIn(fresh).commit();
        NewUserActivity again = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        // There is no popup to wait for here, so the test waits until the server is idle, sleeps
        // 300 ms and idles the looper. Late replies are then handled before every intent started
        // by the second screen is checked.
        TestServer.await("the answers", () -> !TestServer.start().busy());
        Thread.sleep(300);
        TestApp.idle();
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && GuoQingActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void wrongPasswordUnknownPhoneAndEmptyFieldsAreRefused() throws Exception {
        Ui.account("13811110014", "right14");
        LoginActivity login = open();
        View f = Ui.root(Ui.fragment(login, AocuntLoginFragment.class));
        TestApp.type(f, R.id.edt_phone, "13811110014");
        Ui.tap(f, R.id.btn_login);
        // The empty-password refusal is checked right away, with no await, so it must be decided
        // on the main thread during the tap.
        assertEquals("请输入密码", TestApp.snack(login));

        TestApp.type(f, R.id.edt_password, "wrong14");
        Ui.tap(f, R.id.btn_login);
        // A wrong password and an unregistered phone give different snackbar texts, and the screen
        // stays open with nothing stored.
        TestServer.await("refusal", () -> TestApp.snack(login).equals("账号或密码错误"));

        TestApp.type(f, R.id.edt_phone, "13811119999");
        TestApp.type(f, R.id.edt_password, "right14");
        Ui.tap(f, R.id.btn_login);
        TestServer.await("refusal", () -> TestApp.snack(login).equals("该手机号未注册"));
        assertFalse(login.isFinishing());
        assertFalse(TestApp.sp().getBoolean("loginState", false));
    }

    @Test
    public void qqAndWechatSignInThatFailsClosesItsDialogAndStays() throws Exception {
        LoginActivity login = open();
        View f = Ui.root(Ui.fragment(login, AocuntLoginFragment.class));
        for (int id : new int[]{R.id.qq_login, R.id.wechat_login}) {
            Ui.tap(f, id);
            // getLatestDialog is used without a null check, so some dialog must exist by then, and
            // it must be closed again after each of the two buttons.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void quickLoginBySmsCode() throws Exception {
        State.Account a = Ui.account("13811110006", "secret6");
        LoginActivity login = open();
        View f = Ui.root(Ui.fragment(login, QuickLoginFragment.class));
        TestApp.type(f, R.id.edt_phone, a.userPhone);
        Ui.tap(f, R.id.btn_validate);
        TestServer.await("SMS code", () -> Ui.code(a.userPhone, "7") != null);
        TestApp.type(f, R.id.edt_validate, Ui.code(a.userPhone, "7"));
        Ui.tap(f, R.id.btn_login);
        TestServer.await("login", login::isFinishing);

        assertEquals(a.userId, TestApp.sp().getInt("UserId", 0));
        // The SMS-code login stores 5 as thirdLoginType, whereas the password login stores
        // IntConstant.LOGIN_PHONE.
        assertEquals(5, TestApp.sp().getInt("thirdLoginType", 0));
        assertEquals(a.token, TestApp.sp().getString("token", ""));
        assertEquals(a.ryToken, TestApp.sp().getString("RyToken", ""));
    }

    @Test
    public void wrongSmsCodeAndUnregisteredPhoneAreRefused() throws Exception {
        Ui.account("13811110016", "secret16");
        LoginActivity login = open();
        View f = Ui.root(Ui.fragment(login, QuickLoginFragment.class));
        TestApp.type(f, R.id.edt_phone, "13811119998");
        Ui.tap(f, R.id.btn_validate);
        TestServer.await("refusal", () -> TestApp.snack(login).equals("该手机号未注册"));

        TestApp.type(f, R.id.edt_phone, "13811110016");
        Ui.tap(f, R.id.btn_validate);
        TestServer.await("SMS code", () -> Ui.code("13811110016", "7") != null);
        // Whatever code was issued, a different six digits is typed: 111111 when the real code is
        // 000000, otherwise 000000. The entry is therefore always wrong.
        TestApp.type(f, R.id.edt_validate, "000000".equals(Ui.code("13811110016", "7")) ? "111111" : "000000");
        Ui.tap(f, R.id.btn_login);
        TestServer.await("refusal", () -> TestApp.snack(login).equals("验证码错误"));
        assertFalse(TestApp.sp().getBoolean("loginState", false));
    }

    @Test
    public void registersAfterAnSmsCodeLoginAndIsLoggedInWithTheNewAccount() throws Exception {
        State.Account earlier = Ui.account("13811110017", "secret17");
        earlier.token = "token17";
        LoginActivity login = open();
        // what an SMS-code login leaves behind after logging out
        TestApp.sp().edit().putInt("thirdLoginType", IntConstant.LOGIN_QUICK)
                .putString("UserPhone", earlier.userPhone).putString("token", earlier.token).commit();
        Ui.tap(Ui.root(login), R.id.tv_register);
        // The register screen must be the first screen started. Its intent is kept so the result
        // can later be delivered back to the login screen.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RegisterActivity> rc = Robolectric.buildActivity(RegisterActivity.class, started).setup();
        RegisterActivity reg = rc.get();
        String phone = "13811110007";
        TestApp.type(Ui.root(reg), R.id.edt_phone, phone);
        TestApp.type(Ui.root(reg), R.id.edt_password, "secret7");
        Ui.tap(Ui.root(reg), R.id.btn_validate);
        TestServer.await("SMS code", () -> Ui.code(phone, "1") != null);
        TestApp.type(Ui.root(reg), R.id.edt_validate, Ui.code(phone, "1"));
        Ui.tap(Ui.root(reg), R.id.btn_sure);
        // A tap before the agreement box is ticked is refused with a snackbar. After checkBox1 is
        // ticked, the same tap registers.
        assertEquals("请阅读用户协议并选中", TestApp.snack(reg));
        Ui.tap(Ui.root(reg), R.id.checkBox1);
        Ui.tap(Ui.root(reg), R.id.btn_sure);
        TestServer.await("registered", reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Both the server's record and the stored passWord hold the MD5 of the password, never the
        // plain text.
        assertEquals(MD5Utils.MD5("secret7"), TestApp.state().accounts.get(phone).password);
        assertEquals(MD5Utils.MD5("secret7"), TestApp.sp().getString("passWord", ""));

        // Passing the register screen's result code back must log in the new account, replacing
        // the earlier SMS-login values in the preferences.
        shadowOf(login).receiveResult(started, shadowOf(reg).getResultCode(), null);
        TestServer.await("login", login::isFinishing);
        assertEquals(TestApp.state().accounts.get(phone).userId, TestApp.sp().getInt("UserId", 0));
    }

    @Test
    public void resetsAForgottenPasswordAndFillsTheLoginForm() throws Exception {
        State.Account a = Ui.account("13811110008", "old8888");
        LoginActivity login = open();
        AocuntLoginFragment account = Ui.fragment(login, AocuntLoginFragment.class);
        View f = Ui.root(account);
        TestApp.type(f, R.id.edt_phone, a.userPhone);
        Ui.tap(f, R.id.tv_forget_password);
        Intent started = shadowOf(login).getNextStartedActivity();
        // The forgot-password screen is built from the intent the login screen started, and that
        // intent must carry the typed phone number into its field.
        ForgetpasswordActivity forget = Robolectric.buildActivity(ForgetpasswordActivity.class, started).setup().get();
        View v = Ui.root(forget);
        assertEquals(a.userPhone, TestApp.text(v, R.id.edt_phone));
        Ui.tap(v, R.id.btn_validate);
        TestServer.await("SMS code", () -> Ui.code(a.userPhone, "4") != null);
        TestApp.type(v, R.id.edt_validate, Ui.code(a.userPhone, "4"));
        TestApp.type(v, R.id.edt_newpassword, "new8888");
        TestApp.type(v, R.id.edt_newpassword2, "new8888");
        Ui.tap(v, R.id.btn_sure);
        TestServer.await("reset", forget::isFinishing);
        // The reset must store the MD5 of the new password both on the server and under passWord.
        assertEquals(MD5Utils.MD5("new8888"), a.password);
        assertEquals(a.password, TestApp.sp().getString("passWord", ""));

        // Returning the result intent fills the login form with the plain new password, and
        // logging in with it must give the account a token.
        shadowOf(login).receiveResult(started, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertEquals("new8888", TestApp.text(f, R.id.edt_password));
        Ui.tap(f, R.id.btn_login);
        TestServer.await("login", login::isFinishing);
        assertNotNull(a.token);
    }
}
