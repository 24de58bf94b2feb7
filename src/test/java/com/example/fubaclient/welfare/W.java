package com.example.fubaclient.welfare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.NewUserActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.State;
import stubserver.WelfareApi;

/** What the welfare tests share: the stand-in, a logged-in account, opening screens from the personal centre. */
final class W {

    private W() {
    }

    static State state() throws Exception {
        return TestServer.start().state;
    }

    /** A new account with its welfare points, stored in "login" as a login leaves it. */
    static State.Account login(double charity, double insurance, double buycash) throws Exception {
        State st = state();
        State.Account a = new State.Account();
        synchronized (st) {
            a.userId = st.nextUserId++;
            a.userPhone = String.format("136%08d", a.userId);
            a.nickName = "福利" + a.userId;
            st.accounts.put(a.userPhone, a);
            WelfareApi.Member m = WelfareApi.member(st.welfare, a.userId);
            m.charityPoint = charity;
            m.insurancePoint = insurance;
            m.buycash = buycash;
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putBoolean("loginState", true).putInt("UserId", a.userId).putString("UserPhone", a.userPhone)
                .putString("nickName", a.nickName).putString("imgURL", "").putString("token", "t")
                .putString("RyToken", "im").putInt("thirdLoginType", 4).commit();
        return a;
    }

    static WelfareApi.Member member(State.Account a) throws Exception {
        return WelfareApi.member(state().welfare, a.userId);
    }

    /** The main screen's "mine" tab with the entry tapped; returns the screen it opened. */
    static <T extends Activity> T fromMine(int entry, Class<T> expected) throws Exception {
        NewUserActivity main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        tap(main, R.id.radio_mine);
        tap(main, entry);
        return next(main, expected);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** The intent that started expected, skipping what other screens (the main one's campaign popups) started meanwhile. */
    static Intent started(Activity from, Class<?> expected) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(expected.getSimpleName() + " was not started");
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void tap(View v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void item(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(String what, Callable<Boolean> c) throws Exception {
        TestServer.await(what, c);
    }

    /** The texts of all snackbars on the screen now. */
    static String snacks(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getId() == android.support.design.R.id.snackbar_text) {
            b.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** The text of the snackbar the screen shows now, or "". */
    static String snack(Activity a) {
        TextView t = (TextView) a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? "" : t.getText().toString().trim();
    }

    /** The texts of the dialog shown last, one a line, or "" when none shows. */
    static String dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder b = new StringBuilder();
        if (d != null && d.isShowing()) {
            texts(d.getWindow().getDecorView(), b);
        }
        return b.toString();
    }

    static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Waits out the one-second guard against double taps. */
    static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }
}
