package com.example.fubaclient.account;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.fubaclient.TestApp;
import com.example.fubaclient.utils.MD5Utils;

import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** What the account tests share: the stand-in's accounts and SMS codes, taps past the fast-click guards, the views. */
final class Ui {

    private Ui() {
    }

    /** A phone account on the stand-in with the login password pass (no payment password). */
    static State.Account account(String phone, String pass) throws Exception {
        State st = TestApp.state();
        synchronized (st) {
            State.Account a = new State.Account();
            a.userId = st.nextUserId++;
            a.userPhone = phone;
            a.password = MD5Utils.MD5(pass);
            a.nickName = "用户" + phone.substring(7);
            a.awardStatus = 1;
            st.accounts.put(phone, a);
            return a;
        }
    }

    /** The last SMS code the stand-in sent to phone for type. */
    static String code(String phone, String type) throws Exception {
        State st = TestApp.state();
        synchronized (st) {
            return st.codes.get(phone + "/" + type);
        }
    }

    private static long lastTap;
    private static Object tapApp;

    /**
     * Taps the view; waits first so the app's fast-click guards (500 and 1000 ms) take the tap. The guards are static,
     * so the first tap of a test (a new application) waits as if the last test had just tapped.
     */
    static void tap(View root, int id) throws InterruptedException {
        if (tapApp != RuntimeEnvironment.getApplication()) {
            tapApp = RuntimeEnvironment.getApplication();
            lastTap = System.currentTimeMillis();
        }
        Thread.sleep(Math.max(0, lastTap + 1020 - System.currentTimeMillis()));
        root.findViewById(id).performClick();
        lastTap = System.currentTimeMillis();
        TestApp.idle();
    }

    /** Taps the view under root that shows text (a dialog's button). */
    static void tapText(View root, String text) throws InterruptedException {
        View v = TestApp.find(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        v.performClick();
        TestApp.idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View root(Fragment f) {
        return f.getView();
    }

    /** The fragment of that class among the activity's. */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }
}
