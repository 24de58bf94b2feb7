/*
 * Reads the province, city and area tables of the bundled SQLite file and returns the rows whose
 * del_flag is 0 as lists of beans. One shared instance is built on first request, and its DBUtils
 * copies the database out of assets before any query runs. Each query opens the file by full path,
 * walks a cursor, then closes the cursor and the database. getCity and getArea filter by a parent
 * id, so a province _id feeds getCity and a city _id feeds getArea.
 */
package com.example.fubaclient.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.fubaclient.bean.NewArea;
import com.example.fubaclient.bean.NewCity;
import com.example.fubaclient.bean.NewProvince;

import java.util.ArrayList;

public class DBHelper {
    private static DBHelper intance;
    private Context ctx;
    /**
     * Reassigned by every query method and closed before it returns, so no connection stays open
     * between calls.
     */
    private SQLiteDatabase db;
    private DBUtils dbUtils;


    /**
     * Creating DBUtils here copies the database file, so it exists before the first query.
     */
    private DBHelper(Context context) {
        ctx = context;
        dbUtils = new DBUtils(ctx);
    }

    /**
     * The outer check skips the lock once built, and the inner check stops two threads that both
     * saw null from creating two instances. Only the first caller's context is kept.
     */
    public static DBHelper getIntance(Context context) {
        if (intance == null) {
            synchronized (DBHelper.class) {
                if (intance == null) {
                    intance = new DBHelper(context);
                }
            }
        }
        return intance;
    }


    public ArrayList<NewProvince> getProvince() {
        ArrayList<NewProvince> list = new ArrayList<NewProvince>();
        db = SQLiteDatabase.openOrCreateDatabase(dbUtils.dbPath + dbUtils.dbName, null);
        String sql = "select * from " + dbUtils.FB_PROVINCE + " where del_flag =0";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // Columns are found by name on each row, so table column order does not matter.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String province_code = cursor.getString(cursor.getColumnIndex("province_code"));
                String province_name = cursor.getString(cursor.getColumnIndex("province_name"));
                int del_flag = cursor.getInt(cursor.getColumnIndex("del_flag"));
                list.add(new NewProvince(id, province_code, province_name, del_flag));
            }
            cursor.close();
        } else {
            list = null;
        }
        db.close();
        return list;
    }


    public ArrayList<NewCity> getCity(int province_id) {
        ArrayList<NewCity> list = new ArrayList<NewCity>();
        db = SQLiteDatabase.openOrCreateDatabase(dbUtils.dbPath + dbUtils.dbName, null);
        String sql = "select * from " + dbUtils.FB_CITY + " where del_flag=0 and province_id = ?";
        // The id is bound through the ? placeholder as a string. It is also stored in each
        // NewCity, since the row's own province_id column is not read.
        Cursor cursor = db.rawQuery(sql, new String[]{province_id + ""});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String city_code = cursor.getString(cursor.getColumnIndex("city_code"));
                String city_name = cursor.getString(cursor.getColumnIndex("city_name"));
                int del_flag = cursor.getInt(cursor.getColumnIndex("del_flag"));
                list.add(new NewCity(id, city_code, city_name, province_id, del_flag));
            }
            cursor.close();
        } else {
            list = null;
        }
        db.close();
        return list;
    }


    public ArrayList<NewArea> getArea(int city_id) {
        ArrayList<NewArea> list = new ArrayList<NewArea>();
        db = SQLiteDatabase.openOrCreateDatabase(dbUtils.dbPath + dbUtils.dbName, null);
        String sql = "select * from " + dbUtils.FB_AREA + " where del_flag =0 and city_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{city_id + ""});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String area_name = cursor.getString(cursor.getColumnIndex("area_name"));
                // Rows whose name is 市辖区 are skipped before the other columns are read.
                if (area_name.equals("市辖区")) continue;
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String area_code = cursor.getString(cursor.getColumnIndex("area_code"));
                int del_flag = cursor.getInt(cursor.getColumnIndex("del_flag"));
                list.add(new NewArea(id, area_code, area_name, city_id, del_flag));
            }
            cursor.close();
        } else {
            list = null;
        }
        db.close();
        // For city id 217, one extra area (id 20079, empty code, del_flag 0) is appended after the
        // database rows, so it always comes last.
        if (city_id == 217) {
            list.add(new NewArea(20079, "", "古镇镇", city_id, 0));
        }
        return list;
    }
}
