/*
 * Runs a two-person red envelope flow end to end on one emulated phone. It seeds the sender, the
 * friendship and one owned envelope straight into the stub server's State, then drives the real
 * screens: profile, chat, envelope picker and conversation list. It then logs the receiver in on
 * the same phone and checks the shared State objects directly. The first open moves the money and
 * the envelope's owner; the second open must be refused and leave the receiver's balance
 * unchanged.
 */
package com.example.fubaclient.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.LyInfoDetailActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.SelectRedActivity;
import com.example.fubaclient.rongcould.ConversationActivity;
import com.example.fubaclient.rongcould.ConversationSubListAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.RedApi;
import stubserver.State;

/** A private chat, a red envelope sent in it, and the friend opening it (once). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void chatSendARedEnvelopeAndTheFriendOpensItOnce() throws Exception {
        // Both accounts are fresh, so each run gets new user ids from State.nextUserId and cannot
        // collide with seeded users.
        State.Account me = Friends.account("发红包的"), friend = Friends.account("收红包的");
        // Status 1 is the same status FriendsListTest uses for friends who appear in the list; the
        // returned leyouId goes into the profile intent below.
        int leyouId = Friends.friends(me, friend, 1);
        State st = TestApp.state();
        RedApi.UserRed red = new RedApi.UserRed();
        // Every State edit in these tests is made under the State object's own lock, the same lock
        // Friends.account and Friends.friends take.
        synchronized (st) {
            // The post-increment hands this envelope a fresh id and moves the counter past it; the
            // same id later keys st.friends.chatReds.
            red.userRedbagId = st.red.nextUserRedbagId++;
            red.userId = me.userId;
            red.redbagId = 301;
            red.status = 1;
            red.redbagMoney = 6;
            // The envelope is marked as taken now by the sender, with status 1.
            red.takenAt = System.currentTimeMillis();
            st.red.userReds.add(red);
            // The balance is set so the send can be checked as arithmetic: 10 − 6 = 4 at the
            // assertion after sending.
            me.money = 10;
        }
        NewUserActivity main = Friends.login(me);

        // from the friend's profile into the chat, a text message
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), LyInfoDetailActivity.class)
                .putExtra("nickName", "收红包的").putExtra("lyReceiveId", friend.userId).putExtra("leyouId", leyouId);
        // The extras give the profile the friend's nickname, user id and leyouId.
        LyInfoDetailActivity info = TestApp.open(LyInfoDetailActivity.class, profile);
        TestApp.tap(info, R.id.btn_ly_chat);
        ConversationActivity chat = TestApp.next(info, ConversationActivity.class);
        assertEquals("收红包的", TestApp.text(chat, R.id.friend_Name));
        // Friends.first searches the decor view depth-first and returns the first EditText it
        // meets.
        EditText input = (EditText) Friends.first(chat.getWindow().getDecorView(), EditText.class);
        input.setText("你好");
        Friends.click(chat, "发送");
        assertTrue(Friends.find(chat, "你好") != null);

        // "+", 发红包, pick the envelope
        Friends.click(chat, "+");
        Friends.click(chat, "发红包");
        // Robolectric only records the start, so the picker is opened by hand with the same
        // intent, and its result is handed back to the chat below.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        final SelectRedActivity select = TestApp.open(SelectRedActivity.class, pick.intent);
        final GridView grid = (GridView) Friends.first(select.getWindow().getDecorView(), GridView.class);
        // One grid child is expected, because the only envelope seeded for the sender is the one
        // made above.
        TestServer.await("my envelopes", () -> grid.getChildCount() == 1);
        Friends.item(grid, "现金红包");
        // Choosing an envelope must close the picker; its result code and intent are then read
        // from its shadow.
        assertTrue(select.isFinishing());
        shadowOf(chat).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The send has reached the server once chatReds holds the envelope's id.
        TestServer.await("the envelope sent", () -> st.friends.chatReds.containsKey(red.userRedbagId));
        // me.money fell from 10 to 4, which is the 6 in the envelope.
        assertEquals(4.0, me.money, 0.001);
        assertTrue(Friends.find(chat, "现金红包") != null);
        // The sender's conversation list must show the envelope's preview text "[付霸红包]".
        main.toRongcloud();
        ConversationSubListAvtivity leyou = TestApp.next(main, ConversationSubListAvtivity.class);
        assertTrue(Friends.find(leyou, "[付霸红包]") != null);

        // the friend logs in on this phone and opens it, once
        NewUserActivity hers = Friends.login(friend);
        hers.toRongcloud();
        final ConversationSubListAvtivity list = TestApp.next(hers, ConversationSubListAvtivity.class);
        // The sender's row appears only after the list has loaded, so the test waits for it before
        // tapping.
        TestServer.await("my name", () -> Friends.find(list, "发红包的") != null);
        Friends.item((ListView) Friends.first(list.getWindow().getDecorView(), ListView.class), "发红包的");
        ConversationActivity got = TestApp.next(list, ConversationActivity.class);
        // The friend sees the earlier text message in the same conversation.
        assertTrue(Friends.find(got, "你好") != null);
        Friends.click(got, "现金红包");
        // The first open is confirmed by the "领取成功" toast.
        TestServer.await("the envelope opened", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The friend receives the full 6, so friend.money reads 6 after the first open.
        assertEquals(6.0, friend.money, 0.001);
        // Opening hands the envelope to the friend, so the State record now carries the friend's
        // user id.
        assertEquals(friend.userId, red.userId);
        Friends.click(got, "现金红包");
        // The second tap on the same envelope must end in the "红包已领取" toast.
        TestServer.await("the second tap refused", () -> "红包已领取".equals(ShadowToast.getTextOfLatestToast()));
        // The balance is unchanged at 6, so the envelope paid out only once.
        assertEquals(6.0, friend.money, 0.001);
    }
}
