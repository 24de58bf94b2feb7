package com.example.fubaclient.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.NewUserActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.concurrent.Callable;

import stubserver.State;
import stubserver.StubServer;

/** What the personal-centre tests share: the stand-in, a logged-in account, opening screens, views. */
final class Ui {

    private Ui() {
    }

    static StubServer server() throws Exception {
        return TestServer.start();
    }

    static State state() throws Exception {
        return TestServer.start().state;
    }

    /** A new account on the stand-in, stored in "login" as a quick login leaves it. */
    static State.Account login(String nickName) throws Exception {
        State st = state();
        State.Account a = new State.Account();
        synchronized (st) {
            a.userId = st.nextUserId++;
            a.userPhone = String.format("137%08d", a.userId);
            a.nickName = nickName;
            a.token = st.randomHex(32);
            a.awardStatus = 1;
            st.accounts.put(a.userPhone, a);
        }
        sp().edit().putBoolean("loginState", true).putInt("UserId", a.userId).putString("UserPhone", a.userPhone)
                .putString("nickName", a.nickName).putString("imgURL", "").putString("token", a.token)
                .putString("RyToken", "im").putInt("thirdLoginType", 5).commit();
        return a;
    }

    static State.Msg message(State.Account to, int id, String date, String content, int status) throws Exception {
        State st = state();
        State.Msg m = new State.Msg();
        m.msgId = id;
        m.userId = to.userId;
        m.msgSendDate = date;
        m.msgContent = content;
        m.msgStatus = status;
        synchronized (st) {
            st.messages.add(m);
        }
        return m;
    }

    static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** The main screen on its "mine" tab. */
    static NewUserActivity mine() {
        NewUserActivity main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        main.findViewById(R.id.radio_mine).performClick();
        idle();
        return main;
    }

    /** Creates and resumes the activity that from started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar the screen shows now, or "". */
    static String snack(Activity a) {
        TextView t = (TextView) a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? "" : t.getText().toString().trim();
    }

    static void await(String what, Callable<Boolean> c) throws Exception {
        TestServer.await(what, c);
    }

    /** Answers the gallery that a screen opened with a new JPEG, as a person picking a photo would. */
    static void pickPhoto(Activity a) {
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        if (pick == null || !Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            throw new AssertionError("no gallery was opened: " + (pick == null ? null : pick.intent));
        }
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri image = Uri.parse("content://media/external/images/media/" + (++photos));
        shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    private static int photos;

    /** Waits out MethodUtil's one-second guard against double taps. */
    static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }
}
