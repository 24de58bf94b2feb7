package com.example.fubaclient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.fubaclient.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A request sent through NetUtils with the setting on reaches the stand-in; its answer reaches the handler. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsServerTest {

    @Test
    public void answerComesBackToTheHandler() throws Exception {
        StubServer server = TestServer.start();
        final Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        };
        NetUtils.getInstance(3).post("{\"type\":1,\"phone\":\"13912345678\"}",
                "https://api.service.example/user/app/checkcode/getCode").addHeader().enqueue(handler);
        TestServer.await("the answer", () -> got[0] != null);
        assertEquals(3, got[0].what);
        assertTrue(String.valueOf(got[0].obj), String.valueOf(got[0].obj).contains("\"result\":1"));
        assertNotNull("the stand-in kept no code", server.state.codes.get("13912345678/1"));
    }
}
