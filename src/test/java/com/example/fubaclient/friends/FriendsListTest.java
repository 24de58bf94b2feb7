/*
 * Tests the 乐友 screen's menu and a full friends list session. The first test checks that each menu
 * item starts its own screen. The second seeds two friendships in opposite directions and opens
 * the list directly. It then follows one friend's profile, sets a remark name that is first
 * refused while empty, and confirms that the list shows the new name after a resume. Finally it
 * deletes that friend with a long press and checks that only that link left State.
 */
package com.example.fubaclient.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.AddFrendsActivity;
import com.example.fubaclient.activity.AddressListActivity2;
import com.example.fubaclient.activity.LyInfoDetailActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.SetLyBeizhuActivity;
import com.example.fubaclient.rongcould.ConversationSubListAvtivity;
import com.example.fubaclient.rongcould.FriendsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The 乐友 screen and its menu, the friends list, a profile, deleting, a remark name. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {

    @Test
    public void leyouOpensFromTheMineTabAndItsMenuLeadsToTheFriendScreens() throws Exception {
        NewUserActivity main = Friends.login(Friends.account("乐友甲"));
        // The 乐友 entry sits under the mine tab, so that tab is selected first.
        TestApp.tap(main, R.id.radio_mine);
        TestApp.tap(main, R.id.my_leyou);
        ConversationSubListAvtivity leyou = TestApp.next(main, ConversationSubListAvtivity.class);
        // The two arrays are parallel: index i pairs a menu label with the screen it must start.
        String[] labels = {"我的好友", "账号查找", "通讯录查找"};
        Class<?>[] screens = {FriendsListActivity.class, AddFrendsActivity.class, AddressListActivity2.class};
        for (int i = 0; i < 3; i++) {
            // The menu is opened again for each label before its row is tapped.
            TestApp.tap(leyou, R.id.img_addfrend);
            Friends.popup(labels[i]);
            // getNextStartedActivity takes the start off the queue, so each iteration checks only
            // the start its own tap caused.
            assertEquals(screens[i].getName(), shadowOf(leyou).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void friendsAreListedOpenedRenamedAndDeleted() throws Exception {
        // li sends to me and me sends to wang, so the list must show friends from both sides of a
        // link.
        State.Account me = Friends.account("张三"), li = Friends.account("李四"), wang = Friends.account("王五");
        int leyouId = Friends.friends(li, me, 1);
        Friends.friends(me, wang, 1);
        // Only the stored login is needed here; the list screen is built without opening the main
        // screen.
        Friends.store(me);
        ActivityController<FriendsListActivity> screen = Robolectric.buildActivity(FriendsListActivity.class).setup();
        final FriendsListActivity list = screen.get();
        final ListView rows = (ListView) list.findViewById(R.id.country_lvcountry);
        // The wait ends once the adapter exists and counts 3.
        TestServer.await("the friends", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertTrue(Friends.find(list, "李四") != null && Friends.find(list, "王五") != null);

        // The tap goes in at position 0 with id 0.
        rows.performItemClick(Friends.find(list, "李四"), 0, 0);
        // peekNextStartedActivity leaves the start queued, so TestApp.next can still take it on
        // the following line.
        TestServer.await("the profile", () -> shadowOf(list).peekNextStartedActivity() != null
                && shadowOf(list).peekNextStartedActivity().getComponent().getClassName().endsWith("LyInfoDetailActivity"));
        LyInfoDetailActivity profile = TestApp.next(list, LyInfoDetailActivity.class);
        // With no remark set yet, the profile's remark field shows the nickname 李四.
        assertEquals("李四", TestApp.text(profile, R.id.tv_ly_beizhu));
        assertEquals(li.userPhone, TestApp.text(profile, R.id.tv_ly_phone));

        // a remark name, refused while empty
        TestApp.tap(profile, R.id.tv_ly_set_beizhu);
        // The remark screen is started for a result, which the test opens itself and later hands
        // back to the profile.
        Intent set = shadowOf(profile).getNextStartedActivityForResult().intent;
        final SetLyBeizhuActivity beizhu = TestApp.open(SetLyBeizhuActivity.class, set);
        // Confirming with the field empty only raises the "请输入新的备注" toast.
        TestApp.tap(beizhu, R.id.tv_sure);
        assertEquals("请输入新的备注", ShadowToast.getTextOfLatestToast());
        TestApp.type(beizhu, R.id.edt_beizhu, "老李");
        TestApp.tap(beizhu, R.id.tv_sure);
        TestServer.await("the remark", beizhu::isFinishing);
        // me is the receiver on the li → me link, so the remark is stored in receiveMemo.
        assertEquals("老李", Friends.link(leyouId).receiveMemo);
        // Handing back the remark screen's result lets the profile show the new name without
        // reloading.
        shadowOf(profile).receiveResult(set, shadowOf(beizhu).getResultCode(), shadowOf(beizhu).getResultIntent());
        assertEquals("老李", TestApp.text(profile, R.id.tv_ly_beizhu));

        // back on the list the remark names the friend; a long press deletes him
        screen.pause().resume();
        TestServer.await("the renamed friend", () -> Friends.find(list, "老李") != null);
        // Rows can be null or be rows without the name, so the scan moves on until a child shows
        // 老李; row ends as that child's index.
        int row = 0;
        while (rows.getChildAt(row) == null || TestApp.find(rows.getChildAt(row), "老李") == null) {
            row++;
        }
        // The long-click listener is called directly with the found child, its index as position
        // and id 0.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(row), row, 0);
        // The label 删除好友 is tapped in two successive popups before the deletion is made.
        Friends.popup("删除好友");
        Friends.popup("删除好友");
        TestServer.await("the deletion", () -> Friends.find(list, "老李") == null);
        // Deleting removes the link from State, so looking up its leyouId returns null.
        assertNull(Friends.link(leyouId));
        // The other friend stays listed.
        assertTrue(Friends.find(list, "王五") != null);
    }
}
