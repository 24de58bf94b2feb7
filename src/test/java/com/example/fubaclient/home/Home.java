package com.example.fubaclient.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.constant.CityConstant;

import org.robolectric.Robolectric;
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
        State st = TestServer.start().state;
        CityConstant.CITY_BAIDU = "深圳市";
        CityConstant.isSelectCity = false;
        CityConstant.MAPX_BAIDU = "114.06";
        CityConstant.MAPY_BAIDU = "22.54";
        MyApplication.getMyAppInstance().locationIsSuccess = true;
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putBoolean("loginState", true).putInt("UserId", 1014).putString("UserPhone", "13900001414")
                .putString("nickName", "钱小包").putBoolean("payPass", true).commit();
        return st;
    }

    static <T extends Activity> T open(Class<T> c, Bundle extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) {
            i.putExtras(extras);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static <T extends Activity> T open(Class<T> c, Intent started) {
        return Robolectric.buildActivity(c, started).setup().get();
    }

    /** A tap as a person makes it (the screens drop taps closer than 0.5 s). */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(510);
        v.performClick();
        idle();
    }

    static void item(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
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
                names.add(text(row, id));
            }
        }
        return names;
    }

    /** The content of the popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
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
