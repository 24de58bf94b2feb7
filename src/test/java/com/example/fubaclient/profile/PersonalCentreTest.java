/*
 * Checks the "mine" tab of the main screen. An unread message switches the message icon, the
 * server's refund switch lands in preferences as isCanRefund, the nickname is shown, and a tap on
 * the head image starts the profile editor with the server's verification status. The second test
 * covers the all-read icon and a refund switch of 0. It restores the shared switch in a finally
 * block so later tests see 1 again.
 */
package com.example.fubaclient.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.EditorinformationActivity;
import com.example.fubaclient.activity.NewUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    @Test
    public void showsTheUserUnreadMessagesRefundSwitchAndPassesTheVerification() throws Exception {
        State.Account a = Ui.login("福小巴");
        Ui.message(a, 9101, "2026-12-16 08:00:00", "您有一个红包待领取", 0);
        // The status is set directly on the server's account, and the screen learns it from the
        // server's answer.
        a.realName = new State.RealName();
        a.realName.authenticationStatus = 2;

        final NewUserActivity main = Ui.mine();
        final ImageView icon = (ImageView) main.findViewById(R.id.msg_icon);
        // getCreatedFromResId tells which drawable resource the icon was last set from, which is
        // how the badge is told apart from the plain icon.
        TestServer.await("the unread badge", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.have_unread_message
                && TestApp.sp().getInt("isCanRefund", -1) == 1);
        assertEquals("福小巴", TestApp.text(main, R.id.tv_mine_name));

        // the verification status rides along to the profile editor once it has arrived
        TestServer.await("the verification status", () -> {
            // The tap repeats inside the wait until the status has arrived. Each try consumes the
            // intent its own tap started, so an early intent still carrying the default is simply
            // passed over.
            TestApp.tap(main, R.id.img_mine_head);
            Intent edit = shadowOf(main).getNextStartedActivity();
            return edit.getComponent().getClassName().equals(EditorinformationActivity.class.getName())
                    && edit.getIntExtra("authenticationStatus", -1) == 2;
        });
    }

    @Test
    public void plainMessageIconWhenAllAreRead() throws Exception {
        State.Account a = Ui.login("读完了");
        Ui.message(a, 9102, "2026-12-16 08:00:00", "已读的消息", 1);
        // State switches are shared by all tests, so the finally block below puts 1 back even when
        // the wait fails.
        TestApp.state().switches.put("USER_REFUND_SWITCH", 0);
        try {
            NewUserActivity main = Ui.mine();
            final ImageView icon = (ImageView) main.findViewById(R.id.msg_icon);
            TestServer.await("the plain icon and the switch", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.message
                    && TestApp.sp().getInt("isCanRefund", -1) == 0);
        } finally {
            TestApp.state().switches.put("USER_REFUND_SWITCH", 1);
        }
    }
}
