/*
 * Friend-finding tests. Search by phone must create one pending link on the server, while empty,
 * unknown, own and already-requested searches must be refused and add no link. The contacts screen
 * reads rows from a Contacts provider registered under the contacts authority, marks app users and
 * friends, and offers an invitation to numbers that are not users. Link counts are taken before
 * each action and compared after, so only links made by the action itself count.
 */
package com.example.fubaclient.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestContacts;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.AddFrendsActivity;
import com.example.fubaclient.activity.AddressListActivity2;
import com.example.fubaclient.activity.LyInfoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.FriendsApi;
import stubserver.State;

/** Finding friends by phone and from the contacts, with SMS invitations. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest {

    @Test
    public void aUserFoundByPhoneGetsAFriendRequest() throws Exception {
        // Two accounts from the Friends helper; only me is stored as the logged-in user.
        State.Account me = Friends.account("找朋友"), other = Friends.account("被找的");
        Friends.store(me);
        final AddFrendsActivity add = TestApp.open(AddFrendsActivity.class, new Intent());
        TestApp.type(add, R.id.et_search, other.userPhone);
        TestApp.tap(add, R.id.tv_search);
        TestServer.await("the user found", () -> add.findViewById(R.id.ll_searchUserItem).getVisibility() == View.VISIBLE);
        assertEquals("被找的", TestApp.text(add, R.id.tv_searchUserName));
        TestApp.tap(add, R.id.btn_sureAdd);
        TestServer.await("the request", add::isFinishing);
        // The newest link is the request: from me to other, still PENDING.
        FriendsApi.Link l = TestApp.state().friends.links.get(TestApp.state().friends.links.size() - 1);
        assertEquals(me.userId, l.userSendId);
        assertEquals(other.userId, l.userReceiveId);
        assertEquals(FriendsApi.PENDING, l.status);
    }

    @Test
    public void emptyUnknownOwnAndRepeatedSearchesAreRefused() throws Exception {
        State.Account me = Friends.account("只找自己"), other = Friends.account("已请求");
        // A link with 0 between them must make searching other end in the already-sent message
        // instead of a new request.
        Friends.friends(me, other, 0);
        Friends.store(me);
        final AddFrendsActivity add = TestApp.open(AddFrendsActivity.class, new Intent());
        // The link count is taken before any search so that the end of the test can show that none
        // of the refusals added a link.
        int links = TestApp.state().friends.links.size();
        TestApp.tap(add, R.id.tv_search);
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
        TestApp.type(add, R.id.et_search, "13000000000");
        TestApp.tap(add, R.id.tv_search);
        TestServer.await("the refusal", () -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Each pair holds a phone to search and the message that must follow tapping add on the
        // found user.
        String[][] cases = {{me.userPhone, "不能添加自己为好友"}, {other.userPhone, "好友请求已发送,请等待对方处理"}};
        for (final String[] c : cases) {
            TestApp.type(add, R.id.et_search, c[0]);
            TestApp.tap(add, R.id.tv_search);
            TestServer.await("the user found", () -> add.findViewById(R.id.ll_searchUserItem).getVisibility() == View.VISIBLE);
            TestApp.tap(add, R.id.btn_sureAdd);
            TestServer.await(c[1], () -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Refusals keep the screen open, unlike the successful request in the first test.
        assertFalse(add.isFinishing());
        assertEquals(links, TestApp.state().friends.links.size());
    }

    @Test
    public void contactsShowWhoIsAUserOrAFriendAndInviteTheOthers() throws Exception {
        State.Account me = Friends.account("通讯录"), lei = Friends.account("李雷"), mei = Friends.account("韩梅梅");
        // A link with 1 from mei to me is what makes mei's row show as a friend.
        Friends.friends(mei, me, 1);
        Friends.store(me);
        // Set before the provider is registered; spaced digits must show joined as "13912345678",
        // and the "Yidong" row must not be listed.
        Contacts.rows = new String[][]{{"Li Lei", lei.userPhone}, {"Han Meimei", mei.userPhone}, {"Tom", "139 1234 5678"}, {"Yidong", "10086"}};
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted before the screen opens, so it starts with contact access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        final AddressListActivity2 book = TestApp.open(AddressListActivity2.class, new Intent());
        // Rows appear only after the server answers which numbers belong to users, so the test
        // waits for the first user row.
        TestServer.await("the contacts", () -> Friends.find(book, "付霸昵称：李雷") != null);
        assertTrue(Friends.find(book, "好友昵称：韩梅梅") != null);
        assertTrue(Friends.find(book, "13912345678") != null);
        assertTrue(Friends.find(book, "Yidong") == null);

        // Tapping the add icon on lei's row must add exactly one link.
        int links = TestApp.state().friends.links.size();
        View leiRow = (View) Friends.find(book, "付霸昵称：李雷").getParent();
        leiRow.findViewById(R.id.iv_address_friend).performClick();
        TestServer.await("the request", () -> TestApp.state().friends.links.size() == links + 1);

        // someone not using the app gets the SMS invitation (sending it needs the phone's SMS service)
        View tomRow = (View) Friends.find(book, "13912345678").getParent();
        assertEquals(View.VISIBLE, tomRow.findViewById(R.id.tv_address_invite).getVisibility());
        assertEquals(View.GONE, leiRow.findViewById(R.id.tv_address_invite).getVisibility());

        // a friend's row opens the profile
        Friends.item((ListView) Friends.first(book.findViewById(R.id.lv_refresh), ListView.class), "好友昵称：韩梅梅");
        assertEquals(mei.userPhone, TestApp.text(TestApp.next(book, LyInfoDetailActivity.class), R.id.tv_ly_phone));
    }

    /** The phone's contacts: name and number rows. */
    public static class Contacts extends TestContacts {
        /**
         * Static, so each test sets it before registering the provider.
         */
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns; every row has four values,
            // so addRow throws if the projection has any other column count.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : rows) {
                // Name and number go in the first two columns and 0 in the last two; the uri,
                // selection and sort order are ignored.
                c.addRow(new Object[]{r[0], r[1], 0, 0});
            }
            return c;
        }
    }
}
