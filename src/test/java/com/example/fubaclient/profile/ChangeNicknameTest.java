package com.example.fubaclient.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.example.fubaclient.R;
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
        State.Account a = Ui.login("旧名字");
        EditorinformationActivity ed = Robolectric.buildActivity(EditorinformationActivity.class).setup().get();
        Ui.tap(ed, R.id.nickname);
        final ChangeNicknameActivity ch = Ui.next(ed, ChangeNicknameActivity.class);
        assertEquals("旧名字", Ui.text(ch, R.id.edt_nick));

        Ui.type(ch, R.id.edt_nick, "新名字");
        Ui.pause();
        Ui.tap(ch, R.id.btn_sure);
        Ui.await("the screen to close", ch::isFinishing);
        assertEquals("新名字", a.nickName);
        assertEquals("新名字", Ui.sp().getString("nickName", ""));
    }

    @Test
    public void blankNameIsNotSentAndARefusalKeepsTheScreen() throws Exception {
        State.Account a = Ui.login("原名");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNicknameActivity.class);
        ChangeNicknameActivity ch = Robolectric.buildActivity(ChangeNicknameActivity.class, intent).setup().get();
        Ui.type(ch, R.id.edt_nick, "   ");
        Ui.pause();
        Ui.tap(ch, R.id.btn_sure);
        assertEquals("请输入新的昵称", Ui.snack(ch));
        assertEquals("原名", a.nickName);

        // logged in by QQ with no phone bound: the server knows no such user
        Ui.sp().edit().putString("UserPhone", "").commit();
        final ChangeNicknameActivity noPhone = Robolectric.buildActivity(ChangeNicknameActivity.class, intent).setup().get();
        Ui.type(noPhone, R.id.edt_nick, "新的");
        Ui.pause();
        Ui.tap(noPhone, R.id.btn_sure);
        Ui.await("the refusal", () -> Ui.snack(noPhone).equals("用户不存在"));
        assertFalse(noPhone.isFinishing());
        assertEquals("原名", Ui.sp().getString("nickName", ""));
    }
}
