/*
 * Drives the friend request screen against pending links seeded with status 0. Two request screens
 * are opened on the same data before any answer is given. The first screen refuses one request and
 * accepts the other, and the test checks the link statuses in State plus the chat the acceptance
 * opens. The second screen still holds the old rows, and answering from it must leave the accepted
 * link as it is.
 */
package com.example.fubaclient.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.rongcould.ConversationActivity;
import com.example.fubaclient.rongcould.FriendsRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.FriendsApi;
import stubserver.State;

/** Accepting or refusing friend requests; a request answered twice. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

    @Test
    public void aRefusedRequestGoesAndAnAcceptedOneOpensTheChat() throws Exception {
        // Both asker and spam send to me, so both links appear as requests on me's screen.
        State.Account me = Friends.account("收请求"), asker = Friends.account("求加好友"), spam = Friends.account("推销员");
        int accepted = Friends.friends(asker, me, 0), refused = Friends.friends(spam, me, 0);
        Friends.login(me);
        // Both screens load while both requests are still pending; stale is kept untouched until
        // the last part of the test.
        final FriendsRequestActivity req = TestApp.open(FriendsRequestActivity.class, new Intent());
        final FriendsRequestActivity stale = TestApp.open(FriendsRequestActivity.class, new Intent());
        final ListView rows = (ListView) req.findViewById(R.id.lv_friends_request);
        TestServer.await("the requests", () -> rows.getChildCount() == 2);

        // The row is chosen by the nickname it shows, and the choice is then made in the popup
        // that opens.
        Friends.item(rows, "推销员");
        Friends.popup("拒绝");
        // A refusal is done only once the "处理成功" toast shows and the list has dropped to one row.
        TestServer.await("the refusal", () -> "处理成功".equals(ShadowToast.getTextOfLatestToast()) && rows.getChildCount() == 1);
        assertEquals(FriendsApi.REFUSED, Friends.link(refused).status);

        Friends.item(rows, "求加好友");
        Friends.popup("同意");
        // Accepting closes the request screen and starts the chat with the new friend.
        TestServer.await("the chat", req::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(FriendsApi.FRIENDS, Friends.link(accepted).status);
        ConversationActivity chat = TestApp.next(req, ConversationActivity.class);
        assertEquals("求加好友", TestApp.text(chat, R.id.friend_Name));
        // The private conversation is keyed by the asker's user id as a string, and its first
        // message is the greeting text.
        assertEquals("你们已经是好友了,可以聊天了", ((TextMessage) RongIM.getInstance()
                .getMessages(Conversation.ConversationType.PRIVATE, "" + asker.userId).get(0).getContent()).getContent());

        // the other screen still lists the request: answering it again changes nothing
        final ListView old = (ListView) stale.findViewById(R.id.lv_friends_request);
        // stale loaded before either answer was given, so it still lists both rows.
        TestServer.await("the old list", () -> old.getChildCount() == 2);
        // The served count is taken before the tap, so the wait below ends once the server has
        // answered at least one more request.
        final int served = TestServer.start().served();
        Friends.item(old, "求加好友");
        Friends.popup("拒绝");
        TestServer.await("the answer", () -> TestServer.start().served() > served);
        // The UI is left to process the reply before the final checks.
        TestApp.idle();
        assertTrue(!stale.isFinishing());
        // The late refusal leaves the link as FRIENDS, and the stale screen neither closes nor
        // drops the row.
        assertEquals(FriendsApi.FRIENDS, Friends.link(accepted).status);
        assertTrue(old.getChildCount() == 2);
    }
}
