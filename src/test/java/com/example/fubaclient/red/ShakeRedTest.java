package com.example.fubaclient.red;

import static com.example.fubaclient.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.PopupWindow;

import com.example.fubaclient.R;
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

import stubserver.RedApi.UserRed;
import stubserver.State.Account;
import stubserver.StubServer;

/** Job 36: shaking the phone draws a red envelope, which the user then takes. */
@RunWith(RobolectricTestRunner.class)
public class ShakeRedTest {

    @Test
    public void shakingDrawsAnEnvelopeToTake() throws Exception {
        StubServer s = TestServer.start();
        Account a = Red.login(s);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        final YaoYiYaoActivity screen = Robolectric.buildActivity(YaoYiYaoActivity.class).setup().get();
        await("the accelerometer listener", () -> !shadow.getListeners().isEmpty());

        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{2f, 25f, 9.8f}).build());
        await("the drawn envelope", () -> {
            PopupWindow p = Red.popup();
            return p != null && p.isShowing();
        });
        View popup = Red.popup().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_yyy_cg).getVisibility());
        UserRed drawn = null;
        synchronized (s.state) {
            for (UserRed u : s.state.red.userReds) {
                drawn = u.userId == a.userId ? u : drawn;
            }
        }
        assertNotNull(drawn);
        assertEquals(0, drawn.status);

        popup.findViewById(R.id.btn_sure).performClick();
        await("the taken envelope", () -> screen.isFinishing());
        assertEquals(1, drawn.status);
    }
}
