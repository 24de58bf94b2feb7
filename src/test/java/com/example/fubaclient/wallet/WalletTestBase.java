package com.example.fubaclient.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        sp().edit().putInt("UserId", user.userId)
                .putString("UserPhone", user.userPhone).putBoolean("payPass", true)
                .putString("UserMoney", String.valueOf(user.money)).commit();
    }

    protected static android.content.SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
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

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen that from started last, which must be of type (not yet opened). */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void item(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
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
        TestServer.await("snackbar " + part, () -> {
            TextView t = (TextView) a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            return t != null && t.getText().toString().contains(part);
        });
    }

    protected static void awaitToast(final String text) throws Exception {
        TestServer.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the screen's "get code" button and waits for the SMS code the stand-in sends to phone for type. */
    protected String requestCode(Activity a, int button, String phone, String type) throws Exception {
        final String key = phone + "/" + type;
        server.state.codes.remove(key);
        tap(a, button);
        await("SMS code", () -> server.state.codes.containsKey(key));
        return server.state.codes.get(key);
    }

    /** Types the pay password on the number pad of the password popup. */
    protected static void payPassword(String digits) {
        GridView pad = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gv_keybord);
        for (char d : digits.toCharArray()) {
            item(pad, d == '0' ? 10 : d - '1');
        }
    }
}
