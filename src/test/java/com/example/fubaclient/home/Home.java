package com.example.fubaclient.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.constant.CityConstant;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** What the home and store-pay tests share: a located, logged-in user and the screens' views. */
final class Home {

    private Home() {
    }

    /** The stand-in's state; the phone stands in 深圳 near 福巴面馆, logged in as the seeded 钱小包 (balance 200, pay password 123456). */
    static State start() throws Exception {
        State st = TestApp.state();
        CityConstant.CITY_BAIDU = "深圳市";
        CityConstant.isSelectCity = false;
        CityConstant.MAPX_BAIDU = "114.06";
        CityConstant.MAPY_BAIDU = "22.54";
        MyApplication.getMyAppInstance().locationIsSuccess = true;
        TestApp.loggedIn(st.byId(1014)).putBoolean("payPass", true).commit();
        return st;
    }

    static <T extends Activity> T open(Class<T> c, Bundle extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) {
            i.putExtras(extras);
        }
        return TestApp.open(c, i);
    }

    /** A tap as a person makes it (the screens drop taps closer than 0.5 s). */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(510);
        v.performClick();
        TestApp.idle();
    }

    /** The merchant names a list shows (rows without a name view are headers). */
    static List<String> names(AdapterView<?> list) {
        return names(list, R.id.name);
    }

    static List<String> names(AdapterView<?> list, int id) {
        List<String> names = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && row.findViewById(id) != null) {
                names.add(TestApp.text(row, id));
            }
        }
        return names;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The page a web view loaded last, as the phone's web engine fetches it. */
    static String page(WebView web) throws Exception {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return StubServer.read(in);
        }
    }
}
