package com.example.fubaclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** What the tests of every area share: the stand-in's state, a logged-in user, opening screens, views, taps. */
public final class TestApp {

    private TestApp() {
    }

    public static State state() throws Exception {
        return TestServer.start().state;
    }

    /** The app's "login" preferences. */
    public static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** Puts a in "login" as a login leaves it; the caller adds what else its screens read, then commits. */
    public static SharedPreferences.Editor loggedIn(State.Account a) {
        return sp().edit().putBoolean("loginState", true).putInt("UserId", a.userId).putString("UserPhone", a.userPhone)
                .putString("nickName", a.nickName).putString("imgURL", "")
                .putString("token", a.token == null ? "" : a.token)
                .putString("RyToken", a.ryToken == null ? "im" : a.ryToken);
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /** The intent that started expected, skipping what other screens (the main one's popups, IM) started meanwhile. */
    public static Intent started(Activity from, Class<?> expected) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(expected.getSimpleName() + " was not started");
    }

    /** Creates and resumes the screen of class expected that from started. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    public static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the screens' one-second guard against double taps. */
    public static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** The text of the newest snackbar the screen shows, or "". */
    public static String snack(Activity a) {
        String[] last = {""};
        snack(a.getWindow().getDecorView(), last);
        return last[0].trim();
    }

    private static void snack(View v, String[] last) {
        if (v.getId() == android.support.design.R.id.snackbar_text) {
            last[0] = ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            snack(((ViewGroup) v).getChildAt(i), last);
        }
    }

    public static void awaitToast(final String text) throws Exception {
        TestServer.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps row position of the list as the adapter draws it. */
    public static void item(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the pay password on the number pad of the password popup, once the popup shows. */
    public static void payPassword(String digits) throws Exception {
        TestServer.await("password pad", () -> popup() != null && popup().isShowing());
        GridView pad = (GridView) popup().getContentView().findViewById(R.id.gv_keybord);
        for (char d : digits.toCharArray()) {
            item(pad, d == '0' ? 10 : d - '1');
        }
    }

    /** The view under root showing label, or null. */
    public static View find(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), label);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** All texts shown under a view, one a line. */
    public static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The texts of the dialog shown last, one a line, or "" when none shows. */
    public static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }
}
