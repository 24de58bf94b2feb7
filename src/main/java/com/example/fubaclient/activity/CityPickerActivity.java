/*
 * Lets the user pick a city from a list read from the city database, a row of hot cities, a search
 * box or the current located city, and returns the pick to the caller along with its coordinates.
 * onCreate seeds the hot cities and asks the server for fresh ones, copies and reads the city
 * database into CityListAdapter, wires the letter bar and the search results, then shows the
 * location state. Every pick goes through selectCitySuccess, which looks up coordinates on a
 * worker thread and posts them to handler. handler runs on the main thread, writes the
 * CityConstant fields, sets the result and finishes. handler also receives the hot-city reply and
 * the relocate check code 789.
 */
package com.example.fubaclient.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.CityListAdapter;
import com.example.fubaclient.adapter.ResultListAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.constant.City;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.db.DBManager;
import com.example.fubaclient.utils.BaiduMap;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.SideLetterBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 城市列表界面
 */

public class CityPickerActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {


    /**
     * Message code posted by selectCitySuccess when the coordinate lookup returned a non-empty
     * map; it is separate from the activity result codes below.
     */
    private static final int SELECT_SUCCESS = 1;
    private ListView mListView;
    private CityListAdapter mCityAdapter;
    private SideLetterBar mLetterBar;
    private EditText searchBox;
    private ImageView clearBtn;
    private ViewGroup emptyView;
    private ListView mResultListView;
    private ResultListAdapter mResultAdapter;

    private MyApplication myApplication;

    /**
     * Hot-city names that CityListAdapter is built with; getHotCity seeds defaults and handler
     * refills this same list in place when the server reply arrives.
     */
    private List<String> mHotCities = new ArrayList<>();
    private List<City> mAllCities;
    private DBManager dbManager;
    /**
     * Name of the last city tapped in either list; selectCitySuccess reads this field rather than
     * taking a parameter.
     */
    private String selectCity;

    /**
     * Activity result codes for the caller; SELECT_CITY_FAILED is also posted to handler as a
     * message code, where it falls to the default branch.
     */
    private static final int SELECT_CITY_SUCCESS = 520;
    private static final int SELECT_CITY_FAILED = 530;

    /**
     * Result intent created once in initData and reused for every setResult call, carrying the
     * "city" extra.
     */
    private Intent intent;
    private ImageView backBtn;



    /**
     * Message code for the hot-city network reply.
     */
    private static final int GET_HOTCITY_CODE = 540;

    /**
     * Created on the main thread, so every branch runs there even when the messages come from the
     * worker threads below; views and the adapter may be touched in every case.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 789:

                    // Code 789 comes from the relocate thread one second after it requests a
                    // location; the outcome is read from the application flag, not from a
                    // callback.
                    if (!myApplication.locationIsSuccess) {
                        mCityAdapter.updateLocateState(666, "定位失败");
                    } else {
                        mCityAdapter.updateLocateState(888, CityConstant.CITY_BAIDU);
                    }
                    break;

                //城市转化为经纬度成功
                case SELECT_SUCCESS:
                    // msg.obj is the map from BaiduMap.getCoordinate, keyed "lng" and "lat"; the
                    // picked name travels in the message Bundle.
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    String pickedCity = msg.getData().getString("city");

                    CityConstant.isSelectCity = true;


                    CityConstant.MAPX_SELECT = map.get("lng").toString();
                    CityConstant.MAPY_SELECT = map.get("lat").toString();

                    // Picking the city that matches the located one (CITY_BAIDU) clears the flag
                    // again, so only a different city counts as a manual selection.
                    if (pickedCity.equals(CityConstant.CITY_BAIDU)) {
                        CityConstant.isSelectCity = false;
                    }
                    //将城市作为返回值返回
                    intent.putExtra("city", pickedCity);

                    // The caller gets SELECT_CITY_SUCCESS and the "city" extra; the coordinates
                    // reach it only through the CityConstant statics set above.
                    setResult(SELECT_CITY_SUCCESS, intent);

                    // Stopped before leaving because onLocateClick may have started the service.
                    myApplication.locationService.stop();

                    finish();
                    break;

                case GET_HOTCITY_CODE:

                    try {
                        // Expects an integer "result" and a comma-separated "data" string; any
                        // other result keeps the current list, and a parse error is only printed.
                        JSONObject hotObj = new JSONObject((String) msg.obj);

                        int result = hotObj.getInt("result");

                        if (result == 1) {

                            mHotCities.clear();

                            // For example, data "A,B" replaces the nine defaults with two entries.
                            String[] citys = hotObj.getString("data").split(",");

                            for (String city : citys) {
                                mHotCities.add(city);
                            }

                            // This is the same list object passed to the adapter in initData, so a
                            // notify is enough to redraw the hot row.
                            mCityAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    // Reached by SELECT_CITY_FAILED (530) from selectCitySuccess and by any other
                    // unmatched code; the screen closes after 1000 ms without calling setResult.
                    showSnackar(mListView, "位置获取失败,请稍后再试");
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_list);

        // The permission is only requested here; the list loads without waiting for the answer.
        initPermission();

        myApplication = MyApplication.getMyAppInstance();

        // Must run before initData because the adapter is built with mHotCities; a reply delivered
        // through handler is processed only after onCreate returns on the main thread, and by then
        // mCityAdapter exists.
        getHotCity();

        initData();
        initView();
        // Needs mCityAdapter, so it comes after initData.
        initLocation();
    }


    //获取热门城市
    private void getHotCity() {

        // Defaults shown until the server returns a usable list, or for good if it never does.
        mHotCities.add("北京");
        mHotCities.add("上海");
        mHotCities.add("广州");
        mHotCities.add("深圳");
        mHotCities.add("杭州");
        mHotCities.add("南京");
        mHotCities.add("天津");
        mHotCities.add("武汉");
        mHotCities.add("重庆");


        NetUtils.getInstance().get("", "https://www.service.example/user/app/user/main/getHotCity").enqueue(handler, GET_HOTCITY_CODE);


    }

    private void initPermission() {
        String[] permission = new String[]
                {
                        Manifest.permission.ACCESS_FINE_LOCATION
                };

        // Uses request code 0; the outcome returns through onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(this, permission)) {
            EasyPermissions.requestPermissions(
                    this,
                    "请允许星云获取一些必要的权限，以免造成使用上的问题",
                    0,
                    permission
            );
        }
    }


    /**
     * Shows the location result MyApplication already holds; opening this screen starts no
     * location request.
     */
    private void initLocation() {

        //用来判断是否定位成功,无论定位成功还是失败,结果都要返回
        if (myApplication.locationIsSuccess) {
            mCityAdapter.updateLocateState(888, CityConstant.CITY_BAIDU);

        } else {
            mCityAdapter.updateLocateState(666, "定位失败");
        }
    }

