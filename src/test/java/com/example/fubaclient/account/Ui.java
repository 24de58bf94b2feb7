package com.example.fubaclient.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fubaclient.TestServer;
import com.example.fubaclient.utils.MD5Utils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.State;

/** What the account tests share: the stand-in, its accounts, the "login" preferences and the views. */
final class Ui {

    private Ui() {
    }

    static State state() throws Exception {
        return TestServer.start().state;
    }

    /** A phone account on the stand-in with the login password pass (no payment password). */
    static State.Account account(String phone, String pass) throws Exception {
        State st = state();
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
        State st = state();
        synchronized (st) {
            return st.codes.get(phone + "/" + type);
        }
    }

    static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** Stores a logged-in account in "login" as a login does. */
    static void loggedIn(State.Account a) {
        sp().edit().putBoolean("loginState", true).putInt("UserId", a.userId).putString("UserPhone", a.userPhone)
                .putString("token", a.token == null ? "" : a.token).putString("RyToken", "im").commit();
    }

    private static long lastTap;

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps the view; waits first so the app's fast-click guards (500 and 1000 ms) take the tap. */
    static void tap(View root, int id) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1020 - System.currentTimeMillis()));
        root.findViewById(id).performClick();
        lastTap = System.currentTimeMillis();
        idle();
    }

    /** Taps the view under root that shows text (a dialog's button). */
    static void tapText(View root, String text) throws InterruptedException {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        v.performClick();
        idle();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest snackbar the screen shows, or "". */
    static String snack(Activity a) {
        String[] last = {""};
        find(a.getWindow().getDecorView(), last);
        return last[0].trim();
    }

    private static void find(View v, String[] last) {
        if (v.getId() == android.support.design.R.id.snackbar_text) {
            last[0] = ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), last);
            }
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void await(String what, Callable<Boolean> c) throws Exception {
        TestServer.await(what, c);
    }
}
