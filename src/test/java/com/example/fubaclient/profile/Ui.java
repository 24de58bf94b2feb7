package com.example.fubaclient.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.activity.NewUserActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stubserver.State;

/** What the personal-centre tests share: a logged-in account, its messages, the "mine" tab, a picked photo. */
final class Ui {

    private Ui() {
    }

    /** A new account on the stand-in, stored in "login" as a quick login leaves it. */
    static State.Account login(String nickName) throws Exception {
        State st = TestApp.state();
        State.Account a = new State.Account();
        synchronized (st) {
            a.userId = st.nextUserId++;
            a.userPhone = String.format("137%08d", a.userId);
            a.nickName = nickName;
            a.token = st.randomHex(32);
            a.awardStatus = 1;
            st.accounts.put(a.userPhone, a);
        }
        TestApp.loggedIn(a).putInt("thirdLoginType", 5).commit();
        return a;
    }

    static State.Msg message(State.Account to, int id, String date, String content, int status) throws Exception {
        State st = TestApp.state();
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

    /** The main screen on its "mine" tab. */
    static NewUserActivity mine() {
        NewUserActivity main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        main.findViewById(R.id.radio_mine).performClick();
        TestApp.idle();
        return main;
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
}
