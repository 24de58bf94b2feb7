package com.example.fubaclient.utils;

import android.location.Address;
import android.location.Geocoder;

import com.example.fubaclient.app.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 城市名转为经纬度(百度坐标 bd09), 用系统的地理编码服务; 会访问网络, 不要在主线程调用
 */
public class BaiduMap {

    /**
     * @return "lng" 经度, "lat" 纬度 (Double)
     * @throws IOException 没有地理编码服务或找不到这个城市
     */
    public static Map<String, Object> getCoordinate(String city) throws IOException {
        if (!Geocoder.isPresent()) {
            throw new IOException("no geocoder");
        }
        Geocoder geocoder = new Geocoder(MyApplication.getContextObject(), Locale.CHINA);
        List<Address> addresses = geocoder.getFromLocationName(city, 1);
        if (addresses == null || addresses.isEmpty()) {
            throw new IOException("city not found: " + city);
        }
        Address address = addresses.get(0);
        // 国测局坐标(gcj02)转百度坐标
        double x = address.getLongitude(), y = address.getLatitude();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
        Map<String, Object> map = new HashMap<>();
        map.put("lng", z * Math.cos(theta) + 0.0065);
        map.put("lat", z * Math.sin(theta) + 0.006);
        return map;
    }
}
