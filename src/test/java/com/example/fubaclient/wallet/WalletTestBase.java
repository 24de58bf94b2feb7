package com.example.fubaclient.wallet;

import android.app.Activity;

import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.State;
import stubserver.StubServer;
import stubserver.WalletApi;

/** Logged in as the seed's wallet user (balance, pay password 123456, a bank card), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class WalletTestBase {

    protected StubServer server;
    protected State.Account user;

    @Before
    public void logIn() throws Exception {
        server = TestServer.start();
        user = server.state.byId(1014);
        TestApp.loggedIn(user).putBoolean("payPass", true).putString("UserMoney", String.valueOf(user.money)).commit();
    }

    protected WalletApi.Wallet wallet() {
        return server.state.wallet;
    }

    /** The user's rows of a wallet list, oldest first. */
    protected <T> List<T> mine(List<T> rows) throws Exception {
        List<T> out = new ArrayList<>();
        for (T row : rows) {
            if (row.getClass().getField("userId").getInt(row) == user.userId) {
                out.add(row);
            }
        }
        return out;
    }

    protected static <T> T last(List<T> rows) {
        return rows.get(rows.size() - 1);
    }

    /** Waits for the condition, checked while the stand-in answers nothing (its routes hold the state's lock). */
    protected void await(String what, Callable<Boolean> condition) throws Exception {
        TestServer.await(what, () -> {
            synchronized (server.state) {
                return condition.call();
            }
        });
    }

    /** Waits for a snackbar whose text contains part. */
    protected static void awaitSnack(final Activity a, final String part) throws Exception {
        TestServer.await("snackbar " + part, () -> TestApp.snack(a).contains(part));
    }

    /** Taps the screen's "get code" button and waits for the SMS code the stand-in sends to phone for type. */
    protected String requestCode(Activity a, int button, String phone, String type) throws Exception {
        final String key = phone + "/" + type;
        server.state.codes.remove(key);
        TestApp.tap(a, button);
        await("SMS code", () -> server.state.codes.containsKey(key));
        return server.state.codes.get(key);
    }
}
