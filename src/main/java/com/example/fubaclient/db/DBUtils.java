/*
 * Builds the path of the app's databases directory and makes sure fbpca.db from assets exists
 * there, copying it during construction. DBHelper reads the path, the file name and the table-name
 * constants. An existing file is never overwritten, and a failed copy deletes the partial file so
 * the next construction retries.
 */
package com.example.fubaclient.db;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtils {
    private Context ctx;
    public String dbName = "fbpca.db";
    public static final String FB_PROVINCE = "fb_province";
    public static final String FB_CITY = "fb_city";
    public static final String FB_AREA = "fb_area";
    public String dbPath;


    public DBUtils(Context context) {
        ctx = context;
        // With data directory /data and package p, this gives /data/data/p/databases/. The
        // trailing separator lets callers append dbName directly.
        dbPath = File.separator + "data" + Environment.getDataDirectory().getAbsolutePath() +
                File.separator + ctx.getPackageName() + File.separator + "databases" + File.separator;
        copyDBFile();
    }

    /**
     * 将assets文件中的数据库文件复制到指定目录下
     */
    public void copyDBFile() {
        //判断文件保存的路径是否存在 如果不存在 则创建
        File destDir = new File(dbPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File destFile = new File(dbPath + dbName);
        if (!destFile.exists()) {
            InputStream is = null;
            OutputStream os = null;
            try {
                //读取assets中文件的字节流
                is = ctx.getResources().getAssets().open(dbName);
                //将文件复制到指定目录
                os = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int len = 0;
                // read returns -1 at end of stream, which ends the loop. Only len bytes are
                // written each pass, so the last chunk is not padded.
                while ((len = is.read(buffer, 0, buffer.length)) > 0) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                //关闭流
                os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(os);
                closeQuietly(is);
                // Without this, the exists check would skip the next copy and leave a truncated
                // file.
                destFile.delete();
            }
        }
    }

    /**
     * Swallows IOException so cleanup cannot throw. Null is skipped because the failure may come
     * before a stream is opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

}
