/*
 * Image helpers for sharing: one turns a Bitmap into PNG bytes, and one downloads a picture on a
 * worker thread while the caller waits for it.
 */
package com.example.fubaclient.wxapi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.fubaclient.utils.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信分享用的图片工具
 */
public class Util {

    /**
     * 图片压缩为 PNG 字节, needRecycle 为 true 时回收原图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens only after compress has written all the bytes to output.
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 下载网络图片; 在子线程下载, 等待其完成。失败返回 null
     */
    public static Bitmap returnBitMap(final String url) {
        // A one-element array lets the worker thread hand its Bitmap back to the waiting caller.
        final Bitmap[] result = new Bitmap[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(NetUtils.hostUrl(url)).openConnection();
                    // With 10s connect and 10s read timeouts, a stalled server holds the caller
                    // for roughly 20s before null comes back.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null when the response is not a decodable image.
                    result[0] = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                } catch (Exception e) {
                    // Any failure, such as a bad URL, a timeout or an I/O error, ends as null.
                    result[0] = null;
                }
            }
        });
        thread.start();
        try {
            // Blocks the calling thread until the download ends; join also makes the worker's
            // write to result[0] visible here.
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; result[0] may still be null here while the worker keeps
            // running.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
