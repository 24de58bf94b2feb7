/*
 * Builds TxDetailActivity from an intent carrying one withdrawal and checks the text it puts in
 * each view: amount, status, masked card number, bank and time.
 */
package com.example.fubaclient.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.example.fubaclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TxDetailActivityTest {

    @Test
    public void showsTheWithdrawalFromItsIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxDetailActivity.class)
                .putExtra("state", 1).putExtra("money", 100.0).putExtra("poundage", 2.5)
                .putExtra("bankname", "工商银行").putExtra("bankNum", "6222021234567890")
                .putExtra("bookedTime", "2026-12-17 10:00");
        TxDetailActivity activity = Robolectric.buildActivity(TxDetailActivity.class, intent).setup().get();

        // Money minus poundage is shown: 100.0 - 2.5 = 97.5.
        assertEquals("97.5", text(activity, R.id.tv_money));
        assertEquals("处理成功", text(activity, R.id.tv_state));
        // The card number keeps its first three and last four digits, with the rest masked in
        // groups and a trailing space: "6222021234567890" gives "622* **** **** 7890 ".
        assertEquals("622* **** **** 7890 ", text(activity, R.id.tv_order));
        assertEquals("工商银行", text(activity, R.id.tv_name));
        assertEquals("2026-12-17 10:00", text(activity, R.id.tv_time));
    }

    private static String text(TxDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
