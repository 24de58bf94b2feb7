/*
 * Tests the shake screen. shake registers a fake accelerometer with Robolectric's sensor manager,
 * opens YaoYiYaoActivity, and waits for the screen to listen. It then sends one strong reading and
 * waits for the result popup. The envelope is drawn on the server, so the first test finds the
 * user's new envelope in stub state and watches its state go from 0 to 1 when taken. The second
 * gives the user every redbag first, so nothing is left to draw.
 */
package com.example.fubaclient.red;

import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.PopupWindow;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.YaoYiYaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import stubserver.RedApi;
import stubserver.RedApi.UserRed;
import stubserver.State.Account;
import stubserver.StubServer;

/** Shaking the phone draws a red envelope, which the user then takes, or nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShakeRedTest {

    /** Opens the shake screen and shakes the phone once, until its popup shows. */
    static YaoYiYaoActivity shake() throws Exception {
        // The sensor is added before the screen is built, so the screen can find an accelerometer
        // to register with.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        YaoYiYaoActivity screen = Robolectric.buildActivity(YaoYiYaoActivity.class).setup().get();
        await("the accelerometer listener", () -> !shadow.getListeners().isEmpty());

        // A reading of 25 on the y axis, far above the 9.8 of gravity, is one the screen counts as
        // a shake.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{2f, 25f, 9.8f}).build());
        await("the shake's popup", () -> {
            PopupWindow p = TestApp.popup();
            return p != null && p.isShowing();
        });
        return screen;
    }

    @Test
    public void shakingDrawsAnEnvelopeToTake() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        final YaoYiYaoActivity screen = shake();
        View popup = TestApp.popup().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_yyy_cg).getVisibility());
        // Keeps the last of the user's envelopes in state, which is the one the shake drew.
        UserRed drawn = null;
        synchronized (s.state) {
            for (UserRed u : s.state.red.userReds) {
                drawn = u.userId == a.userId ? u : drawn;
            }
        }
        assertNotNull(drawn);
        assertEquals(0, drawn.status);

        // Taking the envelope sets its state to 1 and closes the screen.
        popup.findViewById(R.id.btn_sure).performClick();
        await("the taken envelope", () -> screen.isFinishing());
        assertEquals(1, drawn.status);
    }

    /** Nothing left to draw: the popup offers only 再摇一次, which closes it. */
    @Test
    public void anEmptyShakeOffersOnlyToShakeAgain() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        synchronized (s.state) {
            // Red.hold locks s.state again inside this block, which Java allows because monitors
            // are reentrant; each redbag is held as claimed.
            for (RedApi.Redbag b : s.state.red.redbags) {
                Red.hold(s, a, b.redbagId, 1, 0);
            }
        }
        shake();
        View popup = TestApp.popup().getContentView();
        // With nothing drawn, the popup hides the take button and offers only the shake-again
        // button.
        assertFalse(popup.findViewById(R.id.btn_sure).isShown());
        assertTrue(popup.findViewById(R.id.btn_yyy_sb).isShown());

        // Tapping shake-again closes the popup.
        popup.findViewById(R.id.btn_yyy_sb).performClick();
        assertFalse(TestApp.popup().isShowing());
    }
}
