/*
 * Gets the device position and turns it into the address fields of CityConstant. start listens on
 * every enabled provider, and reqestLication pushes the newest last-known fix at once. Both paths
 * end in onLocationChanged, which stores the coordinates immediately. It then runs fillAddress on
 * a new thread and falls back to fillFromIp when that returns false. locationIsSuccess is set
 * afterwards whether or not either step filled the fields.
 */
package com.example.fubaclient.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.constant.HttpConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 定位服务: 用系统的 LocationManager 取位置, 用 Geocoder 把位置转为省/市/区/街道;
 * 没有地理编码服务时(国内手机常见)按 IP 取省市(HttpConstant.GET_ADDRESS_IP)。
 * 结果写入 CityConstant 的 *_BAIDU 字段, 之后 MyApplication.locationIsSuccess 为 true。
 * 经纬度按定位得到的原样保存。
 */
public class LocationService implements LocationListener {
    private static final String TAG = "LocationService";
    /** 两次定位更新之间的最短时间(毫秒)和最短距离(米) */
    private static final long MIN_TIME = 60 * 1000;
    private static final float MIN_DISTANCE = 100;

    private final Context context;
    private final LocationManager manager;

    public LocationService(Context context) {
        // The application context is kept when there is one, so this long-lived listener holds it
        // rather than the context it was given.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 开始定位: 在所有可用的定位方式上监听位置变化
     */
    public void start() {
        try {
            // getProviders(true) lists only enabled providers. If permission is missing, the
            // SecurityException ends the loop, and providers registered before it stay registered.
            for (String provider : manager.getProviders(true)) {
                // Updates are delivered on the main looper, so onLocationChanged runs on the UI
                // thread.
                manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.d(TAG, "start: 没有定位权限");
        }
    }

    /**
     * 停止定位, 已经得到的结果保留
     */
    public void stop() {
        manager.removeUpdates(this);
    }

    /**
     * 立即请求一次定位: 取各定位方式最近的位置中最新的一个
     */
    public void reqestLication() {
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins by timestamp, and providers with no stored fix are skipped.
                // If none has a fix, nothing is updated.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "reqestLication: 没有定位权限");
        }
        if (best != null) {
            // Called directly, so here the callback runs on the caller's thread rather than the
            // main looper.
            onLocationChanged(best);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Longitude goes to the X field and latitude to the Y field.
        CityConstant.MAPX_BAIDU = String.valueOf(location.getLongitude());
        CityConstant.MAPY_BAIDU = String.valueOf(location.getLatitude());
        CityConstant.ACCR_RADIUS = location.getAccuracy();
        // 地理编码会访问网络, 放在子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each fix starts its own thread, and the IP lookup runs only when the Geocoder
                // gives no usable address.
                if (!fillAddress(location)) {
                    fillFromIp();
                }
                MyApplication app = MyApplication.getMyAppInstance();
                if (app != null) {
                    // Set even when both lookups failed, in which case the address fields keep
                    // their earlier values.
                    app.locationIsSuccess = true;
                }
            }
        }).start();
    }

    /** 用 Geocoder 取地址, 取到返回 true */
    private boolean fillAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return false;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Address address = list == null || list.isEmpty() ? null : list.get(0);
            // An address without a city counts as a miss, so the IP fallback gets its turn.
            if (address == null || address.getLocality() == null) {
                return false;
            }
            CityConstant.PROVINCE_BAIDU = address.getAdminArea();
            CityConstant.CITY_BAIDU = address.getLocality();
            // Sub-locality is stored as returned and may be null, while street and address line
            // become empty strings.
            CityConstant.AREA_BAIDU = address.getSubLocality();
            CityConstant.STREET_BAIDU = address.getThoroughfare() == null ? "" : address.getThoroughfare();
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            CityConstant.ADDRES_BAIDU = line == null ? "" : line;
            String place = address.getFeatureName() != null ? address.getFeatureName() : CityConstant.ADDRES_BAIDU;
            CityConstant.locationDescribe = "在" + place + "附近";
            return true;
        } catch (IOException e) {
            Log.d(TAG, "fillAddress: " + e.getMessage());
            return false;
        }
    }

    /**
     * 按 IP 取省市, 回复形如 var returnCitySN = {"cip": "..", "cid": "..", "cname": "广东省中山市"};
     */
    private void fillFromIp() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(NetUtils.hostUrl(HttpConstant.GET_ADDRESS_IP)).openConnection();
            StringBuilder body = new StringBuilder();
            try {
                // Both timeouts are 10 s. The nested finally blocks close the reader and
                // disconnect even when reading fails.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        body.append(line);
                    }
                } finally {
                    reader.close();
                }
            } finally {
                conn.disconnect();
            }
            String text = body.toString();
            // The JSON object is cut from the first '{' to the last '}', dropping the script
            // wrapper. A reply without braces throws here; the catch below only logs it and leaves
            // the fields unchanged.
            String cname = new JSONObject(text.substring(text.indexOf('{'), text.lastIndexOf('}') + 1)).optString("cname");
            if (TextUtils.isEmpty(cname)) {
                return;
            }
            // "广东省中山市" 分为省和市; 直辖市如 "北京市" 省和市相同
            int cut = cname.indexOf('省');
            if (cut < 0 && cname.contains("自治区")) {
                // For "广西壮族自治区南宁市" the match starts at 4, so cut becomes 6, the last character of
                // "自治区".
                cut = cname.indexOf("自治区") + 2;
            }
            // Splitting needs text after the cut. "广东省中山市" gives cut 2, province "广东省" and city
            // "中山市". "广东省" alone, or "北京市" with cut -1, puts the whole name in both fields.
            boolean split = cut >= 0 && cut + 1 < cname.length();
            CityConstant.PROVINCE_BAIDU = split ? cname.substring(0, cut + 1) : cname;
            CityConstant.CITY_BAIDU = split ? cname.substring(cut + 1) : cname;
            // The IP path leaves area and street as they were.
            CityConstant.ADDRES_BAIDU = cname;
            CityConstant.locationDescribe = "在" + cname + "附近";
        } catch (Exception e) {
            Log.d(TAG, "fillFromIp: " + e.getMessage());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
