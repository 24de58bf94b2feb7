/*
 * Measures and empties the app's cache folders. Both public methods walk the same three folders
 * from cacheDirs, so a folder added there is counted by getTotalCacheSize and cleared by
 * clearAllCache alike. The walk is recursive in both getFolderSize and deleteContents, and both
 * treat a null or missing folder as empty.
 */
package com.example.fubaclient.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存的大小与清理: 内部缓存目录, 外部缓存目录和网络请求的缓存目录
 */
public class DataCleanManager {

    /**
     * getExternalCacheDir can return null; the null checks downstream count such a folder as
     * empty.
     */
    private static File[] cacheDirs(Context context) {
        return new File[]{
                context.getCacheDir(),
                context.getExternalCacheDir(),
                new File(Environment.getExternalStorageDirectory().getPath() + "/fuba/caches")
        };
    }

    /**
     * @return 缓存总大小, 以MB计, 两位小数, 例如 "1.25"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        // Bytes become megabytes, so 1310720 bytes prints "1.25"; Locale.US keeps the decimal
        // separator a dot.
        return String.format(Locale.US, "%.2f", size / (1024.0 * 1024.0));
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** 删除目录下的所有内容, 保留目录本身 */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // Sub-folders are emptied first because File.delete only removes empty directories;
            // the three top-level folders themselves are kept.
            child.delete();
        }
    }
}
