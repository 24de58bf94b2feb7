/*
 * Runs a background socket client. onCreate starts a reader thread that connects, turns each
 * received line into a local broadcast and reconnects after a pause. It also starts a Timer that
 * writes a heartbeat frame every period. The reader thread publishes the live connection in the
 * volatile socket field. send is called both by the timer and by binder clients through
 * sendMessage; it writes to whatever socket is current and drops it on failure, which breaks the
 * reader's readLine and so leads to a reconnect. onDestroy clears running first, so both loops
 * stop instead of reconnecting.
 */
package com.example.fubaclient.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.NetUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 与服务器(HttpConstant.HOST:PORT)保持一条长连接, 收款码页面绑定它来接收商家发起的收款。
 * 每帧一行, 以 "eof" 结尾; 心跳帧是 "hearteof"。收到的帧原样(不含换行)用本地广播发出:
 * 心跳为 HEART_BEAT_ACTION, 其余为 MESSAGE_ACTION, 内容在 extra "message"。
 * 断线后每 10 秒重连, 每 30 秒发一次心跳。
 */
public class BackService extends Service {
    public static final String HEART_BEAT_ACTION = "org.feng.heart_beat_ACTION";
    public static final String MESSAGE_ACTION = "org.feng.message_ACTION";

    private static final String TAG = "BackService";
    private static final String EOF = "eof";
    /**
     * readLoop compares each incoming line with this frame to choose the broadcast action.
     */
    private static final String HEART_BEAT = "heart" + EOF;
    private static final long HEART_BEAT_RATE = 30 * 1000;
    private static final long RECONNECT_DELAY = 10 * 1000;
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Written on the main thread in onCreate and onDestroy and read by the reader thread, hence
     * volatile.
     */
    private volatile boolean running;
    private volatile Socket socket;
    private Thread readThread;
    private Timer heartTimer;
    private LocalBroadcastManager broadcastManager;

    private final IBackService.Stub binder = new IBackService.Stub() {
        @Override
        public boolean sendMessage(String message) {
            // Appends the terminator and a newline, so a message "pay" goes out as "payeof"
            // followed by a newline.
            return send(message + EOF + "\n");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        running = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        });
        readThread.start();
        heartTimer = new Timer();
        heartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first heartbeat goes out after 30 s, then one every 30 s; while
                // disconnected, send just returns false.
                send(HEART_BEAT + "\n");
            }
        }, HEART_BEAT_RATE, HEART_BEAT_RATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        running = false;
        heartTimer.cancel();
        closeSocket();
        readThread.interrupt();
        super.onDestroy();
    }

    /** 连接并逐行读取, 断开后等待再重连 */
    private void readLoop() {
        while (running) {
            // A fresh Socket is made for each attempt, since a closed Socket cannot be connected
            // again.
            Socket s = new Socket();
            try {
                // the fuba.server setting (NetUtils.hostUrl) points the socket's host at this machine too;
                // the port stays the socket service's own
                Uri server = Uri.parse(NetUtils.hostUrl("tcp://" + HttpConstant.HOST + ":" + HttpConstant.PORT));
                // Blocks for up to CONNECT_TIMEOUT (10 s); on failure the IOException sends the
                // loop to its reconnect wait.
                s.connect(new InetSocketAddress(server.getHost(), HttpConstant.PORT), CONNECT_TIMEOUT);
                // Published only after connect returns, so send never writes to an unconnected
                // socket.
                socket = s;
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF8));
                String line;
                // readLine returns null when the server closes the stream, and throws when send or
                // onDestroy closes the socket; either case ends this inner loop.
                while (running && (line = reader.readLine()) != null) {
                    Intent intent = new Intent(HEART_BEAT.equals(line) ? HEART_BEAT_ACTION : MESSAGE_ACTION);
                    intent.putExtra("message", line);
                    broadcastManager.sendBroadcast(intent);
                }
            } catch (IOException e) {
                Log.d(TAG, "readLoop: " + e.getMessage());
            } finally {
                // Cleared before closing, so the heartbeat and sendMessage return false until the
                // next connect succeeds.
                socket = null;
                close(s);
            }
            if (!running) {
                return;
            }
            try {
                // Waits 10 s before the next attempt; the interrupt from onDestroy ends the wait
                // and the thread.
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** 写一帧, 没有连接或写失败返回 false(写失败会断开, 由读线程重连) */
    private synchronized boolean send(String frame) {
        // Works on a local copy because the reader thread can null the field at any moment.
        Socket s = socket;
        if (s == null) {
            return false;
        }
        try {
            OutputStream os = s.getOutputStream();
            os.write(frame.getBytes(UTF8));
            os.flush();
            return true;
        } catch (IOException e) {
            // Closing the socket makes the reader's blocked readLine fail, so that thread
            // reconnects.
            closeSocket();
            return false;
        }
    }

    private void closeSocket() {
        // Swaps the field to null before closing, so a concurrent send sees no socket.
        Socket s = socket;
        socket = null;
        if (s != null) {
            close(s);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // 已经断开
        }
    }
}
