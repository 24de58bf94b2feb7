package com.example.fubaclient.welfare;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.activity.NewUserActivity;

import org.robolectric.Robolectric;

import stubserver.State;
import stubserver.WelfareApi;

/** What the welfare tests share: a logged-in account with welfare points, opening screens from the personal centre. */
final class Welfare {

    private Welfare() {
    }

    /** A new account with its welfare points, stored in "login" as a login leaves it. */
    static State.Account login(double charity, double insurance, double buycash) throws Exception {
        State st = TestApp.state();
        State.Account a = new State.Account();
        synchronized (st) {
            a.userId = st.nextUserId++;
            a.userPhone = String.format("136%08d", a.userId);
            a.nickName = "福利" + a.userId;
            st.accounts.put(a.userPhone, a);
            WelfareApi.Member m = WelfareApi.member(st.welfare, a.userId);
            m.charityPoint = charity;
            m.insurancePoint = insurance;
            m.buycash = buycash;
        }
        TestApp.loggedIn(a).putInt("thirdLoginType", 4).commit();
        return a;
    }

    static WelfareApi.Member member(State.Account a) throws Exception {
        return WelfareApi.member(TestApp.state().welfare, a.userId);
    }

    /** The main screen's "mine" tab with the entry tapped; returns the screen it opened. */
    static <T extends Activity> T fromMine(int entry, Class<T> expected) throws Exception {
        NewUserActivity main = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        TestApp.tap(main, R.id.radio_mine);
        TestApp.tap(main, entry);
        return TestApp.next(main, expected);
    }

    /** The texts of all snackbars on the screen now. */
    static String snacks(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getId() == android.support.design.R.id.snackbar_text) {
            b.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
