/*
 * Covers app start and the main screen. launch builds SplashActivity and returns the first intent
 * it starts. The first three tests use it to check silent re-login by stored phone and password,
 * by SMS-login token, and by openId, plus the guide shown on first launch. The other tests build
 * NewUserActivity directly to check the consent dialog, tab guards, EventBus unregistering and the
 * update offer. EventBus's default bus is process-wide, so every NewUserActivity kept in main is
 * unregistered after each test.
 */
package com.example.fubaclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.GuideActivity;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.SetPhoneActivity;
import com.example.fubaclient.activity.SplashActivity;
import com.example.fubaclient.utils.AgreeDialog;
import com.example.fubaclient.utils.MD5Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Launch with silent re-login, the main tabbed screen with consent, the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set only by tests that leave the main screen alive, so leaveMain knows what to unregister.
     */
    private NewUserActivity main;

    @After
    public void leaveMain() {
        // Unregisters only when a test stored a main screen, so a registered activity is not left
        // on the shared bus for the next test.
        if (main != null) {
            EventBus.getDefault().unregister(main);
        }
    }

    /**
     * Returns the first AgreeDialog still showing among every dialog shown so far, or null when
     * there is none.
     */
    private static Dialog agreeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AgreeDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * setup runs the splash through create, start and resume; the returned intent is taken off the
     * started list, so each call sees only its own launch.
     */
    private Intent launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.await("next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchLogsInAgainWithTheStoredAccountAndOpensTheMainScreen() throws Exception {
        State.Account a = Ui.account("13811110001", "secret1");
        TestApp.sp().edit().putBoolean("loginState", true).putString("UserPhone", a.userPhone)
                .putString("passWord", MD5Utils.MD5("secret1")).commit();
        Application app = RuntimeEnvironment.getApplication();
        // Writing versionCode into the package-named preferences separates this run from the
        // first-launch case below, which writes nothing there and lands on GuideActivity.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("versionCode", 1).commit();
        Intent next = launch();

        assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
        // awardStatus 1 is the value Ui.account gives every phone account, passed on by the
        // re-login.
        assertEquals(1, next.getIntExtra("awardStatus", -1));
        assertEquals(a.token, TestApp.sp().getString("token", ""));
        assertTrue(TestApp.sp().getBoolean("loginState", false));
    }

    @Test
    public void launchAfterAnSmsCodeLoginLogsInAgainWithItsToken() throws Exception {
        State.Account a = Ui.account("13811110021", "secret21");
        a.token = "token-of-the-sms-login";
        // thirdLoginType 5 with an empty stored password is the SMS-code login, so re-login must
        // go by token.
        TestApp.loggedIn(a).putInt("thirdLoginType", 5).putString("passWord", "").commit();
        launch();
        assertTrue(TestApp.sp().getBoolean("loginState", false));
        assertEquals(a.token, TestApp.sp().getString("token", ""));
        assertEquals(5, TestApp.sp().getInt("thirdLoginType", 0));
    }

    @Test
    public void firstLaunchShowsTheGuideAChangedPasswordLogsOutAQqAccountLogsInByOpenId() throws Exception {
        Ui.account("13811110011", "changed11");
        // The stored hash is of "before11" while the server holds "changed11", so re-login is
        // refused, the error toast shows and loginState turns false.
        TestApp.sp().edit().putBoolean("loginState", true).putString("UserPhone", "13811110011")
                .putString("passWord", MD5Utils.MD5("before11")).commit();
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(TestApp.sp().getBoolean("loginState", true));

        State st = TestApp.state();
        // Only an openId and nickname are stored; the server account it creates is found by the
        // UserId the app saved.
        TestApp.sp().edit().putBoolean("loginState", true).putInt("thirdLoginType", 1)
                .putString("thirdLoginOpenId", "qq-open-11").putString("nickName", "QQ用户").commit();
        Intent next = launch();
        State.Account qq = st.byId(TestApp.sp().getInt("UserId", 0));
        // The server keys the openId by the login type, giving "1:qq-open-11" for type 1.
        assertEquals("1:qq-open-11", qq.openId);
        // The account is newly made by this login, so its awardStatus is 0, unlike Ui.account's 1.
        assertEquals(0, next.getIntExtra("awardStatus", -1));
        assertTrue(TestApp.sp().getBoolean("loginState", false));
    }

    @Test
    public void mainScreenAsksForConsentAndSendsUnboundOrLoggedOutUsersOn() throws Exception {
        State.Account a = Ui.account("13811110002", "secret2");
        TestApp.loggedIn(a).commit();
        main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        // Accepting consent is checked on both sides: the account's consent flag on the server and
        // isAgree in the preferences.
        TestServer.await("consent dialog", () -> agreeDialog() != null);
        agreeDialog().findViewById(R.id.utils_agree_ok).performClick();
        TestServer.await("consent saved", () -> a.consent);
        assertTrue(TestApp.sp().getBoolean("isAgree", false));

        // The preferences are changed after the screen is up, so the tab guards must read them at
        // tap time.
        TestApp.sp().edit().putString("UserPhone", "").commit();
        Ui.tap(Ui.root(main), R.id.radio_shop);
        assertEquals("请先绑定手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(SetPhoneActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With loginState false the mine tab sends the user to LoginActivity; the earlier intent
        // was already taken off the list.
        TestApp.sp().edit().putBoolean("loginState", false).commit();
        Ui.tap(Ui.root(main), R.id.radio_mine);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedMainScreenNoLongerAnswersEvents() throws Exception {
        TestApp.state();
        // Built through setup and then destroyed, so destroying the screen must take it off the
        // EventBus.
        NewUserActivity closed = Robolectric.buildActivity(NewUserActivity.class).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(closed));
    }

    @Test
    public void offersTheNewVersion() throws Exception {
        TestApp.state();
        Application app = RuntimeEnvironment.getApplication();
        // The installed version name is set to "0.9" before the screen is built, so the check at
        // start reads this value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // The test starts from a user who has already given consent.
        TestApp.sp().edit().putBoolean("isAgree", true).commit();
        main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        TestServer.await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("新人礼包"));

        // The neutral button's text is matched exactly, leading tab included.
        assertEquals("\t立即下载", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }
}
