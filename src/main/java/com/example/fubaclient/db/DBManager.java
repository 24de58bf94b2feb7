/*
 * Reads city names and pinyin, sorted by pinyin and limited to rows with del_flag 0, from the
 * fb_city table in the database file at DBUtils' dbPath plus dbName. copyDBFile must run before
 * any query, because query uses openOrCreateDatabase, which creates an empty file when none
 * exists, and the select then fails on the missing table. Each query opens and closes its own
 * connection.
 */
package com.example.fubaclient.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.fubaclient.constant.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择用的城市列表, 读的是 DBUtils 从 assets 复制出来的 fbpca.db 里的 fb_city 表(按拼音排序)
 */
public class DBManager {
    private DBUtils dbUtils;

    public DBManager(Context context) {
        dbUtils = new DBUtils(context);
    }

    /**
     * 将assets中的数据库文件复制到数据库目录(已存在则不复制)
     */
    public void copyDBFile() {
        dbUtils.copyDBFile();
    }

    /**
     * 所有城市
     */
    public List<City> getAllCities() {
        return query("select city_name, pinyin from " + DBUtils.FB_CITY
                + " where del_flag = 0 order by pinyin", null);
    }

    /**
     * 城市名或拼音包含关键字的城市
     */
    public List<City> searchCity(String keyword) {
        // The keyword is wrapped for a LIKE match, e.g. "bei" becomes "%bei%"; any % or _ inside
        // it also acts as a wildcard.
        String like = "%" + keyword + "%";
        return query("select city_name, pinyin from " + DBUtils.FB_CITY
                + " where del_flag = 0 and (city_name like ? or pinyin like ?) order by pinyin", new String[]{like, like});
    }

    private List<City> query(String sql, String[] args) {
        List<City> list = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbUtils.dbPath + dbUtils.dbName, null);
        Cursor cursor = db.rawQuery(sql, args);
        // Column 0 is the city name and column 1 the pinyin, matching the order of both selects.
        while (cursor.moveToNext()) {
            list.add(new City(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return list;
    }
}
