package com.example.fubaclient.red;

import com.example.fubaclient.TestApp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import stubserver.RedApi;
import stubserver.State.Account;
import stubserver.StubServer;

/** What the red-envelope tests share: a fresh logged-in user, held envelopes, intents. */
final class Red {

    private Red() {
    }

    /** A new account, logged in on the server and in the app's "login" preferences. */
    static Account login(StubServer s) {
        Account a = new Account();
        synchronized (s.state) {
            a.userId = s.state.nextUserId++;
            a.userPhone = "139" + (10000000 + a.userId);
            a.token = "token-" + a.userId;
            s.state.accounts.put(a.userPhone, a);
        }
        TestApp.loggedIn(a).commit();
        return a;
    }

    /** Gives the user envelope redbagId, taken hoursAgo, in the given state (0 unclaimed, 1 claimed). */
    static RedApi.UserRed hold(StubServer s, Account a, int redbagId, int status, double hoursAgo) {
        RedApi.UserRed u = new RedApi.UserRed();
        synchronized (s.state) {
            u.userRedbagId = s.state.red.nextUserRedbagId++;
            u.userId = a.userId;
            u.redbagId = redbagId;
            u.status = status;
            u.takenAt = System.currentTimeMillis() - (long) (hoursAgo * 3600_000L);
            for (RedApi.Redbag b : s.state.red.redbags) {
                if (b.redbagId == redbagId) {
                    u.redbagMoney = b.avail;
                    u.receiveStoreId = b.storeId;
                }
            }
            s.state.red.userReds.add(u);
        }
        return u;
    }

    /** The user's envelope of redbagId, or null. */
    static RedApi.UserRed held(StubServer s, Account a, int redbagId) {
        synchronized (s.state) {
            for (RedApi.UserRed u : s.state.red.userReds) {
                if (u.userId == a.userId && u.redbagId == redbagId) {
                    return u;
                }
            }
        }
        return null;
    }

    static Intent intent(Class<?> screen, Bundle extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        return extras == null ? i : i.putExtras(extras);
    }

    /** Lets 0.6 s pass, real and app time: the screens ignore taps closer together. */
    static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    static String text(android.view.View v) {
        return ((TextView) v).getText().toString();
    }
}
