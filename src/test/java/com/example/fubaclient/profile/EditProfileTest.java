/*
 * Drives the profile editor under Robolectric against the test server's shared State. One test
 * checks the loaded profile fields and an avatar upload from the gallery. The other toggles
 * fingerprint payment and shows that, on a later opening, the server's record of the device
 * decides the switch, not the local preference. Each test first logs in a fresh account through
 * Ui.login. The await and settle calls wait for asynchronous server answers to reach the screen
 * before the test taps or asserts.
 */
package com.example.fubaclient.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.EditorinformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Passes the verification status in the starting intent, where the editor reads it. setup runs
     * create, start and resume, so the views are bound before the activity is returned.
     */
    private static EditorinformationActivity open(int authenticationStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorinformationActivity.class)
                .putExtra("authenticationStatus", authenticationStatus);
        return Robolectric.buildActivity(EditorinformationActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheProfileAndUploadsANewAvatarFromTheGallery() throws Exception {
        final State.Account a = Ui.login("头像君");
        final EditorinformationActivity ed = open(-1);
        // The status text comes back from a server call, so the test waits for it before reading
        // the phone and nickname fields.
        TestServer.await("the verification status", () -> TestApp.text(ed, R.id.id_card).equals("未认证"));
        assertEquals(a.userPhone, TestApp.text(ed, R.id.personal_info_phone));
        assertEquals("头像君", TestApp.text(ed, R.id.tv_nickname));

        TestApp.tap(ed, R.id.l_image);
        // The avatar row opens a dialog; its photos button starts the gallery pick that
        // Ui.pickPhoto then answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photos).performClick();
        Ui.pickPhoto(ed);
        TestServer.await("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.userIcon, TestApp.sp().getString("imgURL", ""));
        // The server stores the upload under the last path segment of the account's icon URL; for
        // example, ".../uploads/x.jpg" is stored as key "x.jpg".
        assertTrue(TestApp.state().images.containsKey(a.userIcon.substring(a.userIcon.lastIndexOf('/') + 1)));
    }

    @Test
    public void fingerprintPayIsKeptPerDeviceOnTheServer() throws Exception {
        final State.Account a = Ui.login("指纹");
        // The Robolectric shadow of the fingerprint service; once it reports hardware, the editor
        // shows the fingerprint row.
        ShadowFingerprintManager fm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        fm.setIsHardwareDetected(true);

        EditorinformationActivity ed = open(0);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.ll_id_fringer).getVisibility());
        TestServer.settle(); // the switch as the server had it is in before the tap
        TestApp.tap(ed, R.id.check_fringer);
        TestServer.await("switched on", () -> a.fingerprintDevice != null);
        // The screen also keeps the switch locally, as int 1 under "fingerprint" in the
        // "fingerprint" preferences file.
        assertEquals(1, ed.getSharedPreferences("fingerprint", Context.MODE_PRIVATE).getInt("fingerprint", 0));

        // on this phone the switch comes back on from the server even with the local flag lost
        ed.getSharedPreferences("fingerprint", Context.MODE_PRIVATE).edit().clear().commit();
        // The local file was just cleared, so a checked box on this new screen can only come from
        // the server's record for this device.
        final EditorinformationActivity again = open(0);
        final CheckBox box = (CheckBox) again.findViewById(R.id.check_fringer);
        TestServer.await("the server's switch", box::isChecked);
        TestServer.settle(); // no earlier reply still on its way turns it back after the tap
        TestApp.tap(again, R.id.check_fringer);
        // Switching off clears the account's fingerprintDevice on the server.
        TestServer.await("switched off", () -> a.fingerprintDevice == null);

        // no fingerprint reader: no switch
        fm.setIsHardwareDetected(false);
        // With no hardware reported, a newly opened editor hides the whole row (GONE), not just
        // the checkbox.
        assertEquals(View.GONE, open(0).findViewById(R.id.ll_id_fringer).getVisibility());
    }
}
