/*
 * Checks the message list. Opening a row shows its detail and marks the message read on the
 * server, and deleting a row removes it from State and reloads the list. An account with no
 * messages gets the empty view instead. Messages are seeded straight into State through Ui.message
 * before the screen asks for them.
 */
package com.example.fubaclient.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.InformationActivity;
import com.example.fubaclient.activity.MessageDetailActivity;
import com.example.fubaclient.activity.NewUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Builds a row straight from the adapter with no recycled view, parented to the inner list of
     * the pull-to-refresh view. It therefore reflects the adapter's current data even when the row
     * was never laid out.
     */
    private static View row(InformationActivity list, int position) {
        return list.adapter.getView(position, null, list.lv.getRefreshableView());
    }

    @Test
    public void listOpenAndDeleteMessages() throws Exception {
        State.Account a = Ui.login("收信人");
        final State.Msg old = Ui.message(a, 9201, "2026-12-01 09:00:00", "欢迎使用", 1);
        final State.Msg fresh = Ui.message(a, 9202, "2026-12-15 18:30:00", "提现已受理", 0);
        NewUserActivity main = Ui.mine();
        TestApp.tap(main, R.id.my_message);
        final InformationActivity list = TestApp.next(main, InformationActivity.class);
        TestServer.await("the list", () -> list.adapter != null && list.adapter.getCount() == 2);
        // Row 0 holds the message seeded second, with the higher id and later date, so the list
        // does not come in the order the messages were added.
        assertEquals("提现已受理", ((android.widget.TextView) row(list, 0).findViewById(R.id.information_content)).getText().toString());

        row(list, 0).findViewById(R.id.information_item).performClick();
        MessageDetailActivity detail = TestApp.next(list, MessageDetailActivity.class);
        assertEquals("提现已受理", TestApp.text(detail, R.id.tv_msg_content));
        // The detail screen reports the read to the server asynchronously, so the status flips
        // from 0 to 1 only after a wait.
        TestServer.await("read on the server", () -> fresh.msgStatus == 1);

        row(list, 1).findViewById(R.id.tvdelete).performClick();
        // A delete reloads the whole list; the wait needs both the smaller count and the
        // confirming snackbar.
        TestServer.await("the reloaded list", () -> list.adapter.getCount() == 1 && TestApp.snack(list).equals("删除成功"));
        assertFalse(TestApp.state().messages.contains(old));
        // State is shared by every account, so only this account's messages are counted.
        assertEquals(1, TestApp.state().messages.stream().filter(m -> m.userId == a.userId).count());
    }

    @Test
    public void noMessagesShowsTheEmptyView() throws Exception {
        Ui.login("空信箱");
        final InformationActivity list = org.robolectric.Robolectric.buildActivity(InformationActivity.class).setup().get();
        // With an empty answer the empty view turns visible and the list itself is hidden.
        TestServer.await("the empty view", () -> list.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.lv.getVisibility());
    }
}