    private void initData() {

        intent = new Intent();

        // copyDBFile runs before any query so that getAllCities, and later searchCity, read the
        // copied database.
        dbManager = new DBManager(this);
        dbManager.copyDBFile();
        mAllCities = dbManager.getAllCities();

        mCityAdapter = new CityListAdapter(this, mAllCities, mHotCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {

                Log.d("CityPic", "onCityClick: " + name);

                selectCity = name;

                selectCitySuccess();
            }

            @Override
            public void onLocateClick() {
                Log.e("onLocateClick", "重新定位...");

                initPermission();


                {
                    // Stopping first lets the start call below begin a fresh request; state 111
                    // with "定位中" shows until code 789 arrives.
                    myApplication.locationService.stop();
                    mCityAdapter.updateLocateState(111, "定位中");

                    //重新定位
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                myApplication.locationService.start();
                                myApplication.locationService.reqestLication();

                                // A fixed one-second wait, after which handler checks
                                // locationIsSuccess; a fix that lands later still shows the
                                // failure text. If the sleep is interrupted, no message is sent
                                // and the row stays at 111.
                                Thread.sleep(1000);

                                handler.sendEmptyMessage(789);
                            } catch (InterruptedException e) {
                            }
                        }
                    }).start();

                }


            }
        });
        // Starts with no data; afterTextChanged fills it through changeData.
        mResultAdapter = new ResultListAdapter(this, null);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // getLetterPosition maps the touched index letter to a row in the city list, and
                // setSelection jumps to that row.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchBox = (EditText) findViewById(R.id.et_search);
        // The watcher uses clearBtn, emptyView and mResultListView, which are assigned further
        // down in initView; it only fires once the user types, when all three are set.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString();
                // Empty text hides the clear button and both result views, leaving the full list
                // visible.
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                    // Queries the database on the main thread on every edit.
                    List<City> result = dbManager.searchCity(keyword);
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mResultAdapter.changeData(result);
                    }
                }
            }
        });
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                //将城市信息进行回传
                Log.d("city", "onItemClick: " + mResultAdapter.getItem(i).getName());

                // A tap on a search result takes the same path as a tap on the list, through
                // selectCitySuccess.
                selectCity = mResultAdapter.getItem(i).getName();
                //回传前，首先需要判断经纬度
                selectCitySuccess();

            }
        });
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);

        backBtn = (ImageView) findViewById(R.id.back);
        clearBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }


    /**
     * 子线程，获取定位地址的经纬度
     */
    private void selectCitySuccess() {


        // An empty name returns SELECT_CITY_FAILED at once, with the failure text as "city", and
        // skips the coordinate lookup.
        if (TextUtils.isEmpty(selectCity)) {
            intent.putExtra("city", "定位失败");
            setResult(SELECT_CITY_FAILED, intent);
            finish();
            return;
        }

        // Copied into a final local for the worker thread, so a later tap that changes selectCity
        // does not alter this request.
        final String city = selectCity;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // A network lookup, so it runs off the main thread; an empty map or any
                    // exception posts SELECT_CITY_FAILED, which handler turns into a message and a
                    // delayed finish.
                    Map<String, Object> map = BaiduMap.getCoordinate(city);

                    if (map.size() == 0) {
                        Log.d("select", "run: map是null了");
                        handler.sendEmptyMessage(SELECT_CITY_FAILED);
                        return;
                    }

                    Message message = Message.obtain();

                    // Written on this worker thread before the message is sent; handler then sets
                    // the coordinate statics on the main thread.
                    CityConstant.CITY_SELECT = city;

                    message.what = SELECT_SUCCESS;
                    message.obj = map;
                    message.getData().putString("city", city);

                    handler.sendMessage(message);

                } catch (Exception e) {
                    Log.d("select", "run: 进异常1");
                    handler.sendEmptyMessage(SELECT_CITY_FAILED);
                }

            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // Setting empty text also fires afterTextChanged, which hides the same views.
                searchBox.setText("");
                searchBox.setHint("请输入城市名或拼音");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;

            case R.id.back:
                finish();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Both callbacks are empty; a denial leaves the locate row as initLocation set it.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
