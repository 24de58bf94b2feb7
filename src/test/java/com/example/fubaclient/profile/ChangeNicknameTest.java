/*
 * Checks changing the nickname from the profile edit screen. A new name must reach both the server
 * account and the nickName preference. A blank name must be stopped on the screen, and a server
 * refusal must keep the screen open.
 */
package com.example.fubaclient.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.ChangeNicknameActivity;
import com.example.fubaclient.activity.EditorinformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ChangeNicknameTest {

    @Test
    public void newNicknameIsSavedOnTheServerAndInTheLogin() throws Exception {
        // Ui.login returns the server account whose nickName is checked after the change.
        State.Account a = Ui.login("旧名字");
        EditorinformationActivity ed = Robolectric.buildActivity(EditorinformationActivity.class).setup().get();
        TestApp.tap(ed, R.id.nickname);
        final ChangeNicknameActivity ch = TestApp.next(ed, ChangeNicknameActivity.class);
        assertEquals("旧名字", TestApp.text(ch, R.id.edt_nick));

        TestApp.type(ch, R.id.edt_nick, "新名字");
        TestApp.pause();
        TestApp.tap(ch, R.id.btn_sure);
        // The screen closing is the sign that the change went through; both copies of the name are
        // then checked.
        TestServer.await("the screen to close", ch::isFinishing);
        assertEquals("新名字", a.nickName);
        assertEquals("新名字", TestApp.sp().getString("nickName", ""));
    }

    @Test
    public void blankNameIsNotSentAndARefusalKeepsTheScreen() throws Exception {
        State.Account a = Ui.login("原名");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNicknameActivity.class);
        ChangeNicknameActivity ch = Robolectric.buildActivity(ChangeNicknameActivity.class, intent).setup().get();
        // Three spaces count as blank: the snackbar prompt shows, and the server account keeps its
        // name.
        TestApp.type(ch, R.id.edt_nick, "   ");
        TestApp.pause();
        TestApp.tap(ch, R.id.btn_sure);
        assertEquals("请输入新的昵称", TestApp.snack(ch));
        assertEquals("原名", a.nickName);

        // logged in by QQ with no phone bound: the server knows no such user
        TestApp.sp().edit().putString("UserPhone", "").commit();
        // A new screen picks up the emptied phone. The server's refusal appears as a snackbar, the
        // screen stays open and the stored nickname is unchanged.
        final ChangeNicknameActivity noPhone = Robolectric.buildActivity(ChangeNicknameActivity.class, intent).setup().get();
        TestApp.type(noPhone, R.id.edt_nick, "新的");
        TestApp.pause();
        TestApp.tap(noPhone, R.id.btn_sure);
        TestServer.await("the refusal", () -> TestApp.snack(noPhone).equals("用户不存在"));
        assertFalse(noPhone.isFinishing());
        assertEquals("原名", TestApp.sp().getString("nickName", ""));
    }
}
