package com.example.fubaclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The backend stand-in for the tests: started once, with the setting pointing the app at it. */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty("fuba.server", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp threads); fails after 10 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper until the stand-in has answered nothing for 300 ms, so no earlier reply is still on its way. */
    public static void settle() throws Exception {
        long[] last = {-1, 0};
        await("the answers", () -> {
            long served = server.served(), now = System.currentTimeMillis();
            if (served != last[0] || server.busy()) {
                last[0] = served;
                last[1] = now;
            }
            return now - last[1] >= 300;
        });
    }
}
