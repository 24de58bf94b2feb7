package com.example.fubaclient.friends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.NewUserActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.FriendsApi;
import stubserver.State;

/** What the friends tests share: accounts on the stand-in, logging in, opening screens, taps. */
final class F {

    private F() {
    }

    static State state() throws Exception {
        return TestServer.start().state;
    }

    /** A new account on the stand-in with its IM token. */
    static State.Account account(String nickName) throws Exception {
        State st = state();
        State.Account a = new State.Account();
        synchronized (st) {
            a.userId = st.nextUserId++;
            a.userPhone = String.format("136%08d", a.userId);
            a.nickName = nickName;
            a.token = st.randomHex(32);
            a.ryToken = "im-" + a.userId + "-" + st.randomHex(24);
            a.awardStatus = 1;
            st.accounts.put(a.userPhone, a);
        }
        return a;
    }

    /** Logs a in and opens the main screen, which connects the IM. */
    static NewUserActivity login(State.Account a) {
        store(a);
        NewUserActivity main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        idle();
        return main;
    }

    /** Stores a in "login" as a login leaves it. */
    static void store(State.Account a) {
        sp().edit().putBoolean("loginState", true).putInt("UserId", a.userId).putString("UserPhone", a.userPhone)
                .putString("nickName", a.nickName).putString("imgURL", "").putString("token", a.token)
                .putString("RyToken", a.ryToken).putInt("thirdLoginType", 5).commit();
    }

    /** Makes a and b friends on the stand-in; returns the leyouId. */
    static int friends(State.Account a, State.Account b, int status) throws Exception {
        State st = state();
        synchronized (st) {
            FriendsApi.Link l = new FriendsApi.Link();
            l.leyouId = st.friends.nextLeyouId++;
            l.userSendId = a.userId;
            l.userReceiveId = b.userId;
            l.status = status;
            st.friends.links.add(l);
            return l.leyouId;
        }
    }

    static FriendsApi.Link link(int leyouId) throws Exception {
        for (FriendsApi.Link l : state().friends.links) {
            if (l.leyouId == leyouId) {
                return l;
            }
        }
        return null;
    }

    static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Creates and resumes the activity of class expected that was started (by class or rong:// intent). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent;
        do {
            // started screens are recorded app-wide: skip what the main screen opened meanwhile
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName())));
        if (intent == null) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start");
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row of the popup shown last whose text is label. */
    static void popup(String label) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = find(w.getContentView(), label);
        if (row == null) {
            throw new AssertionError("no \"" + label + "\" in the popup");
        }
        row.performClick();
        idle();
    }

    /** The view under root showing label, or null. */
    static View find(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), label);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first view under root of the given type, or null. */
    static View first(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = first(((ViewGroup) root).getChildAt(i), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static View find(Activity a, String label) {
        return find(a.getWindow().getDecorView(), label);
    }

    /** Taps the row of list that shows label, as a finger would. */
    static void item(android.widget.AbsListView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), label) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("no row \"" + label + "\"");
    }

    /** Taps the clickable view that shows label. */
    static void click(Activity a, String label) {
        View v = find(a, label);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap shows \"" + label + "\"");
        }
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(String what, Callable<Boolean> c) throws Exception {
        TestServer.await(what, c);
    }
}
