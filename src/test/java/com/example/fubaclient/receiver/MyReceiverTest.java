/*
 * Sends the push receiver the opened and received broadcasts, with the notification's JSON under
 * the push SDK's extra key. It then checks which activity starts, or which broadcast goes out.
 * push idles the main looper, so the receiver has already run when the test inspects the shadow
 * application.
 */
package com.example.fubaclient.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.fubaclient.activity.ConsumeActivity;
import com.example.fubaclient.activity.InformationActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.PassWordRedActivity;
import com.example.fubaclient.activity.RechargerecordActivity;
import com.example.fubaclient.activity.RecordActivity;
import com.example.fubaclient.rongcould.FriendsRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push receiver gets the broadcasts the push SDK would send, with the notification's extras. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both the category and the target package are the app's own package, which limits delivery to
     * the app's receivers.
     */
    private void push(String action, String extra) {
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        // sendBroadcast delivers through the main looper; idling it makes the receiver run before
        // push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOpenedNotificationOpensTheScreenOfItsType() {
        // Each pair is a notification type and the screen it opens; type 0 falls back to the main
        // screen. Only the types listed here are checked.
        Object[][] routes = {{1, RecordActivity.class}, {2, ConsumeActivity.class}, {3, FriendsRequestActivity.class},
                {7, PassWordRedActivity.class}, {10, RechargerecordActivity.class}, {11, InformationActivity.class},
                {0, NewUserActivity.class}};
        for (Object[] route : routes) {
            push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":" + route[0] + "}");
            // getNextStartedActivity consumes one intent, so each pass sees only the activity its
            // own push started.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("type " + route[0], ((Class<?>) route[1]).getName(), started.getComponent().getClassName());
        }
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":5}");
        // Type 5 is checked by its "form" extra of 1 and not by its target class.
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("form", -1));
    }

    @Test
    public void aReceivedVerificationNoticeBroadcastsEntityCertify() {
        // A received notification, not an opened one, of type 9.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":9}");
        boolean certified = false;
        // Every broadcast sent so far is scanned, including the test's own push, so the action is
        // searched for rather than found at a fixed position.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            certified |= "entityCertify".equals(sent.getAction());
        }
        assertTrue(certified);
    }
}
