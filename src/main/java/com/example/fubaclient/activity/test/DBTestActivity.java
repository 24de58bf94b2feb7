/*
 * Walks a three-level region table. queryDB loads every province from DBHelper into the list.
 * Clicking a row loads the cities or areas whose parent is that row's id, and back steps up one
 * level. The type field holds the level (0 provinces, 1 cities, 2 areas) and picks both the click
 * action and the back action. The fetched lists are kept so that back can refill the list without
 * querying again.
 */
package com.example.fubaclient.activity.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.adapter.DBTestAdapter;
import com.example.fubaclient.bean.NewArea;
import com.example.fubaclient.bean.NewCity;
import com.example.fubaclient.bean.NewProvince;
import com.example.fubaclient.db.DBHelper;

import java.util.ArrayList;

/**
 * 数据库测试类
 *
 */

public class DBTestActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView lv_db;
    DBTestAdapter adapter;
    DBHelper dbHelper;
    ArrayList<NewProvince> provinces = new ArrayList<>();
    ArrayList<NewCity> cities = new ArrayList<>();
    ArrayList<NewArea> areas = new ArrayList<>();
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_db);

        lv_db = (ListView) findViewById(R.id.lv_db);
        lv_db.setOnItemClickListener(this);

        adapter = new DBTestAdapter(this);
        lv_db.setAdapter(adapter);
    }

    /**
     * queryDB and onItemClick both use dbHelper. queryDB opens it as well, and onItemClick has rows
     * to click only after a query.
     */
    public void initDB(View view) {
        dbHelper = DBHelper.getIntance(this);
    }

    /**
     * Only onItemClick raises it (0 to 1 to 2) and only onBackPressed lowers it; queryDB resets it
     * to 0.
     */
    int type = 0;

    public void queryDB(View view) {
        // 查询所有省份
        dbHelper = DBHelper.getIntance(this);
        // Replaces the cached provinces list; the click handler later indexes this same list by
        // row position.
        provinces = dbHelper.getProvince();
        type = 0;
        adapter.setType(type);
        adapter.setProvinces(provinces);

        for (NewProvince np : provinces) {
            Log.d(TAG, "queryDB: " + np.getProvince_name());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the list shown at this level: provinces at 0 and cities at 1. At level
        // 2 a click falls through both branches and does nothing.
        if (type == 0) {
            // 若果type是0，就查询相对应的但城市数据
            cities = dbHelper.getCity(provinces.get(position).getId());
            type = 1;
            // Each drill-down installs a fresh adapter and rebinds the field, so onBackPressed
            // afterwards refills this newest adapter rather than the first one.
            adapter = new DBTestAdapter(this);
            lv_db.setAdapter(adapter);
            adapter.setType(type);
            adapter.setCities(cities);
        } else if (type == 1) {
            // 若果type是1，就查询相对应的区县数据
            areas = dbHelper.getArea(cities.get(position).getId());
            type = 2;
            adapter = new DBTestAdapter(this);
            lv_db.setAdapter(adapter);
            adapter.setType(type);
            adapter.setAreas(areas);
        }
    }

    @Override
    public void onBackPressed() {

        // At level 0 the activity closes as usual. Otherwise it drops one level and refills the
        // current adapter from the cached provinces or cities, with no new query. For example,
        // back from areas (2) shows the cities of the last clicked province (1).
        if (type == 0) {
            super.onBackPressed();
        } else if (type == 1) {
            type--;
            adapter.setType(type);
            adapter.setProvinces(provinces);
        } else if (type == 2) {
            type--;
            adapter.setType(type);
            adapter.setCities(cities);
        }
    }
}
