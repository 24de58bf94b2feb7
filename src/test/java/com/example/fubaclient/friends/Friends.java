package com.example.fubaclient.friends;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.example.fubaclient.TestApp;
import com.example.fubaclient.activity.NewUserActivity;

import org.robolectric.Robolectric;

import stubserver.FriendsApi;
import stubserver.State;

/** What the friends tests share: accounts and friendships on the stand-in, logging in, finding and tapping by label. */
final class Friends {

    private Friends() {
    }

    /** A new account on the stand-in with its IM token. */
    static State.Account account(String nickName) throws Exception {
        State st = TestApp.state();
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
        TestApp.idle();
        return main;
    }

    /** Stores a in "login" as a login leaves it. */
    static void store(State.Account a) {
        TestApp.loggedIn(a).putInt("thirdLoginType", 5).commit();
    }

    /** Makes a and b friends on the stand-in; returns the leyouId. */
    static int friends(State.Account a, State.Account b, int status) throws Exception {
        State st = TestApp.state();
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
        for (FriendsApi.Link l : TestApp.state().friends.links) {
            if (l.leyouId == leyouId) {
                return l;
            }
        }
        return null;
    }

    /** Taps the row of the popup shown last whose text is label. */
    static void popup(String label) {
        View row = TestApp.find(TestApp.popup().getContentView(), label);
        if (row == null) {
            throw new AssertionError("no \"" + label + "\" in the popup");
        }
        row.performClick();
        TestApp.idle();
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
        return TestApp.find(a.getWindow().getDecorView(), label);
    }

    /** Taps the row of list that shows label, as a finger would. */
    static void item(android.widget.AbsListView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.find(list.getChildAt(i), label) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                TestApp.idle();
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
        TestApp.idle();
    }
}
