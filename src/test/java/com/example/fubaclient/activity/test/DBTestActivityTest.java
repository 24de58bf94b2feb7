/*
 * Opens DBTestActivity, copies or opens the area database with its buttons, and reads the first
 * row of the list after each step to follow the drill-down and back.
 */
package com.example.fubaclient.activity.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing the province / city / area database that DBUtils copies out of the assets. */
@RunWith(RobolectricTestRunner.class)
public class DBTestActivityTest {

    @Test
    public void drillsFromProvincesToCitiesToAreasAndBack() {
        DBTestActivity activity = Robolectric.buildActivity(DBTestActivity.class).setup().get();
        activity.findViewById(R.id.btn_init_db).performClick();
        activity.findViewById(R.id.btn_query_db).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lv_db);
        assertEquals("北京市", first(list));

        // The first province's city list starts with the same name, so a second click on row 0 is
        // needed to reach districts.
        shadowOf(list).performItemClick(0);
        assertEquals("北京市", first(list));
        shadowOf(list).performItemClick(0);
        assertEquals("东城区", first(list));

        // Back steps up one level, from districts to that province's cities.
        activity.onBackPressed();
        assertEquals("北京市", first(list));
    }

    @Test
    public void queryBeforeOpeningListsTheProvinces() {
        DBTestActivity activity = Robolectric.buildActivity(DBTestActivity.class).setup().get();
        activity.findViewById(R.id.btn_query_db).performClick();
        assertEquals("北京市", first((ListView) activity.findViewById(R.id.lv_db)));
    }

    private static String first(ListView list) {
        // The list's rows are not laid out in the test, so populateItems creates them before row 0
        // is read.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(0).findViewById(R.id.areas_text)).getText().toString();
    }
}
