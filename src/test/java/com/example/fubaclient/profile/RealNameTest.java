/*
 * Exercises real-name verification: filling the form, choosing a sex from a dialog, uploading the
 * face and back ID photos through the gallery, and submitting. The test then returns to the editor
 * to see the pending status and the masked details. The second test submits incomplete forms and
 * checks each validation message in turn, while the account's realName stays null.
 */
package com.example.fubaclient.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.EditorinformationActivity;
import com.example.fubaclient.activity.RealNameActivity;
import com.example.fubaclient.activity.RealNameInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * An ID number the form accepts; the variant ending in 0, used in the second test, is
     * rejected.
     */
    private static final String ID = "44030519900101123X";

    /**
     * Types every text field. Sex is chosen through a dialog and the photos through photo, so
     * neither is filled here.
     */
    private static void fill(Activity rn, String id) {
        TestApp.type(rn, R.id.real_name, "张三");
        TestApp.type(rn, R.id.real_phone, "13912345678");
        TestApp.type(rn, R.id.real_personid, id);
        TestApp.type(rn, R.id.real_address, "深圳市福田区深南大道1号");
        TestApp.type(rn, R.id.real_email, "zhang@example.com");
    }

    /**
     * Taps the given photo slot, picks the gallery entry in the popup that opens, then answers the
     * gallery with a JPEG through Ui.pickPhoto.
     */
    private static void photo(Activity rn, int side) {
        TestApp.tap(rn, side);
        TestApp.popup().getContentView().findViewById(R.id.tv_photos).performClick();
        Ui.pickPhoto(rn);
    }

    @Test
    public void verificationGoesOutWithBothPhotosAndIsThenShownMasked() throws Exception {
        final State.Account a = Ui.login("实名");
        ActivityController<EditorinformationActivity> edc = Robolectric.buildActivity(EditorinformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorinformationActivity.class).putExtra("authenticationStatus", 0)).setup();
        final EditorinformationActivity ed = edc.get();
        TestApp.tap(ed, R.id.ll_id_card);
        final RealNameActivity rn = TestApp.next(ed, RealNameActivity.class);

        fill(rn, ID);
        TestApp.tap(rn, R.id.sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Records the image count and the server's served-request count before the uploads, so the
        // checks below count only these two uploads.
        final int images = TestApp.state().images.size(), served = TestServer.start().served();
        photo(rn, R.id.real_idcard_face);
        photo(rn, R.id.real_idcard_back);
        // served counts answered requests, so two more means both uploads were handled on the
        // server.
        TestServer.await("both uploads", () -> TestServer.start().served() >= served + 2);
        Thread.sleep(300); // the answers reach the screen
        // Runs the main looper so the upload callbacks store their results before the form is
        // submitted.
        TestApp.idle();
        assertEquals(images + 2, TestApp.state().images.size());
        TestApp.tap(rn, R.id.btn_realsure);
        // The screen closes only once the server has accepted the submission, with result code 510
        // and the isRealName extra.
        TestServer.await("the screen to close", rn::isFinishing);
        assertEquals(510, shadowOf(rn).getResultCode());
        assertTrue(shadowOf(rn).getResultIntent().getBooleanExtra("isRealName", false));
        // A status of 1 on the server is what the editor shows as under review after resuming.
        assertEquals(1, a.realName.authenticationStatus);
        assertEquals(ID, a.realName.cardno);
        assertEquals("男", a.realName.sex);
        // The stored photo URLs point at the test server's own /uploads path.
        assertTrue(a.realName.cardFace.startsWith(TestServer.start().url() + "/uploads/"));

        // back on the editor: under review, and the row opens what was sent
        edc.pause().resume();
        // The pause and resume above make the editor ask the server again, and the status moves to
        // the under-review text.
        TestServer.await("the new status", () -> TestApp.text(ed, R.id.id_card).equals("认证中"));
        TestApp.tap(ed, R.id.ll_id_card);
        RealNameInfoActivity info = TestApp.next(ed, RealNameInfoActivity.class);
        assertEquals("张三", TestApp.text(info, R.id.my_name));
        // Phone masking keeps the first three and last three digits: 13912345678 becomes
        // 139*****678, with five stars for the middle five digits.
        assertEquals("139*****678", TestApp.text(info, R.id.my_phone));
        // The ID is masked down to its first character and last three.
        assertEquals("4**************23X", TestApp.text(info, R.id.my_card));
        assertEquals("zhang@example.com", TestApp.text(info, R.id.my_email));
    }

    @Test
    public void anIncompleteFormIsNotSent() throws Exception {
        State.Account a = Ui.login("缺项");
        // Opened on its own, with no editor behind it, since nothing here reaches the result.
        RealNameActivity rn = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        fill(rn, ID);
        TestApp.tap(rn, R.id.btn_realsure);
        // The first submit has a valid ID but no sex, so the sex check fires first. The rejected
        // ID and the missing photo are caught in the next two submits.
        assertEquals("请输入性别", TestApp.snack(rn));

        TestApp.tap(rn, R.id.sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Changing the last character to 0 is enough to make the form reject the number.
        TestApp.type(rn, R.id.real_personid, "440305199001011230");
        TestApp.tap(rn, R.id.btn_realsure);
        assertEquals("请输入正确的身份证号码", TestApp.snack(rn));

        TestApp.type(rn, R.id.real_personid, ID);
        TestApp.tap(rn, R.id.btn_realsure);
        assertEquals("请上传手持身份证正面照", TestApp.snack(rn));
        // None of the three submits reached the server, so the account still has no realName.
        assertNull(a.realName);
    }
}
